/*
 * Carries a search-suggestion response made of a location-validity flag, the suggestion details
 * list and popup data. It is not Parcelable and does no processing.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class SearchSuggestionResponseVO extends BaseVO {

	boolean isValidLocation; 
	
	ArrayList<SearchSuggestionDetailsVO> searchList;
	
	PopupDataVO popupDataVO;

	public boolean isValidLocation() {
		return isValidLocation;
	}

	/**
	 * These overrides make the BaseVO accessors read and write this class's own popupDataVO field.
	 */
	@Override
	public PopupDataVO getPopupDataVO() {
		return popupDataVO;
	}

	@Override
	public void setPopupDataVO(PopupDataVO popupDataVO) {
		this.popupDataVO = popupDataVO;
	}

	public void setValidLocation(boolean isValidLocation) {
		this.isValidLocation = isValidLocation;
	}

	public ArrayList<SearchSuggestionDetailsVO> getSearchList() {
		return searchList;
	}

	public void setSearchList(ArrayList<SearchSuggestionDetailsVO> searchList) {
		this.searchList = searchList;
	}
	
	
}
