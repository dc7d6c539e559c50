/*
 * A response model holding a list of ReviewStorageVO reviews, read and replaced through its getter
 * and setter; it is not Parcelable.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class UserReviewsResponseVO extends BaseVO {
    public ArrayList<ReviewStorageVO> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<ReviewStorageVO> reviews) {
        this.reviews = reviews;
    }

    private ArrayList<ReviewStorageVO> reviews;
}
