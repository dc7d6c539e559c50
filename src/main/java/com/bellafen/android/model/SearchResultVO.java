/*
 * Holds the fields shared by every search-result listing: identity, name, image, rating, type,
 * services, offer text, distance, fees, coordinates, working status and time, gallery images, and
 * flags for home service and wallet acceptance. Setters store values unchanged.
 * getDistanceFormatted is the only method that computes anything; it turns the raw
 * minimum-distance string into a one-decimal display string. writeToParcel and the protected
 * Parcel constructor encode and decode these fields in one fixed order. SearchResultSalonVO relies
 * on that order, writing and reading its own fields only after this class has finished.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SearchResultVO extends BaseVO implements Parcelable{

	private String id;
	private String name;
	private String imageURL;
	private String rating;
	private String type;
	private String working_at;
	private String services;
	private String offer_text;
	/**
	 * No getter returns this raw; readers get it through getDistanceFormatted, and setDistance_min
	 * stores it unparsed.
	 */
	private String distance_min;
	private String fees_min;
	private String latitude;
	private String longitude;
	private boolean home_service;
	private ArrayList<String> galleryImages;
	private ArrayList<String> smallGalleryImages;
	private boolean accepts_wallets;
	private String workingStatus;
	private String workingTime;
	private String matchedServiceId;

	public SearchResultVO() {
		
	}
	
	public ArrayList<String> getSmallGalleryImages() {
		return smallGalleryImages;
	}

	public void setSmallGalleryImages(ArrayList<String> smallGalleryImages) {
		this.smallGalleryImages = smallGalleryImages;
	}

	public String getWorkingTime() {
		return workingTime;
	}

	public void setWorkingTime(String workingTime) {
		this.workingTime = workingTime;
	}

	public String getWorkingStatus() {
		return workingStatus;
	}

	public void setWorkingStatus(String workingStatus) {
		this.workingStatus = workingStatus;
	}

	public boolean isAccepts_wallets() {
		return accepts_wallets;
	}

	public void setAccepts_wallets(boolean accepts_wallets) {
		this.accepts_wallets = accepts_wallets;
	}


	public void setHome_service(boolean home_service){
		this.home_service = home_service;
	}
	
	public boolean getHome_service(){
		return home_service;
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getGalleryImages() {
		return galleryImages;
	}

	public void setGalleryImages(ArrayList<String> galleryImages) {
		this.galleryImages = galleryImages;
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

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWorking_at() {
		return working_at;
	}

	public void setWorking_at(String working_at) {
		this.working_at = working_at;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}


	public String getOffer_text() {
		return offer_text;
	}

	public void setOffer_text(String offer_text) {
		this.offer_text = offer_text;
	}

	/**
	 * Parses distance_min as a double and formats it with the pattern #0.0. "3.26" gives "3.3",
	 * "5" gives "5.0", and ".4" gives "0.4" because the leading digit is required. The decimal
	 * separator follows the default locale. Null, empty or unparseable text such as "abc" returns
	 * an empty string, because the exception is swallowed.
	 */
	public String getDistanceFormatted() {
		String formattedDistance = "";
		if (distance_min != null && !distance_min.equals("")){
			try {
				double amount = Double.parseDouble(distance_min);
				DecimalFormat formatter = new DecimalFormat("#0.0");
				formattedDistance = formatter.format(amount);
			} catch (Exception ignored){
			}
		} 
		return formattedDistance;
	}

	public void setDistance_min(String distance_min) {
		this.distance_min = distance_min;
	}

	public String getFees_min() {
		return fees_min;
	}

	public void setFees_min(String fees_min) {
		this.fees_min = fees_min;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMatchedServiceId() {
		return matchedServiceId;
	}

	public void setMatchedServiceId(String matchedServiceId) {
		this.matchedServiceId = matchedServiceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This field order is the wire format. The Parcel constructor reads the same sequence, and a
	 * subclass appends its fields after this method returns.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.imageURL);
		dest.writeString(this.rating);
		dest.writeString(this.type);
		dest.writeString(this.working_at);
		dest.writeString(this.services);
		dest.writeString(this.offer_text);
		dest.writeString(this.distance_min);
		dest.writeString(this.fees_min);
		// The two boolean flags are one byte each and sit between strings, so moving either shifts
		// every field after it.
		dest.writeByte(this.accepts_wallets ? (byte) 1 : (byte) 0);
		dest.writeString(this.workingStatus);
		dest.writeString(this.workingTime);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeByte(this.home_service ? (byte) 1 : (byte) 0);
		// Lists written with writeStringList come back through createStringArrayList as new
		// ArrayList instances.
		dest.writeStringList(this.galleryImages);
		dest.writeStringList(this.smallGalleryImages);
		dest.writeString(this.matchedServiceId);
	}

	/**
	 * Protected so a subclass can call it through super(in) and then continue reading its own
	 * fields from the same parcel position.
	 */
	protected SearchResultVO(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.imageURL = in.readString();
		this.rating = in.readString();
		this.type = in.readString();
		this.working_at = in.readString();
		this.services = in.readString();
		this.offer_text = in.readString();
		this.distance_min = in.readString();
		this.fees_min = in.readString();
		this.accepts_wallets = in.readByte() != 0;
		this.workingStatus = in.readString();
		this.workingTime = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.home_service = in.readByte() != 0;
		this.galleryImages = in.createStringArrayList();
		this.smallGalleryImages = in.createStringArrayList();
		this.matchedServiceId = in.readString();
	}
}
