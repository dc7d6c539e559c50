/*
 * Reads a cab-estimate response into a CabResponse holding one CabProductVO per entry of
 * data.results. Each product gets its display name, estimate, surge, time, id, intent, image,
 * alternate link and package name as strings. A JSONException is only printed, and the product
 * list is set only when the results array was read to the end.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.CabProductVO;
import com.bellafen.android.model.CabResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabResponseParser extends BaseParser {

    public CabResponseParser(String jsonString) {
        super(jsonString);

        // Logs the raw response at error level as soon as the parser is created, before parse()
        // runs.
        Log.e("CABSCHECK",jsonString);
    }

    @Override
    public CabResponse parse() {
        ArrayList<CabProductVO> cabProductVOs = new ArrayList<CabProductVO>();
        CabResponse cabResponse = new CabResponse();

        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            // optJSONArray returns null for a missing or non-array "results", and setCabProducts
            // is then not called.
            JSONArray jsonArray = jsonObject1.optJSONArray("results");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CabProductVO cabProductVO = new CabProductVO();
                    // getJSONObject(i) is called again for each field; any of these calls throws
                    // for a non-object entry, so the list built so far is not set.
                    cabProductVO.setProductName(jsonArray.getJSONObject(i).optString("localized_display_name"));
                    cabProductVO.setProductPrice(jsonArray.getJSONObject(i).optString("estimate"));
                    cabProductVO.setProductSurge(jsonArray.getJSONObject(i).optString("surge_multiplier"));
                    cabProductVO.setProductTime(jsonArray.getJSONObject(i).optString("estimate_time"));
                    cabProductVO.setProductId(jsonArray.getJSONObject(i).optString("product_id"));
                    cabProductVO.setProductIntent(jsonArray.getJSONObject(i).optString("intent"));
                    cabProductVO.setImageUrl(jsonArray.getJSONObject(i).optString("image"));
                    cabProductVO.setAlternateUrl(jsonArray.getJSONObject(i).optString("alternate_url"));
                    cabProductVO.setPackageName(jsonArray.getJSONObject(i).optString("package_name"));
                    cabProductVOs.add(cabProductVO);
                }
                // Set after the loop, so an empty results array still gives an empty list.
                cabResponse.setCabProducts(cabProductVOs);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cabResponse;
    }
}
