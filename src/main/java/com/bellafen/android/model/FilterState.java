/*
 * Implements Parcelable but has no fields. writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so a round trip through CREATOR yields a new empty instance.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterState implements Parcelable {

    public FilterState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected FilterState(Parcel in) {
    }

    public static final Parcelable.Creator<FilterState> CREATOR = new Parcelable.Creator<FilterState>() {
        @Override
        public FilterState createFromParcel(Parcel source) {
            return new FilterState(source);
        }

        @Override
        public FilterState[] newArray(int size) {
            return new FilterState[size];
        }
    };
}
