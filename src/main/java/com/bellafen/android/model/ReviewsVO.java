package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * The reviews returned by the reviews request.
 */
public class ReviewsVO extends BaseVO {
    private ArrayList<Review> reviews;

    public void setReviews(ArrayList<Review> reviews) {
        this.reviews = reviews;
    }
}
