/*
 * Holds a plan's id, title and logo as strings and carries them through a Parcel. writeToParcel
 * and the protected constructor must move the three fields in the same order, and CREATOR rebuilds
 * instances and arrays from that stream.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The membership plan a user can take up, parcelled inside User.
 */
public class AvailablePlanDetailsVO implements Parcelable {
    private String planId;
    private String planTitle;
    private String logo;

    public AvailablePlanDetailsVO() {
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order planId, planTitle, logo must match the reads in the Parcel constructor. If two
        // were swapped, the values would land in the wrong fields, since all three are strings.
        dest.writeString(this.planId);
        dest.writeString(this.planTitle);
        dest.writeString(this.logo);
    }

    protected AvailablePlanDetailsVO(Parcel in) {
        this.planId = in.readString();
        this.planTitle = in.readString();
        this.logo = in.readString();
    }

    public static final Parcelable.Creator<AvailablePlanDetailsVO> CREATOR = new Parcelable.Creator<AvailablePlanDetailsVO>() {
        @Override
        public AvailablePlanDetailsVO createFromParcel(Parcel source) {
            return new AvailablePlanDetailsVO(source);
        }

        @Override
        public AvailablePlanDetailsVO[] newArray(int size) {
            return new AvailablePlanDetailsVO[size];
        }
    };
}
