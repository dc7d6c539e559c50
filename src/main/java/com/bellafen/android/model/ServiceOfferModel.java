/*
 * Groups offers under one name and passes them as a Parcelable, written as the name followed by
 * the offer list. addOffer creates the list on first use, so offers can be appended without a
 * prior setter call.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceOfferModel implements Parcelable {

	public static final Creator<ServiceOfferModel> CREATOR = new Creator<ServiceOfferModel>() {
		public ServiceOfferModel createFromParcel(Parcel source) {
			return new ServiceOfferModel(source);
		}

		public ServiceOfferModel[] newArray(int size) {
			return new ServiceOfferModel[size];
		}
	};

	private String name;
	private ArrayList<ZiffiOffer> offerList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ZiffiOffer> getOfferList() {
		return offerList;
	}

	public void setOfferList(ArrayList<ZiffiOffer> offerList) {
		this.offerList = offerList;
	}
	
	public void addOffer(ZiffiOffer offer){
		if (offerList == null){
			offerList = new ArrayList<ZiffiOffer>();
		}
		offerList.add(offer);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeTypedList(this.offerList);
	}

	/**
	 * Reads the name, then the offers through ZiffiOffer.CREATOR, in writeToParcel's order. A null
	 * offer list stays null.
	 */
	protected ServiceOfferModel(Parcel in) {
		this.name = in.readString();
		this.offerList = in.createTypedArrayList(ZiffiOffer.CREATOR);
	}

	public ServiceOfferModel(){
		
	}
}
