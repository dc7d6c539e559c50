/*
 * Holds a list of offers, the genders that can be chosen, the index of the selected gender, and
 * paging counts kept as strings. Both lists can be set whole or grown one item at a time. The add
 * methods create a list the first time they are used.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class ZiffiOffersVO extends BaseVO {

    /**
     * These fields are package-private, unlike the String fields below, so classes in this package
     * can read and write them directly.
     */
    ArrayList<ZiffiOffer> offers;
    ArrayList<GenderModel> availableGenders;

    /**
     * The counts default to "0", so their getters return a numeric string before a response sets
     * them. selectedGenderIndex has no default and stays null until it is set.
     */
    private String totalResults = "0";
    private String page = "0";
    private String results = "0";
    private String resultsPerPage = "0";
    private String selectedGenderIndex;

    public ArrayList<ZiffiOffer> getOffers() {
        return offers;
    }

    public void addOffer(ZiffiOffer offer){
        // The list is created on the first add, so getOffers returns null when no offer has been
        // added and setOffers has not been called.
        if(offers==null){
            offers = new ArrayList<>();
        }
        offers.add(offer);
    }

    public void setOffers(ArrayList<ZiffiOffer> offers) {
        this.offers = offers;
    }

    public String getSelectedGenderIndex() {
        return selectedGenderIndex;
    }

    public void setSelectedGenderIndex(String selectedGenderIndex) {
        this.selectedGenderIndex = selectedGenderIndex;
    }

    public ArrayList<GenderModel> getAvailableGenders() {
        return availableGenders;
    }

    public void setAvailableGenders(ArrayList<GenderModel> availableGenders) {
        this.availableGenders = availableGenders;
    }

    public void addAvailableGender(GenderModel genderModel){
        if(availableGenders == null){
            availableGenders = new ArrayList<>();
        }
        availableGenders.add(genderModel);

    }

    public String getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(String totalResults) {
        this.totalResults = totalResults;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getResultsPerPage() {
        return resultsPerPage;
    }

    public void setResultsPerPage(String resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }
}
