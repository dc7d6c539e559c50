/*
 * Groups the list of BenefitsItem tiles with a plan expiry text and makes both Parcelable.
 * writeToParcel sends the typed list and then the string, and the protected constructor reads them
 * back in that order through BenefitsItem.CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BenefitsVO extends BaseVO implements Parcelable {
    ArrayList<BenefitsItem> benefitsItems;
    /**
     * Null until set, both after the no-arg constructor and when a null was parcelled.
     */
    String planExpiryText;

    public ArrayList<BenefitsItem> getBenefitsItems() {
        return benefitsItems;
    }

    public void setBenefitsItems(ArrayList<BenefitsItem> benefitsItems) {
        this.benefitsItems = benefitsItems;
    }

    public String getPlanExpiryText() {
        return planExpiryText;
    }

    public void setPlanExpiryText(String planExpiryText) {
        this.planExpiryText = planExpiryText;
    }

    public BenefitsVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The list must be written before the string, because the constructor reads in that order.
        parcel.writeTypedList(benefitsItems);
        parcel.writeString(planExpiryText);
    }

    public static final Creator<BenefitsVO> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return arrayOf(i);
        }

        public BenefitsVO fromParcel(Parcel parcel) {
            return new BenefitsVO(parcel);
        }

        public BenefitsVO[] arrayOf(int i) {
            return new BenefitsVO[i];
        }
    };

    protected BenefitsVO(Parcel parcel) {
        // Each BenefitsItem is rebuilt through its own parcel constructor, Bitmap included; a list
        // written as null comes back as null.
        benefitsItems = parcel.createTypedArrayList(BenefitsItem.CREATOR);
        planExpiryText = parcel.readString();
    }
}
