/*
 * Maps a review-vote JSON response into a SalonReviewVoteVO: the data object supplies a status, a
 * message and one vote result per element of its results array. A JSONException is logged and the
 * partly filled object is still returned, so parse never returns null.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.SalonReviewVoteResult;
import com.bellafen.android.model.SalonReviewVoteVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SalonReviewVoteParser parses the JSON response object returned from Salon Detail
 * review voting server call and saves the data into respective data models
 * 
 */
public class SalonReviewVoteParser extends BaseParser {
	public SalonReviewVoteParser(String responseJsonString) {
		super(responseJsonString);
	}

	@Override
	public SalonReviewVoteVO parse() {
		SalonReviewVoteVO salonReviewVoteVO = new SalonReviewVoteVO();
		JSONObject reviewJsonObject;
		try {
			reviewJsonObject = new JSONObject(mJsonString);
			if (reviewJsonObject != null) {
				JSONObject dataJsonObject = reviewJsonObject.optJSONObject("data");
				if (dataJsonObject != null) {
					salonReviewVoteVO.setStatus(dataJsonObject.optString("status"));
					salonReviewVoteVO.setMessage(dataJsonObject.optString("message"));
					// The results list is set whenever data exists, so it is empty rather than
					// unset when results is missing or empty.
					ArrayList<SalonReviewVoteResult> resultsList = new ArrayList<SalonReviewVoteResult>();
					JSONArray resultsJsonArray = dataJsonObject.optJSONArray("results");

					if (resultsJsonArray != null) {
						if (resultsJsonArray.length() > 0) {
							for (int i = 0; i < resultsJsonArray.length(); i++) {
								// A result is added for every array element, even a non-object
								// one, which stays blank, so the list size equals the array
								// length.
								SalonReviewVoteResult salonVoteResult = new SalonReviewVoteResult();
								JSONObject jsonObject = resultsJsonArray.optJSONObject(i);
								if (jsonObject != null) {
									salonVoteResult.setVoteId(jsonObject.optString("vote_id"));
									salonVoteResult.setReviewId(jsonObject.optString("review_id"));
									salonVoteResult.setNewVoteCount(jsonObject.optString("new_vote_count"));
									// upvote_active gives false when missing.
									salonVoteResult.setUpvoteActive(jsonObject.optBoolean("upvote_active"));
								}
								resultsList.add(salonVoteResult);
							}
						}
					}
					salonReviewVoteVO.setSalonReviewVoteResults(resultsList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return salonReviewVoteVO;
	}
}
