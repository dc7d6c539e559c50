/*
 * Holds one salon entry of a search result: the listing fields inherited from SearchResultVO plus
 * salon-only distance, address, payment, cashback, membership, promotion, pricing, review count
 * and an offer list. Setters store values as given, mostly as strings, and only addOffers does any
 * work, creating the offer list on first use. The object is passed as a Parcelable. writeToParcel
 * lets the parent write its fields first and then appends its own, and the Parcel constructor
 * reads them back in that exact sequence, so the two must be changed together.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchResultSalonVO extends SearchResultVO implements Parcelable{

	/**
	 * Rebuilds instances through the protected Parcel constructor; newArray only sizes an empty
	 * array.
	 */
	public static final Creator<SearchResultSalonVO> CREATOR = new Creator<SearchResultSalonVO>() {
		public SearchResultSalonVO createFromParcel(Parcel source) {
			return new SearchResultSalonVO(source);
		}

		public SearchResultSalonVO[] newArray(int size) {
			return new SearchResultSalonVO[size];
		}
	};

	private String distance_max;
	private String location;
	private String address;
	private String cardtype;
	private String paymentText;
	private String paymentInfo;
	private boolean isCashBack;
	private String cashBackValue;
	private String cashBackText;
	private String cashBackSubText;
	private boolean isMemberShip;
	private String memberShipText;
	private String promotedText;
	private String priceIndex;
	private String minBill;
	/**
	 * Null until setSearchListOffers or addOffers supplies a list, so readers must allow for null.
	 */
	private ArrayList<ZiffiOffer> searchListOffers;
	private String reviewCount;
	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public SearchResultSalonVO() {
		super();
	}

	/**
	 * getCardtype/setCardtype and getCardType/setCardType both use the same cardtype field, so a
	 * value set through either pair is returned by both.
	 */
	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getPaymentText() {
		return paymentText;
	}

	public void setPaymentText(String paymentText) {
		this.paymentText = paymentText;
	}

	public String getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(String paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public boolean isCashBack() {
		return isCashBack;
	}

	public void setIsCashBack(boolean isCashBack) {
		this.isCashBack = isCashBack;
	}

	public String getCashBackValue() {
		return cashBackValue;
	}

	public void setCashBackValue(String cashBackValue) {
		this.cashBackValue = cashBackValue;
	}

	public String getCashBackText() {
		return cashBackText;
	}

	public void setCashBackText(String cashBackText) {
		this.cashBackText = cashBackText;
	}

	public String getCardType() {
		return cardtype;
	}

	public void setCardType(String card_type) {
		this.cardtype = card_type;
	}

	public String getDistance_max() {
		return distance_max;
	}

	public void setDistance_max(String distance_max) {
		this.distance_max = distance_max;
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

	public String getCashBackSubText() {
		return cashBackSubText;
	}

	public void setCashBackSubText(String cashBackSubText) {
		this.cashBackSubText = cashBackSubText;
	}

	public boolean isMemberShip() {
		return isMemberShip;
	}

	public void setIsMemberShip(boolean isMemberShip) {
		this.isMemberShip = isMemberShip;
	}

	public String getMemberShipText() {
		return memberShipText;
	}

	public void setMemberShipText(String memberShipText) {
		this.memberShipText = memberShipText;
	}

	public ArrayList<ZiffiOffer> getSearchListOffers() {
		return searchListOffers;
	}

	public void setSearchListOffers(ArrayList<ZiffiOffer> searchListOffers) {
		this.searchListOffers = searchListOffers;
	}

	public String getPromotedText() {
		return promotedText;
	}

	public void setPromotedText(String promotedText) {
		this.promotedText = promotedText;
	}

	public String getPriceIndex() {
		return priceIndex;
	}

	public void setPriceIndex(String priceIndex) {
		this.priceIndex = priceIndex;
	}

	public String getMinBill() {
		return minBill;
	}

	public void setMinBill(String minBill) {
		this.minBill = minBill;
	}

	/**
	 * Appends one offer and creates the list first when none exists, so the first call works
	 * without any setter. A list passed earlier to setSearchListOffers is added to directly.
	 */
	public void addOffers(ZiffiOffer offer){
		if (searchListOffers == null){
			searchListOffers = new ArrayList<ZiffiOffer>();
		}
		searchListOffers.add(offer);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first because the Parcel constructor calls super(in) before reading
		// anything of its own.
		super.writeToParcel(dest, flags);
		dest.writeString(this.distance_max);
		dest.writeString(this.location);
		dest.writeString(this.address);
		dest.writeString(this.promotedText);
		dest.writeString(this.priceIndex);
		dest.writeString(this.minBill);
		dest.writeString(this.cardtype);
		dest.writeString(this.paymentText);
		dest.writeString(this.paymentInfo);
		// Each boolean travels as one byte, 1 or 0, and is read back as true for any non-zero
		// byte.
		dest.writeByte(this.isCashBack ? (byte) 1 : (byte) 0);
		dest.writeString(this.cashBackValue);
		dest.writeString(this.cashBackText);
		dest.writeString(this.cashBackSubText);
		dest.writeByte(this.isMemberShip ? (byte) 1 : (byte) 0);
		dest.writeString(this.memberShipText);
		// Each offer is written through its own Parcelable code and read back with
		// ZiffiOffer.CREATOR. A null list is written as null and comes back as null.
		dest.writeTypedList(this.searchListOffers);
		// reviewCount is last both here and in the constructor, and any new field needs the same
		// position in both.
		dest.writeString(this.reviewCount);
	}

	/**
	 * Reads in writeToParcel's order. One field read out of place shifts every later value into
	 * the wrong field.
	 */
	protected SearchResultSalonVO(Parcel in) {
		super(in);
		this.distance_max = in.readString();
		this.location = in.readString();
		this.address = in.readString();
		this.promotedText = in.readString();
		this.priceIndex = in.readString();
		this.minBill = in.readString();
		this.cardtype = in.readString();
		this.paymentText = in.readString();
		this.paymentInfo = in.readString();
		this.isCashBack = in.readByte() != 0;
		this.cashBackValue = in.readString();
		this.cashBackText = in.readString();
		this.cashBackSubText = in.readString();
		this.isMemberShip = in.readByte() != 0;
		this.memberShipText = in.readString();
		this.searchListOffers = in.createTypedArrayList(ZiffiOffer.CREATOR);
		this.reviewCount = in.readString();
	}
}
