/*
 * Groups look-booking services under one tag: a tag id and name from JSON, plus lists of Service
 * entries and gallery images, and makes the group Parcelable. writeToParcel writes the id, the
 * name, the services and the images in that order, and the Parcel constructor reads them back the
 * same way, rebuilding each Service through its own CREATOR.
 */
package com.bellafen.android.model.services.bookTheLook;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TagsVO implements Parcelable {

    @Expose
    @SerializedName("tag_id")
    private String tagId;
    @Expose
    @SerializedName("tag_name")
    private String tagName;
    /**
     * Both lists start null and stay null when the JSON lacks the key, so code reading them before
     * any unparcelling must allow for null.
     */
    @Expose
    @SerializedName("services")
    private List<Service> services = null;
    @Expose
    @SerializedName("gallery_images")
    private List<GalleryImage_> galleryImages = null;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public List<GalleryImage_> getGalleryImages() {
        return galleryImages;
    }

    public void setGalleryImages(List<GalleryImage_> galleryImages) {
        this.galleryImages = galleryImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(tagName);
        dest.writeList(services);
        dest.writeList(galleryImages);
    }

    public TagsVO() {
    }

    protected TagsVO(Parcel in) {
        this.tagId = in.readString();
        this.tagName = in.readString();
        // Reading always assigns new lists, so after a round trip services and galleryImages are
        // non-null even when null was written.
        this.services = new ArrayList<>();
        in.readList(this.services, Service.class.getClassLoader());
        this.galleryImages = new ArrayList<>();
        in.readList(this.galleryImages, GalleryImage_.class.getClassLoader());
    }

    public static final Parcelable.Creator<TagsVO> CREATOR = new Parcelable.Creator<TagsVO>() {
        @Override
        public TagsVO createFromParcel(Parcel in) {
            return new TagsVO(in);
        }

        @Override
        public TagsVO[] newArray(int size) {
            return new TagsVO[size];
        }
    };
}
