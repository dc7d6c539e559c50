/*
 * Maps one look-booking service from JSON, with Gson annotations naming each snake_case key, and
 * makes it Parcelable for passing between Android components. JSON fills the fields on the way in.
 * writeToParcel and the Parcel constructor then copy all twenty-four fields as one flat stream in
 * a single fixed order. Prices are nullable Integer objects, the two flags are plain booleans, and
 * the stylist and gallery lists are nested values written with writeList. Nothing here computes
 * prices or checks values, and the accessors store and return references as given.
 */
package com.bellafen.android.model.services.bookTheLook;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Service implements Parcelable {

    @Expose
    @SerializedName("master_task_name")
    private String masterTaskName;
    @Expose
    @SerializedName("master_task_id")
    private String masterTaskId;
    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("location_provider_task_id")
    private String locationProviderTaskId;
    @Expose
    @SerializedName("location_provider_task_price_id")
    private String locationProviderTaskPriceId;
    @Expose
    @SerializedName("service_name")
    private String serviceName;
    /**
     * Kept as text, as are taxApplicable, isFeePublic and homeVisit; this class does not interpret
     * any yes/no meaning in them.
     */
    @Expose
    @SerializedName("verified")
    private String verified;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * An Integer rather than an int, so a missing or null price in the JSON stays null instead of
     * becoming 0.
     */
    @Expose
    @SerializedName("original_price")
    private Integer originalPrice;
    @Expose
    @SerializedName("discounted_price")
    private Integer discountedPrice;
    @Expose
    @SerializedName("price_without_tax")
    private Integer priceWithoutTax;
    @Expose
    @SerializedName("tax_applicable")
    private String taxApplicable;
    @Expose
    @SerializedName("is_fee_public")
    private String isFeePublic;
    @Expose
    @SerializedName("service_time")
    private String serviceTime;
    @Expose
    @SerializedName("service_time_text")
    private String serviceTimeText;
    @Expose
    @SerializedName("waiting_time")
    private String waitingTime;
    @Expose
    @SerializedName("home_visit")
    private String homeVisit;
    @Expose
    @SerializedName("tag_id")
    private String tagId;
    @Expose
    @SerializedName("tag_name")
    private String tagName;
    /**
     * A primitive boolean, so an absent key leaves it false.
     */
    @Expose
    @SerializedName("service_discounted")
    private boolean serviceDiscounted;
    @Expose
    @SerializedName("stylist_missing")
    private boolean stylistMissing;
    /**
     * The element type is Object, so Gson fills it with generic maps, lists, strings or numbers
     * rather than a typed class. Each element must also be a value Parcel.writeValue accepts, or
     * writing this object to a Parcel throws.
     */
    @Expose
    @SerializedName("stylists")
    private List<Object> stylists = null;
    /**
     * Written with writeList and read back with GalleryImage's class loader, so each element must
     * be a type the Parcel can write and rebuild.
     */
    @Expose
    @SerializedName("gallery_images")
    private List<GalleryImage> galleryImages = null;
    @Expose
    @SerializedName("gallery_id")
    private String galleryId;

    public String getMasterTaskName() {
        return masterTaskName;
    }

    public void setMasterTaskName(String masterTaskName) {
        this.masterTaskName = masterTaskName;
    }

    public String getMasterTaskId() {
        return masterTaskId;
    }

    public void setMasterTaskId(String masterTaskId) {
        this.masterTaskId = masterTaskId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getLocationProviderTaskId() {
        return locationProviderTaskId;
    }

    public void setLocationProviderTaskId(String locationProviderTaskId) {
        this.locationProviderTaskId = locationProviderTaskId;
    }

    public String getLocationProviderTaskPriceId() {
        return locationProviderTaskPriceId;
    }

    public void setLocationProviderTaskPriceId(String locationProviderTaskPriceId) {
        this.locationProviderTaskPriceId = locationProviderTaskPriceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Integer originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Integer getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(Integer discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public Integer getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(Integer priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getTaxApplicable() {
        return taxApplicable;
    }

    public void setTaxApplicable(String taxApplicable) {
        this.taxApplicable = taxApplicable;
    }

    public String getIsFeePublic() {
        return isFeePublic;
    }

    public void setIsFeePublic(String isFeePublic) {
        this.isFeePublic = isFeePublic;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceTimeText() {
        return serviceTimeText;
    }

    public void setServiceTimeText(String serviceTimeText) {
        this.serviceTimeText = serviceTimeText;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getHomeVisit() {
        return homeVisit;
    }

    public void setHomeVisit(String homeVisit) {
        this.homeVisit = homeVisit;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Named with a get prefix rather than is, so callers must use getServiceDiscounted.
     */
    public boolean getServiceDiscounted() {
        return serviceDiscounted;
    }

    public void setServiceDiscounted(boolean serviceDiscounted) {
        this.serviceDiscounted = serviceDiscounted;
    }

    public boolean getStylistMissing() {
        return stylistMissing;
    }

    public void setStylistMissing(boolean stylistMissing) {
        this.stylistMissing = stylistMissing;
    }

    public List<Object> getStylists() {
        return stylists;
    }

    public void setStylists(List<Object> stylists) {
        this.stylists = stylists;
    }

    public List<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    public void setGalleryImages(List<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(masterTaskName);
        dest.writeString(masterTaskId);
        dest.writeString(categoryId);
        dest.writeString(locationProviderTaskId);
        dest.writeString(locationProviderTaskPriceId);
        dest.writeString(serviceName);
        dest.writeString(verified);
        dest.writeString(gender);
        // writeValue tags each price with its type and handles null, so a null Integer survives
        // the round trip. The constructor casts the value read back to Integer.
        dest.writeValue(originalPrice);
        dest.writeValue(discountedPrice);
        dest.writeValue(priceWithoutTax);
        dest.writeString(taxApplicable);
        dest.writeString(isFeePublic);
        dest.writeString(serviceTime);
        dest.writeString(serviceTimeText);
        dest.writeString(waitingTime);
        dest.writeString(homeVisit);
        dest.writeString(tagId);
        dest.writeString(tagName);
        // Each flag travels as one byte, 1 for true, and any non-zero byte reads back as true.
        dest.writeByte((byte) (serviceDiscounted ? 1 : 0));
        dest.writeByte((byte) (stylistMissing ? 1 : 0));
        // stylists and galleryImages may be null here. The constructor always reads into a new
        // ArrayList, so a list written as null comes back empty rather than null.
        dest.writeList(stylists);
        dest.writeList(galleryImages);
        // galleryId comes last on both sides; a new field must go at the same position in both
        // methods.
        dest.writeString(galleryId);
    }

    /**
     * Leaves both lists null, matching their field initializers. A Service built in code therefore
     * has no stylist or gallery list until a setter or Gson supplies one.
     */
    public Service() {
        stylists = null;
        galleryImages = null;
    }

    /**
     * Reads the twenty-four fields back in writeToParcel's order. The two list fields are first
     * nulled, then replaced by fresh lists filled from the Parcel.
     */
    protected Service(Parcel in) {
        stylists = null;
        galleryImages = null;
        this.masterTaskName = in.readString();
        this.masterTaskId = in.readString();
        this.categoryId = in.readString();
        this.locationProviderTaskId = in.readString();
        this.locationProviderTaskPriceId = in.readString();
        this.serviceName = in.readString();
        this.verified = in.readString();
        this.gender = in.readString();
        // Reads back the tagged value written by writeValue, which is either an Integer or null,
        // so the cast holds for both cases.
        this.originalPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.discountedPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.priceWithoutTax = (Integer) in.readValue(Integer.class.getClassLoader());
        this.taxApplicable = in.readString();
        this.isFeePublic = in.readString();
        this.serviceTime = in.readString();
        this.serviceTimeText = in.readString();
        this.waitingTime = in.readString();
        this.homeVisit = in.readString();
        this.tagId = in.readString();
        this.tagName = in.readString();
        this.serviceDiscounted = in.readByte() != 0;
        this.stylistMissing = in.readByte() != 0;
        this.stylists = new ArrayList<>();
        in.readList(this.stylists, Object.class.getClassLoader());
        this.galleryImages = new ArrayList<>();
        in.readList(this.galleryImages, GalleryImage.class.getClassLoader());
        this.galleryId = in.readString();
    }

    /**
     * Android finds this factory by the name CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray allocates an array of nulls.
     */
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
