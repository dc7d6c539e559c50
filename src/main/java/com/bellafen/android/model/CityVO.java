/*
 * Holds a city's name and its coordinate string and is Parcelable, so it can be passed between
 * components. The coordinate is not parsed here; whoever reads it must split the text.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city offered in the popup when the location is not served. The coordinate is
 * "lat,lng" text.
 */
public class CityVO implements Parcelable {
    private String name;
    private String coordinate;

    public CityVO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: name first, then coordinate. Swapping one side
        // would swap the city's name and location without any error.
        dest.writeString(this.name);
        dest.writeString(this.coordinate);
    }

    protected CityVO(Parcel in) {
        this.name = in.readString();
        this.coordinate = in.readString();
    }

    public static final Parcelable.Creator<CityVO> CREATOR = new Parcelable.Creator<CityVO>() {
        @Override
        public CityVO createFromParcel(Parcel source) {
            return new CityVO(source);
        }

        @Override
        public CityVO[] newArray(int size) {
            return new CityVO[size];
        }
    };
}
