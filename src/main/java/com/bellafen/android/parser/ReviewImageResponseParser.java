/*
 * Extracts the id, full image link and thumbnail link of an uploaded review image from
 * data.results into a ReviewImageResponseVO. Each nesting level is optional. When any level is
 * missing, or the body is not valid JSON, the VO is returned with those fields unset and no error
 * message.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.ReviewImageResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewImageResponseParser extends BaseParser {

	public ReviewImageResponseParser(String json) {
		super(json);
	}

	@Override
	public ReviewImageResponseVO parse() {
		ReviewImageResponseVO reviewImageResponseVO = new ReviewImageResponseVO();
		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				JSONObject dataObj = jsonObject.optJSONObject("data");
				if (dataObj != null) {
					JSONObject resultsObj = dataObj.optJSONObject("results");
					if (resultsObj != null) {
						reviewImageResponseVO.setReviewId(resultsObj.optString("review_image_id"));
						reviewImageResponseVO.setImageLink(resultsObj.optString("image_path"));
						reviewImageResponseVO.setThumbnailLink(resultsObj.optString("thumbnail_path"));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reviewImageResponseVO;
	}

}
