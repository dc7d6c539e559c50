/*
 * Holds a single image path. It has no setter, so only JSON parsing or the Parcel constructor can
 * set it.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a wishlist entry. Filled by Gson together with WishlistVO, and parcelled inside
 * WishlistVO's image list.
 */
public class Image implements Parcelable {

    /**
     * SerializedName maps the JSON key image_path onto this field. Expose matters only when Gson
     * is built to exclude fields without it; in that case, dropping it would leave the path null.
     */
    @Expose
    @SerializedName("image_path")
    private String imagePath;

    public Image() {
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
    }

    protected Image(Parcel in) {
        this.imagePath = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
