/*
 * Turns a locality-list response into a HomeServiceLocalityVO whose list holds one entry per
 * element of "results", carrying its location_id and location_name. Unparsable text, a missing
 * "results" array or a non-object element sets a fixed error message instead.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.HomeServiceAvailableLocalities;
import com.bellafen.android.model.HomeServiceLocalityVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidLocalitiesParser extends BaseParser {

    public ValidLocalitiesParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public HomeServiceLocalityVO parse() {
        HomeServiceLocalityVO homeServiceLocalityVO = new HomeServiceLocalityVO();
        try {
            JSONObject responseJsonObject;
            responseJsonObject = new JSONObject(mJsonString);
            if(responseJsonObject != null){
                // getJSONArray and getJSONObject throw on a missing array or a non-object entry.
                // Because the list is attached only after the whole loop finishes, a failure
                // midway leaves the VO with just the error message.
                JSONArray resultJsonArray = responseJsonObject.getJSONArray("results");
                ArrayList<HomeServiceAvailableLocalities> homeServiceAvailableLocalities = new ArrayList<HomeServiceAvailableLocalities>();
                for (int index = 0; index < resultJsonArray.length(); index++) {
                    HomeServiceAvailableLocalities serviceAvailableLocalities = new HomeServiceAvailableLocalities();
                    JSONObject jsonObject = resultJsonArray.getJSONObject(index);
                    serviceAvailableLocalities.setLocalityId(jsonObject.optString("location_id"));
                    serviceAvailableLocalities.setLocalityName(jsonObject.optString("location_name"));
                    homeServiceAvailableLocalities.add(serviceAvailableLocalities);
                }
                homeServiceLocalityVO.setHomeServiceAvailableLocalities(homeServiceAvailableLocalities);
            } else {
                homeServiceLocalityVO.setErrorMessage("Failed to fetch the locality");
            }
        } catch (JSONException e) {
            homeServiceLocalityVO.setErrorMessage("There was a problem in getting the address.");
            e.printStackTrace();
        }
        return homeServiceLocalityVO;
    }
}
