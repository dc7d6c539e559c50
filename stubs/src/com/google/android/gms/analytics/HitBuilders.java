/*
 * Stand-in for Google Analytics in Google Play services (com.google.android.gms, not served by any
 * registry here): builds the hit parameters that a Tracker would send.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("&ev", Long.toString(value));
            return this;
        }

        public EventBuilder setAll(Map<String, String> all) {
            params.putAll(all);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder {

        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder() {
            params.put("&t", "screenview");
        }

        /**
         * Stores the whole URL under one key, unlike Google Analytics, which parses the URL's
         * campaign (utm) parameters into separate hit fields.
         */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            params.put("&cu", url);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
