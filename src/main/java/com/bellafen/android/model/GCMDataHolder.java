/*
 * Holds the contents of one push message. These include an intent string, a raw key/value map, a
 * customer id, a URI string, analytics-style category, label and value strings, received and
 * expiry date strings, title, message, image URL and a list of NotificationAction entries. The
 * class flattens everything into a Parcel and reads it back in the same order. That order differs
 * from the order the fields are declared, so writeToParcel and the Parcel constructor must be kept
 * in step whenever a field is added.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class GCMDataHolder extends BaseVO implements Parcelable {
    private String dataIntent;
    /**
     * A raw HashMap, so keys and values are untyped. It travels in the Parcel through Java
     * serialization, which means every key and value placed in it must itself be Serializable or
     * writing will fail.
     */
    private HashMap dataMap;
    private String customerId;
    private String dataURIStr;
    private String category;
    private String label;
    private String value;
    private String dateReceived;
    private String dateExpiry;
    private String title;
    private String msg;
    private String imageUrl;
    /**
     * This field stays null until addNotificationActions or setNotificationActions is called, or
     * until a non-null list is read from a Parcel.
     */
    private ArrayList<NotificationAction> notificationActions;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDateExpiry() {
        return dateExpiry;
    }

    public void setDateExpiry(String dateExpiry) {
        this.dateExpiry = dateExpiry;
    }

    public String getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(String dateReceived) {
        this.dateReceived = dateReceived;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDataIntent() {
        return dataIntent;
    }

    public void setDataIntent(String dataIntent) {
        this.dataIntent = dataIntent;
    }

    public HashMap getDataMap() {
        return dataMap;
    }

    public void setDataMap(HashMap dataMap) {
        this.dataMap = dataMap;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getDataURIStr() {
        return dataURIStr;
    }

    public void setDataURIStr(String dataURIStr) {
        this.dataURIStr = dataURIStr;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<NotificationAction> getNotificationActions() {
        return notificationActions;
    }

    /**
     * Creates the list on first use, then appends, so repeated calls build up actions in the order
     * they are added.
     */
    public void addNotificationActions(NotificationAction notificationAction) {
        if (this.notificationActions == null){
            this.notificationActions = new ArrayList<>();
        }
        this.notificationActions.add(notificationAction);
    }

    public void setNotificationActions(ArrayList<NotificationAction> notificationActions) {
        this.notificationActions = notificationActions;
    }

    /**
     * Static accessor that returns the same CREATOR instance declared below.
     */
    public static Creator<GCMDataHolder> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GCMDataHolder() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataIntent);
        // writeSerializable copies the map through Java serialization rather than as Parcel
        // primitives.
        dest.writeSerializable(this.dataMap);
        dest.writeString(this.customerId);
        dest.writeString(this.dataURIStr);
        dest.writeString(this.dateReceived);
        dest.writeString(this.dateExpiry);
        dest.writeString(this.title);
        dest.writeString(this.msg);
        dest.writeString(this.imageUrl);
        // writeList flattens each element through Parcel's generic value writer, so each
        // NotificationAction must be a type that writer supports.
        dest.writeList(this.notificationActions);
        // category, label and value are written after the action list even though they are
        // declared earlier; the reading side follows this order.
        dest.writeString(this.category);
        dest.writeString(this.label);
        dest.writeString(this.value);
    }

    protected GCMDataHolder(Parcel in) {
        this.dataIntent = in.readString();
        // The cast restores the raw HashMap type that writeSerializable stored.
        this.dataMap = (HashMap) in.readSerializable();
        this.customerId = in.readString();
        this.dataURIStr = in.readString();
        this.dateReceived = in.readString();
        this.dateExpiry = in.readString();
        this.title = in.readString();
        this.msg = in.readString();
        this.imageUrl = in.readString();
        // The NotificationAction class loader is passed so the generic reader can find and rebuild
        // the element classes written by writeList.
        this.notificationActions = in.readArrayList(NotificationAction.class.getClassLoader());
        this.category = in.readString();
        this.label = in.readString();
        this.value = in.readString();
    }

    public static final Creator<GCMDataHolder> CREATOR = new Creator<GCMDataHolder>() {
        @Override
        public GCMDataHolder createFromParcel(Parcel source) {
            return new GCMDataHolder(source);
        }

        @Override
        public GCMDataHolder[] newArray(int size) {
            return new GCMDataHolder[size];
        }
    };
}
