/*
 * Stand-in for Google Maps in Google Play services (com.google.android.gms, not served by any registry here).
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    private boolean liteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    public boolean getLiteMode() {
        return liteMode;
    }
}
