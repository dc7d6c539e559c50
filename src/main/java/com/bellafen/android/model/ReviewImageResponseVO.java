package com.bellafen.android.model;

/**
 * Answer to a review image upload: where the stored image and its thumbnail can be loaded from.
 */
public class ReviewImageResponseVO extends BaseVO {
    private String reviewId;
    private String imageLink;
    private String thumbnailLink;

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public void setThumbnailLink(String thumbnailLink) {
        this.thumbnailLink = thumbnailLink;
    }
}
