/*
 * Holds one salon's entry in a collection: id, name, distance, price index and rating, all kept as
 * strings. It is copied through a Parcel by writeToParcel and by the Parcel constructor that
 * CREATOR calls.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectionSalonVO implements Parcelable {
    /**
     * Distance, price index and rating are text, so any formatting or parsing is left to the code
     * that reads them.
     */
    private String distance;
    private String priceIndex;
    private String salonId;
    private String salonName;
    private String rating;

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(String priceIndex) {
        this.priceIndex = priceIndex;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public CollectionSalonVO() {
    }

    /**
     * createFromParcel and newArray only forward to the named helpers, which construct an object
     * from the Parcel or allocate an empty array of the given size. CollectionVO passes this
     * CREATOR to createTypedArrayList to rebuild each salon.
     */
    public static final Creator<CollectionSalonVO> CREATOR = new Creator<CollectionSalonVO>() {
        public CollectionSalonVO readCollectionSalonVoFromParcel(Parcel in) {
            return new CollectionSalonVO(in);
        }

        public CollectionSalonVO[] newCollectionSalonVoArray(int size) {
            return new CollectionSalonVO[size];
        }

        @Override
        public CollectionSalonVO createFromParcel(Parcel source) {
            return readCollectionSalonVoFromParcel(source);
        }

        @Override
        public CollectionSalonVO[] newArray(int size) {
            return newCollectionSalonVoArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // salonId is written first rather than in field declaration order, and the Parcel
        // constructor also reads it first; any reordering must be made on both sides.
        dest.writeString(salonId);
        dest.writeString(distance);
        dest.writeString(priceIndex);
        dest.writeString(salonName);
        dest.writeString(rating);
    }

    protected CollectionSalonVO(Parcel in) {
        this.salonId = in.readString();
        this.distance = in.readString();
        this.priceIndex = in.readString();
        this.salonName = in.readString();
        this.rating = in.readString();
    }
}
