/*
 * Pairs a title with a list of BookingDetailsPaymentVO entries and makes both Parcelable. The list
 * goes through Parcel's typed-list calls: each element is flattened by its own writeToParcel and
 * rebuilt with BookingDetailsPaymentVO.CREATOR. The title is written before the list and must be
 * read before it too.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaymentDetailsChild extends BaseVO implements Parcelable{

    private String title;
    /**
     * Null until set. writeTypedList writes a null list as a marker that createTypedArrayList
     * turns back into null, so a missing list stays missing instead of becoming empty.
     */
    private ArrayList<BookingDetailsPaymentVO> bookingDetailsPaymentVOArrayList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<BookingDetailsPaymentVO> getBookingDetailsPaymentVOArrayList() {
        return bookingDetailsPaymentVOArrayList;
    }

    public void setBookingDetailsPaymentVOArrayList(ArrayList<BookingDetailsPaymentVO> bookingDetailsPaymentVOArrayList) {
        this.bookingDetailsPaymentVOArrayList = bookingDetailsPaymentVOArrayList;
    }

    public PaymentDetailsChild() {
    }

    protected PaymentDetailsChild(Parcel in) {
        this.title = in.readString();
        this.bookingDetailsPaymentVOArrayList = in.createTypedArrayList(BookingDetailsPaymentVO.CREATOR);
    }

    public static final Parcelable.Creator<PaymentDetailsChild> CREATOR = new Parcelable.Creator<PaymentDetailsChild>() {
        @Override
        public PaymentDetailsChild createFromParcel(Parcel source) {
            return new PaymentDetailsChild(source);
        }

        @Override
        public PaymentDetailsChild[] newArray(int size) {
            return new PaymentDetailsChild[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.bookingDetailsPaymentVOArrayList);
    }
}
