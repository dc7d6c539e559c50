/*
 * Wraps a single lazily created MixpanelAPI instance in static methods that track events, register
 * super properties, identify the user and update the People profile. Property maps are turned into
 * a JSONObject by createPropertiesFromMap before they reach the library. The no-argument
 * setSuperProperties and setUserProperties gather their values from User, LocationInstance, stored
 * preferences and MixPanelStorage, which supplies campaign and install attribution. Every method
 * goes through getMixedPanelAPI, so the first call of any of them creates the instance with the
 * application context.
 */
package com.bellafen.android.Utils.mixpanel;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletData;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelHelper {
    /**
     * Created by getMixedPanelAPI on first use and reused after that. The public methods reassign
     * it from that getter, which hands back the same instance.
     */
    private static MixpanelAPI mixpanelAPI;
    public static final String GCM_PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    public static final String MIXPANEL_PROJECT_TOKEN = "YOUR_MIXPANEL_PROJECT_TOKEN";

    /**
     * Shared across calls to the no-argument setSuperProperties, so keys put by earlier calls stay
     * in the map and are registered again each time.
     */
    public static HashMap<String, Object> superProperties = new HashMap<>();
    static final boolean shouldTrack = User.getInstance().isShouldTrack();

    /**
     * Synchronized so that concurrent first calls create only one instance. The application
     * context and project token are read only on that first call.
     */
    public static synchronized MixpanelAPI getMixedPanelAPI() {
        if (mixpanelAPI != null) {
            return mixpanelAPI;
        }
        mixpanelAPI = MixpanelAPI.getInstance(ZiffiApplication.getZiffiApplicationContext(), MIXPANEL_PROJECT_TOKEN);
        return mixpanelAPI;
    }


    /**
     * The Mixpanel library adds registered super properties to every event tracked afterwards.
     * Registering a key again replaces its old value.
     */
    public static void setSuperProperties(HashMap<String, Object> superProperty) {
        mixpanelAPI = getMixedPanelAPI();
        mixpanelAPI.registerSuperProperties(createPropertiesFromMap(superProperty));
    }

    /**
     * Unlike setSuperProperties, keys that are already registered keep their existing values.
     */
    public static void setSuperPropertiesOnce(HashMap<String, Object> superPropertiesOnce) {
        mixpanelAPI = getMixedPanelAPI();
        mixpanelAPI.registerSuperPropertiesOnce(createPropertiesFromMap(superPropertiesOnce));
    }

    public static void trackMixpanelEvent(String eventName, HashMap<String, Object> eventProperties) {
        mixpanelAPI = getMixedPanelAPI();
        // A null map tracks the event with no properties. A non-null map whose conversion fails
        // also reaches track with null, because createPropertiesFromMap returns null in that case.
        if (eventProperties != null)
            mixpanelAPI.track(eventName, createPropertiesFromMap(eventProperties));
        else
            mixpanelAPI.track(eventName);
    }

    public static void trackMixpanelEventViaProps(String eventName, JSONObject eventProperties) {
    }

    public static void trackMixpanelEvent(String eventName) {
        trackMixpanelEvent(eventName, null);
    }

    public static void resetMixpanel() {
        getMixedPanelAPI().reset();
    }

    /**
     * Sets the distinct id attached to tracked events, whereas identifyUser sets the id of the
     * People profile.
     */
    public static void identifyEvents(String identity) {
        getMixedPanelAPI().identify(identity);
    }

    public static void identifyUser(String userID) {
        getMixedPanelAPI().getPeople().identify(userID);
    }

    /**
     * Points the People profile at the distinct id the library currently holds, so profile updates
     * and events share one id.
     */
    public static void identifyUserWithMixpanelID() {
        getMixedPanelAPI().getPeople().identify(getMixedPanelAPI().getDistinctId());
    }

    public static void setUserProperties(HashMap<String, Object> userProperties) {
        getMixedPanelAPI().getPeople().set(createPropertiesFromMap(userProperties));
    }

    /**
     * It only writes the registered super properties to the log.
     */
    public static void logMixpanelProperties() {
        Log.e("JSONOBJ", getMixedPanelAPI().getSuperProperties().toString());
    }

    /**
     * Puts the user id, the selected city and the selected location into the static
     * superProperties map, then registers the whole map. When no location is selected, the earlier
     * location value stays in the map.
     */
    public static void setSuperProperties() {
        if (User.getInstance() != null)
            superProperties.put("SuperUserId", User.getInstance().getId());

        superProperties.put("SuperUserCity", ZiffiApplication.getZiffiStringPreferences("city_selected"));

        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            superProperties.put("SuperUserLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
        }
        setSuperProperties(superProperties);
    }

    /**
     * Collects profile fields from User, LocationInstance, stored preferences and MixPanelStorage
     * into one map and sends it with a single People set call. A later put with the same key
     * overwrites an earlier one.
     */
    public static void setUserProperties() {
        HashMap<String, Object> userProperties = new HashMap<>();
        userProperties.put("$email", User.getInstance().getEmail());
        userProperties.put("$phone", User.getInstance().getPhone());
        userProperties.put("$name", User.getInstance().getName());
        userProperties.put("Gender", User.getInstance().getGender());
        userProperties.put("Age", User.getInstance().getMainProfile().getAge());
        userProperties.put("DoB", User.getInstance().getMainProfile().getDateOfBirth());
        if (User.getInstance().getTotalAppointmentData() != null)
            try {
                // For example, a count of "3" gives RepeatUser Yes and "1" gives No. A non-numeric
                // or null count is caught below and leaves RepeatUser unset.
                int totalAppointments = Integer.parseInt(User.getInstance().getTotalAppointmentData().getTotalAppointments());
                if (totalAppointments >= 2) {
                    userProperties.put("RepeatUser", "Yes");
                } else {
                    userProperties.put("RepeatUser", "No");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            userProperties.put("Location", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
        }

        if (AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("city_selected")))
            userProperties.put("City", ZiffiApplication.getZiffiStringPreferences("city_selected"));
        userProperties.put("ZiffiCredits", User.getInstance().getTotalWalletBalance());

        if (User.getInstance().getWalletData() != null) {
            ArrayList<WalletData> walletData = User.getInstance().getWalletData();
            // Each wallet entry becomes its own property keyed by its pretty name. If two entries
            // share a name, only the later balance is kept.
            for (int i = 0; i < walletData.size(); i++) {
                if (walletData.get(i) != null)
                    userProperties.put(walletData.get(i).getPrettyName(), walletData.get(i).getBalance());
            }
        }
        userProperties.put("LastAppOpenDate", ZiffiApplication.getZiffiStringPreferences("ZiffiLastLocationDetectTimeStampKey"));
        if (User.getInstance().getLastAppointmentData() != null) {
            userProperties.put("LastConfirmedAppointmentValue", User.getInstance().getLastAppointmentData().getApptCost());
            userProperties.put("LastConfirmedBookedSalon", User.getInstance().getLastAppointmentData().getLocationProviderName());
            userProperties.put("LastConfirmedAppointmentDate", User.getInstance().getLastAppointmentData().getBookingDate());
        }
        if (User.getInstance().getTotalAppointmentData() != null) {
            userProperties.put("TotalConfirmedAppointmentsBooked", User.getInstance().getTotalAppointmentData().getTotalAppointments());
            userProperties.put("TotalConfirmedAppointmentValue", User.getInstance().getTotalAppointmentData().getTotaCost());
            userProperties.put("TotalConfirmedServicesBooked", User.getInstance().getTotalAppointmentData().getTotalServices());
            userProperties.put("TotalConfirmedOffersBought", User.getInstance().getTotalAppointmentData().getTotalOffersAvailed());
        }
        if (User.getInstance().getSelectedPlanData() != null)
            userProperties.put("Membership", User.getInstance().getSelectedPlanData().getPlanTitle());

        // Campaign keys are renamed with a last_ prefix, so utm_source becomes last_utm_source.
        // They sit beside the install_ keys added below instead of replacing them.
        if (MixPanelStorage.getInstance().getCampaignMap() != null) {
            HashMap mapData = new HashMap();
            if (MixPanelStorage.getInstance().getCampaignMap().containsKey("utm_source")) {
                mapData.put("last_utm_source", MixPanelStorage.getInstance().getCampaignMap().get("utm_source"));
            }
            if (MixPanelStorage.getInstance().getCampaignMap().containsKey("utm_campaign")) {
                mapData.put("last_utm_campaign", MixPanelStorage.getInstance().getCampaignMap().get("utm_campaign"));
            }
            if (MixPanelStorage.getInstance().getCampaignMap().containsKey("utm_medium")) {
                mapData.put("last_utm_medium", MixPanelStorage.getInstance().getCampaignMap().get("utm_medium"));
            }
            userProperties.putAll(mapData);
        }

        // Null when no install record is stored or the record cannot be parsed; in that case no
        // install_ keys are sent.
        HashMap data = MixPanelStorage.getInstance().getMixPanelInstallData();
        if (data != null) {
            userProperties.putAll(data);
        }
        // Uses the People API, so these values update the user profile rather than an event.
        getMixedPanelAPI().getPeople().set(createPropertiesFromMap(userProperties));
    }

    public static void trackRevenue(String price) {
    }

    public static void sendPushNotification() {
        // Passes the sender id to the library's push handling for the People profile.
        getMixedPanelAPI().getPeople().initPushHandling(GCM_PROJECT_NUMBER);
    }

    public static void mixPanelFlush() {
        getMixedPanelAPI().flush();
    }

    public static void setUserLastScreen(String screenName) {
        // Reads the tracking flag from User on each call, not from the static shouldTrack field.
        if (User.getInstance().isShouldTrack())
            getMixedPanelAPI().getPeople().set("last visited screen", screenName);
    }

    public static void changeDistinctIdToUserId() {
        getMixedPanelAPI().identify(User.getInstance().getId());
    }

    /**
     * JSONObject.put drops null values. Any entry JSONObject rejects, such as a NaN double, makes
     * the whole result null instead of a partial object. A null map also gives null.
     */
    public static JSONObject createPropertiesFromMap(HashMap<String, Object> jsonMap) {

        if (jsonMap != null) {
            JSONObject eventProperties = new JSONObject();

            for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                try {
                    eventProperties.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return eventProperties;
        }
        return null;
    }
}
