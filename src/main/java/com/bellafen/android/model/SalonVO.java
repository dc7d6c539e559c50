/*
 * Holds the data drawn on one salon card of the salon list: text fields for name, place, rating,
 * offers, payment and cashback, a few typed values, lists of amenities, images and services, and a
 * flag for whether the card is opened out. It implements neither Parcelable nor Serializable, so
 * it cannot be put into an Intent or Bundle as it stands.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * A salon card in the salon list.
 */
public class SalonVO {
    private String id;
    private String name;
    private String address;
    private String location;
    private String type;
    private String cardType;
    /**
     * Rating, review count, price index and distance are held as the strings set, so a rating of
     * "4.5" stays the text "4.5" and any sorting or maths needs parsing first.
     */
    private String rating;
    private String reviewCount;
    private String reviewText;
    private String priceIndex;
    private String distance;
    private String workingAt;
    private String openStatus;
    private String offerCountText;
    private String paymentModeText;
    private String paymentModeInfo;
    private String cashBackText;
    private String cashBackValue;
    private String membershipInfo;
    /**
     * The wallet flag, rank and minimum bill amount are primitives, so on a fresh object they read
     * false, 0 and 0.0 until their setters run.
     */
    private boolean acceptsWallet;
    private int rank;
    private double minimumBillAmount;
    /**
     * The three lists start as null and are only set through their setters; nothing here swaps a
     * null for an empty list.
     */
    private ArrayList<AmenityVO> amenities;
    private ArrayList<ImageVO> salonImages;
    private ArrayList<SalonServiceVO> salonServices;
    /**
     * Whether the card shows its services opened out; changed as the user taps it.
     */
    private boolean expanded;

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

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public String getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(String priceIndex) {
        this.priceIndex = priceIndex;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getWorkingAt() {
        return workingAt;
    }

    public void setWorkingAt(String workingAt) {
        this.workingAt = workingAt;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public String getOfferCountText() {
        return offerCountText;
    }

    public void setOfferCountText(String offerCountText) {
        this.offerCountText = offerCountText;
    }

    public String getPaymentModeText() {
        return paymentModeText;
    }

    public void setPaymentModeText(String paymentModeText) {
        this.paymentModeText = paymentModeText;
    }

    public void setPaymentModeInfo(String paymentModeInfo) {
        this.paymentModeInfo = paymentModeInfo;
    }

    public String getCashBackText() {
        return cashBackText;
    }

    public void setCashBackText(String cashBackText) {
        this.cashBackText = cashBackText;
    }

    public String getCashBackValue() {
        return cashBackValue;
    }

    public void setCashBackValue(String cashBackValue) {
        this.cashBackValue = cashBackValue;
    }

    public String getMembershipInfo() {
        return membershipInfo;
    }

    public void setMembershipInfo(String membershipInfo) {
        this.membershipInfo = membershipInfo;
    }

    public void setAcceptsWallet(boolean acceptsWallet) {
        this.acceptsWallet = acceptsWallet;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setMinimumBillAmount(double minimumBillAmount) {
        this.minimumBillAmount = minimumBillAmount;
    }

    public void setAmenities(ArrayList<AmenityVO> amenities) {
        this.amenities = amenities;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing images through it changes
     * this card.
     */
    public ArrayList<ImageVO> getSalonImages() {
        return salonImages;
    }

    public void setSalonImages(ArrayList<ImageVO> salonImages) {
        this.salonImages = salonImages;
    }

    /**
     * As with the images, the list itself is returned, so changes the caller makes show in this
     * card's services.
     */
    public ArrayList<SalonServiceVO> getSalonServices() {
        return salonServices;
    }

    public void setSalonServices(ArrayList<SalonServiceVO> salonServices) {
        this.salonServices = salonServices;
    }

    /**
     * A new card reads false here, so it starts closed until setExpanded(true) is called.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only the field changes; nothing here tells a list or view, so the new state shows only when
     * the card is drawn again.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
