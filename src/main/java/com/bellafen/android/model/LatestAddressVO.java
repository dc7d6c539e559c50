/*
 * Holds one saved address as plain strings and carries it between components as an Android Parcel.
 * writeToParcel and the Parcel constructor handle the nine fields in one fixed order. CREATOR is
 * the entry Android uses to reach that constructor when the object is read back, so all three must
 * change together.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's latest saved address, parcelled inside User and passed to the address screen.
 * City id and pincode are kept as text.
 */
public class LatestAddressVO implements Parcelable {
    /**
     * All nine fields are nullable strings, and Parcel.writeString and readString carry a null
     * through unchanged, so an unset field round-trips as null rather than as empty text.
     */
    private String id;
    private String address;
    private String main;
    private String pincode;
    private String landmark;
    private String localityName;
    private String localityId;
    private String cityName;
    private String cityId;

    public LatestAddressVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, because the constructor below reads strings back
        // purely by position. Swapping two lines on one side, for example pincode and landmark,
        // puts each value in the other field with no error.
        dest.writeString(this.id);
        dest.writeString(this.address);
        dest.writeString(this.main);
        dest.writeString(this.pincode);
        dest.writeString(this.landmark);
        dest.writeString(this.localityName);
        dest.writeString(this.localityId);
        dest.writeString(this.cityName);
        dest.writeString(this.cityId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a field added to one
     * method must be added at the same position in the other.
     */
    protected LatestAddressVO(Parcel in) {
        this.id = in.readString();
        this.address = in.readString();
        this.main = in.readString();
        this.pincode = in.readString();
        this.landmark = in.readString();
        this.localityName = in.readString();
        this.localityId = in.readString();
        this.cityName = in.readString();
        this.cityId = in.readString();
    }

    public static final Parcelable.Creator<LatestAddressVO> CREATOR = new Parcelable.Creator<LatestAddressVO>() {
        @Override
        public LatestAddressVO createFromParcel(Parcel source) {
            return new LatestAddressVO(source);
        }

        @Override
        public LatestAddressVO[] newArray(int size) {
            return new LatestAddressVO[size];
        }
    };
}
