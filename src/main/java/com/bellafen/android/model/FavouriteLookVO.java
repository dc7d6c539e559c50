/*
 * Holds a favourite identifier and a status string, both kept as strings. It flattens them into a
 * Parcel and reads them back in the same order. CREATOR uses the protected Parcel constructor to
 * rebuild an instance.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FavouriteLookVO extends BaseVO implements Parcelable {

    String favouriteId;
    String status;

    public FavouriteLookVO() {
    }

    public String getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        this.favouriteId = favouriteId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id then status; the Parcel constructor reads in the same sequence, so
        // swapping either side would swap the two values.
        dest.writeString(this.favouriteId);
        dest.writeString(this.status);
    }

    protected FavouriteLookVO(Parcel in) {
        this.favouriteId = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<FavouriteLookVO> CREATOR = new Parcelable.Creator<FavouriteLookVO>() {
        @Override
        public FavouriteLookVO createFromParcel(Parcel source) {
            return new FavouriteLookVO(source);
        }

        @Override
        public FavouriteLookVO[] newArray(int size) {
            return new FavouriteLookVO[size];
        }
    };
}
