/*
 * Wraps a boolean result flag and a list of Discount objects, and flattens both into a Parcel and
 * reads them back in the same order: flag byte first, then the typed list.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DiscountVO extends BaseVO implements Parcelable {
    boolean result;
    ArrayList<Discount> discounts;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public ArrayList<Discount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(ArrayList<Discount> discounts) {
        this.discounts = discounts;
    }

    public DiscountVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written first as a 1/0 byte, so the constructor must read it before the
        // list.
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.discounts);
    }

    protected DiscountVO(Parcel in) {
        this.result = in.readByte() != 0;
        // Discount.CREATOR rebuilds each element; a list written as null is restored as null.
        this.discounts = in.createTypedArrayList(Discount.CREATOR);
    }

    public static final Creator<DiscountVO> CREATOR = new Creator<DiscountVO>() {
        @Override
        public DiscountVO createFromParcel(Parcel source) {
            return new DiscountVO(source);
        }

        @Override
        public DiscountVO[] newArray(int size) {
            return new DiscountVO[size];
        }
    };
}
