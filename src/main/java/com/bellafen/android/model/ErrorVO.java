package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A failed request, posted on the EventBus. The message and the request tag come from BaseVO.
 * statusCode is the HTTP status as text ("401"), set only when the server answered; reviewId is
 * the id of an existing review that the server names in the error's meta block.
 * It is Parcelable so that it can be handed to the login screen as the reason for a logout; the
 * request tag is not parcelled.
 */
public class ErrorVO extends BaseVO implements Parcelable {
    private String statusCode;
    private String reviewId;

    public ErrorVO() {
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message lives in BaseVO, which is not Parcelable, so it is written here first.
        dest.writeString(getErrorMessage());
        dest.writeString(this.statusCode);
        dest.writeString(this.reviewId);
    }

    protected ErrorVO(Parcel in) {
        setErrorMessage(in.readString());
        this.statusCode = in.readString();
        this.reviewId = in.readString();
    }

    public static final Parcelable.Creator<ErrorVO> CREATOR = new Parcelable.Creator<ErrorVO>() {
        @Override
        public ErrorVO createFromParcel(Parcel source) {
            return new ErrorVO(source);
        }

        @Override
        public ErrorVO[] newArray(int size) {
            return new ErrorVO[size];
        }
    };
}
