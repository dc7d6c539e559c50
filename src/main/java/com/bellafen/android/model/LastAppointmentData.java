/*
 * Records one past appointment as four strings: provider name, cost, a booking date and a display
 * form of that date. This class keeps costs and dates as text and does no parsing or formatting.
 * Parcelling writes and reads the four strings in one shared order, and the two methods must stay
 * in step when a field is added.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LastAppointmentData extends BaseVO implements Parcelable
{
    String locationProviderName;
    String apptCost;
    String bookingDate;
    String bookingDateDisplay;

    public String getLocationProviderName()
    {
        return locationProviderName;
    }

    public void setLocationProviderName(String locationProviderName)
    {
        this.locationProviderName = locationProviderName;
    }

    public String getApptCost()
    {
        return apptCost;
    }

    public void setApptCost(String apptCost)
    {
        this.apptCost = apptCost;
    }

    public String getBookingDate()
    {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate)
    {
        this.bookingDate = bookingDate;
    }

    public String getBookingDateDisplay()
    {
        return bookingDateDisplay;
    }

    public void setBookingDateDisplay(String bookingDateDisplay)
    {
        this.bookingDateDisplay = bookingDateDisplay;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes provider name, cost, booking date and display date in that order; the Parcel
        // constructor reads them in exactly this order, since a Parcel stores no field names.
        dest.writeString(this.locationProviderName);
        dest.writeString(this.apptCost);
        dest.writeString(this.bookingDate);
        dest.writeString(this.bookingDateDisplay);
    }

    public LastAppointmentData()
    {
    }

    /**
     * Null strings survive the round trip, because writeString and readString both accept null.
     */
    protected LastAppointmentData(Parcel in)
    {
        this.locationProviderName = in.readString();
        this.apptCost = in.readString();
        this.bookingDate = in.readString();
        this.bookingDateDisplay = in.readString();
    }

    public static final Creator<LastAppointmentData> CREATOR = new Creator<LastAppointmentData>()
    {
        @Override
        public LastAppointmentData createFromParcel(Parcel source)
        {
            return new LastAppointmentData(source);
        }

        @Override
        public LastAppointmentData[] newArray(int size)
        {
            return new LastAppointmentData[size];
        }
    };
}
