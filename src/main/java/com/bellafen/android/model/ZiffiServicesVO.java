/*
 * Groups a list of ZiffiService entries with their discounts, a vertical, a location provider id,
 * package object ids and a service URL. The whole group can be carried through a Parcel. The two
 * lists are written with writeTypedList and rebuilt with each element type's CREATOR, so each
 * service is parceled by ZiffiService's own writeToParcel. The Parcel constructor reads fields in
 * the order writeToParcel writes them.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ZiffiServicesVO extends BaseVO implements Parcelable {

    private String vertical;
    /**
     * Defaults to "0". If the value is parceled as null, it comes back as null and the default is
     * lost.
     */
    private String locationProviderId = "0";
    private String packageObjectIds;
    private ArrayList<ZiffiService> services;
    private ArrayList<Discount> discounts;

    private String serviceURL;

    public ZiffiServicesVO() {

    }

    public ArrayList<Discount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(ArrayList<Discount> discounts) {
        this.discounts = discounts;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    /**
     * Returns the stored ArrayList typed as a List. It is null until setServices or the Parcel
     * constructor assigns it.
     */
    public List<ZiffiService> getServices() {
        return services;
    }

    public void setServices(ArrayList<ZiffiService> services) {
        this.services = services;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getLocationProviderId() {
        return locationProviderId;
    }

    public void setLocationProviderId(String locationProviderId) {
        this.locationProviderId = locationProviderId;
    }

    public String getPackageObjectIds() {
        return packageObjectIds;
    }

    public void setPackageObjectIds(String packageObjectIds) {
        this.packageObjectIds = packageObjectIds;
    }

    protected ZiffiServicesVO(Parcel in) {
        vertical = in.readString();
        locationProviderId = in.readString();
        packageObjectIds = in.readString();
        // Each element is rebuilt through ZiffiService.CREATOR, so a service keeps only the fields
        // that ZiffiService writes to the Parcel.
        services = in.createTypedArrayList(ZiffiService.CREATOR);
        // Discount.CREATOR rebuilds the discounts. The read order of services, then discounts,
        // then serviceURL matches writeToParcel.
        discounts = in.createTypedArrayList(Discount.CREATOR);
        serviceURL = in.readString();
    }

    public static final Creator<ZiffiServicesVO> CREATOR = new Creator<ZiffiServicesVO>() {
        @Override
        public ZiffiServicesVO createFromParcel(Parcel in) {
            return new ZiffiServicesVO(in);
        }

        @Override
        public ZiffiServicesVO[] newArray(int size) {
            return new ZiffiServicesVO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor expects: three strings, then two typed
        // lists, then serviceURL.
        dest.writeString(vertical);
        dest.writeString(locationProviderId);
        dest.writeString(packageObjectIds);
        dest.writeTypedList(services);
        dest.writeTypedList(discounts);
        dest.writeString(serviceURL);
    }
}
