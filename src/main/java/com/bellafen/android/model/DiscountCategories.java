/*
 * Wraps a list of DiscountCategoryVO objects so the list can travel as one Parcel. writeToParcel
 * writes the list, and the Parcel constructor used by CREATOR rebuilds it with
 * DiscountCategoryVO.CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DiscountCategories extends BaseVO implements Parcelable {

    private ArrayList<DiscountCategoryVO> discountCategoryVOArrayList;


    public DiscountCategories() {
    }

    /**
     * The typed overrides forward to helpers that build one object from the Parcel or allocate an
     * array of the given size.
     */
    public static final Parcelable.Creator<DiscountCategories> CREATOR = new Parcelable.Creator<DiscountCategories>() {
        public DiscountCategories readDiscountCategoriesFromParcel(Parcel in) {
            return new DiscountCategories(in);
        }

        public DiscountCategories[] newDiscountCategoriesArray(int size) {
            return new DiscountCategories[size];
        }

        @Override
        public DiscountCategories createFromParcel(Parcel source) {
            return readDiscountCategoriesFromParcel(source);
        }

        @Override
        public DiscountCategories[] newArray(int size) {
            return newDiscountCategoriesArray(size);
        }
    };

    protected DiscountCategories(Parcel in) {
        this.discountCategoryVOArrayList = in.createTypedArrayList(DiscountCategoryVO.CREATOR);
    }

    public ArrayList<DiscountCategoryVO> getDiscountCategoryVOArrayList() {
        return discountCategoryVOArrayList;
    }

    public void setDiscountCategoryVOArrayList(ArrayList<DiscountCategoryVO> discountCategoryVOArrayList) {
        this.discountCategoryVOArrayList = discountCategoryVOArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written with a marker so that createTypedArrayList returns null on read,
        // while an empty list comes back empty.
        dest.writeTypedList(discountCategoryVOArrayList);
    }
}
