/*
 * Carries an offer tag's text and colour string between components as a Parcelable.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag shown on an offer: its text and a colour string for Color.parseColor.
 */
public class OffersTags implements Parcelable {
    private String text;
    private String color;

    public OffersTags() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Text is written before color, and the Parcel constructor reads them in that order.
        // Swapping one side would hand the colour string to the label and the label to the colour.
        dest.writeString(this.text);
        dest.writeString(this.color);
    }

    /**
     * Rebuilds a tag from a Parcel for CREATOR; each field comes back null if it was null when
     * written.
     */
    protected OffersTags(Parcel in) {
        this.text = in.readString();
        this.color = in.readString();
    }

    public static final Creator<OffersTags> CREATOR = new Creator<OffersTags>() {
        @Override
        public OffersTags createFromParcel(Parcel source) {
            return new OffersTags(source);
        }

        @Override
        public OffersTags[] newArray(int size) {
            return new OffersTags[size];
        }
    };
}
