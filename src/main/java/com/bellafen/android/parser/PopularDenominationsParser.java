/*
 * Reads a JSON object holding a user id and a popular_denominations array, copying each array
 * entry as a string into a PopularDenominationsVO. A missing array or malformed JSON sets the same
 * error message, and the VO is returned in both cases rather than an exception being thrown.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.PopularDenominationsVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularDenominationsParser extends BaseParser {

    public PopularDenominationsParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public PopularDenominationsVO parse() {

        PopularDenominationsVO popularDenominationsVO = new PopularDenominationsVO();

        try {
            JSONObject jsonObject = new JSONObject(mJsonString);

            // The user id is set before the array check, so it survives even when the
            // denominations are missing.
            popularDenominationsVO.setUserId(jsonObject.optString("user_id"));

            JSONArray denomArray = jsonObject.optJSONArray("popular_denominations");

            if (denomArray != null) {

                String[] denominationsArray = new String[denomArray.length()];

                for (int i = 0; i < denomArray.length(); i++) {
                    // getString turns numeric entries into text, so [100, 200] becomes "100" and
                    // "200".
                    denominationsArray[i] = denomArray.getString(i);
                }
                popularDenominationsVO.setAmounts(denominationsArray);

            } else {
                popularDenominationsVO.setErrorMessage("Unable to get the popular denominations.");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            popularDenominationsVO.setErrorMessage("Unable to get the popular denominations.");

        }
        return popularDenominationsVO;
    }
}
