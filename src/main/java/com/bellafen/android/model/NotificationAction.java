/*
 * Bundles three strings for one action (display text, an action string and an image URL) and makes
 * them Parcelable without extending BaseVO. writeToParcel and the Parcel constructor both use the
 * order displayText, actionIntent, actionImageUrl, and the two must stay in step.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationAction implements Parcelable{
    private String displayText;
    /**
     * Held as a plain String. Nothing here turns it into an Intent or checks its form.
     */
    private String actionIntent;
    private String actionImageUrl;

    public String getActionIntent() {
        return actionIntent;
    }

    public void setActionIntent(String actionIntent) {
        this.actionIntent = actionIntent;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getActionImageUrl() {
        return actionImageUrl;
    }

    public void setActionImageUrl(String actionImageUrl) {
        this.actionImageUrl = actionImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayText);
        dest.writeString(this.actionIntent);
        dest.writeString(this.actionImageUrl);
    }

    public NotificationAction() {
    }

    protected NotificationAction(Parcel in) {
        this.displayText = in.readString();
        this.actionIntent = in.readString();
        this.actionImageUrl = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor; newArray returns an
     * array filled with nulls.
     */
    public static final Parcelable.Creator<NotificationAction> CREATOR = new Parcelable.Creator<NotificationAction>() {
        @Override
        public NotificationAction createFromParcel(Parcel source) {
            return new NotificationAction(source);
        }

        @Override
        public NotificationAction[] newArray(int size) {
            return new NotificationAction[size];
        }
    };
}
