/*
 * Holds a reason's type and display text as strings and is Parcelable, so lists of reasons can be
 * passed between screens. writeToParcel and the protected Parcel constructor must keep the same
 * field order, and the framework uses CREATOR to rebuild instances.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reason a user may give when cancelling a booking.
 */
public class CancelReasons implements Parcelable {
    private String reasonType;
    private String reasonText;

    public CancelReasons() {
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reasonType);
        dest.writeString(this.reasonText);
    }

    protected CancelReasons(Parcel in) {
        // Reads type before text to mirror writeToParcel; a null written for either field reads
        // back as null.
        this.reasonType = in.readString();
        this.reasonText = in.readString();
    }

    public static final Parcelable.Creator<CancelReasons> CREATOR = new Parcelable.Creator<CancelReasons>() {
        @Override
        public CancelReasons createFromParcel(Parcel source) {
            return new CancelReasons(source);
        }

        @Override
        public CancelReasons[] newArray(int size) {
            return new CancelReasons[size];
        }
    };
}
