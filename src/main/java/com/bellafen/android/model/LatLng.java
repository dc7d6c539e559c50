package com.bellafen.android.model;

/**
 * A corner of a LatLngBounds. Like LatLngBounds, it holds nothing: nothing in the app reads it.
 */
public class LatLng {
}
