/*
 * Holds one appointment's rating as a string and moves it through a Parcel. writeToParcel writes
 * that single string, the protected constructor reads it back, and CREATOR lets Android rebuild
 * single instances and arrays.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Review details of a booked appointment, carried inside AppointmentReview parcels.
 * The rating is kept as text, "1" to "5".
 */
public class AppointmentReviewInfo implements Parcelable {
    private String rating;

    public AppointmentReviewInfo() {
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the one field the constructor below reads. Any field added later must be written
        // and read at the same position.
        dest.writeString(this.rating);
    }

    protected AppointmentReviewInfo(Parcel in) {
        this.rating = in.readString();
    }

    public static final Parcelable.Creator<AppointmentReviewInfo> CREATOR = new Parcelable.Creator<AppointmentReviewInfo>() {
        @Override
        public AppointmentReviewInfo createFromParcel(Parcel source) {
            return new AppointmentReviewInfo(source);
        }

        @Override
        public AppointmentReviewInfo[] newArray(int size) {
            return new AppointmentReviewInfo[size];
        }
    };
}
