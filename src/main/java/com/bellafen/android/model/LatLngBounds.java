/*
 * Declares a bounds type constructed from a minimum and a maximum LatLng.
 */
package com.bellafen.android.model;

public class LatLngBounds
{
    public LatLngBounds(LatLng latLngMin, LatLng latLngMax)
    {
    }

}
