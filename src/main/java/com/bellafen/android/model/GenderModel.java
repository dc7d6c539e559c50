/*
 * Holds a gender choice's index and name, both as strings, and is Parcelable, so the choices can
 * be passed between screens. The index stays a string here, so any numeric use needs parsing by
 * the caller.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gender choice offered by a listing: the index sent back to the server and its display
 * name.
 */
public class GenderModel implements Parcelable {
    private String index;
    private String name;

    public GenderModel() {
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.index);
        dest.writeString(this.name);
    }

    protected GenderModel(Parcel in) {
        // Index is read before name to mirror writeToParcel. Either may come back null if it was
        // null when written.
        this.index = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<GenderModel> CREATOR = new Parcelable.Creator<GenderModel>() {
        @Override
        public GenderModel createFromParcel(Parcel source) {
            return new GenderModel(source);
        }

        @Override
        public GenderModel[] newArray(int size) {
            return new GenderModel[size];
        }
    };
}
