/*
 * Holds one page of a category's service listing: the page value, whether another page follows,
 * the category id and that page's services. Services are set as a whole or appended through
 * addService, which creates the list on first use. As a Parcelable it writes only these four
 * fields, in the order the Parcel constructor reads them.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceListingVO extends BaseVO implements Parcelable {

	public static final Creator<ServiceListingVO> CREATOR = new Creator<ServiceListingVO>() {
		public ServiceListingVO createFromParcel(Parcel source) {
			return new ServiceListingVO(source);
		}

		public ServiceListingVO[] newArray(int size) {
			return new ServiceListingVO[size];
		}
	};

	private String page;
	private boolean nextPage;	
	private String categoryId;
	private ArrayList<ServiceFieldVO> serviceList;
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public boolean isNextPage() {
		return nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}
	
	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public ArrayList<ServiceFieldVO> getServiceList() {
		return serviceList;
	}

	public void setServiceList(ArrayList<ServiceFieldVO> serviceList) {
		this.serviceList = serviceList;
	}

	public void addService(ServiceFieldVO service) {
		if (serviceList == null){
			serviceList = new ArrayList<ServiceFieldVO>();
		}
		serviceList.add(service);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.page);
		// nextPage is a single byte between two strings and is read back as true for any non-zero
		// value, so the order must match exactly.
		dest.writeByte(this.nextPage ? (byte) 1 : (byte) 0);
		dest.writeString(this.categoryId);
		dest.writeTypedList(this.serviceList);
	}

	public ServiceListingVO() {
	}

	protected ServiceListingVO(Parcel in) {
		this.page = in.readString();
		this.nextPage = in.readByte() != 0;
		this.categoryId = in.readString();
		// A null service list written by writeTypedList is read back as null, so callers still
		// need the null check.
		this.serviceList = in.createTypedArrayList(ServiceFieldVO.CREATOR);
	}
}
