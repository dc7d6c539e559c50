/*
 * Holds a salon's profile: identity, address and coordinates, rating and price index, opening
 * state, offers, packages, popular services, showcase images, gender options and payment flags. It
 * travels between Android components as a Parcelable. The fields are plain state set and read
 * through accessors, except the available-gender list, which grows through addAvailableGender.
 * writeToParcel and the Parcel constructor walk every field in the same fixed order, and CREATOR
 * routes unparcelling through that constructor. Adding, removing or reordering a field in only one
 * of the two shifts every later read and corrupts the rebuilt object.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SalonProfileVO extends BaseVO implements Parcelable {
    /**
     * These arrays are public as well as having accessors, so callers may replace them directly.
     * Either may be null, and parcelling keeps that null.
     */
    public String[] amenities;
    public String[] gallery;
    private String cashBackText;
    private boolean isCashBack;
    private boolean acceptsMembership;

    String id;
    String name;
    String location;
    String address;
    /**
     * Rating, price index, coordinates, distance and times are all kept as text. Nothing in this
     * class parses them, so any format the source sends is stored unchanged.
     */
    String rating;
    String priceIndex;
    String latitude;
    String longitude;
    String workingStatus;
    String workingTime;
    String distance;
    String providerType;
    String city;
    String salonGenderType;
    /**
     * Discounts and packages share the element type ZiffiOffer, and both are rebuilt with
     * ZiffiOffer.CREATOR when unparcelled.
     */
    ArrayList<ZiffiOffer> discountsList;
    ArrayList<ZiffiOffer> packageList;
    ArrayList<PopularServicesVO> popularServicesList;
    ArrayList<String> showcase;
    boolean hasHomeService;
    boolean acceptWallet;
    String askQuestionIntent;
    /**
     * The selected gender index is stored as a String rather than an int, so callers must convert
     * it before using it as a position.
     */
    private String selectedGenderIndex;
    /**
     * In this class the list is filled only through addAvailableGender, and it stays null until
     * the first call.
     */
    ArrayList<GenderModel> availableGenders;

    private String minimumBill;
    private String paymentInfo;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public boolean isAcceptsMembership() {
        return acceptsMembership;
    }

    public void setAcceptsMembership(boolean acceptsMembership) {
        this.acceptsMembership = acceptsMembership;
    }

    public String getAskQuestionIntent() {
        return askQuestionIntent;
    }

    public String getMinimumBill() {
        return minimumBill;
    }

    public void setMinimumBill(String minimumBill) {
        this.minimumBill = minimumBill;
    }

    public void setAskQuestionIntent(String askQuestionIntent) {
        this.askQuestionIntent = askQuestionIntent;
    }

    public boolean isHasHomeService() {
        return hasHomeService;
    }

    public void setHasHomeService(boolean hasHomeService) {
        this.hasHomeService = hasHomeService;
    }

    public boolean isAcceptWallet() {
        return acceptWallet;
    }

    public void setAcceptWallet(boolean acceptWallet) {
        this.acceptWallet = acceptWallet;
    }

    public ArrayList<String> getShowcase() {
        return showcase;
    }

    public void setShowcase(ArrayList<String> showcase) {
        this.showcase = showcase;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String[] getAmenities() {
        return amenities;
    }

    public void setAmenities(String[] amenities) {
        this.amenities = amenities;
    }

    public String[] getGallery() {
        return gallery;
    }

    public void setGallery(String[] gallery) {
        this.gallery = gallery;
    }

    public String getCashBackText() {
        return cashBackText;
    }

    public void setCashBackText(String cashBackText) {
        this.cashBackText = cashBackText;
    }

    public boolean isCashBack() {
        return isCashBack;
    }

    public void setIsCashBack(boolean isCashBack) {
        this.isCashBack = isCashBack;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(String priceIndex) {
        this.priceIndex = priceIndex;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getWorkingStatus() {
        return workingStatus;
    }

    public void setWorkingStatus(String workingStatus) {
        this.workingStatus = workingStatus;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public ArrayList<ZiffiOffer> getDiscountsList() {
        return discountsList;
    }

    public void setDiscountsList(ArrayList<ZiffiOffer> discountsList) {
        this.discountsList = discountsList;
    }

    public ArrayList<ZiffiOffer> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<ZiffiOffer> packageList) {
        this.packageList = packageList;
    }

    public ArrayList<PopularServicesVO> getPopularServicesList() {
        return popularServicesList;
    }

    public void setPopularServicesList(ArrayList<PopularServicesVO> popularServicesList) {
        this.popularServicesList = popularServicesList;
    }

    public String getSelectedGenderIndex() {
        return selectedGenderIndex;
    }

    public void setSelectedGenderIndex(String selectedGenderIndex) {
        this.selectedGenderIndex = selectedGenderIndex;
    }

    public String getSalonGenderType() {
        return salonGenderType;
    }

    public void setSalonGenderType(String salonGenderType) {
        this.salonGenderType = salonGenderType;
    }

    /**
     * Creates the list lazily on the first call, then appends in call order. Duplicates and null
     * entries are not filtered, so adding the same model twice stores it twice.
     */
    public void addAvailableGender(GenderModel genderModel) {
        if (availableGenders == null)
            availableGenders = new ArrayList<>();
        availableGenders.add(genderModel);
    }

    /**
     * Leaves every reference null and every flag false until setters or direct field writes fill
     * them in.
     */
    public SalonProfileVO() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only special content
        // this value would flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null arrays are written with a length marker, which createStringArray reads back as null
        // rather than as an empty array.
        dest.writeStringArray(this.amenities);
        dest.writeStringArray(this.gallery);
        dest.writeString(this.cashBackText);
        // Booleans go on the wire as one byte each, 1 for true and 0 for false, because this write
        // sequence has no direct boolean slot.
        dest.writeByte(this.isCashBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.acceptsMembership ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.location);
        dest.writeString(this.address);
        dest.writeString(this.rating);
        dest.writeString(this.priceIndex);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.workingStatus);
        dest.writeString(this.workingTime);
        dest.writeString(this.distance);
        dest.writeString(this.providerType);
        dest.writeString(this.city);
        dest.writeString(this.salonGenderType);
        // writeTypedList writes each element through its own writeToParcel without a class name.
        // The reader must therefore name the matching CREATOR. A null list is written as a marker
        // that createTypedArrayList turns back into null.
        dest.writeTypedList(this.discountsList);
        dest.writeTypedList(this.packageList);
        dest.writeTypedList(this.popularServicesList);
        dest.writeStringList(this.showcase);
        dest.writeByte(this.hasHomeService ? (byte) 1 : (byte) 0);
        dest.writeByte(this.acceptWallet ? (byte) 1 : (byte) 0);
        dest.writeString(this.askQuestionIntent);
        dest.writeString(this.selectedGenderIndex);
        // If addAvailableGender was never called this list is null. The typed-list marker
        // preserves that through the round trip.
        dest.writeTypedList(this.availableGenders);
        dest.writeString(this.minimumBill);
        dest.writeString(this.paymentInfo);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. It is protected so that
     * CREATOR is the normal way in.
     */
    protected SalonProfileVO(Parcel in) {
        this.amenities = in.createStringArray();
        this.gallery = in.createStringArray();
        this.cashBackText = in.readString();
        // Any nonzero byte counts as true, so a written 1 always reads back as true and a 0 as
        // false.
        this.isCashBack = in.readByte() != 0;
        this.acceptsMembership = in.readByte() != 0;
        this.id = in.readString();
        this.name = in.readString();
        this.location = in.readString();
        this.address = in.readString();
        this.rating = in.readString();
        this.priceIndex = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.workingStatus = in.readString();
        this.workingTime = in.readString();
        this.distance = in.readString();
        this.providerType = in.readString();
        this.city = in.readString();
        this.salonGenderType = in.readString();
        // Each creator must match the element type that was written. Swapping in
        // PopularServicesVO.CREATOR here would misread the bytes of the offers.
        this.discountsList = in.createTypedArrayList(ZiffiOffer.CREATOR);
        this.packageList = in.createTypedArrayList(ZiffiOffer.CREATOR);
        this.popularServicesList = in.createTypedArrayList(PopularServicesVO.CREATOR);
        this.showcase = in.createStringArrayList();
        this.hasHomeService = in.readByte() != 0;
        this.acceptWallet = in.readByte() != 0;
        this.askQuestionIntent = in.readString();
        this.selectedGenderIndex = in.readString();
        this.availableGenders = in.createTypedArrayList(GenderModel.CREATOR);
        this.minimumBill = in.readString();
        this.paymentInfo = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray supports typed arrays of this class.
     */
    public static final Parcelable.Creator<SalonProfileVO> CREATOR = new Parcelable.Creator<SalonProfileVO>() {
        @Override
        public SalonProfileVO createFromParcel(Parcel source) {
            return new SalonProfileVO(source);
        }

        @Override
        public SalonProfileVO[] newArray(int size) {
            return new SalonProfileVO[size];
        }
    };
}
