/*
 * Wraps a page of salon reviews together with a status string, a has-reviewed flag and a flag
 * saying whether another page follows. The Parcelable methods let the whole page be passed between
 * Android components as one unit. Each review result is parcelled by class, not by typed list.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SalonReviewVO extends BaseVO implements Parcelable {
    private String status;
    private boolean hasReviewed;

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * This field is declared after its accessors but is written and read between hasReviewed and
     * the list.
     */
    private boolean nextPage;
    private ArrayList<SalonReviewResult> salonReviewResultArrayList;

    public SalonReviewVO() {
    }

    public ArrayList<SalonReviewResult> getSalonReviewResultArrayList() {
        return salonReviewResultArrayList;
    }

    public void setSalonReviewResultArrayList(ArrayList<SalonReviewResult> salonReviewResultArrayList) {
        this.salonReviewResultArrayList = salonReviewResultArrayList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHasReviewed() {
        return hasReviewed;
    }

    public void setHasReviewed(boolean hasReviewed) {
        this.hasReviewed = hasReviewed;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes status, then hasReviewed and nextPage as bytes of 1 or 0, then the review result list.
     * The Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeByte(this.hasReviewed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nextPage ? (byte) 1 : (byte) 0);
        // writeList records each element with its class name, unlike writeTypedList, so reading
        // needs a class loader to find the element's creator.
        dest.writeList(this.salonReviewResultArrayList);
    }

    protected SalonReviewVO(Parcel in) {
        this.status = in.readString();
        this.hasReviewed = in.readByte() != 0;
        this.nextPage = in.readByte() != 0;
        // A fresh list is created before reading. If a null list was written, readList adds
        // nothing, and the field ends up empty rather than null.
        this.salonReviewResultArrayList = new ArrayList<SalonReviewResult>();
        // Uses SalonReviewResult's class loader so the recorded class names resolve to that type
        // and its CREATOR.
        in.readList(this.salonReviewResultArrayList, SalonReviewResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<SalonReviewVO> CREATOR = new Parcelable.Creator<SalonReviewVO>() {
        @Override
        public SalonReviewVO createFromParcel(Parcel source) {
            return new SalonReviewVO(source);
        }

        @Override
        public SalonReviewVO[] newArray(int size) {
            return new SalonReviewVO[size];
        }
    };
}
