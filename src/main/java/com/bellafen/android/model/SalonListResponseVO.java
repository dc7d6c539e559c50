/*
 * Carries one page of a salon listing for Android Parcel transport: the page number, a last-page
 * flag, an optional LookDescriptionVO, display flags for review counts, extra services, the salon
 * profile link and filters, the search type and term, and a list of mixed items. writeToParcel and
 * the protected Parcel constructor walk ten values in one shared order. hideFilters sits at the
 * end of that order, so a new field appended after it on both sides leaves the earlier reads
 * undisturbed.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SalonListResponseVO extends BaseVO implements Parcelable {

    /**
     * Values for searchType. The class stores whatever string is set and does not check it against
     * these.
     */
    public static final String TAG_DEFAULT = "default";
    public static final String TAG_SERVICES = "services";
    private int page;
    private LookDescriptionVO lookDescription;
    private boolean showReviewCount;
    private boolean showSeeMoreServices;
    private boolean showViewSalonProfile;
    private boolean lastPage;
    /**
     * Elements are plain Objects, so parcelling relies on writeList. It handles only values that
     * Parcel.writeValue supports, such as Strings, boxed primitives, Parcelables, Lists and Maps;
     * any other element makes writeToParcel throw.
     */
    private ArrayList<Object> listData;
    private String searchType;
    private String searchTerm;
    private boolean hideFilters;

    public boolean isHideFilters() {
        return hideFilters;
    }

    public void setHideFilters(boolean hideFilters) {
        this.hideFilters = hideFilters;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public LookDescriptionVO getLookDescription() {
        return lookDescription;
    }

    public void setLookDescription(LookDescriptionVO lookDescription) {
        this.lookDescription = lookDescription;
    }

    public boolean isShowReviewCount() {
        return showReviewCount;
    }

    public void setShowReviewCount(boolean showReviewCount) {
        this.showReviewCount = showReviewCount;
    }

    public boolean isShowSeeMoreServices() {
        return showSeeMoreServices;
    }

    public void setShowSeeMoreServices(boolean showSeeMoreServices) {
        this.showSeeMoreServices = showSeeMoreServices;
    }

    public boolean isShowViewSalonProfile() {
        return showViewSalonProfile;
    }

    public void setShowViewSalonProfile(boolean showViewSalonProfile) {
        this.showViewSalonProfile = showViewSalonProfile;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public ArrayList<Object> getListData() {
        return listData;
    }

    public void setListData(ArrayList<Object> listData) {
        this.listData = listData;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public SalonListResponseVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        // writeParcelable records the class name before the object, so a null lookDescription is
        // written as null and comes back null from readParcelable.
        dest.writeParcelable(this.lookDescription, flags);
        dest.writeByte(this.showReviewCount ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSeeMoreServices ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showViewSalonProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lastPage ? (byte) 1 : (byte) 0);
        // A null listData is written as a negative count. readList then adds nothing, so it
        // returns as an empty list rather than null.
        dest.writeList(this.listData);
        dest.writeString(this.searchType);
        dest.writeString(this.searchTerm);
        dest.writeByte(hideFilters ? (byte) 1 : (byte) 0);
    }

    protected SalonListResponseVO(Parcel in) {
        this.page = in.readInt();
        this.lookDescription = in.readParcelable(LookDescriptionVO.class.getClassLoader());
        this.showReviewCount = in.readByte() != 0;
        this.showSeeMoreServices = in.readByte() != 0;
        this.showViewSalonProfile = in.readByte() != 0;
        this.lastPage = in.readByte() != 0;
        // readList appends into an existing list, so the list must be created first; as a result,
        // listData is never null after unparcelling.
        this.listData = new ArrayList<Object>();
        // This class loader resolves Parcelable elements by class name, so elements whose classes
        // it cannot load fail to unparcel.
        in.readList(this.listData, SalonListResponseVO.class.getClassLoader());
        this.searchType = in.readString();
        this.searchTerm = in.readString();
        // Read last, matching its final position in writeToParcel.
        this.hideFilters = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SalonListResponseVO> CREATOR = new Parcelable.Creator<SalonListResponseVO>() {
        @Override
        public SalonListResponseVO createFromParcel(Parcel source) {
            return new SalonListResponseVO(source);
        }

        @Override
        public SalonListResponseVO[] newArray(int size) {
            return new SalonListResponseVO[size];
        }
    };
}
