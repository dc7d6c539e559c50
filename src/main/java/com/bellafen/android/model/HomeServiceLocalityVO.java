/*
 * Wraps a list of HomeServiceAvailableLocalities so it can be passed as a Parcelable. The list is
 * the only field, written with writeTypedList and read back through that element type's CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeServiceLocalityVO extends BaseVO implements Parcelable
{
    /**
     * Starts as an empty list, so a freshly built object does not return null here, though the
     * setter or a parcel holding a null list can still make it null.
     */
    ArrayList<HomeServiceAvailableLocalities> homeServiceAvailableLocalities = new ArrayList<>();

    public HomeServiceLocalityVO()
    {
    }

    public ArrayList<HomeServiceAvailableLocalities> getHomeServiceAvailableLocalities()
    {
        return homeServiceAvailableLocalities;
    }

    public void setHomeServiceAvailableLocalities(ArrayList<HomeServiceAvailableLocalities> homeServiceAvailableLocalities)
    {
        this.homeServiceAvailableLocalities = homeServiceAvailableLocalities;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    protected HomeServiceLocalityVO(Parcel in)
    {
        // Replaces the initial empty list with one built from the parcel's elements.
        this.homeServiceAvailableLocalities = in.createTypedArrayList(HomeServiceAvailableLocalities.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(this.homeServiceAvailableLocalities);
    }

    public static final Creator<HomeServiceLocalityVO> CREATOR = new Creator<HomeServiceLocalityVO>()
    {
        @Override
        public HomeServiceLocalityVO createFromParcel(Parcel source)
        {
            return new HomeServiceLocalityVO(source);
        }

        @Override
        public HomeServiceLocalityVO[] newArray(int size)
        {
            return new HomeServiceLocalityVO[size];
        }
    };
}
