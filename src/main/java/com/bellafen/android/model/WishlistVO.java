/*
 * Models one wishlist item that Gson fills from the JSON keys id, title, intent and images, and
 * that can pass between Android components as a Parcel. There are only getters, so the fields are
 * set either by Gson through reflection or by the Parcel constructor.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One wishlist entry, read from JSON by Gson: the item's id, title, the intent that opens it and
 * its images.
 */
public class WishlistVO implements Parcelable
{
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "title")
    private String title;
    @Expose
    @SerializedName(value = "intent")
    private String intent;
    @Expose
    @SerializedName(value = "images")
    private List<Image> images;

    public WishlistVO()
    {
    }

    public String getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getIntent()
    {
        return intent;
    }

    public List<Image> getImages()
    {
        return images;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.intent);
        // The image list is written element by element with Image's writeToParcel. A null list is
        // stored as a count of -1 and comes back as null.
        dest.writeTypedList(this.images);
    }

    protected WishlistVO(Parcel in)
    {
        this.id = in.readString();
        this.title = in.readString();
        this.intent = in.readString();
        // Must use Image.CREATOR and come last, matching the list written last above.
        this.images = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<WishlistVO> CREATOR = new Creator<WishlistVO>()
    {
        @Override
        public WishlistVO createFromParcel(Parcel source)
        {
            return new WishlistVO(source);
        }

        @Override
        public WishlistVO[] newArray(int size)
        {
            return new WishlistVO[size];
        }
    };
}
