package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of special offer text with how to draw it. bold, italic and size are the server's
 * strings, and color is a colour string for Color.parseColor.
 */
public class SpecialOfferValue implements Parcelable {
    private String text;
    private String bold;
    private String italic;
    private String size;
    private String color;

    public SpecialOfferValue() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBold() {
        return bold;
    }

    public void setBold(String bold) {
        this.bold = bold;
    }

    public String getItalic() {
        return italic;
    }

    public void setItalic(String italic) {
        this.italic = italic;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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
        dest.writeString(this.text);
        dest.writeString(this.bold);
        dest.writeString(this.italic);
        dest.writeString(this.size);
        dest.writeString(this.color);
    }

    protected SpecialOfferValue(Parcel in) {
        this.text = in.readString();
        this.bold = in.readString();
        this.italic = in.readString();
        this.size = in.readString();
        this.color = in.readString();
    }

    public static final Creator<SpecialOfferValue> CREATOR = new Creator<SpecialOfferValue>() {
        @Override
        public SpecialOfferValue createFromParcel(Parcel source) {
            return new SpecialOfferValue(source);
        }

        @Override
        public SpecialOfferValue[] newArray(int size) {
            return new SpecialOfferValue[size];
        }
    };
}
