/*
 * Collects one page of search results together with the query that produced it: search text,
 * location, coordinates, vertical, city, paging counters, the result list, the available genders
 * and a filter flag. Every value is stored as given, numeric counters included as strings. Nothing
 * here is parcelled. Only addAvailableGender does any work, building the gender list lazily.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class SearchResultsVO extends BaseVO {

	private String q;
	private String location;
	private String coordinates;
	private String vertical;
	private String city_id;
	private String page;
	private String total_results;
	private String results_per_page;

	/**
	 * Package-private, so classes in this package can read or replace the list directly as well as
	 * through the accessors.
	 */
	ArrayList<SearchResultVO> searchResultList;
	ArrayList<GenderModel> availableGenders;

	private String selectedGenderIndex;
	/**
	 * Starts false and changes only through setIsHideFilter.
	 */
	private boolean isHideFilter = false;
	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	
	public String getTotal_results() {
		return total_results;
	}

	public void setTotal_results(String total_results) {
		this.total_results = total_results;
	}

	public String getResults_per_page() {
		return results_per_page;
	}

	public void setResults_per_page(String results_per_page) {
		this.results_per_page = results_per_page;
	}

	public boolean isHideFilter() {
		return isHideFilter;
	}

	public void setIsHideFilter(boolean isHideFilter) {
		this.isHideFilter = isHideFilter;
	}
	
	public String getVertical() {
		return vertical;
	}

	public void setVertical(String vertical) {
		this.vertical = vertical;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ArrayList<SearchResultVO> getSearchResultList() {
		return searchResultList;
	}

	public void setSearchResultList(
			ArrayList<SearchResultVO> searchResultList) {
		this.searchResultList = searchResultList;
	}

	public String getSelectedGenderIndex() {
		return selectedGenderIndex;
	}

	public void setSelectedGenderIndex(String selectedGenderIndex) {
		this.selectedGenderIndex = selectedGenderIndex;
	}

	/**
	 * Creates the list on the first call, so genders can be added without prior setup. Duplicates
	 * are not checked and are appended again.
	 */
	public void addAvailableGender(GenderModel genderModel){
		if (availableGenders == null){
			availableGenders = new ArrayList<GenderModel>();
		}
		availableGenders.add(genderModel);
	}


}
