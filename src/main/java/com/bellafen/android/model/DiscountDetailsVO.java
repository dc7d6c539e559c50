/*
 * Describes one discount or offer: identifiers, value and type, pricing figures held as strings,
 * member and booking text, bill limits, four typed lists of related offer data and three boolean
 * flags. It is filled through setters and moved between Android components as a Parcel.
 * writeToParcel writes 23 values in a fixed order, and the Parcel constructor, reached through
 * CREATOR or getCREATOR, reads the same 23 in the same order. A Parcel carries no field names, so
 * any field that is added or moved must change in both places.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DiscountDetailsVO extends BaseVO implements Parcelable {
    private String id;
    private String code;
    private String value;
    private String type;
    /**
     * calculateCart and promoted are booleans, unlike most fields here, and so have is-style
     * getters.
     */
    private boolean calculateCart;
    private boolean promoted;
    /**
     * isPackage is a String, not a boolean, and passes through the parcel as text.
     */
    private String isPackage;
    /**
     * Price and discount amounts are strings, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String discountedPrice;
    private String discountValue;
    private String discountedValue;
    private String basePrice;
    private String title;
    private String description;
    private String discountPercent;
    /**
     * The four lists have setters but no add helpers, so callers supply whole lists, and any of
     * them may be null.
     */
    private ArrayList<SpecialOfferValue> specialOfferValueArrayList;
    private ArrayList<LocationProviderData> locationProviderDataArrayList;
    private ArrayList<OffersPlaceholder> offersPlaceholderArrayList;
    private ArrayList<OffersTags> offersTagsArrayList;
    /**
     * forMember, a string, and forMembers, a boolean declared further down, are separate fields,
     * each with its own accessors and its own parcel slot.
     */
    private String forMember;
    private String bookingText;
    private String minimumBillValue;
    /**
     * Bill limits, like the prices, are kept as text.
     */
    private String maximumDiscountValue;

    public boolean isForMembers() {
        return forMembers;
    }

    public void setForMembers(boolean forMembers) {
        this.forMembers = forMembers;
    }
    /**
     * Package-private and declared after its accessors; it is the last value written to the parcel
     * and the last read from it.
     */
    boolean forMembers;
    public String getMinimumBillValue() {
        return minimumBillValue;
    }

    public void setMinimumBillValue(String minimumBillValue) {
        this.minimumBillValue = minimumBillValue;
    }

    public String getMaximumDiscountValue() {
        return maximumDiscountValue;
    }

    public void setMaximumDiscountValue(String maximumDiscountValue) {
        this.maximumDiscountValue = maximumDiscountValue;
    }

    public boolean isCalculateCart() {
        return calculateCart;
    }

    public void setCalculateCart(boolean calculateCart) {
        this.calculateCart = calculateCart;
    }

    /**
     * Leaves every object field null and all three flags false until setters or the Parcel
     * constructor fill them.
     */
    public DiscountDetailsVO() {
    }

    public static final Parcelable.Creator<DiscountDetailsVO> CREATOR = new Parcelable.Creator<DiscountDetailsVO>() {
        public DiscountDetailsVO readDiscountDetailsVoFromParcel(Parcel in) {
            return new DiscountDetailsVO(in);
        }

        public DiscountDetailsVO[] newDiscountDetailsVoArray(int size) {
            return new DiscountDetailsVO[size];
        }

        @Override
        public DiscountDetailsVO createFromParcel(Parcel source) {
            return readDiscountDetailsVoFromParcel(source);
        }

        @Override
        public DiscountDetailsVO[] newArray(int size) {
            return newDiscountDetailsVoArray(size);
        }
    };


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public String getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(String isPackage) {
        this.isPackage = isPackage;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {this.discountedPrice = discountedPrice; }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {this.discountValue = discountValue;
    }

    public String getDiscountedValue() {
        return discountedValue;
    }

    public void setDiscountedValue(String discountedValue) {this.discountedValue = discountedValue;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {this.basePrice = basePrice; }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {this.discountPercent = discountPercent; }

    public ArrayList<SpecialOfferValue> getSpecialOfferValueArrayList() {
        return specialOfferValueArrayList;
    }

    public void setSpecialOfferValueArrayList(ArrayList<SpecialOfferValue> specialOfferValueArrayList) {
        this.specialOfferValueArrayList = specialOfferValueArrayList;
    }

    public ArrayList<LocationProviderData> getLocationProviderDataArrayList() {
        return locationProviderDataArrayList;
    }

    public void setLocationProviderDataArrayList(ArrayList<LocationProviderData> locationProviderDataArrayList) {this.locationProviderDataArrayList = locationProviderDataArrayList;
    }

    public ArrayList<OffersPlaceholder> getOffersPlaceholderArrayList() {
        return offersPlaceholderArrayList;
    }

    public void setOffersPlaceholderArrayList(ArrayList<OffersPlaceholder> offersPlaceholderArrayList) {this.offersPlaceholderArrayList = offersPlaceholderArrayList; }

    public ArrayList<OffersTags> getOffersTagsArrayList() {
        return offersTagsArrayList;
    }

    public void setOffersTagsArrayList(ArrayList<OffersTags> offersTagsArrayList) {this.offersTagsArrayList = offersTagsArrayList; }

    public String getForMember() {
        return forMember;
    }

    public void setForMember(String forMember) {
        this.forMember = forMember;
    }

    public String getBookingText() {
        return bookingText;
    }

    public void setBookingText(String bookingText) {this.bookingText = bookingText; }

    /**
     * Static accessor that returns the same CREATOR instance, for code that reaches it through a
     * getter.
     */
    public static Creator<DiscountDetailsVO> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(value);
        dest.writeString(type);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        dest.writeByte(calculateCart ? (byte) 1 : (byte) 0);
        dest.writeByte(promoted ? (byte) 1 : (byte) 0);
        dest.writeString(isPackage);
        dest.writeString(discountedPrice);
        dest.writeString(discountValue);
        dest.writeString(discountedValue);
        dest.writeString(basePrice);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(discountPercent);
        // The lists are written in the order location, special offer, placeholder, tags, which
        // differs from their declaration order. The constructor reads them in this written order,
        // using each element type's CREATOR.
        dest.writeTypedList(locationProviderDataArrayList);
        dest.writeTypedList(specialOfferValueArrayList);
        dest.writeTypedList(offersPlaceholderArrayList);
        dest.writeTypedList(offersTagsArrayList);
        dest.writeString(forMember);
        dest.writeString(bookingText);
        dest.writeString(minimumBillValue);
        dest.writeString(maximumDiscountValue);
        // forMembers takes the final slot. A new field placed after it must also be read after the
        // forMembers byte in the constructor.
        dest.writeByte((byte) (forMembers ? 1 : 0));
    }

    /**
     * Mirrors writeToParcel step by step; reading a string where a byte was written, for instance,
     * would misalign every later field.
     */
    protected DiscountDetailsVO(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.value = in.readString();
        this.type = in.readString();
        this.calculateCart = in.readByte() != 0;
        this.promoted = in.readByte() != 0;
        this.isPackage = in.readString();
        this.discountedPrice = in.readString();
        this.discountValue = in.readString();
        this.discountedValue = in.readString();
        this.basePrice = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.discountPercent = in.readString();
        // createTypedArrayList turns the written count back into a list, or into null when a null
        // list was written. Callers must therefore handle null lists here, just as after a no-arg
        // construction.
        this.locationProviderDataArrayList = in.createTypedArrayList(LocationProviderData.CREATOR);
        this.specialOfferValueArrayList = in.createTypedArrayList(SpecialOfferValue.CREATOR);
        this.offersPlaceholderArrayList = in.createTypedArrayList(OffersPlaceholder.CREATOR);
        this.offersTagsArrayList = in.createTypedArrayList(OffersTags.CREATOR);
        this.forMember = in.readString();
        this.bookingText = in.readString();
        this.minimumBillValue = in.readString();
        this.maximumDiscountValue = in.readString();
        this.forMembers = in.readByte() != 0;
    }
}
