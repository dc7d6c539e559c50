package com.bellafen.android.model;

/**
 * What a search suggestions request is sent with: the typed query, the vertical and the position.
 */
public class SearchSuggestionRequestVO {
    private String query;
    private String vertical;
    private String lat;
    private String longitude;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
