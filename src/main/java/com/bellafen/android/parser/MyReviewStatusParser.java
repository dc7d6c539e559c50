/*
 * Reads the review-status response's data.results flag and data.message into a MyReviewStatusVO.
 * Missing data sets an error message. A JSON syntax error only prints the stack trace and leaves
 * the VO without an error message.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.MyReviewStatusVO;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReviewStatusParser extends BaseParser {

	public MyReviewStatusParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public MyReviewStatusVO parse() {
		MyReviewStatusVO myReviewStatusVO = new MyReviewStatusVO();
		try {
			JSONObject json = new JSONObject(mJsonString);

			if (json != null) {
				JSONObject dataObj = json.optJSONObject("data");
				if (dataObj != null) {
					// results is read as a boolean, so a missing or non-boolean value gives false.
					myReviewStatusVO.setResult(dataObj.optBoolean("results"));
					myReviewStatusVO.setMessage(dataObj.optString("message"));
				} else {
					myReviewStatusVO
							.setErrorMessage(("Failed to check review result!"));
				}
			} else {
				myReviewStatusVO
						.setErrorMessage(("Failed to check salon review status!"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myReviewStatusVO;
	}

}
