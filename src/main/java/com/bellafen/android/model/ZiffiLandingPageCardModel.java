/*
 * Describes one card: a type, a list of placeholder strings, an icon, a color, an intent string,
 * and optional Cab and Tracking objects. The card can be passed between components through a
 * Parcel. Placeholders can only be added one at a time with addPlaceholder, because the list has
 * no setter. writeToParcel and the protected Parcel constructor must keep the same field order.
 * CREATOR rebuilds a card from a Parcel through that constructor.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ZiffiLandingPageCardModel implements Parcelable {

    private String type ;
    private ArrayList<String> placeHolders ;
    private String imageIcon ;
    private String color ;
    private String intent ;
    private Cab cabData ;
    private Tracking tracking;

    public Tracking getTracking() {
        return tracking;
    }

    public void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getPlaceHolders() {
        return placeHolders;
    }

    public void addPlaceholder(String placeHoldersName) {
        // The list is created on the first add, so getPlaceHolders returns null for a card that
        // has no placeholders.
        if(placeHolders == null){
            placeHolders = new ArrayList<>() ;
        }
        placeHolders.add(placeHoldersName);
    }

    public Cab getCabData() {
        return cabData;
    }

    public void setCabData(Cab cabData) {
        this.cabData = cabData;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public ZiffiLandingPageCardModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // A null list written by writeStringList is read back as null by createStringArrayList, so
        // a card without placeholders stays that way after parceling.
        dest.writeStringList(this.placeHolders);
        dest.writeString(this.imageIcon);
        dest.writeString(this.color);
        dest.writeString(this.intent);
        // writeParcelable records the class name before the object's data. A null cabData or
        // tracking is written as null and read back as null.
        dest.writeParcelable(this.cabData, 0);
        dest.writeParcelable(this.tracking, 0);
    }

    protected ZiffiLandingPageCardModel(Parcel in) {
        this.type = in.readString();
        this.placeHolders = in.createStringArrayList();
        this.imageIcon = in.readString();
        this.color = in.readString();
        this.intent = in.readString();
        // A class loader is passed because readParcelable uses it to load the class whose name
        // writeParcelable recorded.
        this.cabData = in.readParcelable(Cab.class.getClassLoader());
        this.tracking = in.readParcelable(Tracking.class.getClassLoader());
    }

    public static final Creator<ZiffiLandingPageCardModel> CREATOR = new Creator<ZiffiLandingPageCardModel>() {
        @Override
        public ZiffiLandingPageCardModel createFromParcel(Parcel source) {
            return new ZiffiLandingPageCardModel(source);
        }

        @Override
        public ZiffiLandingPageCardModel[] newArray(int size) {
            return new ZiffiLandingPageCardModel[size];
        }
    };
}
