package com.bellafen.android.model;

/**
 * Answer to a submitted review. reviewId is the id the server gave the new review.
 */
public class AddReviewVO extends BaseVO {
    private String status;
    private String message;
    private String reviewId;

    public AddReviewVO() {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }
}
