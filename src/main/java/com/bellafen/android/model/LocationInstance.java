/*
 * Keeps one process-wide selected location, created lazily by getInstance. When no location has
 * been set, both getSelectedLocation and getCoordinates load the location saved by LocationUtils
 * and cache it in the field for later calls.
 */
package com.bellafen.android.model;

import com.bellafen.android.Utils.LocationUtils;

public class LocationInstance
{
    public static LocationInstance instance;

    public LocationObject selectedLocation;

    public static LocationInstance getInstance()
    {
        if (null == instance)
        {
            instance = new LocationInstance();
        }

        return instance;
    }

    public LocationObject getSelectedLocation()
    {
        if (null == selectedLocation)
        {
            if (null != LocationUtils.getSavedLocationFromFile())
            {
                selectedLocation = LocationUtils.getSavedLocationFromFile();
            }
        }

        return selectedLocation;
    }

    public void setSelectedLocation(LocationObject selectedLocation)
    {
        this.selectedLocation = selectedLocation;
    }

    public String getCoordinates()
    {
        if (null == selectedLocation)
        {
            if (null != LocationUtils.getSavedLocationFromFile())
            {
                selectedLocation = LocationUtils.getSavedLocationFromFile();
            }
        }

        if (null != selectedLocation)
        {
            // Joins latitude and longitude with a comma, so 12.9 and 77.6 give "12.9,77.6".
            return selectedLocation.getLatitude() + "," + selectedLocation.getLongitude();
        }

        // Returned when there is neither a set location nor a saved one.
        return "";
    }
}
