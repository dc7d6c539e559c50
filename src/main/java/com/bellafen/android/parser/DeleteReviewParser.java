/*
 * Builds a DeleteReviewResponseVO for a delete-review reply. parse reads mJsonString as a JSON
 * object but copies no fields, so the same new object is returned even for malformed text.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.DeleteReviewResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteReviewParser extends BaseParser {

	public DeleteReviewParser(String str) {
		super(str);
	}

	@Override
	public DeleteReviewResponseVO parse() {

		DeleteReviewResponseVO deleteReviewResponseVO = new DeleteReviewResponseVO();
		try {
			JSONObject responseJsonObject = new JSONObject(mJsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deleteReviewResponseVO;
	}
}
