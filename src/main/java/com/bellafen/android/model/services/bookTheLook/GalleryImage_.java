/*
 * Holds the full-image and thumbnail paths of one gallery image, filled by Gson from the
 * image_path and thumbnail_path JSON keys, and passes them between Android components as a
 * Parcelable: writeToParcel flattens the two strings and CREATOR rebuilds the object through the
 * Parcel constructor.
 */
package com.bellafen.android.model.services.bookTheLook;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A gallery image of a tag, read from JSON by Gson: the full image and its thumbnail.
 */
public class GalleryImage_ implements Parcelable {
    @Expose
    @SerializedName("image_path")
    private String imagePath;
    @Expose
    @SerializedName("thumbnail_path")
    private String thumbnailPath;

    public GalleryImage_() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbnailPath);
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them, so reordering either side alone
     * would swap the image and thumbnail paths.
     */
    protected GalleryImage_(Parcel in) {
        this.imagePath = in.readString();
        this.thumbnailPath = in.readString();
    }

    public static final Creator<GalleryImage_> CREATOR = new Creator<GalleryImage_>() {
        @Override
        public GalleryImage_ createFromParcel(Parcel source) {
            return new GalleryImage_(source);
        }

        @Override
        public GalleryImage_[] newArray(int size) {
            return new GalleryImage_[size];
        }
    };
}
