/*
 * Holds one service's id, name, category, price and gender as strings and carries them between
 * components as a Parcelable whose write and read order must match.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A popular service of a salon, shown with its name and price on the salon profile.
 */
public class PopularServicesVO implements Parcelable {
    private String id;
    private String name;
    private String category;
    /**
     * price is kept as text, so whatever the server sends is passed on as is, and it must be
     * parsed before use in any sum.
     */
    private String price;
    private String gender;

    public PopularServicesVO() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings are written in the order id, name, category, price, gender, and the
        // constructor reads by position. Inserting a field on only one side shifts every later
        // value; for example, gender would then read what was meant for the new field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.category);
        dest.writeString(this.price);
        dest.writeString(this.gender);
    }

    protected PopularServicesVO(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.category = in.readString();
        this.price = in.readString();
        this.gender = in.readString();
    }

    public static final Creator<PopularServicesVO> CREATOR = new Creator<PopularServicesVO>() {
        @Override
        public PopularServicesVO createFromParcel(Parcel source) {
            return new PopularServicesVO(source);
        }

        @Override
        public PopularServicesVO[] newArray(int size) {
            return new PopularServicesVO[size];
        }
    };
}
