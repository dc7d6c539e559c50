package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the reviewer images list kept inside a salon review result. Nothing fills it, so it
 * has no fields of its own and parcels as nothing.
 */
public class ReviewerImages implements Parcelable {

    public ReviewerImages() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ReviewerImages(Parcel in) {
    }

    public static final Creator<ReviewerImages> CREATOR = new Creator<ReviewerImages>() {
        @Override
        public ReviewerImages createFromParcel(Parcel source) {
            return new ReviewerImages(source);
        }

        @Override
        public ReviewerImages[] newArray(int size) {
            return new ReviewerImages[size];
        }
    };
}
