/*
 * Builds analytics screen names by joining an optional parent funnel name, a screen name and the
 * app version string. The parent funnel name is not kept in memory. setParentTrackingFunnelName
 * and clearParentTrackingFunnelName write it to ZiffiApplication's string preferences under one
 * private key, and getScreenTrackingName reads it back on each call. A funnel set once therefore
 * prefixes every later name until it is cleared. The public KEY_ and VALUE_ strings are fixed
 * names for callers; of these, only VALUE_APP_VERSION is read here.
 */
package com.bellafen.android.Utils;

public class TrackingHelper {

    public static final String KEY_NAV_DRAWER = "navigation_drawer";

    public static final String KEY_HOME_SCREEN = "home";
    public static final String KEY_SPLASH = "splash";
    public static final String KEY_ON_BOARDING = "on_boarding";
    public static final String KEY_SIGN_UP = "sign_up";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_NO_NETWORK = "no_network";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_MY_BOOKINGS = "my_bookings";
    public static final String KEY_MY_BOOKINGS_DETAILS = "my_bookings_details";
    public static final String KEY_FORGOT_PASSWORD = "forgot_password";
    public static final String KEY_PAYMENT_OPTIONS = "payment_options";
    public static final String KEY_FEEDBACK = "feedback";
    public static final String KEY_REFER = "refer";
    public static final String KEY_OFFER_DETAILS = "offer_details";
    public static final String KEY_SALON_FILTER = "salon_filter";
    public static final String KEY_BEAUTY_TREATMENT_LISTING = "beauty_treatment_listing";
    public static final String KEY_CAB_LISTING = "cab_listing";
    public static final String KEY_OFFER_LISTING = "offer_listing";
    public static final String KEY_COUPON_CODE_LISTING = "coupon_code_listing";
    public static final String KEY_SALON_LISTING = "salon_listing";
    public static final String KEY_SELECT_PAYMENT = "select_payment";
    public static final String KEY_PRE_BOOK_SUMMARY = "pre_book_summary";
    public static final String KEY_APPOINTMENT_TIME = "appointment_time";
    public static final String KEY_COUPON_APPLIED = "coupon_applied";
    public static final String KEY_FINAL_BOOKING_SCREEN = "confirm_booking";
    public static final String KEY_OFFER_FILTER = "offer_filter";
    public static final String KEY_SALON_PROFILE = "salon_profile";
    public static final String KEY_SERVICE_SELECTION = "service_selection";
    public static final String KEY_SALON_SPAS_SEARCH_SUGGESTION = "salon_spa_search_suggestion";
    public static final String KEY_DIAGNOSTICS_SEARCH_SUGGESTION = "diagnostics_search_suggestion";
    public static final String KEY_DOCTORS_SEARCH_SUGGESTION = "doctors_search_suggestion";

    public static final String VALUE_REGISTRATION_FUNNEL = "registration_funnel";
    public static final String VALUE_OFFER_FUNNEL = "offer_funnel";
    public static final String VALUE_OFFER_PACKAGE_FUNNEL = "offer_package_funnel";
    public static final String VALUE_SALON_FUNNEL = "salon_funnel";
    public static final String VALUE_HOME_SERVICE_FUNNEL = "home_service_funnel";
    public static final String VALUE_SPA_FUNNEL = "spa_funnel";
    public static final String VALUE_SEARCH_BOOKING_FUNNEL = "search_booking_funnel";
    public static final String VALUE_OFFER_COUPON_FUNNEL = "offer_coupon_funnel";


    /**
     * The getter, setter and clearer below all share this preference key; if it changes, a value
     * already saved under the old key is no longer read.
     */
    private static final String KEY_PARENT_FUNNEL_TRACKER = "parent_funnel_tracker";
    /**
     * Appended to every name built by getScreenTrackingName, so changing it changes every tracked
     * screen name.
     */
    public static final String VALUE_APP_VERSION = "4.0.0";

    public static String getParentTrackingFunnelName() {
        return ZiffiApplication.getZiffiStringPreferences(KEY_PARENT_FUNNEL_TRACKER);
    }

    public static void setParentTrackingFunnelName(String funnelName) {
        ZiffiApplication.setZiffiStringPreference(KEY_PARENT_FUNNEL_TRACKER, funnelName);
    }

    /**
     * Clears by storing null under the same key rather than removing it; getScreenTrackingName
     * leaves out the prefix only when the read returns null.
     */
    public static void clearParentTrackingFunnelName() {
        ZiffiApplication.setZiffiStringPreference(KEY_PARENT_FUNNEL_TRACKER, null);
    }

    /**
     * Starts empty and adds "<funnel>_" when a stored funnel reads back non-null, then adds
     * "<screen>_4.0.0". With funnel "salon_funnel" and screen "salon_listing" the result is
     * "salon_funnel_salon_listing_4.0.0"; with no funnel it is "salon_listing_4.0.0". The
     * preference is read twice: once for the check and once for the value.
     */
    public static String getScreenTrackingName(String screenName) {
        String trackingPath = "";
        if (getParentTrackingFunnelName() != null) {
            trackingPath += getParentTrackingFunnelName() + "_";
        }
        trackingPath += (screenName + "_") + VALUE_APP_VERSION;
        return trackingPath;
    }
}
