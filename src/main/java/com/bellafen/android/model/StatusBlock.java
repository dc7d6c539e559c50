/*
 * Holds one step of a booking's status track as two strings and carries it across component
 * boundaries as a Parcelable.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a booking's status track: its state and the text shown for it.
 */
public class StatusBlock implements Parcelable {
    private String state;
    private String text;

    public StatusBlock() {
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // State is written before text, and the Parcel constructor reads them in that order;
        // swapping either side puts the text into state.
        dest.writeString(this.state);
        dest.writeString(this.text);
    }

    protected StatusBlock(Parcel in) {
        this.state = in.readString();
        this.text = in.readString();
    }

    /**
     * Android uses createFromParcel to rebuild a step and newArray to make an array of null slots.
     */
    public static final Creator<StatusBlock> CREATOR = new Creator<StatusBlock>() {
        @Override
        public StatusBlock createFromParcel(Parcel source) {
            return new StatusBlock(source);
        }

        @Override
        public StatusBlock[] newArray(int size) {
            return new StatusBlock[size];
        }
    };
}
