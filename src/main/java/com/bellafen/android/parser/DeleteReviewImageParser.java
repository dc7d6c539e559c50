/*
 * Turns a delete-review-image reply into a DeleteReviewImageResponseVO. parse checks only that
 * mJsonString reads as a JSON object, and returns a new, unfilled response object in every case.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.DeleteReviewImageResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteReviewImageParser extends BaseParser {
	public DeleteReviewImageParser(String str) {
		super(str);
	}

	@Override
	public DeleteReviewImageResponseVO parse() {

		DeleteReviewImageResponseVO deleteReviewImageResponseVO = new DeleteReviewImageResponseVO();
		try {
			JSONObject responseJsonObject = new JSONObject(mJsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deleteReviewImageResponseVO;

	}
}
