/*
 * Serves as the app's Application subclass and a static toolbox that the rest of the app reaches
 * through static calls. onCreate stores the application context in a static field, and every
 * preference helper, the version lookups, the maps launcher and the amount formatter read that
 * field. Preferences are read from and written to the default SharedPreferences, and each write is
 * committed synchronously. getAllAppData merges fixed device details, analytics super properties,
 * UTM data, stored preferences and current location into one shared static map for request
 * parameters. onCreate must run before any of these helpers, since until then the stored context
 * is null.
 */
package com.bellafen.android.Utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.User;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ZiffiApplication extends Application
{

    /**
     * Preference keys under which the session key and session value are stored as a pair.
     */
    private static final String ZIFFI_SESSION_KEY = "ZiffiSessionKey";
    private static final String ZIFFI_SESSION_VALUE = "ZiffiSessionValue";
    public static final String KEY_LAST_SELECTED_CITY_ID = "last_selected_city_id";

    /**
     * Built on the first getAllAppData call and then changed in place on each later call, so every
     * caller holding it sees the later changes.
     */
    public static HashMap<String,String> appData;

    public static final String MIXPANEL_PROJECT_TOKEN = "YOUR_MIXPANEL_PROJECT_TOKEN";

    public final static String KEY_API_VERSION = "api_version";
    public final static String KEY_FROM_NOTIFICATION = "key_from_notification";

    public static final String KEY_REFERRER = "referrer";
    public static final String KEY_DEVICE_COORDINATES = "device_coordinates";
    public static final String KEY_COORDINATES = "coordinates";
    public static final String KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_FEEDBACK_PREF = "feedback";
    public static final String KEY_APP_VERSION_NAME = "app_version";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_LAST_LOCATION_FETCH_TIMESTAMP = "ZiffiLastLocationDetectTimeStampKey";
    public static final String KEY_LAST_SELECTED_CITY_TIMESTAMP = "ZiffiLastSelectedCityTimeStampKey";
    public static final String KEY_LAST_MANUALLY_SELECTED_LOCATION_TIMESTAMP = "ZiffiManuallyLastSelectedLocationTimeStampKey";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_DEVICE_OS = "device_os";
    public static final String KEY_LAST_UPDATED_MASTER_TASK = "lastUpdatedMasterTask-";
    public static final String KEY_LAST_AUTO_DETECT_LOCATION = "lastAutoDetectLocation";
    public static final String KEY_LAST_SELECTED_LOCATION = "lastSelectedLocation";
    public final static String KEY_SKIP = "ziffi skip";
    public final static String KEY_LOCATION_COORDINATES = "location_coordinates";
    public final static String KEY_OLD_LOCATION_COORDINATES = "old_location_coordinates";


    public static final String PREFERENCE_KEY_PRESENT_LOGGED_IN_USER_ID = "lastLoggedInUserId";
    public static final String PREFERENCE_KEY_LAST_LOGGED_IN_TYPE = "loggedtInType";
    public static final String KEY_GMS_REGISTRATION_ID = "device_registration_id";
    public static final String KEY_FIREBASE_REGISTRATION_ID = "firebase_registration_id";

    public static final String APPLIED_FILTER = "Ziffi_Applied_Filter ";
    public static final String APPLIED_SEARCH_FILTER = "Ziffi_Applied_Search_Filter ";
    public static final String APPLIED_OFFER_FILTER = "Ziffi_Applied_Offer_Filter ";
    public static final String APPLIED_NEW_OFFER_FILTER = "Ziffi_Applied_New_Offer_Filter ";

    public final static String DATE_FORMAT_MYSQL_DATE = "yyyy-MM-dd";
    public final static String DATE_FORMAT_MYSQL_TIME = "HH:mm:ss";
    public final static String DATE_FORMAT_DISPLAY_DAY = "EEE";
    public final static String DATE_FORMAT_DISPLAY_DAY_FULL = "EEEE";
    public final static String DATE_FORMAT_DISPLAY_DATE = "d";
    public final static String DATE_FORMAT_DISPLAY_DAY_MONTH_DATE = "EEE, MMM d";
    public final static String DATE_FORMAT_DISPLAY_DAY_MONTH_DATE_YEAR = "EEE, MMM d, yyy";
    public final static String DATE_FORMAT_DISPLAY_TIME = "h:mm a";

    public static final String KEY_OLD_LOCATION = "ziffiOldLocation";
    public static final String KEY_OLD_COORDINATES = "ziffiOldCoordinates";
    public static final String KEY_OLD_CITY_ID = "ziffiOldCityId";
    public static final String KEY_OLD_DISPLAY_LOCATION = "ziffiIOldDisplayLocation";


    private static Typeface fontAwesome;
    /**
     * Set in onCreate from getApplicationContext(), so it holds the application context rather
     * than an Activity.
     */
    private static Context mContext;
    /**
     * Lazily created cache of formatters keyed by pattern string, so each pattern is parsed once
     * and the same instance is returned afterwards.
     */
    private static Map<String, SimpleDateFormat> dateFormatters;
    /**
     * Every formatter made by getDateTimeFormatter is set to this zone, so formatted times show
     * Asia/Calcutta time whatever the device zone.
     */
    public static TimeZone IST = TimeZone.getTimeZone("Asia/Calcutta");

    /**
     * With the "0" pattern, amounts are rounded to whole numbers, and with "0.00" they always show
     * two decimal places.
     */
    private static final DecimalFormat AMOUNT_FORMATTER_WITHOUT_DECIMALS = new DecimalFormat("0");
    private static final DecimalFormat AMOUNT_FORMATTER_WITH_DECIMALS = new DecimalFormat("0.00");

    public static Typeface getFontAwesome() {
        return fontAwesome;
    }

    public static Context getZiffiApplicationContext() {
        return mContext;
    }

    /**
     * Stores both parts in one editor and one commit, so the key and the value are written
     * together.
     */
    public static void setZiffiSessionKeyValue(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(ZIFFI_SESSION_KEY, key)
                .putString(ZIFFI_SESSION_VALUE, value)
                .commit();
    }

    /**
     * Returns a two-element array, key first and value second.
     */
    public static String[] getZiffiSessionKeyValue() {

        // Both slots stay null unless both preferences exist, so callers never get a key without
        // its value.
        String[] keyValue = new String[]{null, null};

        // After clearUserPreferences, putString with null removes both keys, so this check fails
        // and the method returns {null, null}.
        if (PreferenceManager.getDefaultSharedPreferences(mContext).contains(ZIFFI_SESSION_KEY)
                && PreferenceManager.getDefaultSharedPreferences(mContext).contains(ZIFFI_SESSION_VALUE)) {

            keyValue[0] = PreferenceManager.getDefaultSharedPreferences(mContext).getString(ZIFFI_SESSION_KEY, null);
            keyValue[1] = PreferenceManager.getDefaultSharedPreferences(mContext).getString(ZIFFI_SESSION_VALUE, null);
        }

        return keyValue;
    }

    /**
     * Creates the map on first use, then creates a formatter only for a pattern not yet seen; for
     * example, asking twice for "h:mm a" returns the same instance.
     */
    public static SimpleDateFormat getDateTimeFormatter(String format) {
        if (dateFormatters == null) {
            dateFormatters = new HashMap<String, SimpleDateFormat>(1);
        }
        if (!dateFormatters.containsKey(format)) {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formatter.setTimeZone(IST);
            dateFormatters.put(format, formatter);
        }
        return dateFormatters.get(format);
    }

    /**
     * Missing keys read back as false through the getter below.
     */
    public static void setBooleanZiffiPreference(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanZiffiPreference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, false);
    }


    /**
     * appData is built once and then reused. The version, API, device type, ID and OS entries are
     * set only on the first call. Later calls add or overwrite entries; only the city ID entry is
     * removed and then re-added for the current user.
     */
    public static HashMap   getAllAppData(){

        // The entries put in this block are created only once, so a change to the version name or
        // Android ID shows up only after the process restarts.
        if(appData == null){

            appData = new HashMap<>(1);
            appData.put(KEY_APP_VERSION, getAppVersionName());
            appData.put(KEY_API_VERSION, "1");
            appData.put(KEY_DEVICE_TYPE, "1");
            appData.put(KEY_DEVICE_ID, getAndroidId());
            appData.put(KEY_DEVICE_OS, Integer.toString(Build.VERSION.SDK_INT));
        }

        // Copies each super property only when its key is not already in appData and its value is
        // non-null and passes isStringDataValid; values are stored as strings.
        if(MixPanelHelper.superProperties!= null && MixPanelHelper.superProperties.size()>0){
            for(Map.Entry enrty:MixPanelHelper.superProperties.entrySet()){
                if(!appData.containsKey(enrty.getKey())&& enrty!=null){
                    try {
                        if(enrty.getValue()!= null && AppUtils.isStringDataValid(enrty.getValue().toString())){
                            ((HashMap) appData).put(enrty.getKey(),enrty.getValue().toString());
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        // Any exception while copying makes the whole method return null even
                        // though appData has already been partly filled, so callers can receive
                        // null.
                        return null;
                    }
                }
            }
        }

        // Install data is merged only if the "came_from_utm" flag is set and no "install_source"
        // entry exists yet; putAll can overwrite existing keys that share a name.
        if(ZiffiApplication.getBooleanZiffiPreference("came_from_utm")){

            HashMap utmHash = MixPanelStorage.getInstance().getMixPanelInstallData();
            if(utmHash !=  null && !appData.containsKey("install_source")){

                appData.putAll(utmHash);
            }
        }

        // Same gate for the UTM data, which is merged only while no "utm_source" entry exists.
        if(ZiffiApplication.getBooleanZiffiPreference("came_from_utm")) {

            HashMap utmHash = MixPanelStorage.getInstance().getMixPanelUtmData();
            if(utmHash !=  null && !appData.containsKey("utm_source")){

                appData.putAll(utmHash);
            }

        }

        // The Firebase token read from its own preference is sent under the device_registration_id
        // key.
        if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences(KEY_FIREBASE_REGISTRATION_ID))){
            appData.put(KEY_GMS_REGISTRATION_ID, ZiffiApplication.getZiffiStringPreferences(KEY_FIREBASE_REGISTRATION_ID));
        }
        if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences(KEY_REFERRER))){
            appData.put(KEY_REFERRER, ZiffiApplication.getZiffiStringPreferences(KEY_REFERRER));
        }
        if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences(KEY_DEVICE_COORDINATES))){
            appData.put(KEY_DEVICE_COORDINATES, ZiffiApplication.getZiffiStringPreferences(KEY_DEVICE_COORDINATES));
        }

        // The city entry is removed first, so a city saved for an earlier user is dropped when the
        // current user has none.
        appData.remove(KEY_LAST_SELECTED_CITY_ID);
        if((AppUtils.returnStringDataAsInteger(User.getInstance().getId()) !=0)){
            // The city is stored per user under the key plus ":" plus the user ID; for user "42"
            // the key is "last_selected_city_id:42".
            if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.KEY_LAST_SELECTED_CITY_ID+":"+User.getInstance().getId()))){
                appData.put(KEY_LAST_SELECTED_CITY_ID, ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.KEY_LAST_SELECTED_CITY_ID+":"+User.getInstance().getId()));
            }
        }
    // When the current coordinates are null, the previous coordinates entry is left in the map.
    if(LocationInstance.getInstance().getCoordinates()!= null) {
        appData.put(ZiffiApplication.KEY_COORDINATES, LocationInstance.getInstance().getCoordinates());
    }

        return appData;
    }

    /**
     * Reads the Android ID from secure settings through the application context, so it needs
     * onCreate to have run.
     */
    private static String getAndroidId() {

        return Settings.Secure.getString(ZiffiApplication.getZiffiApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Always returns false, so onCreate always starts Crashlytics.
     */
    public static boolean isDebugMode() {
        return false;
    }

    /**
     * Returns the versionName from the package manager, or null if the package lookup throws
     * NameNotFoundException.
     */
    public static String getAppVersionName() {

        String versionName = null;

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns the installed versionCode and keeps the stored copy in step with it; if the package
     * lookup fails, the stored value, or 0, is returned.
     */
    public static int getAppVersion() {
        int appVersion = 0;

        try {
            // This int shares the key "app_version" with the version-name entry in appData, but it
            // lives in preferences, not in that map.
            appVersion = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(KEY_APP_VERSION, 0);

            // The installed versionCode is read on every call and stored whenever it differs from
            // the stored value.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (appVersion != packageInfo.versionCode) {
                appVersion = packageInfo.versionCode;

                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(KEY_APP_VERSION, appVersion).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }


    /**
     * Returns null for a missing key; the float and int getters below return 0 instead.
     */
    public static String getZiffiStringPreferences(String key) {

       return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, null);
    }

    public static void setZiffiStringPreference(String key, String value)
    {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
    }

    public static Float getZiffiFloatPreferences(String key) {

        return PreferenceManager.getDefaultSharedPreferences(mContext).getFloat(key, 0);
    }

    public static void setZiffiFloatPreference(String key, Float value)
    {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putFloat(key, value).commit();
    }

    public static int getZiffiIntPreferences(String key) {

        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(key, 0);
    }

    public static void setZiffiIntPreference(String key, int value)
    {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).commit();
    }


    public static String getLastLoginType()
    {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREFERENCE_KEY_LAST_LOGGED_IN_TYPE, null);
    }

    public static void setLastLoginType(String loginType)
    {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(PREFERENCE_KEY_LAST_LOGGED_IN_TYPE, loginType).commit();
    }

    /**
     * Passes empty text, so the pin label is added only if AppUtils.isStringDataValid accepts an
     * empty string.
     */
    public static void openMapsIntent(String latitude, String longitude) {

        openMapsIntent(latitude, longitude, "");
    }

    public static void openMapsIntent(String latitude, String longitude, String text) {

        // The label is URI-encoded before it goes into the query; for "My Place" at 12.9, 77.6,
        // the result is geo:12.9,77.6?q=12.9,77.6(My%20Place).
        String encodeText = Uri.encode(text);
        Uri uri;

        if(AppUtils.isStringDataValid(encodeText)){
            uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + encodeText + ")");
        } else{
            uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The activity is started from the application context, not an Activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no installed app handles geo URIs, nothing happens and no exception is thrown.
        if (intent.resolveActivity(ZiffiApplication.getZiffiApplicationContext().getPackageManager()) != null) {
            ZiffiApplication.getZiffiApplicationContext().startActivity(intent);
        }
    }

    /**
     * Any negative amount shows the not_available string; for example, 12.5 gives "12.50" with
     * decimals and "12" without, since DecimalFormat rounds half-even by default.
     */
    public static String getFormattedAmount(double amount, boolean showDecimal) {

        final String str;

        if (amount >= 0) {
            str = showDecimal ? AMOUNT_FORMATTER_WITH_DECIMALS.format(amount) : AMOUNT_FORMATTER_WITHOUT_DECIMALS.format(amount);
        } else {
            str = getZiffiApplicationContext().getString(R.string.not_available);
        }

        return str;
    }

    /**
     * Text that fails the validity check or cannot be parsed as a double, such as "abc", gives
     * not_available, as do negative numbers such as "-3".
     */
    public static String getFormattedAmount(String numericString, boolean showDecimal) {
        String str;
        try {
            if (!AppUtils.isStringDataValid(numericString)) {
                str = getZiffiApplicationContext().getString(R.string.not_available);
            } else {
                Double amount = Double.parseDouble(numericString);
                str = amount >= 0 ? getFormattedAmount(amount, showDecimal) : getZiffiApplicationContext().getString(R.string.not_available);
            }
        } catch (NumberFormatException ex) {
            // The parse failure is only logged; the caller gets the not_available text and no
            // exception.
            ex.printStackTrace();

            str = getZiffiApplicationContext().getString(R.string.not_available);
        }

        return str;
    }

    /**
     * putString with null removes each key, so the session pair, login type and logged-in user ID
     * all read back as missing afterwards.
     */
    public static void clearUserPreferences() {
        setZiffiSessionKeyValue(null, null);
        setZiffiStringPreference(PREFERENCE_KEY_LAST_LOGGED_IN_TYPE, null);
        setZiffiStringPreference(PREFERENCE_KEY_PRESENT_LOGGED_IN_USER_ID, null);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Crashlytics is started first, so crashes in the later setup steps are reported.
        if(!isDebugMode()) {
            Fabric.with(this, new Crashlytics());
        }

        // For getting Application Context from anywhere in the app
        mContext = getApplicationContext();

        // Loaded once and kept in a static field, so views can share one Typeface through
        // getFontAwesome.
        fontAwesome = Typefaces.get(mContext, "fonts/fontawesome.ttf");

        ZiffiAnalytics.initializeAnalytics(this);

        // Clears the "popup_shown" preference at every process start; this needs mContext to be
        // set first.
        setZiffiStringPreference("popup_shown", null);

        // Clears the stored screen tag path at every process start.
        MixPanelStorage.getInstance().clearScreenTagPathArray();

        // Mixpanel identifies the user only when a logged-in user ID is stored; the same ID is
        // given to both the event tracker and People.
        if(ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.PREFERENCE_KEY_PRESENT_LOGGED_IN_USER_ID) != null){

            MixpanelAPI mixpanel = MixPanelHelper.getMixedPanelAPI();
            mixpanel.identify(ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.PREFERENCE_KEY_PRESENT_LOGGED_IN_USER_ID));
            MixpanelAPI.People people = mixpanel.getPeople();
            people.identify(ZiffiApplication.getZiffiStringPreferences(ZiffiApplication.PREFERENCE_KEY_PRESENT_LOGGED_IN_USER_ID));

            people.initPushHandling("YOUR_GCM_SENDER_ID");
        }

        // The Google API client is connected only when LocationUtils returns an instance.
        if(LocationUtils.getInstance() != null){
            LocationUtils.getInstance().connectGoogleApiClient();
        }
    }

}
