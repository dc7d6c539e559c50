/*
 * Parses a register-interest response into a RegisterInterestVO. It takes the display message from
 * the data object and the results array as a list of strings. Both parts are optional and are read
 * independently. Parse failures are only printed, so the caller receives a VO with no error
 * message set.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.RegisterInterestVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInterestParser extends BaseParser {

	public RegisterInterestParser(String json) {
		super(json);
	}

	@Override
	public BaseVO parse() {

		RegisterInterestVO registerInterest = new RegisterInterestVO();

		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				JSONObject dataObject = jsonObject.optJSONObject("data");
				if (dataObject != null) {

					registerInterest.setMessage(dataObject.optString("display_message"));

				}
				JSONArray resultArray = jsonObject.optJSONArray("results");
				if (resultArray != null) {

					ArrayList<String> ziffisResultArray = new ArrayList<String>();
					for (int i = 0; i < resultArray.length(); i++) {
						// optString turns each element into text, so exactly one string is added
						// per array element and the list length matches the array.
						ziffisResultArray.add(resultArray.optString(i));

					}
					registerInterest.setResults(ziffisResultArray);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return registerInterest;
	}

}
