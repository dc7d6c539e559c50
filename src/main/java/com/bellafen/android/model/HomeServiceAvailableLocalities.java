/*
 * Holds a locality id and name as strings, with getters and setters, and is Parcelable, so
 * localities can be passed between components inside lists or Bundles.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A locality where a salon offers home service, carried inside HomeServiceLocalityVO parcels.
 */
public class HomeServiceAvailableLocalities implements Parcelable {
    private String localityId;
    private String localityName;

    public HomeServiceAvailableLocalities() {
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id first, then name. The Parcel constructor must read in the same order, since two
        // swapped strings would not fail but would show the id as the name.
        dest.writeString(this.localityId);
        dest.writeString(this.localityName);
    }

    protected HomeServiceAvailableLocalities(Parcel in) {
        this.localityId = in.readString();
        this.localityName = in.readString();
    }

    /**
     * Public, static and named CREATOR so the framework can rebuild instances, including inside
     * typed lists of this class.
     */
    public static final Parcelable.Creator<HomeServiceAvailableLocalities> CREATOR = new Parcelable.Creator<HomeServiceAvailableLocalities>() {
        @Override
        public HomeServiceAvailableLocalities createFromParcel(Parcel source) {
            return new HomeServiceAvailableLocalities(source);
        }

        @Override
        public HomeServiceAvailableLocalities[] newArray(int size) {
            return new HomeServiceAvailableLocalities[size];
        }
    };
}
