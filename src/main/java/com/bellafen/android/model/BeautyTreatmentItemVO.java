/*
 * Holds a treatment card's intent, description, image URL and name as strings and moves them
 * through a Parcel. The protected constructor reads back the four strings in the order
 * writeToParcel wrote them, and CREATOR lets Android rebuild instances and arrays.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beauty treatment card, carried inside BeautyTreatmentVO parcels.
 */
public class BeautyTreatmentItemVO implements Parcelable {
    private String intent;
    private String description;
    private String imageUrl;
    private String treatmentName;

    public BeautyTreatmentItemVO() {
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTreatmentName(String treatmentName) {
        this.treatmentName = treatmentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes intent, description, imageUrl, treatmentName in that order. Because every field
        // is a string, a read out of this order would still succeed but would put the values in
        // the wrong fields.
        dest.writeString(this.intent);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.treatmentName);
    }

    protected BeautyTreatmentItemVO(Parcel in) {
        this.intent = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.treatmentName = in.readString();
    }

    public static final Parcelable.Creator<BeautyTreatmentItemVO> CREATOR = new Parcelable.Creator<BeautyTreatmentItemVO>() {
        @Override
        public BeautyTreatmentItemVO createFromParcel(Parcel source) {
            return new BeautyTreatmentItemVO(source);
        }

        @Override
        public BeautyTreatmentItemVO[] newArray(int size) {
            return new BeautyTreatmentItemVO[size];
        }
    };
}
