/*
 * Holds the content of a popup (image URL, heading, description, a uri string, button text, an id
 * and a list of CityVO entries) and makes it Parcelable. The six strings are written first and the
 * city list last, through typed-list calls using CityVO.CREATOR. The Parcel constructor reads them
 * back in the same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PopupDataVO implements Parcelable {

    private String imageUrl;
    private String popupHeading;
    private String popUpDescription;
    /**
     * Kept as text; nothing here parses or checks it.
     */
    private String uri;
    private String btnText;
    private String id;
    /**
     * Starts as an empty list, so a new instance never returns null from getCities. Calling
     * setCities(null) can still make it null, and that null then survives a parcel round trip.
     */
    private ArrayList<CityVO> cities = new ArrayList<>();

    public PopupDataVO() {
    }

    public ArrayList<CityVO> getCities() {
        return cities;
    }

    public void setCities(ArrayList<CityVO> cities) {
        this.cities = cities;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPopupHeading() {
        return popupHeading;
    }

    public void setPopupHeading(String popupHeading) {
        this.popupHeading = popupHeading;
    }

    public String getPopUpDescription() {
        return popUpDescription;
    }

    public void setPopUpDescription(String popUpDescription) {
        this.popUpDescription = popUpDescription;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.popupHeading);
        dest.writeString(this.popUpDescription);
        dest.writeString(this.uri);
        dest.writeString(this.btnText);
        dest.writeString(this.id);
        // Each CityVO is flattened by its own writeToParcel. An empty list writes a zero count and
        // reads back as an empty list.
        dest.writeTypedList(this.cities);
    }

    protected PopupDataVO(Parcel in) {
        this.imageUrl = in.readString();
        this.popupHeading = in.readString();
        this.popUpDescription = in.readString();
        this.uri = in.readString();
        this.btnText = in.readString();
        this.id = in.readString();
        // createTypedArrayList builds a new list, so the empty list from the field initializer is
        // discarded here.
        this.cities = in.createTypedArrayList(CityVO.CREATOR);
    }

    public static final Creator<PopupDataVO> CREATOR = new Creator<PopupDataVO>() {
        @Override
        public PopupDataVO createFromParcel(Parcel source) {
            return new PopupDataVO(source);
        }

        @Override
        public PopupDataVO[] newArray(int size) {
            return new PopupDataVO[size];
        }
    };
}
