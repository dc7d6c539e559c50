/*
 * Holds one stylist's offer of a service, with price, old price, time and whether it is ticked,
 * and parcels it so ServiceFieldVO can write and rebuild its stylist list.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stylist offering a service of the service listing, with the price and time for it.
 */
public class StylistVO implements Parcelable {
    private String serviceId;
    private String stylistName;
    private boolean realStylist;
    /**
     * Prices and time are text as set, so any sum or comparison must parse them first.
     */
    private String oldPrice;
    private String price;
    private String serviceTime;
    /**
     * Ticked when the user picks this stylist's price on the service listing.
     */
    private boolean checked;

    public StylistVO() {
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getStylistName() {
        return stylistName;
    }

    public void setStylistName(String stylistName) {
        this.stylistName = stylistName;
    }

    public boolean isRealStylist() {
        return realStylist;
    }

    public void setIsRealStylist(boolean realStylist) {
        this.realStylist = realStylist;
    }

    public String getOldPrice() {
        return oldPrice;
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

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values go out, five strings and two booleans as bytes 1 or 0, in field order; the
        // Parcel constructor reads them in this same order, and since ServiceFieldVO writes its
        // stylists one after another, any mismatch here spoils every later stylist too.
        dest.writeString(this.serviceId);
        dest.writeString(this.stylistName);
        dest.writeByte(this.realStylist ? (byte) 1 : (byte) 0);
        dest.writeString(this.oldPrice);
        dest.writeString(this.price);
        dest.writeString(this.serviceTime);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected StylistVO(Parcel in) {
        this.serviceId = in.readString();
        this.stylistName = in.readString();
        // A non-zero byte reads as true, so a ticked stylist written as 1 comes back ticked.
        this.realStylist = in.readByte() != 0;
        this.oldPrice = in.readString();
        this.price = in.readString();
        this.serviceTime = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * createFromParcel is what ServiceFieldVO passes to createTypedArrayList to rebuild each
     * stylist; newArray makes an array of null slots.
     */
    public static final Creator<StylistVO> CREATOR = new Creator<StylistVO>() {
        @Override
        public StylistVO createFromParcel(Parcel source) {
            return new StylistVO(source);
        }

        @Override
        public StylistVO[] newArray(int size) {
            return new StylistVO[size];
        }
    };
}
