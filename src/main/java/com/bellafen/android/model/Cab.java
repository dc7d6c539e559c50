/*
 * Holds the cab data for an appointment: whether cab booking applies, a logo URL, end coordinates
 * and nickname, and a message. It is Parcelable so BookedAppointmentVO can parcel it as a nested
 * object. The Parcel constructor reads the fields back in the same order that writeToParcel writes
 * them.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Cab implements Parcelable {
    private boolean cabBookingApplicable;
    private String cabLogoUrl;
    private String endLatitude;
    private String endLongitude;
    private String cabBookingMessage;
    private String endNickname;

    public boolean isCabBookingApplicable() {
        return cabBookingApplicable;
    }

    public void setCabBookingApplicable(boolean cabBookingApplicable) {
        this.cabBookingApplicable = cabBookingApplicable;
    }

    public String getCabLogoUrl() {
        return cabLogoUrl;
    }

    public void setCabLogoUrl(String cabLogoUrl) {
        this.cabLogoUrl = cabLogoUrl;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(String endLatitude) {
        this.endLatitude = endLatitude;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(String endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getCabBookingMessage() {
        return cabBookingMessage;
    }

    public void setCabBookingMessage(String cabBookingMessage) {
        this.cabBookingMessage = cabBookingMessage;
    }

    public String getEndNickname() {
        return endNickname;
    }

    public void setEndNickname(String endNickname) {
        this.endNickname = endNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The applicability flag goes first as a byte, 1 or 0, and the Parcel constructor reads it
        // first.
        dest.writeByte((byte) (cabBookingApplicable ? 1 : 0));
        dest.writeString(cabLogoUrl);
        dest.writeString(endLatitude);
        dest.writeString(endLongitude);
        dest.writeString(cabBookingMessage);
        dest.writeString(endNickname);
    }
    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-arg constructor.
     */
    public Cab() {
        super();
    }
    /**
     * Reads the byte flag and then the five strings, in the order written above. Any nonzero byte
     * counts as true.
     */
    protected Cab(Parcel in) {
        cabBookingApplicable = in.readByte() != 0;
        cabLogoUrl = in.readString();
        endLatitude = in.readString();
        endLongitude = in.readString();
        cabBookingMessage = in.readString();
        endNickname = in.readString();
    }

    /**
     * Used by BookedAppointmentVO's readParcelable call, which finds this field through Cab's
     * class loader.
     */
    @SuppressWarnings("unused")
    public static final Creator<Cab> CREATOR = new Creator<Cab>() {
        @Override
        public Cab createFromParcel(Parcel in) {
            return new Cab(in);
        }

        @Override
        public Cab[] newArray(int size) {
            return new Cab[size];
        }
    };
}
