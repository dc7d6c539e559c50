/*
 * Holds one service as offered by one stylist in a single flat record: category, subcategory and
 * service ids and names, the stylist's name, prices and time, and whether it is ticked. It is
 * Parcelable, so writeToParcel and the Parcel constructor must agree on the order of every field.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service as offered by one stylist, as listed and ticked on the service listing.
 */
public class ServiceField implements Parcelable {
    /**
     * Each category, subcategory and service comes as an id and a name; the two are set separately
     * and nothing checks that they match.
     */
    private String categoryId;
    private String categoryName;
    private String subCategoryId;
    private String subCategoryName;
    private String serviceId;
    private String serviceName;
    /**
     * Id of the service this stylist price belongs to, shared by all stylists of that service.
     */
    private String primaryId;
    /**
     * Booleans start false, so a new record is neither a real stylist nor ticked until their
     * setters run.
     */
    private boolean realStylist;
    private String stylistName;
    /**
     * Old price, price and service time are text as set; no parsing happens here, so comparing
     * prices means converting them first.
     */
    private String oldPrice;
    private String price;
    private String serviceTime;
    private boolean checked;

    public ServiceField() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public boolean isRealStylist() {
        return realStylist;
    }

    public void setIsRealStylist(boolean realStylist) {
        this.realStylist = realStylist;
    }

    public String getStylistName() {
        return stylistName;
    }

    public void setStylistName(String stylistName) {
        this.stylistName = stylistName;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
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
        // Thirteen values go out in field order, eleven strings and the two booleans among them;
        // the Parcel constructor reads them in this same sequence, so a field added or moved here
        // must be added or moved there too, or every later value lands in the wrong field.
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.subCategoryId);
        dest.writeString(this.subCategoryName);
        dest.writeString(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeString(this.primaryId);
        // A real stylist is written as byte 1, otherwise 0.
        dest.writeByte(this.realStylist ? (byte) 1 : (byte) 0);
        dest.writeString(this.stylistName);
        dest.writeString(this.oldPrice);
        dest.writeString(this.price);
        dest.writeString(this.serviceTime);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected ServiceField(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.subCategoryId = in.readString();
        this.subCategoryName = in.readString();
        this.serviceId = in.readString();
        this.serviceName = in.readString();
        this.primaryId = in.readString();
        // Any non-zero byte reads as true, so the 1 written for a real stylist reads back as true
        // and the 0 as false.
        this.realStylist = in.readByte() != 0;
        this.stylistName = in.readString();
        this.oldPrice = in.readString();
        this.price = in.readString();
        this.serviceTime = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a record from a Parcel and newArray to make an
     * array of the given size, its slots all null.
     */
    public static final Creator<ServiceField> CREATOR = new Creator<ServiceField>() {
        @Override
        public ServiceField createFromParcel(Parcel source) {
            return new ServiceField(source);
        }

        @Override
        public ServiceField[] newArray(int size) {
            return new ServiceField[size];
        }
    };
}
