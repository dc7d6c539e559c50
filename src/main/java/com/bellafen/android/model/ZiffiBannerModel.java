/*
 * Holds one banner's type, image URL, title, description, value, profile name, location, overlay
 * colour, intent and a Tracking object, each set through its own setter. The class itself is not
 * Parcelable, although its Tracking member is.
 */
package com.bellafen.android.model;

/**
 * A banner of the landing page.
 */
public class ZiffiBannerModel {
    private String type;
    private String imageUrl;
    private String title;
    private String description;
    private String value;
    private String profileName;
    private String location;
    private String overlayColor;
    private String intent;
    /**
     * Stored by reference, so later changes to the same Tracking object are seen here too.
     */
    private Tracking tracking;

    public void setType(String type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOverlayColor(String overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }
}
