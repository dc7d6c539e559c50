package com.bellafen.android.model;

import android.os.Parcel;

/**
 * A piece of special offer text with how to draw it: the same text and style as an
 * OffersPlaceholder, under the name the offer listings use.
 */
public class SpecialOfferValue extends OffersPlaceholder {

    public SpecialOfferValue() {
    }

    protected SpecialOfferValue(Parcel in) {
        super(in);
    }

    public static final Creator<SpecialOfferValue> CREATOR = new Creator<SpecialOfferValue>() {
        @Override
        public SpecialOfferValue createFromParcel(Parcel source) {
            return new SpecialOfferValue(source);
        }

        @Override
        public SpecialOfferValue[] newArray(int size) {
            return new SpecialOfferValue[size];
        }
    };
}
