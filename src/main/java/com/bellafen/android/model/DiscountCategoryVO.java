/*
 * Holds a category's id, name and image, plus a flag for whether it has discounts, and is
 * Parcelable. Three strings and one boolean are written in a fixed order, with the boolean carried
 * as a single byte. The Parcel constructor reads them back in that same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offers category (a tab of the offers listing), carried inside DiscountCategories parcels
 * and in the arguments of each category's page.
 */
public class DiscountCategoryVO implements Parcelable {
    private String categoryId;
    private String categoryName;
    private String categoryImage;
    /**
     * False after the no-argument constructor until it is set.
     */
    private boolean discountsAvailable;

    public DiscountCategoryVO() {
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

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public boolean isDiscountsAvailable() {
        return discountsAvailable;
    }

    public void setDiscountsAvailable(boolean discountsAvailable) {
        this.discountsAvailable = discountsAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryImage);
        // true is written as 1 and false as 0.
        dest.writeByte(this.discountsAvailable ? (byte) 1 : (byte) 0);
    }

    protected DiscountCategoryVO(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.categoryImage = in.readString();
        // Any non-zero byte reads as true, so a written 1 comes back true and a 0 comes back
        // false. This byte must sit at the same position on both sides to keep the strings
        // aligned.
        this.discountsAvailable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DiscountCategoryVO> CREATOR = new Parcelable.Creator<DiscountCategoryVO>() {
        @Override
        public DiscountCategoryVO createFromParcel(Parcel source) {
            return new DiscountCategoryVO(source);
        }

        @Override
        public DiscountCategoryVO[] newArray(int size) {
            return new DiscountCategoryVO[size];
        }
    };
}
