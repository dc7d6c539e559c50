/*
 * Holds a category id and name plus a lazily created list of SubCategory entries, and is
 * Parcelable. Sub-categories are added one at a time through addSubCategory. The list is written
 * and read with Parcel's typed-list calls, so SubCategory must supply its own CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A service category with its sub-categories, carried inside CategoryListVo parcels.
 */
public class CategoryVo implements Parcelable {
    private String categoryId;
    private String categoryName;
    /**
     * Stays null until addSubCategory is first called.
     */
    private ArrayList<SubCategory> subCategories;

    public CategoryVo() {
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

    /**
     * Creates the list on the first add.
     */
    public void addSubCategory(SubCategory subCategory) {
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }
        subCategories.add(subCategory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null. So a category with no sub-categories round-trips as null, while an empty list
        // comes back empty.
        dest.writeTypedList(this.subCategories);
    }

    protected CategoryVo(Parcel in) {
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.subCategories = in.createTypedArrayList(SubCategory.CREATOR);
    }

    public static final Parcelable.Creator<CategoryVo> CREATOR = new Parcelable.Creator<CategoryVo>() {
        @Override
        public CategoryVo createFromParcel(Parcel source) {
            return new CategoryVo(source);
        }

        @Override
        public CategoryVo[] newArray(int size) {
            return new CategoryVo[size];
        }
    };
}
