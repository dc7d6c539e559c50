/*
 * Parses the reply to a submitted review into an AddReviewVO. Status and message come from "data",
 * and the review id comes from the first "results" entry. Input rejected by
 * AppUtils.isStringDataValid, invalid JSON and a missing "data" object all end with the same error
 * message on the returned VO.
 */
package com.bellafen.android.parser;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.AddReviewVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFeedbackParser extends BaseParser {

	public AddFeedbackParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public AddReviewVO parse() {
		AddReviewVO addReviewVO = new AddReviewVO();

		try {
			if (AppUtils.isStringDataValid(mJsonString)) {
				JSONObject jsonObject = new JSONObject(mJsonString);

				if (jsonObject != null) {

					// getJSONObject throws when "data" is missing or not an object, which sends
					// control to the catch block and its error message.
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					if (jsonObjectData != null) {

						addReviewVO.setStatus(jsonObjectData.optString("status"));
						addReviewVO.setMessage(jsonObjectData.optString("message"));

						JSONArray jsonObjectResults = jsonObjectData.optJSONArray("results");

						// Only the first element is examined, and any further results are ignored.
						if (jsonObjectResults != null && jsonObjectResults.optJSONObject(0) != null
								&& jsonObjectResults.optJSONObject(0).optString("review_id") != null) {

							addReviewVO.setReviewId(jsonObjectResults.optJSONObject(0).optString("review_id"));
						}
					}
				}
			} else {
				addReviewVO.setErrorMessage("Unable to check the recharge discount status.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			addReviewVO.setErrorMessage("Unable to check the recharge discount status.");
		}
		return addReviewVO;
	}

}
