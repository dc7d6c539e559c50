/*
 * Describes one gallery image. It holds a local path, a numeric id, a selected flag, an optional
 * in-memory Bitmap thumbnail, a server id, full-size and thumbnail link strings, and a delete
 * marker string. It flattens all of this into a Parcel, including the Bitmap, and reads it back in
 * the same order. String key constants are also exposed for these fields.
 */
package com.bellafen.android.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class GalleryVO implements Parcelable {

    private String path;
    private int id;
    private boolean selected;
    private String serverId;
    /**
     * The thumbnail is carried inside the Parcel together with its pixel data, so a large bitmap
     * makes the Parcel large.
     */
    private Bitmap thumbnail;
    private String imageLink;
    private String imageThumbnailLink;
    private String delete;
    /**
     * These are public key constants for the image fields; none of the methods in this class reads
     * them.
     */
    public static final String IMAGE_PATH ="path",
            IMAGE_ID ="image_id",
            DELETE = "delete",
            IMAGE_LINK = "image_link",
            IMAGE_THUMBNAIL_LINK = "image_thumbnail_link",
            SERVER_ID = "server_id";

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getImageThumbnailLink() {
        return imageThumbnailLink;
    }

    public void setImageThumbnailLink(String imageThumbnailLink) {
        this.imageThumbnailLink = imageThumbnailLink;
    }

    public GalleryVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.id);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // writeParcelable records the Bitmap's class name before its contents, and a null
        // thumbnail is written as null.
        dest.writeParcelable(this.thumbnail, flags);
        dest.writeString(this.serverId);
        dest.writeString(this.imageLink);
        dest.writeString(this.imageThumbnailLink);
        dest.writeString(this.delete);
    }

    protected GalleryVO(Parcel in) {
        this.path = in.readString();
        this.id = in.readInt();
        this.selected = in.readByte() != 0;
        // The Bitmap class loader lets the generic reader rebuild the thumbnail; a thumbnail
        // written as null is restored as null.
        this.thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        this.serverId = in.readString();
        this.imageLink = in.readString();
        this.imageThumbnailLink = in.readString();
        this.delete = in.readString();
    }

    public static final Parcelable.Creator<GalleryVO> CREATOR = new Parcelable.Creator<GalleryVO>() {
        @Override
        public GalleryVO createFromParcel(Parcel source) {
            return new GalleryVO(source);
        }

        @Override
        public GalleryVO[] newArray(int size) {
            return new GalleryVO[size];
        }
    };
}
