/*
 * Wraps a list of UserAddress entries and makes it Parcelable. The list is written with
 * writeTypedList and rebuilt with createTypedArrayList through UserAddress.CREATOR, so UserAddress
 * must itself be Parcelable.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddressVO extends BaseVO implements Parcelable {
    ArrayList<UserAddress> userAddresses;

    public AddressVO() {
        // Starting with an empty list means the getter does not return null on a fresh instance
        // unless the setter is given null.
        userAddresses = new ArrayList<>();
    }

    public ArrayList<UserAddress> getUserAddresses() {
        return userAddresses;
    }

    public void setUserAddresses(ArrayList<UserAddress> userAddresses) {
        this.userAddresses = userAddresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(userAddresses);
    }

    public static final Creator<AddressVO> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return arrayOf(i);
        }

        public AddressVO fromParcel(Parcel parcel) {
            return new AddressVO(parcel);
        }

        public AddressVO[] arrayOf(int i) {
            return new AddressVO[i];
        }
    };

    protected AddressVO(Parcel parcel) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        userAddresses = parcel.createTypedArrayList(UserAddress.CREATOR);
    }
}
