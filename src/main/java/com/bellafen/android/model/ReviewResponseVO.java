/*
 * Holds one page of review results for Android Parcel transport: the caller's own review, a flag
 * for whether a further page exists, and the list of reviews. writeToParcel and the protected
 * Parcel constructor must stay in step, handling myReview, nextPage and reviews in that order, and
 * CREATOR routes unparcelling through that constructor.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReviewResponseVO extends BaseVO implements Parcelable {

    public ReviewVO myReview;
    public boolean nextPage;
    ArrayList<ReviewVO> reviews;

    public ReviewVO getMyReview() {
        return myReview;
    }

    public void setMyReview(ReviewVO myReview) {
        this.myReview = myReview;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    public ArrayList<ReviewVO> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<ReviewVO> reviews) {
        this.reviews = reviews;
    }

    public ReviewResponseVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.myReview, flags);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(nextPage ? (byte) 1 : (byte) 0);
        dest.writeTypedList(reviews);
    }

    protected ReviewResponseVO(Parcel in) {
        this.myReview = in.readParcelable(ReviewVO.class.getClassLoader());
        this.nextPage = in.readByte() != 0;
        this.reviews = in.createTypedArrayList(ReviewVO.CREATOR);
    }

    public static final Parcelable.Creator<ReviewResponseVO> CREATOR = new Parcelable.Creator<ReviewResponseVO>() {
        @Override
        public ReviewResponseVO createFromParcel(Parcel source) {
            return new ReviewResponseVO(source);
        }

        @Override
        public ReviewResponseVO[] newArray(int size) {
            return new ReviewResponseVO[size];
        }
    };
}
