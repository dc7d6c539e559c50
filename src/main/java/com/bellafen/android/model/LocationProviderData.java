/*
 * Describes one provider location: id, rating, price index, branch name, landmark, location text,
 * two intent strings and a distance. Every field is a String, so numeric-looking values such as
 * rating, price index and distance are kept as received, and this class does no conversion. The
 * Parcel constructor and writeToParcel move all nine fields in one fixed order, and CREATOR
 * connects that constructor to the Android framework.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationProviderData extends BaseVO implements Parcelable {

    private String id;
    private String rating;
    private String priceIndex;
    private String branchName;
    private String landmark;
    private String location;
    /**
     * Stored as plain text; this class never builds or starts an Android Intent from it.
     */
    private String viewIntent;
    private String bookIntent;
    private String distance;

    public LocationProviderData() {
    }

    /**
     * Reads nine strings in declaration order, matching writeToParcel one for one; reading a field
     * out of place would shift every later field.
     */
    protected LocationProviderData(Parcel in) {
        this.id = in.readString();
        this.rating = in.readString();
        this.priceIndex = in.readString();
        this.branchName = in.readString();
        this.landmark = in.readString();
        this.location = in.readString();
        this.viewIntent = in.readString();
        this.bookIntent = in.readString();
        this.distance = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(String priceIndex) {
        this.priceIndex = priceIndex;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getViewIntent() {
        return viewIntent;
    }

    public void setViewIntent(String viewIntent) {
        this.viewIntent = viewIntent;
    }

    public String getBookIntent() {
        return bookIntent;
    }

    public void setBookIntent(String bookIntent) {
        this.bookIntent = bookIntent;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(this.id);
        dest.writeString(this.rating);
        dest.writeString(this.priceIndex);
        dest.writeString(this.branchName);
        dest.writeString(this.landmark);
        dest.writeString(this.location);
        dest.writeString(this.viewIntent);
        dest.writeString(this.bookIntent);
        dest.writeString(this.distance);
    }

    public static final Creator<LocationProviderData> CREATOR = new Creator<LocationProviderData>() {
        @Override
        public LocationProviderData createFromParcel(Parcel source) {
            // The framework calls this to rebuild an instance from a parcel.
            return new LocationProviderData(source);
        }

        @Override
        public LocationProviderData[] newArray(int size) {
            // Returns an array of nulls, sized for the framework to fill.
            return new LocationProviderData[size];
        }
    };
}
