/*
 * Holds one saved address and makes it Parcelable: its id, the owning profile's id, the name, the
 * address text, the phone and a selectable flag. The five strings go to the Parcel in field order,
 * followed by a byte for the flag. The Parcel constructor reads them back in the same sequence.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address saved for one of the user's profiles.
 */
public class UserAddress implements Parcelable {
    private String id;
    private String profileId;
    private String userName;
    private String address;
    private String phone;
    /**
     * Defaults to false. It is parcelled with the other fields, so its value is kept when the
     * address passes through a Parcel.
     */
    private boolean selectable;

    public UserAddress() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.profileId);
        dest.writeString(this.userName);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        // One byte, 1 for true and 0 otherwise. It is read back as true for any non-zero byte.
        dest.writeByte(this.selectable ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read id, profileId, userName, address, phone, then selectable, mirroring writeToParcel.
     * All five are strings, so a swap would not fail but would mix the values.
     */
    protected UserAddress(Parcel in) {
        this.id = in.readString();
        this.profileId = in.readString();
        this.userName = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.selectable = in.readByte() != 0;
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            return new UserAddress(source);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
