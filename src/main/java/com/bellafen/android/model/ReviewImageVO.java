package com.bellafen.android.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a review: either one the server holds (ids and URLs) or one picked on the device and
 * waiting to be uploaded (path, preview and status).
 */
public class ReviewImageVO implements Parcelable {
    private String imageId;
    private String reviewId;
    private String imageUrl;
    private String thumbnailUrl;
    /**
     * Upload state of a picked image while it waits to be sent.
     */
    private String status;
    /**
     * Local file of an image picked on the device, with pathId its media store id.
     */
    private String path;
    private String pathId;
    /**
     * Preview decoded from the local file, kept for the list that shows it. It does not travel in a
     * Parcel.
     */
    private Bitmap pathBitmap;
    private boolean selected;

    public ReviewImageVO() {
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public Bitmap getPathBitmap() {
        return pathBitmap;
    }

    public void setPathBitmap(Bitmap pathBitmap) {
        this.pathBitmap = pathBitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Everything but the preview bitmap is written, so a preview is decoded again after the image
     * comes back from a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageId);
        dest.writeString(this.reviewId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.status);
        dest.writeString(this.path);
        dest.writeString(this.pathId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ReviewImageVO(Parcel in) {
        this.imageId = in.readString();
        this.reviewId = in.readString();
        this.imageUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.status = in.readString();
        this.path = in.readString();
        this.pathId = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<ReviewImageVO> CREATOR = new Creator<ReviewImageVO>() {
        @Override
        public ReviewImageVO createFromParcel(Parcel source) {
            return new ReviewImageVO(source);
        }

        @Override
        public ReviewImageVO[] newArray(int size) {
            return new ReviewImageVO[size];
        }
    };
}
