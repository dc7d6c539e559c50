/*
 * Stand-in for Google Analytics in Google Play services (com.google.android.gms, not served by any
 * registry here). It records and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    Tracker() {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }

    public void setScreenName(String screenName) {
    }

    public void setClientId(String clientId) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
