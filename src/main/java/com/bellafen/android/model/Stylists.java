/*
 * Holds a stylist's name, price, service time and availability, and flattens them into an Android
 * Parcel so the object can pass between components. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: name, price, serviceTime, then the flag.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stylist of a booked service, with the price and time of the service.
 */
public class Stylists implements Parcelable {
    private String name;
    private String price;
    private String serviceTime;
    private boolean available;

    public Stylists() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.serviceTime);
        // A boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in exactly the write order. Adding or reordering a field in only one of the two
     * methods shifts every later value.
     */
    protected Stylists(Parcel in) {
        this.name = in.readString();
        this.price = in.readString();
        this.serviceTime = in.readString();
        this.available = in.readByte() != 0;
    }

    public static final Creator<Stylists> CREATOR = new Creator<Stylists>() {
        @Override
        public Stylists createFromParcel(Parcel source) {
            return new Stylists(source);
        }

        @Override
        public Stylists[] newArray(int size) {
            return new Stylists[size];
        }
    };
}
