/*
 * Holds an id, text and type for tracking and writes them to a Parcel as three strings in that
 * order. The Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a landing page card or banner reports when it is tracked.
 */
public class Tracking implements Parcelable {
    private String id;
    private String text;
    private String type;

    public Tracking() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.type);
    }

    /**
     * Any of the three may be null: writeString records the null and readString returns it.
     */
    protected Tracking(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.type = in.readString();
    }

    public static final Creator<Tracking> CREATOR = new Creator<Tracking>() {
        @Override
        public Tracking createFromParcel(Parcel source) {
            return new Tracking(source);
        }

        @Override
        public Tracking[] newArray(int size) {
            return new Tracking[size];
        }
    };
}
