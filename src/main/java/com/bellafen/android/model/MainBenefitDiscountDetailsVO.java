/*
 * Holds four string values for a discount (value, title, minimum bill, maximum discount) and lets
 * them be written to and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel stores values by position, not by
 * name.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MainBenefitDiscountDetailsVO extends BaseVO implements Parcelable{

    /**
     * Amounts are kept as strings exactly as set, and nothing here parses or range-checks them, so
     * callers must convert them and handle null themselves.
     */
    String discountValue;
    String title;
    String minimumBillValue;
    String maxDiscountValue;

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMinimumBillValue() {
        return minimumBillValue;
    }

    public void setMinimumBillValue(String minimumBillValue) {
        this.minimumBillValue = minimumBillValue;
    }

    public String getMaxDiscountValue() {
        return maxDiscountValue;
    }

    public void setMaxDiscountValue(String maxDiscountValue) {
        this.maxDiscountValue = maxDiscountValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is discountValue, title, minimumBillValue, maxDiscountValue. Any new
        // field must be added at the same position in the Parcel constructor.
        dest.writeString(this.discountValue);
        dest.writeString(this.title);
        dest.writeString(this.minimumBillValue);
        dest.writeString(this.maxDiscountValue);
    }

    public MainBenefitDiscountDetailsVO() {
    }

    protected MainBenefitDiscountDetailsVO(Parcel in) {
        this.discountValue = in.readString();
        this.title = in.readString();
        this.minimumBillValue = in.readString();
        this.maxDiscountValue = in.readString();
    }

    public static final Creator<MainBenefitDiscountDetailsVO> CREATOR = new Creator<MainBenefitDiscountDetailsVO>() {
        @Override
        public MainBenefitDiscountDetailsVO createFromParcel(Parcel source) {
            return new MainBenefitDiscountDetailsVO(source);
        }

        @Override
        public MainBenefitDiscountDetailsVO[] newArray(int size) {
            return new MainBenefitDiscountDetailsVO[size];
        }
    };
}
