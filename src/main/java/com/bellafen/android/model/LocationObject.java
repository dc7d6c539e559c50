package com.bellafen.android.model;

/**
 * The location the user picked or was found at. Latitude and longitude are kept as text, as
 * they are saved to and read from the location file.
 */
public class LocationObject {
    private String latitude;
    private String longitude;
    private String city;
    private String locationTitle;

    public LocationObject() {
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }
}
