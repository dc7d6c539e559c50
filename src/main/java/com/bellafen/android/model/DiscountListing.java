/*
 * Carries one page of discount listing results: paging metadata kept as strings, a next-page flag,
 * a show-main-benefit flag and a list of DiscountDetailsVO entries. The class implements
 * Parcelable so it can be passed between Android components. writeToParcel flattens the fields in
 * a fixed order, and the Parcel constructor reads them back in that same order. CREATOR calls that
 * constructor when a Parcel is turned back into an object, so adding or reordering a field means
 * changing both methods together.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DiscountListing extends BaseVO implements Parcelable {

    /**
     * Metadata values such as counts and page numbers are kept as strings, so callers must parse
     * them before doing arithmetic; a null here round-trips through the Parcel as null.
     */
    private String metaAppliedFilterCount;
    private String metaTotalResults;
    private String metaPage;
    private String metaResults;
    private String metaResultsPerPage;
    private String metaSelectedGenderIndex;
    private String metaDiscountCategoryId;
    /**
     * A primitive flag that defaults to false until a setter runs, so a freshly built listing
     * reports no next page.
     */
    private boolean metaNextPage;
    private ArrayList<DiscountDetailsVO> discountDetailsVOArrayList;
    /**
     * Written last to the Parcel even though it is declared after the list, so the constructor
     * must also read it last.
     */
    private boolean isShowMainBenefit;

    public boolean isShowMainBenefit() {
        return isShowMainBenefit;
    }

    public void setShowMainBenefit(boolean showMainBenefit) {
        isShowMainBenefit = showMainBenefit;
    }

    public DiscountListing() {
    }

    public String getMetaAppliedFilterCount() {
        return metaAppliedFilterCount;
    }

    public void setMetaAppliedFilterCount(String metaAppliedFilterCount) {
        this.metaAppliedFilterCount = metaAppliedFilterCount;
    }

    public String getMetaTotalResults() {
        return metaTotalResults;
    }

    public void setMetaTotalResults(String metaTotalResults) {
        this.metaTotalResults = metaTotalResults;
    }

    public String getMetaPage() {
        return metaPage;
    }

    public void setMetaPage(String metaPage) {
        this.metaPage = metaPage;
    }

    public String getMetaResults() {
        return metaResults;
    }

    public void setMetaResults(String metaResults) {
        this.metaResults = metaResults;
    }

    public String getMetaResultsPerPage() {
        return metaResultsPerPage;
    }

    public void setMetaResultsPerPage(String metaResultsPerPage) {
        this.metaResultsPerPage = metaResultsPerPage;
    }

    public String getMetaSelectedGenderIndex() {
        return metaSelectedGenderIndex;
    }

    public void setMetaSelectedGenderIndex(String metaSelectedGenderIndex) {
        this.metaSelectedGenderIndex = metaSelectedGenderIndex;
    }

    public String getMetaDiscountCategoryId() {
        return metaDiscountCategoryId;
    }

    public void setMetaDiscountCategoryId(String metaDiscountCategoryId) {
        this.metaDiscountCategoryId = metaDiscountCategoryId;
    }

    public boolean isMetaNextPage() {
        return metaNextPage;
    }

    public void setMetaNextPage(boolean metaNextPage) {
        this.metaNextPage = metaNextPage;
    }

    public ArrayList<DiscountDetailsVO> getDiscountDetailsVOArrayList() {
        return discountDetailsVOArrayList;
    }

    public void setDiscountDetailsVOArrayList(ArrayList<DiscountDetailsVO> discountDetailsVOArrayList) {
        this.discountDetailsVOArrayList = discountDetailsVOArrayList;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.metaAppliedFilterCount);
        dest.writeString(this.metaTotalResults);
        dest.writeString(this.metaPage);
        dest.writeString(this.metaResults);
        dest.writeString(this.metaResultsPerPage);
        dest.writeString(this.metaSelectedGenderIndex);
        dest.writeString(this.metaDiscountCategoryId);
        // Parcel has no boolean writer used here, so the flag travels as a byte, 1 for true and 0
        // for false.
        dest.writeByte(this.metaNextPage ? (byte) 1 : (byte) 0);
        // Each DiscountDetailsVO is flattened through its own writeToParcel; a null list is
        // recorded as a null marker rather than as an empty list.
        dest.writeTypedList(this.discountDetailsVOArrayList);
        dest.writeByte((byte) (this.isShowMainBenefit ? 1 : 0));
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected DiscountListing(Parcel in) {
        this.metaAppliedFilterCount = in.readString();
        this.metaTotalResults = in.readString();
        this.metaPage = in.readString();
        this.metaResults = in.readString();
        this.metaResultsPerPage = in.readString();
        this.metaSelectedGenderIndex = in.readString();
        this.metaDiscountCategoryId = in.readString();
        // Any non-zero byte is treated as true, matching the 1/0 written above.
        this.metaNextPage = in.readByte() != 0;
        // DiscountDetailsVO.CREATOR rebuilds each element; a list written as null comes back as
        // null, not empty.
        this.discountDetailsVOArrayList = in.createTypedArrayList(DiscountDetailsVO.CREATOR);
        this.isShowMainBenefit = in.readByte() != 0;
    }

    /**
     * Android finds this static field by reflection when unparcelling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<DiscountListing> CREATOR = new Creator<DiscountListing>() {
        @Override
        public DiscountListing createFromParcel(Parcel source) {
            return new DiscountListing(source);
        }

        @Override
        public DiscountListing[] newArray(int size) {
            return new DiscountListing[size];
        }
    };
}
