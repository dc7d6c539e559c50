/*
 * Extracts a gift id and a payment URL from the top-level "results" object into an
 * AddPriveResponseVO. Unlike most parsers here, it returns null rather than an empty VO when
 * "results" is absent or the JSON is invalid, so callers must check for null.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.AddPriveResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPriveParser extends BaseParser {

    public AddPriveParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public AddPriveResponseVO parse() {
        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            if (jsonObject != null) {
                JSONObject jsonObjectResGifts = jsonObject.optJSONObject("results");
                if (jsonObjectResGifts != null) {
                    AddPriveResponseVO addPriveResponseVO = new AddPriveResponseVO();
                    addPriveResponseVO.setGiftId(jsonObjectResGifts.optString("gifts_id"));
                    addPriveResponseVO.setUrl(jsonObjectResGifts.optString("payment_url"));
                    return addPriveResponseVO;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
