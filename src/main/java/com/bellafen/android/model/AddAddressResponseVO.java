/*
 * Holds the outcome of adding an address, a boolean result flag and a LatestAddressVO, and lets
 * Android move it between components as a Parcelable. writeToParcel and the protected parcel
 * constructor form a pair whose write and read order must match. CREATOR sends createFromParcel to
 * that constructor and newArray to a typed array.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddAddressResponseVO extends BaseVO implements Parcelable {
    boolean result;
    LatestAddressVO latestAddressVO;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public LatestAddressVO getLatestAddressVO() {
        return latestAddressVO;
    }

    public void setLatestAddressVO(LatestAddressVO latestAddressVO) {
        this.latestAddressVO = latestAddressVO;
    }

    public AddAddressResponseVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written as a string so that the parcel constructor can read it back
        parcel.writeString(String.valueOf(result));
    }

    /**
     * The Creator is unparameterised, so its Object-typed overrides hand off to the typed
     * fromParcel and arrayOf helpers.
     */
    public static final Creator<AddAddressResponseVO> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return arrayOf(i);
        }

        public AddAddressResponseVO fromParcel(Parcel parcel) {
            return new AddAddressResponseVO(parcel);
        }

        public AddAddressResponseVO[] arrayOf(int i) {
            return new AddAddressResponseVO[i];
        }
    };

    protected AddAddressResponseVO(Parcel parcel) {
        // Boolean.parseBoolean gives true for "true" in any letter case and false for anything
        // else, including a null string.
        result = Boolean.parseBoolean(parcel.readString());
    }
}
