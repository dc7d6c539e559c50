/*
 * Parses a page of reviews: the caller's own review, a next-page flag, and the list of results,
 * with each review going through parseReview. parseReview copies the identity and reviewer fields,
 * picks one review_info entry for the text, rating, votes and status, and gathers the attached
 * images. Absent optional parts are left unset on the VOs, and a JSONException is only printed.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.ReviewImageVO;
import com.bellafen.android.model.ReviewResponseVO;
import com.bellafen.android.model.ReviewVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewParser extends BaseParser {

	public ReviewParser(String json) {
		super(json);
	}

	@Override
	public ReviewResponseVO parse() {
		ReviewResponseVO reviewResponseVO = new ReviewResponseVO();
		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				JSONObject dataObj = jsonObject.optJSONObject("data");
				if (dataObj != null) {
					// optJSONObject returns null when my_review is absent. parseReview then
					// returns null, so setMyReview is skipped.
					ReviewVO myReview = parseReview(dataObj.optJSONObject("my_review"));
					if (myReview != null)
						reviewResponseVO.setMyReview(myReview);

					JSONObject metaDataObj = dataObj.optJSONObject("metadata");
					if (metaDataObj != null) {
						reviewResponseVO.setNextPage(metaDataObj.optBoolean("next_page"));
					}
					JSONArray resultsArray = dataObj.optJSONArray("results");
					if (resultsArray != null) {
						ArrayList<ReviewVO> reviews = new ArrayList<ReviewVO>();
						for (int i = 0; i < resultsArray.length(); i++) {
							// getJSONObject throws for an entry that is not an object. The
							// exception ends parsing with the own review and next-page flag
							// already set, but no review list stored.
							ReviewVO review = parseReview(resultsArray.getJSONObject(i));
							if (review != null) {
								reviews.add(review);
							}
						}
						reviewResponseVO.setReviews(reviews);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reviewResponseVO;
	}

	/**
	 * Returns null for a null input, so callers can pass optJSONObject results straight in.
	 */
	private ReviewVO parseReview(JSONObject reviewObject) {
		ReviewVO reviewVO = null;
		if (reviewObject != null) {
			reviewVO = new ReviewVO();
			reviewVO.setReviewId(reviewObject.optString("review_id"));
			reviewVO.setObjectId(reviewObject.optString("object_id"));
			reviewVO.setDisplayName(reviewObject.optString("object_display_name"));
			reviewVO.setReviewerName(reviewObject.optString("reviewed_by_name"));
			reviewVO.setReviewerImage(reviewObject.optString("reviewed_by_image"));
			reviewVO.setPrettyCreationTime(reviewObject.optString("pretty_creation_time"));

			JSONArray reviewInfoArray = reviewObject.optJSONArray("review_info");
			if (reviewInfoArray != null && reviewInfoArray.length() > 0) {
				JSONObject rInfo = reviewInfoArray.optJSONObject(0);
				// Prefer the entry whose context link id is "1"; otherwise the last one scanned is used.
				if (!rInfo.optString("object_type_context_link_id").equals("1")) {
					// With context link ids "2", "1", "3": the first entry fails the check, the
					// loop rescans from index 0, stops after index 1, and the entry at index 1
					// supplies the details.
					boolean isContextDefault = true;
					for (int i = 0; i < reviewInfoArray.length() && isContextDefault == true; i++) {
						rInfo = reviewInfoArray.optJSONObject(i);
						if (rInfo.optString("object_type_context_link_id").equals("1")) {
							isContextDefault = false;
						}
					}
				}
				// optJSONObject yields null for an entry that is not an object, so the rating and
				// text fields are skipped when the chosen entry is not an object.
				if (rInfo != null) {
					reviewVO.setUpVotes(rInfo.optString("upvotes"));
					reviewVO.setReviewTxt(rInfo.optString("review_txt"));
					reviewVO.setReviewRating(rInfo.optString("rating"));
					reviewVO.setStatus(rInfo.optString("status_string"));
					reviewVO.setStatusCode(rInfo.optString("status"));
					reviewVO.setUpVoted(rInfo.optBoolean("my_upvote"));
				}
			}

			JSONArray imagesArray = reviewObject.optJSONArray("images");
			if (imagesArray != null) {
				ArrayList<ReviewImageVO> reviewImageVOs = new ArrayList<ReviewImageVO>();
				for (int i = 0; i < imagesArray.length(); i++) {
					JSONObject imageObj = imagesArray.optJSONObject(i);
					// Entries that are not objects are skipped, so the image list can be shorter
					// than the array.
					if (imageObj != null) {
						ReviewImageVO reviewImageVO = new ReviewImageVO();
						reviewImageVO.setImageId(imageObj.optString("id"));
						reviewImageVO.setReviewId(imageObj.optString("review_id"));
						reviewImageVO.setImageUrl(imageObj.optString("image_path"));
						reviewImageVO.setThumbnailUrl(imageObj.optString("thumbnail_path"));
						reviewImageVOs.add(reviewImageVO);
					}
				}
				// When images is absent this line is not reached, and the review's image list
				// stays unset rather than empty.
				reviewVO.setReviewImages(reviewImageVOs);
			}
		}
		return reviewVO;
	}

}
