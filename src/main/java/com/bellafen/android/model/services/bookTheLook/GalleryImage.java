/*
 * Pairs a full image path with a thumbnail path. Both are filled by Gson from the JSON keys
 * image_path and thumbnail_path, or through the setters, and parcelled as two strings.
 */
package com.bellafen.android.model.services.bookTheLook;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A gallery image of a service: the full image and its thumbnail. Read by Gson inside a Service, or
 * filled by the booking parsers.
 */
public class GalleryImage implements Parcelable {
    @Expose
    @SerializedName("image_path")
    private String imagePath;
    @Expose
    @SerializedName("thumbnail_path")
    private String thumbnailPath;

    public GalleryImage() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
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
     * Reads imagePath and then thumbnailPath, the order writeToParcel wrote them. Both are
     * strings, so swapped reads would silently trade the two paths.
     */
    protected GalleryImage(Parcel in) {
        this.imagePath = in.readString();
        this.thumbnailPath = in.readString();
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel source) {
            return new GalleryImage(source);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
