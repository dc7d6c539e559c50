/*
 * Groups a suggestion term, description and image with a list of SubCategory entries, and parcels
 * the whole tree. Its own strings are written first, then the sub-category list, with each element
 * written by SubCategory's own writeToParcel.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A category of the search suggestions with its sub-categories.
 */
public class SuggestionCategory implements Parcelable {
    private String term;
    private String description;
    private String image;
    private ArrayList<SubCategory> subCategories;

    public SuggestionCategory() {
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.term);
        dest.writeString(this.description);
        dest.writeString(this.image);
        // writeTypedList records the element count before the items. A null list is written with a
        // count of -1, so it reads back as null and not as an empty list.
        dest.writeTypedList(this.subCategories);
    }

    protected SuggestionCategory(Parcel in) {
        this.term = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        // Rebuilds the list with SubCategory.CREATOR, which must match the element type written
        // above.
        this.subCategories = in.createTypedArrayList(SubCategory.CREATOR);
    }

    public static final Creator<SuggestionCategory> CREATOR = new Creator<SuggestionCategory>() {
        @Override
        public SuggestionCategory createFromParcel(Parcel source) {
            return new SuggestionCategory(source);
        }

        @Override
        public SuggestionCategory[] newArray(int size) {
            return new SuggestionCategory[size];
        }
    };
}
