/*
 * Wraps a list of BeautyTreatmentItemVO entries and makes it Parcelable. The list goes out with
 * writeTypedList and comes back through BeautyTreatmentItemVO.CREATOR in the protected constructor
 * that CREATOR calls.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeautyTreatmentVO extends BaseVO implements Parcelable {
    /**
     * Unlike AddressVO, the no-arg constructor leaves this list null, so callers must check it or
     * call the setter first.
     */
    private ArrayList<BeautyTreatmentItemVO> beautyTreatments;

    public ArrayList<BeautyTreatmentItemVO> getBeautyTreatments() {
        return beautyTreatments;
    }

    public void setBeautyTreatments(ArrayList<BeautyTreatmentItemVO> beautyTreatments) {
        this.beautyTreatments = beautyTreatments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(beautyTreatments);
    }

    public static final Creator<BeautyTreatmentVO> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return arrayOf(i);
        }

        public BeautyTreatmentVO fromParcel(Parcel parcel) {
            return new BeautyTreatmentVO(parcel);
        }

        public BeautyTreatmentVO[] arrayOf(int i) {
            return new BeautyTreatmentVO[i];
        }
    };

    public BeautyTreatmentVO() {
    }

    protected BeautyTreatmentVO(Parcel parcel) {
        // A list that was null when written is read back as null.
        beautyTreatments = parcel.createTypedArrayList(BeautyTreatmentItemVO.CREATOR);
    }
}
