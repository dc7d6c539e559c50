/*
 * Groups the stylists who offer one service under that service's category, subcategory and name.
 * Stylists are appended one by one with addStylist, and the whole group, list included, can cross
 * component boundaries as a Parcelable that rebuilds each stylist through StylistVO's own CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A service of the service listing with the stylists who offer it.
 */
public class ServiceFieldVO implements Parcelable {
    private String categoryId;
    private String categoryName;
    private String subCategoryId;
    private String subCategoryName;
    private String primaryServiceId;
    private String serviceName;
    /**
     * Starts empty and is filled through addStylist, one entry for each stylist offering the
     * service.
     */
    private ArrayList<StylistVO> stylist = new ArrayList<>();

    /**
     * The stylist list is already an empty list here, so addStylist can be called at once.
     */
    public ServiceFieldVO() {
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

    public String getPrimaryServiceId() {
        return primaryServiceId;
    }

    public void setPrimaryServiceId(String primaryServiceId) {
        this.primaryServiceId = primaryServiceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Returns the live list, not a copy, so ticking a stylist got from it changes this service's
     * data.
     */
    public ArrayList<StylistVO> getStylist() {
        return stylist;
    }

    /**
     * Appends without checking for null or for a stylist already in the list, so adding the same
     * one twice lists it twice.
     */
    public void addStylist(StylistVO stylistVO) {
        stylist.add(stylistVO);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.subCategoryId);
        dest.writeString(this.subCategoryName);
        dest.writeString(this.primaryServiceId);
        dest.writeString(this.serviceName);
        // The list is written last, after the six strings, with each stylist written by its own
        // writeToParcel; the Parcel constructor must read in the same order.
        dest.writeTypedList(this.stylist);
    }

    protected ServiceFieldVO(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.subCategoryId = in.readString();
        this.subCategoryName = in.readString();
        this.primaryServiceId = in.readString();
        this.serviceName = in.readString();
        // createTypedArrayList builds a new list from the parcel, so the copy holds fresh
        // StylistVO objects, not the ones that were written.
        this.stylist = in.createTypedArrayList(StylistVO.CREATOR);
    }

    public static final Creator<ServiceFieldVO> CREATOR = new Creator<ServiceFieldVO>() {
        @Override
        public ServiceFieldVO createFromParcel(Parcel source) {
            return new ServiceFieldVO(source);
        }

        @Override
        public ServiceFieldVO[] newArray(int size) {
            return new ServiceFieldVO[size];
        }
    };
}
