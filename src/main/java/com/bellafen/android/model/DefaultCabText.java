/*
 * Holds the cab logo, button text, error header and error message as strings, and carries them
 * across Android components as a Parcel. writeToParcel writes the four strings in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultCabText  implements Parcelable {
    private String cabLogo;

    public String getCabLogo() {
        return cabLogo;
    }

    public void setCabLogo(String cabLogo) {
        this.cabLogo = cabLogo;
    }

    public String getCabButtonText() {
        return cabButtonText;
    }

    public void setCabButtonText(String cabButtonText) {
        this.cabButtonText = cabButtonText;
    }

    public String getCabErrorHeader() {
        return cabErrorHeader;
    }

    public void setCabErrorHeader(String cabErrorHeader) {
        this.cabErrorHeader = cabErrorHeader;
    }

    public String getCabErrorMessage() {
        return cabErrorMessage;
    }

    public void setCabErrorMessage(String cabErrorMessage) {
        this.cabErrorMessage = cabErrorMessage;
    }

    /**
     * These three fields are declared after their accessors but are still parcelled, written after
     * cabLogo in the order button text, error header, error message.
     */
    private String cabButtonText;
    private String cabErrorHeader;
    private String cabErrorMessage;

    /**
     * Leaves every string null until a setter runs.
     */
    public DefaultCabText() {

    }
    /**
     * Both overridden methods forward to the helpers below, which call the Parcel constructor or
     * allocate an array of the requested size.
     */
    public static final Creator<DefaultCabText> CREATOR = new Creator<DefaultCabText>() {
        @Override
        public DefaultCabText createFromParcel(Parcel in) {
            return readDefaultCabTextFromParcel(in);
        }

        @Override
        public DefaultCabText[] newArray(int size) {
            return newDefaultCabTextArray(size);
        }

        public DefaultCabText readDefaultCabTextFromParcel(Parcel source) {
            return new DefaultCabText(source);
        }

        public DefaultCabText[] newDefaultCabTextArray(int size) {
            return new DefaultCabText[size];
        }
    };

    protected DefaultCabText(Parcel in) {
        cabLogo = in.readString();
        cabButtonText = in.readString();
        cabErrorHeader = in.readString();
        cabErrorMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cabLogo);
        dest.writeString(cabButtonText);
        dest.writeString(cabErrorHeader);
        dest.writeString(cabErrorMessage);
    }
}
