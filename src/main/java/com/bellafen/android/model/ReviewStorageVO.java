/*
 * Represents one review as kept on the device: a local id and a server id, rating, text, attached
 * and removed GalleryVO images, a delete flag, a status string and two time strings. Its Parcel
 * form is a fixed sequence of eleven values. writeToParcel emits them and the protected Parcel
 * constructor reads them back in the same order. Adding, removing or reordering a field must be
 * mirrored on both sides, or every later value is read from the wrong position. CREATOR is the
 * entry point Android uses to rebuild an instance.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReviewStorageVO extends BaseVO implements Parcelable {

    /**
     * Values for reviewStatus. The draft, pending, uploading and failed strings equal those of the
     * matching ReviewVO constants, so one status string reads the same in both classes; PUBLISHED
     * exists only here.
     */
    public static final String REVIEW_PUBLISHED = "PUBLISHED";
    public static final String REVIEW_DRAFTED = "DRAFTS";
    public static final String REVIEW_UPLOADED = "PENDING";
    public static final String REVIEW_UPLOADING = "UPLOADING";
    public static final String REVIEW_FAILED = "FAILED";


    public static final String REVIEW_DISPLAY_NAME = "review_display_name";
    public static final String REVIEW_TIMESTAMP = "review_timestamp";
    public static final String REVIEW_RATING = "review_rating";
    public static final String REVIEW_SERVER_ID = "review_server_id";
    public static final String REVIEW_LOCAL_ID = "review_local_id";
    public static final String REVIEW_TEXT = "review_text";
    public static final String REVIEW_IMAGES = "review_images";
    public static final String REVIEW_STATUS = "review_status";
    public static final String REVIEW_PRETTY_TIME = "review_pretty_time";

    private String reviewDisplayName;
    private String reviewLocalId;
    private String prettyCreationTime;
    private String timeStamp;
    /**
     * Kept as an int here, whereas ReviewVO keeps its rating as a String, so moving a rating
     * between the two classes needs a conversion.
     */
    private
    int reviewRating;
    private String reviewServerId;

    private String reviewText;
    private ArrayList<GalleryVO> images;
    private String reviewStatus;

    /**
     * Images removed from the review, held apart from images so the two lists travel through the
     * Parcel as separate entries.
     */
    private ArrayList<GalleryVO> deletedImages;

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Declared after its accessors but parcelled like any other field; its place in writeToParcel,
     * not its place here, fixes where it sits in the Parcel.
     */
    private boolean delete;

    public ArrayList<GalleryVO> getDeletedImages() {
        return deletedImages;
    }

    public void setDeletedImages(ArrayList<GalleryVO> deletedImages) {
        this.deletedImages = deletedImages;
    }

    public String getReviewServerId() {
        return reviewServerId;
    }

    public void setReviewServerId(String reviewServerId) {
        this.reviewServerId = reviewServerId;
    }

    public String getReviewLocalId() {
        return reviewLocalId;
    }

    public void setReviewLocalId(String reviewLocalId) {
        this.reviewLocalId = reviewLocalId;
    }

    public String getReviewDisplayName() {
        return reviewDisplayName;
    }

    public void setReviewDisplayName(String reviewDisplayName) {
        this.reviewDisplayName = reviewDisplayName;
    }

    public int getReviewRating() {
        return reviewRating;
    }

    public void setReviewRating(int reviewRating) {
        this.reviewRating = reviewRating;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public ArrayList<GalleryVO> getImages() {
        return images;
    }

    public void setImages(ArrayList<GalleryVO> images) {
        this.images = images;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getPrettyCreationTime() {
        return prettyCreationTime;
    }

    public void setPrettyCreationTime(String prettyCreationTime) {
        this.prettyCreationTime = prettyCreationTime;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ReviewStorageVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reviewServerId);
        dest.writeString(this.reviewLocalId);
        dest.writeString(this.reviewDisplayName);
        dest.writeInt(this.reviewRating);
        dest.writeString(this.reviewText);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so an unset images or deletedImages list stays null rather than becoming empty.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.deletedImages);
        // Booleans are written as one byte, 1 or 0; on reading, any nonzero byte counts as true.
        dest.writeByte(this.delete ? (byte) 1 : (byte) 0);
        dest.writeString(this.reviewStatus);
        dest.writeString(this.prettyCreationTime);
        dest.writeString(this.timeStamp);
    }

    /**
     * Must read exactly the types writeToParcel wrote, in the same order. For example, reading an
     * int where a String was written would shift every later read.
     */
    protected ReviewStorageVO(Parcel in) {
        this.reviewServerId = in.readString();
        this.reviewLocalId = in.readString();
        this.reviewDisplayName = in.readString();
        this.reviewRating = in.readInt();
        this.reviewText = in.readString();
        // GalleryVO.CREATOR rebuilds each element, so GalleryVO's own write and read order must
        // also agree.
        this.images = in.createTypedArrayList(GalleryVO.CREATOR);
        this.deletedImages = in.createTypedArrayList(GalleryVO.CREATOR);
        this.delete = in.readByte() != 0;
        this.reviewStatus = in.readString();
        this.prettyCreationTime = in.readString();
        this.timeStamp = in.readString();
    }

    public static final Parcelable.Creator<ReviewStorageVO> CREATOR = new Parcelable.Creator<ReviewStorageVO>() {
        @Override
        public ReviewStorageVO createFromParcel(Parcel source) {
            return new ReviewStorageVO(source);
        }

        @Override
        public ReviewStorageVO[] newArray(int size) {
            return new ReviewStorageVO[size];
        }
    };
}
