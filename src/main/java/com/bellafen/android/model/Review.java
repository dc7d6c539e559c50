/*
 * Holds one listed review as four text fields set one by one; the rating and display date stay
 * strings, so nothing here parses or checks them.
 */
package com.bellafen.android.model;

/**
 * A review as listed by the reviews request.
 */
public class Review {
    private String reviewerName;
    private String reviewText;
    private String reviewOverallRating;
    private String reviewDisplayDate;

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public void setReviewOverallRating(String reviewOverallRating) {
        this.reviewOverallRating = reviewOverallRating;
    }

    public void setReviewDisplayDate(String reviewDisplayDate) {
        this.reviewDisplayDate = reviewDisplayDate;
    }
}
