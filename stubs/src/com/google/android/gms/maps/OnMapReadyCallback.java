/*
 * Stand-in for Google Maps in Google Play services (com.google.android.gms, not served by any registry here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
