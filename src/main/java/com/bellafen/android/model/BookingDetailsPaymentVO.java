/*
 * Holds a single label and value pair as two strings and moves it between Android components as a
 * Parcelable. The no-argument constructor and the setters build it from parsed data. writeToParcel
 * writes it out, and the Parcel constructor, reached through CREATOR, rebuilds a copy with the
 * same two values on the other side.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One name and value line of a booking's payment details, carried inside PaymentDetailsChild
 * parcels.
 */
public class BookingDetailsPaymentVO implements Parcelable {
    private String fieldName;
    private String fieldValue;

    public BookingDetailsPaymentVO() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back in this same order, name then value, so reordering
        // either side would swap the two fields. A null string survives the round trip as null.
        dest.writeString(this.fieldName);
        dest.writeString(this.fieldValue);
    }

    protected BookingDetailsPaymentVO(Parcel in) {
        this.fieldName = in.readString();
        this.fieldValue = in.readString();
    }

    public static final Parcelable.Creator<BookingDetailsPaymentVO> CREATOR = new Parcelable.Creator<BookingDetailsPaymentVO>() {
        @Override
        public BookingDetailsPaymentVO createFromParcel(Parcel source) {
            return new BookingDetailsPaymentVO(source);
        }

        @Override
        public BookingDetailsPaymentVO[] newArray(int size) {
            return new BookingDetailsPaymentVO[size];
        }
    };
}
