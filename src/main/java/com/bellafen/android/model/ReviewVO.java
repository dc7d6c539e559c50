/*
 * Models a single review for display: ids, reviewer name and image, text, rating, upvote count and
 * whether the current user upvoted, status fields and a list of ReviewImageVO entries.
 * ReviewResponseVO parcels these both singly and as a list, so this class's Parcel form is nested
 * inside that one. writeToParcel and the protected Parcel constructor share one fixed order of
 * fourteen values, which differs from the order in which the fields are declared, and both must
 * change together. Unlike the other model classes here, it does not extend BaseVO.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReviewVO implements Parcelable {

    /**
     * These share their strings with ReviewStorageVO's draft, pending, uploading and failed
     * constants, so a status label means the same in both classes.
     */
    public static final String REVIEW_DRAFTED = "DRAFTS";
    public static final String REVIEW_PENDING = "PENDING";
    public static final String REVIEW_UPLOADING = "UPLOADING";
    public static final String REVIEW_FAILED = "FAILED";
    private String reviewId;
    private String reviewTxt;
    private String reviewerName;
    private String reviewerImage;
    /**
     * Rating and upvote count are Strings, parcelled with writeString, so any numeric handling is
     * left to callers; ReviewStorageVO keeps its rating as an int.
     */
    private String reviewRating;
    private String prettyCreationTime;
    private String upVotes;
    private boolean upVoted;
    /**
     * Package-private and named with an is prefix, unlike the other fields; isDelete() and
     * setDelete() are its accessors, and it is parcelled as a byte after statusCode.
     */
    boolean isDelete;
    private String status;
    private String statusCode;



    private ArrayList<ReviewImageVO> reviewImages;

    private String objectId;
    private String displayName;

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public String getReviewerImage() {
        return reviewerImage;
    }

    public void setReviewerImage(String reviewerImage) {
        this.reviewerImage = reviewerImage;
    }

    public String getPrettyCreationTime() {
        return prettyCreationTime;
    }

    public void setPrettyCreationTime(String prettyCreationTime) {
        this.prettyCreationTime = prettyCreationTime;
    }

    public boolean isUpVoted() {
        return upVoted;
    }

    public void setUpVoted(boolean upVoted) {
        this.upVoted = upVoted;
    }

    public String getUpVotes() {
        return upVotes;
    }

    public void setUpVotes(String upVotes) {
        this.upVotes = upVotes;
    }

    public String getReviewTxt() {
        return reviewTxt;
    }

    public void setReviewTxt(String reviewTxt) {
        this.reviewTxt = reviewTxt;
    }

    public String getReviewRating() {
        return reviewRating;
    }

    public void setReviewRating(String review_rating) {
        this.reviewRating = review_rating;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public ArrayList<ReviewImageVO> getReviewImages() {
        return reviewImages;
    }

    public void setReviewImages(ArrayList<ReviewImageVO> reviewImages) {
        this.reviewImages = reviewImages;
    }

    public ReviewVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: reviewId, objectId, displayName, reviewer data, time, the upvote flag
        // before its count, text, rating, status and statusCode, the delete flag, then the images.
        // The constructor mirrors this step for step.
        dest.writeString(this.reviewId);
        dest.writeString(this.objectId);
        dest.writeString(this.displayName);
        dest.writeString(this.reviewerName);
        dest.writeString(this.reviewerImage);
        dest.writeString(this.prettyCreationTime);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.upVoted ? (byte) 1 : (byte) 0);
        dest.writeString(this.upVotes);
        dest.writeString(this.reviewTxt);
        dest.writeString(this.reviewRating);
        dest.writeString(this.status);
        dest.writeString(this.statusCode);
        dest.writeByte(isDelete ? (byte) 1 : (byte) 0);
        // Written last. A null reviewImages list is written as a null marker and comes back null
        // from createTypedArrayList, not as an empty list.
        dest.writeTypedList(reviewImages);
    }

    /**
     * Reads in writeToParcel's exact sequence. A mismatch, such as reading upVotes before upVoted,
     * would misread every value that follows.
     */
    protected ReviewVO(Parcel in) {
        this.reviewId = in.readString();
        this.objectId = in.readString();
        this.displayName = in.readString();
        this.reviewerName = in.readString();
        this.reviewerImage = in.readString();
        this.prettyCreationTime = in.readString();
        this.upVoted = in.readByte() != 0;
        this.upVotes = in.readString();
        this.reviewTxt = in.readString();
        this.reviewRating = in.readString();
        this.status = in.readString();
        this.statusCode = in.readString();
        this.isDelete = in.readByte() != 0;
        this.reviewImages = in.createTypedArrayList(ReviewImageVO.CREATOR);
    }

    public static final Parcelable.Creator<ReviewVO> CREATOR = new Parcelable.Creator<ReviewVO>() {
        @Override
        public ReviewVO createFromParcel(Parcel source) {
            return new ReviewVO(source);
        }

        @Override
        public ReviewVO[] newArray(int size) {
            return new ReviewVO[size];
        }
    };
}
