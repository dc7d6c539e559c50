/*
 * Turns a deep-link payload into a GCMDataHolder. parse() takes the link from the JSON "uri"
 * field, or from "intent" when "uri" is absent, and hands it to parseIntent, which can also be
 * called directly with a link string. That method splits the query parameters, routes "intent" and
 * "logged_in_user_id" to their own fields and keeps the rest in a map. It then passes any
 * utm_source, utm_medium and utm_campaign values to Mixpanel campaign storage and refreshes user
 * properties. Failures are printed, and an empty or partly filled holder is returned.
 */
package com.bellafen.android.parser;

import android.net.UrlQuerySanitizer;

import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.GCMDataHolder;

import java.util.HashMap;

import org.json.JSONObject;

public class DeepLinkingDataParser extends BaseParser {


    public DeepLinkingDataParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public GCMDataHolder parse() {
        GCMDataHolder gcmDataHolder = new GCMDataHolder();

        try {
            if (mJsonString != null) {
                JSONObject jsonObj = new JSONObject(mJsonString);
                if (jsonObj.has("uri") || jsonObj.has("intent")) {
                    // has("uri") picks the source, so "uri" wins when both keys exist.
                    String data_uri = jsonObj.has("uri") ? jsonObj.optString("uri") : jsonObj.optString("intent");
                    if (data_uri != null) {
                        // The holder built by parseIntent replaces the empty one created above.
                        gcmDataHolder = parseIntent(data_uri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gcmDataHolder;
    }

    public static GCMDataHolder parseIntent(String data_uri) {
        GCMDataHolder gcmDataHolder = new GCMDataHolder();
        gcmDataHolder.setDataURIStr(data_uri);
        HashMap<String, String> dataMap = new HashMap<>();
        try {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            // No parameter names are registered, so unregistered ones must be allowed or every
            // parameter would be dropped; the value sanitizer lets every character except NUL
            // through.
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
            sanitizer.parseUrl(data_uri);

            for (String param : sanitizer.getParameterSet()) {
                if ("intent".equals(param)) {
                    // Each value is returned by the sanitizer already unescaped, so it is used
                    // as is.
                    gcmDataHolder.setDataIntent(sanitizer.getValue(param));
                } else if ("logged_in_user_id".equals(param)) {
                    gcmDataHolder.setCustomerId(sanitizer.getValue(param));
                } else {
                    String val = sanitizer.getValue(param);
                    dataMap.put(param, val);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dataMap != null) {
            // A new map holding only the three utm keys is built on each call and handed to
            // storage even when empty; for the link above it is {utm_source=mail}.
            HashMap<String, String> map = new HashMap<>();
            if (dataMap.containsKey("utm_source"))
                map.put("utm_source", dataMap.get("utm_source"));
            if (dataMap.containsKey("utm_medium"))
                map.put("utm_medium", dataMap.get("utm_medium"));
            if (dataMap.containsKey("utm_campaign")){
                map.put("utm_campaign", dataMap.get("utm_campaign"));
            }

            MixPanelStorage.getInstance().setCampaignMap(map);
            try {
                // Failures while updating user properties are printed and ignored, so they do not
                // affect the returned holder.
                MixPanelHelper.setUserProperties();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        gcmDataHolder.setDataMap(dataMap);
        return gcmDataHolder;
    }
}
