/*
 * Represents one review: its id, text, rating, upvote count, a myUpvotes flag, a display-ready
 * creation time, the reviewer name, a status and a context link id. It is filled through setters
 * and travels between components as a Parcelable. writeToParcel and the protected Parcel
 * constructor keep one field order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewInfo extends BaseVO implements Parcelable {
    private String reviewId;
    private String reviewText;
    /**
     * rating and upvotes are kept as strings, so any numeric use has to parse them.
     */
    private String rating;
    private String upvotes;
    /**
     * This is the only primitive field; it is parcelled as one byte, and any nonzero byte is read
     * back as true.
     */
    private boolean myUpvotes;
    private String prettyCreationTime;
    private String reviewerName;
    private String status;
    private String reviewContextLinkId;

    public String getReviewContextLinkId() {
        return reviewContextLinkId;
    }

    public void setReviewContextLinkId(String reviewContextLinkId) {
        this.reviewContextLinkId = reviewContextLinkId;
    }

    public ReviewInfo(){

    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(String upvotes) {
        this.upvotes = upvotes;
    }

    public boolean isMyUpvotes() {
        return myUpvotes;
    }

    public void setMyUpvotes(boolean myUpvotes) {
        this.myUpvotes = myUpvotes;
    }

    public String getPrettyCreationTime() {
        return prettyCreationTime;
    }

    public void setPrettyCreationTime(String prettyCreationTime) {
        this.prettyCreationTime = prettyCreationTime;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * reviewContextLinkId is written last, after status, and the constructor reads it last too;
     * the two methods must stay in step, or each following string is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reviewId);
        dest.writeString(this.reviewText);
        dest.writeString(this.rating);
        dest.writeString(this.upvotes);
        dest.writeByte(this.myUpvotes ? (byte) 1 : (byte) 0);
        dest.writeString(this.prettyCreationTime);
        dest.writeString(this.reviewerName);
        dest.writeString(this.status);
        dest.writeString(this.reviewContextLinkId);
    }

    /**
     * Each readString consumes the next string slot, so this sequence is the exact mirror of
     * writeToParcel.
     */
    protected ReviewInfo(Parcel in) {
        this.reviewId = in.readString();
        this.reviewText = in.readString();
        this.rating = in.readString();
        this.upvotes = in.readString();
        this.myUpvotes = in.readByte() != 0;
        this.prettyCreationTime = in.readString();
        this.reviewerName = in.readString();
        this.status = in.readString();
        this.reviewContextLinkId=in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates a sized
     * array of nulls for Parcel's typed array reads.
     */
    public static final Creator<ReviewInfo> CREATOR = new Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel source) {
            return new ReviewInfo(source);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
        }
    };
}
