/*
 * Sends Google Analytics events and screen views through one static tracker created on first use,
 * and tags every hit with the signed-in profile id when there is one. As a BroadcastReceiver, it
 * handles referrer broadcasts. It passes each broadcast to CampaignTrackingReceiver and stores the
 * parsed referrer as Mixpanel install and UTM properties. It then sends campaign referrers to
 * Google Analytics or saves other referrers in preferences, and reports the install through
 * ApiRequestFacade.
 */
package com.bellafen.android.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.mixpanel.ReferrerStringParser;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ZiffiAnalytics extends BroadcastReceiver {


    /**
     * Shared by every static method. Each creates it with getTracker when it is null, enables
     * advertising id collection once, and reuses it afterwards.
     */
    private static Tracker googleTracker;
    private static final String GOOGLE_ANALYTICS_TRACKER_ID =
            "UA-XXXXXXXX-X";

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<ZiffiAnalytics.TrackerName, Tracker>();

    public static void initializeAnalytics(Context context) {
    }

    /**
     * Returns a new Tracker for the property id on every call, so callers keep the result in
     * googleTracker instead of calling this for each hit.
     */
    public static synchronized Tracker getTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        return analytics.newTracker(GOOGLE_ANALYTICS_TRACKER_ID); // Property
        // ID
    }

    public static void openAnalyticsSession(Context context) {
    }
    public static void closeAnalyticsSession() {
        // Asks Google Analytics to send the hits queued locally now rather than waiting for its
        // next dispatch.
        GoogleAnalytics.getInstance(ZiffiApplication.getZiffiApplicationContext()).dispatchLocalHits();
    }

    /**
     * With a map, setAll copies each entry into the hit as a raw parameter, so the keys must be
     * Measurement Protocol parameter names.
     */
    public static void trackEvent(String category,HashMap <String, String> dimensionsHashMap){
        if(googleTracker == null){
            googleTracker = ZiffiAnalytics.getTracker(ZiffiApplication.getZiffiApplicationContext());
            googleTracker.enableAdvertisingIdCollection(true);
        }
        ZiffiAnalytics.setUserIdToTracker(googleTracker);
        // A null map sends the event with the category also used as the action.
        if(dimensionsHashMap != null) {
            googleTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAll(dimensionsHashMap)
                    .build());
        }
        else
            googleTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(category)
                    .build());
    }

    public static void trackSingleValueEvent(String category ,String action ,String label){
        trackSingleValueEvent(category,action,label,null);
    }

    /**
     * The value is optional; null leaves it off the hit, and the three-argument overload passes
     * null.
     */
    public static void trackSingleValueEvent(String category ,String action ,String label ,Long value){
        if(googleTracker == null){
            googleTracker = ZiffiAnalytics.getTracker(ZiffiApplication.getZiffiApplicationContext());
            googleTracker.enableAdvertisingIdCollection(true);
        }
        ZiffiAnalytics.setUserIdToTracker(googleTracker);
        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);
        if (value != null)
            eventBuilder.setValue(value.longValue());

        googleTracker.send(eventBuilder.build());
    }
    /**
     * Sends an event, not a screen view, with fixed category and action "screenTracking" and the
     * screen name as its label; trackScreen sends a real screen view instead.
     */
    public static void tagScreen(String screenName){
        if(googleTracker == null){
            googleTracker = ZiffiAnalytics.getTracker(ZiffiApplication.getZiffiApplicationContext());
            googleTracker.enableAdvertisingIdCollection(true);
        }
        ZiffiAnalytics.setUserIdToTracker(googleTracker);

        googleTracker.send(new HitBuilders.EventBuilder().setCategory("screenTracking").setAction("screenTracking").setLabel(screenName)
                .build());
    }

    public static void trackScreen(String screenName){
        if(googleTracker == null){
            googleTracker = ZiffiAnalytics.getTracker(ZiffiApplication.getZiffiApplicationContext());
            googleTracker.enableAdvertisingIdCollection(true);
        }
        ZiffiAnalytics.setUserIdToTracker(googleTracker);
        // setScreenName stays on the shared tracker, so later hits from any method here carry this
        // screen name until it is set again.
        googleTracker.setScreenName(screenName);
        googleTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Uses the main profile id both as the client id and as a "ZiffiUserId" field. With no user,
     * profile or id, the tracker keeps its previous values.
     */
    public static void setUserIdToTracker(Tracker tracker)
    {
        if(User.getInstance() != null && User.getInstance().getMainProfile() != null && User.getInstance().getMainProfile().getId() != null){
            tracker.setClientId(User.getInstance().getMainProfile().getId());
            tracker.set("ZiffiUserId", User.getInstance().getMainProfile().getId());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
        Bundle referrerExtras = intent.getExtras();
        // Reset on every broadcast and set true whenever any referrer string is present, not only
        // one with UTM keys.
        ZiffiApplication.setBooleanZiffiPreference("came_from_utm", false);
        if (referrerExtras != null) {
            String referrer = referrerExtras.getString("referrer");
            if(referrer != null) {
                ReferrerStringParser parser = new ReferrerStringParser();
                HashMap<String, String> referrerMap = parser.parseReferrer(referrer);
                ZiffiApplication.setBooleanZiffiPreference("came_from_utm", true);
                MixPanelStorage.getInstance().storeMixPanelInstallProperties(referrerMap);
                MixPanelStorage.getInstance().storeMixPanelUtmProperties(referrerMap);
            }
        }

        String referrer = "";
        // Only the install referrer action takes the Analytics and preference path; the Mixpanel
        // storing above and the install report below run for any action.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            if (referrerExtras != null) {
                referrer = referrerExtras.getString("referrer");
                // Campaign referrers go to Google Analytics and are not stored
                if (referrer != null && (referrer.contains("utm_source") || referrer.contains("utm_medium"))) {
                    if(googleTracker == null){
                        googleTracker = ZiffiAnalytics.getTracker(ZiffiApplication.getZiffiApplicationContext());
                        googleTracker.enableAdvertisingIdCollection(true);
                    }
                    googleTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(referrer).build());
                    referrer = null;
                }

                // Reached only for non-campaign referrers, since campaign ones were nulled above.
                // The stored value is read again from the intent rather than from the local
                // variable.
                if (AppUtils.isStringDataValid(referrer)) {
                    ZiffiApplication.setZiffiStringPreference(
                            "referrer", intent.getStringExtra("referrer"));
                }

            }
            Log.i("REFERRER", "Referrer is: " + referrer);
        }
        // Sends the raw referrer extra, which may be null, whether or not it was a campaign
        // referrer.
        ApiRequestFacade.getInstance().trackInstall(intent.getStringExtra("referrer"));
    }
}
