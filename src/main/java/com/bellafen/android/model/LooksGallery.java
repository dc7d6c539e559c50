/*
 * Maps a look's two image paths from JSON through Gson and carries them between components as a
 * Parcelable. The class has no setters, so the paths are filled only by Gson or by the Parcel
 * constructor.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A gallery image of a look, read from JSON by Gson: the full image and its thumbnail.
 */
public class LooksGallery implements Parcelable
{
    /**
     * SerializedName binds this field to the image_path JSON key, and Expose has an effect only
     * when the Gson instance is built to skip fields without it.
     */
    @Expose
    @SerializedName(value = "image_path")
    private String imagePath;
    @Expose
    @SerializedName(value = "thumbnail_path")
    private String thumbnailPath;

    public LooksGallery()
    {
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public String getThumbnailPath()
    {
        return thumbnailPath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbnailPath);
    }

    protected LooksGallery(Parcel in)
    {
        this.imagePath = in.readString();
        this.thumbnailPath = in.readString();
    }

    public static final Creator<LooksGallery> CREATOR = new Creator<LooksGallery>()
    {
        @Override
        public LooksGallery createFromParcel(Parcel source)
        {
            return new LooksGallery(source);
        }

        @Override
        public LooksGallery[] newArray(int size)
        {
            return new LooksGallery[size];
        }
    };
}
