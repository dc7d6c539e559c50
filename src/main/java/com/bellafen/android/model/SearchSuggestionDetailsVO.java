/*
 * Holds one suggestion as text fields plus a flag telling whether it came from the device's
 * history; suggestions from the server and from history share this one type.
 */
package com.bellafen.android.model;

/**
 * A search or location suggestion, from the server or from the history kept on the device.
 */
public class SearchSuggestionDetailsVO {
    private String term;
    private String description;
    private String type;
    private String image;
    private String link;
    private String uri;
    /**
     * Latitude, longitude and the date are strings as set, so a caller that needs a position or an
     * ordering by date must parse them itself; a value such as "12.97" is not checked here.
     */
    private String lat;
    private String lng;
    private String city;
    /**
     * When the user picked this suggestion, for the history kept on the device.
     */
    private String date;
    /**
     * Defaults to false, so a suggestion counts as not from history until
     * setIsDataFromHistory(true) is called.
     */
    private boolean dataFromHistory;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsDataFromHistory(boolean dataFromHistory) {
        this.dataFromHistory = dataFromHistory;
    }
}
