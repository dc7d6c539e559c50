/*
 * Carries one salon review: ids, reviewer name and image, a display-ready creation time, status
 * and its text, upvote count, title, appointment code, and lists of review details and reviewer
 * images. It can be passed between Android components as a Parcelable. writeToParcel writes the
 * ten strings and then the two typed lists, and the Parcel constructor reads them back in exactly
 * that order. CREATOR hands each parcel to that constructor, which lets SalonReviewVO's list
 * unparcel its elements.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SalonReviewResult extends BaseVO implements Parcelable {
    private String reviewId;
    private String objectId;
    private String reviewerName;
    private String prettyCreationTime;
    private String status;
    /**
     * The upvote count is text, not a number. Callers that need arithmetic must parse it
     * themselves.
     */
    private String upvotes;
    private String reviewTitle;
    private String statusText;
    private String appointmentCode;
    private String reviewedByImage;
    /**
     * The two lists are public as well as having accessors. Either may be null, and parcelling
     * keeps that null.
     */
    public ArrayList<ReviewInfo> reviewInfoArrayList;
    public ArrayList<ReviewerImages> reviewerImagesArrayList;

    public String getReviewTitle() {
        return reviewTitle;
    }

    public void setReviewTitle(String reviewTitle) {
        this.reviewTitle = reviewTitle;
    }

    /**
     * Leaves all fields null until setters run.
     */
    public SalonReviewResult() {
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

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

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public String getPrettyCreationTime() {
        return prettyCreationTime;
    }

    public void setPrettyCreationTime(String prettyCreationTime) {
        this.prettyCreationTime = prettyCreationTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(String upvotes) {
        this.upvotes = upvotes;
    }

    public ArrayList<ReviewInfo> getReviewInfoArrayList() {
        return reviewInfoArrayList;
    }

    public void setReviewInfoArrayList(ArrayList<ReviewInfo> reviewInfoArrayList) {
        this.reviewInfoArrayList = reviewInfoArrayList;
    }

    public ArrayList<ReviewerImages> getReviewerImagesArrayList() {
        return reviewerImagesArrayList;
    }

    public void setReviewerImagesArrayList(ArrayList<ReviewerImages> reviewerImagesArrayList) {
        this.reviewerImagesArrayList = reviewerImagesArrayList;
    }

    public String getAppointmentCode() {
        return appointmentCode;
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public String getReviewedByImage() {
        return reviewedByImage;
    }

    public void setReviewedByImage(String reviewedByImage) {
        this.reviewedByImage = reviewedByImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor must read the same
        // fields in the same sequence.
        dest.writeString(this.reviewId);
        dest.writeString(this.objectId);
        dest.writeString(this.reviewerName);
        dest.writeString(this.prettyCreationTime);
        dest.writeString(this.status);
        dest.writeString(this.upvotes);
        dest.writeString(this.reviewTitle);
        dest.writeString(this.statusText);
        dest.writeString(this.appointmentCode);
        dest.writeString(this.reviewedByImage);
        // Typed lists omit per-element class names, so the reader names ReviewInfo.CREATOR and
        // ReviewerImages.CREATOR explicitly.
        dest.writeTypedList(this.reviewInfoArrayList);
        dest.writeTypedList(this.reviewerImagesArrayList);
    }

    /**
     * Mirrors writeToParcel field by field. A mismatch in order would shift every later string
     * into the wrong field.
     */
    protected SalonReviewResult(Parcel in) {
        this.reviewId = in.readString();
        this.objectId = in.readString();
        this.reviewerName = in.readString();
        this.prettyCreationTime = in.readString();
        this.status = in.readString();
        this.upvotes = in.readString();
        this.reviewTitle = in.readString();
        this.statusText = in.readString();
        this.appointmentCode = in.readString();
        this.reviewedByImage = in.readString();
        // createTypedArrayList returns null when a null list was written, so these fields can come
        // back null.
        this.reviewInfoArrayList = in.createTypedArrayList(ReviewInfo.CREATOR);
        this.reviewerImagesArrayList = in.createTypedArrayList(ReviewerImages.CREATOR);
    }

    public static final Parcelable.Creator<SalonReviewResult> CREATOR = new Parcelable.Creator<SalonReviewResult>() {
        @Override
        public SalonReviewResult createFromParcel(Parcel source) {
            return new SalonReviewResult(source);
        }

        @Override
        public SalonReviewResult[] newArray(int size) {
            return new SalonReviewResult[size];
        }
    };
}
