/*
 * Holds the result of voting on a review: the vote id, the review id, the new vote count as text
 * and whether the upvote is active. The four fields are parcelled in a fixed order that the Parcel
 * constructor mirrors.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SalonReviewVoteResult extends BaseVO implements Parcelable {
    private String voteId;
    private String reviewId;
    /**
     * The new count arrives as text and is not parsed here. The same holds for SalonReviewResult's
     * upvotes.
     */
    private String newVoteCount;
    private boolean upvoteActive;

    public SalonReviewVoteResult() {
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getNewVoteCount() {
        return newVoteCount;
    }

    public void setNewVoteCount(String newVoteCount) {
        this.newVoteCount = newVoteCount;
    }

    public boolean isUpvoteActive() {
        return upvoteActive;
    }

    public void setUpvoteActive(boolean upvoteActive) {
        this.upvoteActive = upvoteActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.voteId);
        dest.writeString(this.reviewId);
        dest.writeString(this.newVoteCount);
        // The flag is written as a single byte, 1 or 0, after the three strings.
        dest.writeByte(this.upvoteActive ? (byte) 1 : (byte) 0);
    }

    protected SalonReviewVoteResult(Parcel in) {
        this.voteId = in.readString();
        this.reviewId = in.readString();
        this.newVoteCount = in.readString();
        // Any nonzero byte reads as true. This byte must stay the last read to match the write
        // order.
        this.upvoteActive = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SalonReviewVoteResult> CREATOR = new Parcelable.Creator<SalonReviewVoteResult>() {
        @Override
        public SalonReviewVoteResult createFromParcel(Parcel source) {
            return new SalonReviewVoteResult(source);
        }

        @Override
        public SalonReviewVoteResult[] newArray(int size) {
            return new SalonReviewVoteResult[size];
        }
    };
}
