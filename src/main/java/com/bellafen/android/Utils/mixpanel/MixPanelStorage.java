/*
 * Holds analytics state for the app process in one lazily created instance. That state covers a
 * capped trail of visited screens, a tag stack whose second-from-top entry serves as the event
 * source, per-event property maps, campaign data, source properties, and view and activity
 * counters. Install and UTM attribution are written to files as JSON and read back as maps, which
 * MixPanelHelper.setUserProperties merges into the user profile. The send methods merge this
 * shared state with the caller's MixpanelProperties and add the selected location, user id and
 * hyphen-joined screen path. Two of them pass the result to MixPanelHelper for tracking.
 */
package com.bellafen.android.Utils.mixpanel;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MixPanelStorage {

    private static final String TAG = MixPanelStorage.class.getSimpleName();

    /**
     * Created on the first getInstance call and shared by every caller, so the path, tags and
     * event maps below last as long as the process.
     */
    private static MixPanelStorage instance;

    /**
     * Property maps keyed by event name, filled by addMixPanelEventData and enriched by
     * sendMixPanelEventData.
     */
    private HashMap<String, HashMap<String, Object>> mixPanelData = new HashMap<>();

    /**
     * Used as a stack: addTag pushes, removeTag pops the last entry, and getSource reads the entry
     * just below the top.
     */
    private ArrayList<String> tags = new ArrayList<>();

    /**
     * Recent screen tags in visit order, capped at ten by addScreenTagToPathArray and joined with
     * hyphens by getScreenPathString.
     */
    private ArrayList<String> mixPanelPath = new ArrayList<>();

    private String campaignId;

    private String appOpenSource;

    private int profileViews = 0;

    private int servicesViews = 0;

    /**
     * Changed only by addActivityToStack and removeActivityFromStack, so it matches the number of
     * open activities only when callers pair those calls.
     */
    private int activityStackCount;

    /**
     * Merged into outgoing properties. setCampaignMap ignores null, so this field stays non-null
     * through that setter.
     */
    private HashMap campaignMap = new HashMap();

    private HashMap sourceProperties = new HashMap();


    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }


    public String getAppOpenSource() {
        return appOpenSource;
    }

    public void setAppOpenSource(String appOpenSource) {
        this.appOpenSource = appOpenSource;
    }

    public static MixPanelStorage getInstance() {
        if (instance == null) {
            instance = new MixPanelStorage();
        }
        return instance;
    }

   public HashMap getCampaignMap() {
        return campaignMap;
    }

    public void setCampaignMap(HashMap mapData) {
        if (mapData != null)
            this.campaignMap = mapData;
    }

    public void addScreenTagToPathArray(String screenTag) {

        // The oldest tag is dropped before the duplicate check. At ten entries, repeating the last
        // screen still removes one tag and leaves nine.
        if (mixPanelPath != null && mixPanelPath.size() == 10) {
            mixPanelPath.remove(0);
        }

        // Consecutive repeats are skipped without regard to case: after Home, the tag home is not
        // added, but Home, Search, Home keeps all three.
        if (mixPanelPath != null && mixPanelPath.size() != 0 && screenTag != null) {
            if (!mixPanelPath.get(mixPanelPath.size() - 1).equalsIgnoreCase(screenTag)) {
                mixPanelPath.add(screenTag);
            } else {
                Log.d(TAG, "Same screen opened again");
            }
        } else if (mixPanelPath != null && mixPanelPath.size() == 0 && screenTag != null) {
            mixPanelPath.add(screenTag);
        }
        getInstance().sendMixPanelProperties(screenTag,null);
    }

    public void clearScreenTagPathArray() {
        mixPanelPath.clear();
    }

    private String getScreenPathString() {
        String path = "";
        Iterator i = mixPanelPath.iterator();
        while (i.hasNext()) {
            // Each tag is followed by a hyphen, and the trailing one is cut below. Home and Search
            // give Home-Search-, which becomes Home-Search; an empty path returns an empty string.
            path = path + i.next() + "-";
        }
        Log.d(TAG, path);
        if (path != null && path.length() != 0)
            path = path.substring(0, path.length() - 1);
        return path;
    }

    public void addMixPanelEventData(HashMap<String, Object> inputProperties, String name, boolean isSourceNeeded) {

        try {

            if (inputProperties == null || name == null)
                return;

            // When no map exists for the name, the caller's own map is stored. Later merges and
            // the Source entry therefore also change the map the caller passed in.
            if (mixPanelData.get(name) != null) {
                mixPanelData.get(name).putAll(inputProperties);
            } else {
                mixPanelData.put(name, inputProperties);
            }

            // Source is the tag just below the top of the tag stack, so it is skipped when fewer
            // than two tags exist.
            if (isSourceNeeded && getSource() != null)
                mixPanelData.get(name).put("Source", getSource());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Enriches the stored map in place with the screen path, campaign id, selected location and
     * campaign map entries. The campaign map entries are added last, so they override keys with
     * the same names.
     */
    public void sendMixPanelEventData(String eventName) {

        if (mixPanelData.get(eventName) != null) {
            if (AppUtils.isStringDataValid(getScreenPathString()))
                mixPanelData.get(eventName).put("Path", getScreenPathString());

            if (AppUtils.isStringDataValid(campaignId))
                mixPanelData.get(eventName).put("Campaign", campaignId);

            if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
                mixPanelData.get(eventName).put("UserLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            }

            if (campaignMap != null) {
                mixPanelData.get(eventName).putAll(campaignMap);
            }
        } else {
            Log.e(TAG, eventName + " properties are empty");
        }

    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void removeTag() {
        if (tags.size() == 0)
            return;
        tags.remove(tags.size() - 1);
    }

    public String getSource() {
        // Returns the second entry from the top: tags A, B, C give B. With fewer than two tags the
        // result is null.
        return tags.size() >= 2 ? tags.get(tags.size() - 2) : null;
    }

    public void clearMixPanelData() {
        mixPanelData.clear();
    }

    public void updateProfileViews() {
        profileViews = profileViews + 1;
    }

    public void updateServicesViews() {
        servicesViews = servicesViews + 1;
    }

    public void addActivityToStack() {
        activityStackCount = activityStackCount + 1;
    }

    public void removeActivityFromStack() {
        activityStackCount = activityStackCount - 1;
    }

    public int getActivityStackCount() {
        return activityStackCount;
    }

    public int getProfileViews() {
        return profileViews;
    }

    public int getServicesViews() {
        return servicesViews;
    }

    /**
     * UTM keys are renamed to install_ keys, so utm_source becomes install_source. Keys missing
     * from the input are left out of the JSON.
     */
    public void storeMixPanelInstallProperties(HashMap utmData) {

        if (utmData != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (utmData.containsKey("utm_source")) {
                    jsonObject.put("install_source", utmData.get("utm_source"));
                }

                if (utmData.containsKey("utm_medium")) {
                    jsonObject.put("install_medium", utmData.get("utm_medium"));
                }

                if (utmData.containsKey("utm_campaign")) {
                    jsonObject.put("install_campaign", utmData.get("utm_campaign"));
                }

                // Writes only when reading the file returns null, so an existing install record is
                // kept and later calls do not replace it.
                if (AppUtils.getDataFromFile("MixpanelInstallFile", ZiffiApplication.getZiffiApplicationContext()) == null) {
                    AppUtils.saveDataToFile("MixpanelInstallFile", jsonObject.toString(), ZiffiApplication.getZiffiApplicationContext());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike the install record, this file is written on every call with the original utm_ key
     * names, so it holds the latest values.
     */
    public void storeMixPanelUtmProperties(HashMap utmData) {
        if (utmData != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (utmData.containsKey("utm_source")) {

                    jsonObject.put("utm_source", utmData.get("utm_source"));
                }

                if (utmData.containsKey("utm_medium")) {
                    jsonObject.put("utm_medium", utmData.get("utm_medium"));
                }

                if (utmData.containsKey("utm_campaign")) {
                    jsonObject.put("utm_campaign", utmData.get("utm_campaign"));
                }
                AppUtils.saveDataToFile("MixpanelUtmFile", jsonObject.toString(), ZiffiApplication.getZiffiApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Returns null when the file content fails AppUtils.isStringDataValid or does not parse as
     * JSON. Otherwise all three install_ keys are present, and optString gives an empty string for
     * any key missing from the file.
     */
    public HashMap getMixPanelInstallData() {

        HashMap map = new HashMap();
        String installData = AppUtils.getDataFromFile("MixpanelInstallFile", ZiffiApplication.getZiffiApplicationContext());
        if (AppUtils.isStringDataValid(installData)) {
            try {
                JSONObject jsonObject = new JSONObject(installData);
                if (jsonObject != null) {
                    map.put("install_source", jsonObject.optString("install_source"));
                    map.put("install_medium", jsonObject.optString("install_medium"));
                    map.put("install_campaign", jsonObject.optString("install_campaign"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * Works like getMixPanelInstallData but reads the UTM file and its utm_ keys.
     */
    public HashMap getMixPanelUtmData() {

        HashMap map = new HashMap();
        String installData = AppUtils.getDataFromFile("MixpanelUtmFile", ZiffiApplication.getZiffiApplicationContext());
        if (AppUtils.isStringDataValid(installData)) {
            try {
                JSONObject jsonObject = new JSONObject(installData);
                if (jsonObject != null) {
                    map.put("utm_source", jsonObject.optString("utm_source"));
                    map.put("utm_medium", jsonObject.optString("utm_medium"));
                    map.put("utm_campaign", jsonObject.optString("utm_campaign"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
        } else {
            map = null;
        }
        return map;
    }


    /**
     * Builds the event properties in a fixed order: source properties, campaign id, campaign map,
     * selected location, event name, user id and screen path. It then tracks them through
     * MixPanelHelper. A null properties object is replaced by an empty one first.
     */
    public void sendMixPanelUserProperties(String eventName, MixpanelProperties mixpanelProperties) {
        if (mixpanelProperties == null)
            mixpanelProperties = new MixpanelProperties();

        if (sourceProperties != null)
            mixpanelProperties.addProperties(sourceProperties);

        if (campaignId != null)
            mixpanelProperties.addProperty("Campaign", campaignId);

        if (campaignMap != null)
            mixpanelProperties.addProperties(campaignMap);

        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
            mixpanelProperties.addProperty("UserLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());

        mixpanelProperties.addProperty("event_name", eventName)
                .addProperty("UserId", User.getInstance().getId());

        if (AppUtils.isStringDataValid(getScreenPathString()))
            mixpanelProperties.addProperty("Path", getScreenPathString());



        MixPanelHelper.trackMixpanelEvent(eventName, mixpanelProperties.getMixPanelProperties());
    }

    /**
     * Adds the same entries as sendMixPanelUserProperties, in the same order, to the given object.
     * The method itself makes no tracking call.
     */
    public void sendMixPanelProperties(String eventName, MixpanelProperties mixpanelProperties) {
        if (mixpanelProperties == null)
            mixpanelProperties = new MixpanelProperties();

        if (sourceProperties != null)
            mixpanelProperties.addProperties(sourceProperties);

        if (campaignId != null)
            mixpanelProperties.addProperty("Campaign", campaignId);

        if (campaignMap != null)
            mixpanelProperties.addProperties(campaignMap);

        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
            mixpanelProperties.addProperty("UserLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());

        mixpanelProperties.addProperty("event_name", eventName)
                .addProperty("UserId", User.getInstance().getId());

        if (AppUtils.isStringDataValid(getScreenPathString()))
            mixpanelProperties.addProperty("Path", getScreenPathString());
    }

    /**
     * Flattens the properties the same way as formatMixpanelDataNew, but sends the string map
     * through ApiRequestFacade rather than through the Mixpanel library.
     */
    private void formatMixpanelData(MixpanelProperties mixpanelProperties) {
        HashMap<String, String> events = new HashMap<>();
        JSONObject json = new JSONObject(mixpanelProperties.getMixPanelProperties());

        for (Map.Entry<String, Object> entry : mixpanelProperties.getMixPanelProperties().entrySet()) {
            final String key = entry.getKey();
            if (entry.getValue() != null) {
                final String value = entry.getValue().toString();
                String eventKey = "event[0][" + key + "]";
                events.put(eventKey, value);
            }
        }
        Log.d("Formatted Json", events.toString());
        ApiRequestFacade.getInstance().trackMixpanelEvent(events);
    }

    /**
     * Gathers the same properties as sendMixPanelProperties, then passes them to
     * formatMixpanelDataNew, which tracks them in flattened form.
     */
    public void sendMixPanelPropertiesNew(String eventName, MixpanelProperties mixpanelProperties) {
        if (mixpanelProperties == null)
            mixpanelProperties = new MixpanelProperties();

        if (sourceProperties != null)
            mixpanelProperties.addProperties(sourceProperties);

        if (campaignId != null)
            mixpanelProperties.addProperty("Campaign", campaignId);

        if (campaignMap != null)
            mixpanelProperties.addProperties(campaignMap);

        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
            mixpanelProperties.addProperty("UserLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());

        mixpanelProperties.addProperty("event_name", eventName)
                .addProperty("UserId", User.getInstance().getId());

        if (AppUtils.isStringDataValid(getScreenPathString()))
            mixpanelProperties.addProperty("Path", getScreenPathString());


        formatMixpanelDataNew(mixpanelProperties);
    }

    private void formatMixpanelDataNew(MixpanelProperties mixpanelProperties) {
        HashMap<String, Object> eventsMap = new HashMap<>();
        JSONObject json = new JSONObject(mixpanelProperties.getMixPanelProperties());

        // Each non-null value becomes a string under a key of the form event[0][key], so Path
        // becomes event[0][Path]. Null values are dropped.
        for (Map.Entry<String, Object> entry : mixpanelProperties.getMixPanelProperties().entrySet()) {
            final String key = entry.getKey();
            if (entry.getValue() != null) {
                final String value = entry.getValue().toString();
                String eventKey = "event[0][" + key + "]";
                eventsMap.put(eventKey, value);
            }
        }
        Log.d("Formatted Json", eventsMap.toString());
        // Read from the unflattened properties, because the flattened map holds the name only
        // under event[0][event_name].
        String eventName = (String) mixpanelProperties.getMixPanelProperties().get("event_name");
        MixPanelHelper.trackMixpanelEvent(eventName, eventsMap);
    }

    /**
     * Overwrites all four entries, which are then merged into every property set the send methods
     * build.
     */
    public void setSourceProperties(String source, String identifier, String action, String rank) {

        if (sourceProperties == null)
            sourceProperties = new HashMap();

        sourceProperties.put("Source", source);
        sourceProperties.put("Identifier", identifier);
        sourceProperties.put("Action", action);
        sourceProperties.put("Rank", rank);
    }

    /**
     * Leaves in place any Rank set by an earlier four-argument call.
     */
    public void setSourceProperties(String source, String identifier, String action) {

        if (sourceProperties == null)
            sourceProperties = new HashMap();

        sourceProperties.put("Source", source);
        sourceProperties.put("Identifier", identifier);
        sourceProperties.put("Action", action);
    }

    public HashMap getSourceProperties() {
        return sourceProperties;
    }
}
