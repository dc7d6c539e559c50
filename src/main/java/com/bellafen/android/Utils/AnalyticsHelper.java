/*
 * Lazily builds one Google Analytics Tracker per TrackerName and caches it, using this Application
 * as the context for GoogleAnalytics.getInstance.
 */
package com.bellafen.android.Utils;

import android.app.Application;

import com.bellafen.android.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsHelper extends Application {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        BUSINESS_TRACKER
    }

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    
    private static final String GOOGLE_ANALYTICS_TRACKER_ID = "UA-XXXXXXXX-X";
    
    /**
     * Read and written only inside synchronized getTracker, so the plain HashMap is not accessed
     * concurrently there.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;

            // APP_TRACKER is built from the property ID string, GLOBAL_TRACKER and
            // BUSINESS_TRACKER from XML resources.
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.business_tracker);
            }
            // Later calls with the same name return this same Tracker.
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
