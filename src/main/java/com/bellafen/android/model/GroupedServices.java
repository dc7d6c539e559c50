/*
 * Groups a list of ServiceField entries under one sub-category, holding that sub-category's name
 * and id and its category id. The list can be set whole or built one entry at a time. All four
 * fields are flattened into a Parcel and rebuilt in the same order through CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupedServices implements Parcelable{
    private String subCategoryName;
    private String subCategoryId;
    private String categoryId;
    /**
     * This field stays null until setServices or addService is called, or until a non-null list is
     * read from a Parcel.
     */
    private ArrayList<ServiceField> services;

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<ServiceField> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceField> services) {
        this.services = services;
    }

    /**
     * Creates the list on first use so callers can append without a null check; entries keep the
     * order they are added in, and duplicates are allowed.
     */
    public void addService(ServiceField serviceField){
        if(services == null){
            services = new ArrayList<>();
        }
        services.add(serviceField);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subCategoryName);
        dest.writeString(this.subCategoryId);
        dest.writeString(this.categoryId);
        dest.writeTypedList(this.services);
    }

    public GroupedServices() {
    }

    protected GroupedServices(Parcel in) {
        this.subCategoryName = in.readString();
        this.subCategoryId = in.readString();
        this.categoryId = in.readString();
        // ServiceField.CREATOR rebuilds each service from its own flattened form; a list written
        // as null comes back as null rather than empty.
        this.services = in.createTypedArrayList(ServiceField.CREATOR);
    }

    public static final Parcelable.Creator<GroupedServices> CREATOR = new Parcelable.Creator<GroupedServices>() {
        @Override
        public GroupedServices createFromParcel(Parcel source) {
            return new GroupedServices(source);
        }

        @Override
        public GroupedServices[] newArray(int size) {
            return new GroupedServices[size];
        }
    };
}
