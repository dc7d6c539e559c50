/*
 * Describes one service entry: id, name, two prices, time, two flags, a layout height, a
 * master-task name used for search, a view-more flag and an image URL. It can be built empty, from
 * nine values, or from a Parcel. writeToParcel emits every field in a fixed order, and the Parcel
 * constructor reads them back in exactly that order. Prices and time are stored as text, so no
 * arithmetic happens here.
 */
package com.bellafen.android.model.services;

import android.os.Parcel;
import android.os.Parcelable;

public class ServicesVO implements Parcelable {

    private String serviceId;
    private String serviceName;
    private String originalPrice;
    private String discountedPrice;
    private String serviceTime;
    private boolean serviceDiscounted;
    private boolean stylistMissing;
    /**
     * Not set by the nine-value constructor, so it stays 0 until setHeight is called; it is still
     * carried through a Parcel.
     */
    private int height;
    private String masterTaskNameForSearch;
    /**
     * Also absent from the nine-value constructor, so it starts false there.
     */
    private boolean showViewMore;
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ServicesVO(){}

    /**
     * Sets nine of the eleven fields, leaving height at 0 and showViewMore false. Example: new
     * ServicesVO("7", "Haircut", "500", "400", "30", true, false, "Hair", url) yields a discounted
     * service whose getHeight() returns 0 and isShowViewMore() returns false.
     */
    public ServicesVO(String serviceId, String serviceName, String originalPrice,
                      String discountedPrice, String serviceTime, boolean serviceDiscounted,
                      boolean stylistMissing, String masterTaskNameForSearch, String imageUrl) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.originalPrice = originalPrice;
        this.discountedPrice = discountedPrice;
        this.serviceTime = serviceTime;
        this.serviceDiscounted = serviceDiscounted;
        this.stylistMissing = stylistMissing;
        this.masterTaskNameForSearch = masterTaskNameForSearch;
        this.imageUrl = imageUrl;
    }

    public String getMasterTaskNameForSearch() {
        return masterTaskNameForSearch;
    }

    public void setMasterTaskNameForSearch(String masterTaskNameForSearch) {
        this.masterTaskNameForSearch = masterTaskNameForSearch;
    }

    public boolean isShowViewMore() {
        return showViewMore;
    }

    public void setShowViewMore(boolean showViewMore) {
        this.showViewMore = showViewMore;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public boolean isServiceDiscounted() {
        return serviceDiscounted;
    }

    public void setServiceDiscounted(boolean serviceDiscounted) {
        this.serviceDiscounted = serviceDiscounted;
    }

    public boolean isStylistMissing() {
        return stylistMissing;
    }

    public void setStylistMissing(boolean stylistMissing) {
        this.stylistMissing = stylistMissing;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: five strings, then two flag bytes, the height int, the search name, the
        // view-more byte and finally the image URL. The reading constructor mirrors this field by
        // field, and a mismatch would shift every later value.
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeString(originalPrice);
        dest.writeString(discountedPrice);
        dest.writeString(serviceTime);
        dest.writeByte((byte) (serviceDiscounted ? 1 : 0));
        dest.writeByte((byte) (stylistMissing ? 1 : 0));
        dest.writeInt(height);
        dest.writeString(masterTaskNameForSearch);
        dest.writeByte((byte) (showViewMore ? 1 : 0));
        dest.writeString(imageUrl);
    }

    /**
     * Reads in the same order writeToParcel wrote. Reading a byte where a string was written would
     * misalign every field after it.
     */
    protected ServicesVO(Parcel in) {
        this.serviceId = in.readString();
        this.serviceName = in.readString();
        this.originalPrice = in.readString();
        this.discountedPrice = in.readString();
        this.serviceTime = in.readString();
        this.serviceDiscounted = in.readByte() != 0;
        this.stylistMissing = in.readByte() != 0;
        this.height = in.readInt();
        this.masterTaskNameForSearch = in.readString();
        this.showViewMore = in.readByte() != 0;
        this.imageUrl = in.readString();
    }

    /**
     * Required by the Parcelable contract under exactly this name. createFromParcel delegates to
     * the Parcel constructor, and newArray just allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ServicesVO> CREATOR = new Parcelable.Creator<ServicesVO>() {
        @Override
        public ServicesVO createFromParcel(Parcel in) {
            return new ServicesVO(in);
        }

        @Override
        public ServicesVO[] newArray(int size) {
            return new ServicesVO[size];
        }
    };
}
