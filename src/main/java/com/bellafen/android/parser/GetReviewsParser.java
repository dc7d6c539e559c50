/*
 * Collects reviews from data.result. Each entry gives the reviewer name and display date, and the
 * first element of its review_info array gives the text and rating.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.Review;
import com.bellafen.android.model.ReviewsVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReviewsParser extends BaseParser {
	public GetReviewsParser(String str) {
		super(str);
	}

	@Override
	public BaseVO parse() {
		ReviewsVO reviewsVO = new ReviewsVO();
		ArrayList<Review> reviewArrayList = new ArrayList<Review>();

		try {

			JSONObject jsonObject = new JSONObject(mJsonString);
			Log.d("tag", mJsonString);

			// Strict getters are used throughout, so a missing data, result or review_info, or an
			// empty review_info, throws.
			JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("result");

			for (int i = 0; i < jsonArray.length(); i++) {
				Review review = new Review();
				review.setReviewerName(jsonArray.getJSONObject(i).optString("reviewed_by_name"));

				review.setReviewText(jsonArray.getJSONObject(i).getJSONArray("review_info").getJSONObject(0)
						.optString("review_txt"));

				review.setReviewOverallRating((jsonArray.getJSONObject(i).getJSONArray("review_info")).getJSONObject(0)
						.optString("rating"));

				review.setReviewDisplayDate(jsonArray.getJSONObject(i).optString("pretty_creation_time"));

				reviewArrayList.add(review);

			}

			// The list is attached only after the loop completes, so one bad entry discards every
			// review, and only the error message is set.
			reviewsVO.setReviews(reviewArrayList);

		} catch (JSONException e) {
			reviewsVO.setErrorMessage("There was a problem in get the reviews");
		}

		return reviewsVO;
	}
}
