/*
 * Carries a list of cab products between Android components as a Parcel. writeToParcel writes only
 * that list, and the Parcel constructor, reached through CREATOR, rebuilds it with
 * CabProductVO.CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class CabResponse extends BaseVO implements Parcelable,Serializable {

    private ArrayList<CabProductVO> cabProducts;

    public ArrayList<CabProductVO> getCabProducts() {
        return cabProducts;
    }

    public void setCabProducts(ArrayList<CabProductVO> cabProducts) {
        this.cabProducts = cabProducts;
    }

    public CabResponse() {
    }

    /**
     * CREATOR is declared raw, so createFromParcel and newArray return Object. Each forwards to a
     * typed helper that builds a CabResponse or an array of the requested size.
     */
    public static final Parcelable.Creator<CabResponse> CREATOR = new Parcelable.Creator() {
        public CabResponse readCabResponseFromParcel(Parcel in) {
            return new CabResponse(in);
        }

        public CabResponse[] newCabResponseArray(int size) {
            return new CabResponse[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readCabResponseFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newCabResponseArray(size);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null, so an unset cabProducts
        // survives the round trip unchanged.
        dest.writeTypedList(cabProducts);
    }

    protected CabResponse(Parcel in) {
        this.cabProducts = in.createTypedArrayList(CabProductVO.CREATOR);
    }
}
