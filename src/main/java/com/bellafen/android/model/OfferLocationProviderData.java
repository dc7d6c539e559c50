/*
 * Describes one provider location with Parcelable support: names, address, timings, day,
 * coordinates, tier, ratings, type and a wallet flag. Thirteen values are strings and one is a
 * boolean. writeToParcel and the Parcel constructor process them in one fixed order that both must
 * share. It does not extend BaseVO.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfferLocationProviderData implements Parcelable {
    private String salonName;
    /**
     * Kept as a String with no unit or numeric format imposed, so sorting or comparing by distance
     * needs a conversion by the caller.
     */
    private String distance;
    private String providerId;
    private String branchName;
    private String address;
    private String timings;
    private String locality;
    private String day;
    /**
     * latitude and longitude are Strings. Callers must parse them, for example with
     * Double.parseDouble, and handle null or malformed text before using them as coordinates.
     */
    private String latitude;
    private String longitude;
    private String tier;
    private String ratings;
    private String type;
    /**
     * The only non-string field. It is false on a fresh instance and is the last value in the
     * parcel.
     */
    private boolean walletIntegrated;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTimings() {
        return timings;
    }

    /**
     * getDay and setDay sit between getTimings and setTimings. Declaration order does not affect
     * parcelling, which follows writeToParcel alone.
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isWalletIntegrated() {
        return walletIntegrated;
    }

    public void setWalletIntegrated(boolean walletIntegrated) {
        this.walletIntegrated = walletIntegrated;
    }

    public OfferLocationProviderData() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.salonName);
        dest.writeString(this.distance);
        dest.writeString(this.providerId);
        dest.writeString(this.branchName);
        dest.writeString(this.address);
        dest.writeString(this.timings);
        dest.writeString(this.locality);
        dest.writeString(this.day);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.tier);
        dest.writeString(this.ratings);
        dest.writeString(this.type);
        // The boolean is encoded as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true, so a stray byte of 2 would still read as true.
        dest.writeByte(this.walletIntegrated ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read the thirteen strings in write order before the byte. For example, reading type
     * before ratings would put the ratings text into type and the type text into ratings.
     */
    protected OfferLocationProviderData(Parcel in) {
        this.salonName = in.readString();
        this.distance = in.readString();
        this.providerId = in.readString();
        this.branchName = in.readString();
        this.address = in.readString();
        this.timings = in.readString();
        this.locality = in.readString();
        this.day = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.tier = in.readString();
        this.ratings = in.readString();
        this.type = in.readString();
        this.walletIntegrated = in.readByte() != 0;
    }

    /**
     * CREATOR calls the protected Parcel constructor; newArray gives an array of nulls of the
     * requested size.
     */
    public static final Creator<OfferLocationProviderData> CREATOR = new Creator<OfferLocationProviderData>() {
        @Override
        public OfferLocationProviderData createFromParcel(Parcel source) {
            return new OfferLocationProviderData(source);
        }

        @Override
        public OfferLocationProviderData[] newArray(int size) {
            return new OfferLocationProviderData[size];
        }
    };
}
