/*
 * Models one master task, with its name, id, two flags and two child lists (services and tags),
 * and makes it Parcelable so it can pass between Android components. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel is a flat stream
 * with no field names. Each child list is written with writeList and rebuilt into a fresh
 * ArrayList, which relies on ServicesVO and TagsVO being Parcelable themselves.
 */
package com.bellafen.android.model.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellafen.android.model.services.bookTheLook.TagsVO;

import java.util.ArrayList;

public class ServicesMasterTaskVO implements Parcelable {

    private String masterTaskName;
    private String masterTaskId;
    private boolean isMasterTaskDiscounted;
    private boolean viewMoreServices;
    private ArrayList<ServicesVO> servicesVOs;
    private ArrayList<TagsVO> tagsVOs;

    public ArrayList<TagsVO> getTagsVOs() {
        return tagsVOs;
    }

    public void setTagsVOs(ArrayList<TagsVO> tagsVOs) {
        this.tagsVOs = tagsVOs;
    }

    public String getMasterTaskId() {
        return masterTaskId;
    }

    public void setMasterTaskId(String masterTaskId) {
        this.masterTaskId = masterTaskId;
    }

    public boolean isMasterTaskDiscounted() {
        return isMasterTaskDiscounted;
    }

    public void setMasterTaskDiscounted(boolean masterTaskDiscounted) {
        isMasterTaskDiscounted = masterTaskDiscounted;
    }

    public boolean isViewMoreServices() {
        return viewMoreServices;
    }

    public void setViewMoreServices(boolean viewMoreServices) {
        this.viewMoreServices = viewMoreServices;
    }

    public ArrayList<ServicesVO> getServicesVOs() {
        return servicesVOs;
    }

    public void setServicesVOs(ArrayList<ServicesVO> servicesVOs) {
        this.servicesVOs = servicesVOs;
    }

    public String getMasterTaskName() {
        return masterTaskName;
    }

    public void setMasterTaskName(String masterTaskName) {
        this.masterTaskName = masterTaskName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes before the name here, although the fields are declared the other way round.
        // The reading constructor follows this order, so any new field must be added at the same
        // position on both sides.
        dest.writeString(masterTaskId);
        dest.writeString(masterTaskName);
        // Each boolean travels as one byte, 1 or 0, and is turned back by testing for non-zero.
        dest.writeByte((byte) (isMasterTaskDiscounted ? 1 : 0));
        dest.writeByte((byte) (viewMoreServices ? 1 : 0));
        dest.writeList(servicesVOs);
        dest.writeList(tagsVOs);
    }

    public ServicesMasterTaskVO() {
    }

    protected ServicesMasterTaskVO(Parcel in) {
        this.masterTaskId = in.readString();
        this.masterTaskName = in.readString();
        this.isMasterTaskDiscounted = in.readByte() != 0;
        this.viewMoreServices = in.readByte() != 0;
        // A fresh list is allocated before reading, so after unparcelling both lists are non-null,
        // even if null was written.
        this.servicesVOs = new ArrayList<>();
        in.readList(this.servicesVOs, ServicesVO.class.getClassLoader());
        this.tagsVOs = new ArrayList<>();
        in.readList(this.tagsVOs, TagsVO.class.getClassLoader());
    }

    /**
     * Android finds this factory by the name CREATOR when rebuilding instances, so it must stay
     * public and static and keep that name.
     */
    public static final Parcelable.Creator<ServicesMasterTaskVO> CREATOR = new Parcelable.Creator<ServicesMasterTaskVO>() {
        @Override
        public ServicesMasterTaskVO createFromParcel(Parcel in) {
            return new ServicesMasterTaskVO(in);
        }

        @Override
        public ServicesMasterTaskVO[] newArray(int size) {
            return new ServicesMasterTaskVO[size];
        }
    };
}
