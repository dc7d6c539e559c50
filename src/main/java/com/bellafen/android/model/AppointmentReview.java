/*
 * Wraps a list of AppointmentReviewInfo entries and makes it Parcelable. writeToParcel sends the
 * list with writeTypedList, and the protected constructor rebuilds it through
 * AppointmentReviewInfo.CREATOR, which CREATOR here calls via fromParcel.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppointmentReview extends BaseVO implements Parcelable {
    ArrayList<AppointmentReviewInfo> appointmentReviewInfos;

    public AppointmentReview() {
        // An empty list on construction spares callers a null check before adding or iterating.
        appointmentReviewInfos = new ArrayList<>();
    }

    public ArrayList<AppointmentReviewInfo> getAppointmentReviewInfos() {
        return appointmentReviewInfos;
    }

    public void setAppointmentReviewInfos(ArrayList<AppointmentReviewInfo> appointmentReviewInfos) {
        this.appointmentReviewInfos = appointmentReviewInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(appointmentReviewInfos);
    }

    public static final Creator<AppointmentReview> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return arrayOf(i);
        }

        public AppointmentReview fromParcel(Parcel parcel) {
            return new AppointmentReview(parcel);
        }

        public AppointmentReview[] arrayOf(int i) {
            return new AppointmentReview[i];
        }
    };

    protected AppointmentReview(Parcel parcel) {
        // Reads back exactly the typed list written above; a list written as null returns null.
        appointmentReviewInfos = parcel.createTypedArrayList(AppointmentReviewInfo.CREATOR);
    }
}
