/*
 * Holds an image URL and a thumbnail URL as strings, with getters and setters, and is Parcelable.
 * The two URLs are set independently, so nothing here keeps the thumbnail matched to the image.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image with its thumbnail, carried inside LookDescriptionVO parcels.
 */
public class ImageVO implements Parcelable {
    private String imageUrl;
    private String thumbnailUrl;

    public ImageVO() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Full URL before thumbnail. The Parcel constructor reads them in this order, and since
        // both are strings a mismatch would silently swap them.
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbnailUrl);
    }

    protected ImageVO(Parcel in) {
        this.imageUrl = in.readString();
        this.thumbnailUrl = in.readString();
    }

    public static final Parcelable.Creator<ImageVO> CREATOR = new Parcelable.Creator<ImageVO>() {
        @Override
        public ImageVO createFromParcel(Parcel source) {
            return new ImageVO(source);
        }

        @Override
        public ImageVO[] newArray(int size) {
            return new ImageVO[size];
        }
    };
}
