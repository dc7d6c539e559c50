/*
 * Holds one package's id, name and cost as strings and carries them between components as a
 * Parcelable.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package available in a booking summary.
 */
public class PackagesVO implements Parcelable {
    /**
     * cost is kept as text, so it passes along as the server gave it, and any sum needs it parsed
     * first.
     */
    private String id;
    private String name;
    private String cost;

    public PackagesVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name and cost, and the Parcel constructor reads the same three strings in the
        // same order, so both must change together.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cost);
    }

    protected PackagesVO(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cost = in.readString();
    }

    public static final Creator<PackagesVO> CREATOR = new Creator<PackagesVO>() {
        @Override
        public PackagesVO createFromParcel(Parcel source) {
            return new PackagesVO(source);
        }

        @Override
        public PackagesVO[] newArray(int size) {
            return new PackagesVO[size];
        }
    };
}
