/*
 * Extracts server error details into an ErrorVO: every entry of the errors array, joined into one
 * string, plus an optional review id from meta.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.ErrorVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser extends BaseParser {

	public ErrorParser(String str) {
		super(str);
		// The raw text is logged at error level as soon as the parser is built, before parse runs.
		Log.e("ERROR", str);
	}

	@Override
	public BaseVO parse() {
		BaseVO errorVO = new ErrorVO();
		try {
			if (AppUtils.isStringDataValid(mJsonString)) {

				JSONObject errorObject = new JSONObject(mJsonString);
				JSONArray errorMessages = errorObject.optJSONArray("errors");
				if (errorMessages != null) {
					StringBuilder sb = new StringBuilder();
					// Each message is followed by a newline, so ["a","b"] becomes "a\nb\n", with a
					// trailing newline. An empty array gives an empty string.
					for (int i = 0; i < errorMessages.length(); i++) {
						String str = errorMessages.optString(i);
						sb.append(str);
						sb.append("\n");

					}
					((ErrorVO) errorVO).setErrorMessage(sb.toString());
				}
				JSONObject jMeta = errorObject.optJSONObject("meta");
				if(jMeta != null){
					((ErrorVO) errorVO).setReviewId(jMeta.optString("review_id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorVO;
	}
}
