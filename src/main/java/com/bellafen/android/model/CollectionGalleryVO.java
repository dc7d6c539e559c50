/*
 * Holds an image's title, path and intent string and is Parcelable. Only imagePath has a getter,
 * so title and intent are set and parcelled but not read back through this class.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a collection's gallery, carried inside CollectionVO parcels.
 */
public class CollectionGalleryVO implements Parcelable {
    private String title;
    private String imagePath;
    private String intent;

    public CollectionGalleryVO() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings in a fixed order that the Parcel constructor repeats. A new field must be
        // added at the same position on both sides, or later fields read the wrong values.
        dest.writeString(this.title);
        dest.writeString(this.imagePath);
        dest.writeString(this.intent);
    }

    protected CollectionGalleryVO(Parcel in) {
        this.title = in.readString();
        this.imagePath = in.readString();
        this.intent = in.readString();
    }

    public static final Parcelable.Creator<CollectionGalleryVO> CREATOR = new Parcelable.Creator<CollectionGalleryVO>() {
        @Override
        public CollectionGalleryVO createFromParcel(Parcel source) {
            return new CollectionGalleryVO(source);
        }

        @Override
        public CollectionGalleryVO[] newArray(int size) {
            return new CollectionGalleryVO[size];
        }
    };
}
