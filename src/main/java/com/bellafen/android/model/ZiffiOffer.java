/*
 * Describes one offer or package: codes and display text, prices and discounts as strings, the
 * location providers and location names attached to it, the vertical, city and query term of its
 * search, and flags for members-only, promoted, clickable, profile, recharge and checked. It is
 * Parcelable: writeToParcel emits twenty-eight values in a fixed order, and the Parcel constructor
 * reads the same twenty-eight back in that order. A new field must be added at the same position
 * in both, or every value after it is misread.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An offer or package, with the salons it is valid at. A clickable offer also carries the search it
 * opens (vertical, city and query term).
 */
public class ZiffiOffer implements Parcelable {
    private String id;
    private String code;
    private String intent;
    private String imageUrl;
    private String couponText;
    private String promoTitle;
    /**
     * The server's flag as text.
     */
    private String isPackage;
    private String text;
    private String title;
    private boolean forMembers;
    private boolean promoted;
    private String value;
    /**
     * Prices, discounted values and the percent are held as received strings. For example, a
     * basePrice of "500" and a discountedPrice of "400" are not checked against a discountPercent
     * of "20", so keeping them consistent is up to whoever sets them.
     */
    private String basePrice;
    private String discountedPrice;
    private String discountedValue;
    private String discountPercent;
    private String type;
    /**
     * Names of the services the offer covers, as one text.
     */
    private String services;
    private String txtHeader;
    /**
     * Each element is parcelled by OfferLocationProviderData's own writeToParcel. The setter
     * stores the given list by reference.
     */
    private ArrayList<OfferLocationProviderData> locationProviderData;
    /**
     * A plain string array. writeStringArray stores its length first, with -1 for null, and
     * createStringArray turns -1 back into null.
     */
    private String[] offerLocations;
    /**
     * Set only through setIsOfferClickable. Like every flag here, it defaults to false until set
     * and is parcelled as one byte.
     */
    private boolean offerClickable;
    private String verticalId;
    private String cityId;
    private String queryTerm;
    private boolean profile;
    private boolean recharge;
    private boolean checked;

    public ZiffiOffer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public String getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(String isPackage) {
        this.isPackage = isPackage;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isForMembers() {
        return forMembers;
    }

    public void setIsForMembers(boolean forMembers) {
        this.forMembers = forMembers;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getDiscountedValue() {
        return discountedValue;
    }

    public void setDiscountedValue(String discountedValue) {
        this.discountedValue = discountedValue;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getTxtHeader() {
        return txtHeader;
    }

    public void setTxtHeader(String txtHeader) {
        this.txtHeader = txtHeader;
    }

    /**
     * Returns the list held by this offer, so edits by the caller change the offer itself.
     */
    public ArrayList<OfferLocationProviderData> getLocationProviderData() {
        return locationProviderData;
    }

    public void setLocationProviderData(ArrayList<OfferLocationProviderData> locationProviderData) {
        this.locationProviderData = locationProviderData;
    }

    /**
     * Stores the caller's array itself, so later changes to that array also change the offer.
     */
    public void setOfferLocations(String[] offerLocations) {
        this.offerLocations = offerLocations;
    }

    public void setIsOfferClickable(boolean offerClickable) {
        this.offerClickable = offerClickable;
    }

    public String getVerticalId() {
        return verticalId;
    }

    public void setVerticalId(String verticalId) {
        this.verticalId = verticalId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getQueryTerm() {
        return queryTerm;
    }

    public void setQueryTerm(String queryTerm) {
        this.queryTerm = queryTerm;
    }

    public void setIsProfile(boolean profile) {
        this.profile = profile;
    }

    public void setIsRecharge(boolean recharge) {
        this.recharge = recharge;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * checked is the last value parcelled, so the selection survives passing the offer through a
     * Parcel.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.intent);
        dest.writeString(this.imageUrl);
        dest.writeString(this.couponText);
        dest.writeString(this.promoTitle);
        // isPackage goes as a string, after promoTitle and before text, keeping its textual form
        // on the other side.
        dest.writeString(this.isPackage);
        dest.writeString(this.text);
        dest.writeString(this.title);
        // Each boolean is one byte, 1 for true and 0 for false. These two sit between title and
        // value in the sequence.
        dest.writeByte(this.forMembers ? (byte) 1 : (byte) 0);
        dest.writeByte(this.promoted ? (byte) 1 : (byte) 0);
        dest.writeString(this.value);
        dest.writeString(this.basePrice);
        dest.writeString(this.discountedPrice);
        dest.writeString(this.discountedValue);
        dest.writeString(this.discountPercent);
        dest.writeString(this.type);
        dest.writeString(this.services);
        dest.writeString(this.txtHeader);
        // A typed list writes its size and then each element. A null list becomes a size of -1 and
        // reads back as null.
        dest.writeTypedList(this.locationProviderData);
        // The array follows the list directly. The reader must call createStringArray at this same
        // point.
        dest.writeStringArray(this.offerLocations);
        dest.writeByte(this.offerClickable ? (byte) 1 : (byte) 0);
        dest.writeString(this.verticalId);
        dest.writeString(this.cityId);
        dest.writeString(this.queryTerm);
        dest.writeByte(this.profile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.recharge ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the write order. Between txtHeader and the last flag, list, array, byte and
     * string reads are mixed, so one misplaced read there desynchronises the stream and every
     * later field takes the wrong bytes, not just one value.
     */
    protected ZiffiOffer(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.intent = in.readString();
        this.imageUrl = in.readString();
        this.couponText = in.readString();
        this.promoTitle = in.readString();
        this.isPackage = in.readString();
        this.text = in.readString();
        this.title = in.readString();
        this.forMembers = in.readByte() != 0;
        this.promoted = in.readByte() != 0;
        this.value = in.readString();
        this.basePrice = in.readString();
        this.discountedPrice = in.readString();
        this.discountedValue = in.readString();
        this.discountPercent = in.readString();
        this.type = in.readString();
        this.services = in.readString();
        this.txtHeader = in.readString();
        // Needs the CREATOR of the element type written above. Any other creator would misread the
        // elements.
        this.locationProviderData = in.createTypedArrayList(OfferLocationProviderData.CREATOR);
        this.offerLocations = in.createStringArray();
        this.offerClickable = in.readByte() != 0;
        this.verticalId = in.readString();
        this.cityId = in.readString();
        this.queryTerm = in.readString();
        this.profile = in.readByte() != 0;
        this.recharge = in.readByte() != 0;
        // The last value read, matching the last byte written. Any bytes the writer adds after it
        // would be left unread.
        this.checked = in.readByte() != 0;
    }

    /**
     * Android looks up this public static final CREATOR by name to rebuild offers, including
     * inside typed lists. newArray returns an array of the given size holding nulls.
     */
    public static final Creator<ZiffiOffer> CREATOR = new Creator<ZiffiOffer>() {
        @Override
        public ZiffiOffer createFromParcel(Parcel source) {
            return new ZiffiOffer(source);
        }

        @Override
        public ZiffiOffer[] newArray(int size) {
            return new ZiffiOffer[size];
        }
    };
}
