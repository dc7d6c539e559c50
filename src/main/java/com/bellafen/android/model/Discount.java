/*
 * Holds a coupon's title, message and code as strings, with getters and setters, and is
 * Parcelable, so coupons can be handed between screens or kept in a Bundle. The no-argument
 * constructor leaves all three fields null until they are set.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One coupon that can be applied to a booking.
 */
public class Discount implements Parcelable {
    private String title;
    private String message;
    private String couponCode;

    public Discount() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads title, message and couponCode in exactly this order. All
        // three are strings, so a mismatch would not throw but would silently swap values.
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.couponCode);
    }

    protected Discount(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.couponCode = in.readString();
    }

    public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}
