/*
 * Turns a user-reviews JSON response into a UserReviewsResponseVO with one ReviewStorageVO per
 * object under data.results. parse reads the string held in mJsonString by BaseParser and walks
 * data, then results, then each entry's review_info array. It always returns the response object.
 * When data or results is absent, setReviews is never called. Any JSONException ends parsing
 * before setReviews, so no partial list is attached.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.ReviewStorageVO;
import com.bellafen.android.model.UserReviewsResponseVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserReviewsParser extends BaseParser {

    public GetUserReviewsParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public BaseVO parse() {
        UserReviewsResponseVO userReviewsResponseVO = new UserReviewsResponseVO();

        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            if (jsonObject != null) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj != null) {
                    JSONArray resultArr = dataObj.optJSONArray("results");
                    if (resultArr != null) {
                        ArrayList<ReviewStorageVO> reviewArr = new ArrayList<ReviewStorageVO>();
                        for (int i = 0; i < resultArr.length(); i++) {
                            // getJSONObject throws JSONException when an element is not an object,
                            // which abandons the whole list, not just this entry.
                            JSONObject object = resultArr.getJSONObject(i);
                            if (object != null) {
                                ReviewStorageVO reviewStorageVO = new ReviewStorageVO();

                                reviewStorageVO.setReviewServerId(object.optString("review_id"));
                                reviewStorageVO.setReviewDisplayName(object.optString("object_display_name"));
                                reviewStorageVO.setPrettyCreationTime(object.optString("pretty_creation_time"));
                                // Every review parsed here is marked PUBLISHED, whatever the
                                // response says about it.
                                reviewStorageVO.setReviewStatus("PUBLISHED");

                                JSONArray reviewInfoArr = object.optJSONArray("review_info");
                                if (reviewInfoArr != null) {
                                    for (int h = 0; h < reviewInfoArr.length(); h++) {
                                        JSONObject infoObj = reviewInfoArr.optJSONObject(h);
                                        // Only a review_info entry whose
                                        // object_type_context_link_id equals "1" supplies the
                                        // text. If several match, the last one wins because each
                                        // overwrites the text; if none match, the text stays
                                        // unset.
                                        if (infoObj != null && infoObj.optString("object_type_context_link_id") != null
                                                && infoObj.optString("object_type_context_link_id").equals("1")) {
                                            reviewStorageVO.setReviewText(infoObj.optString("review_txt"));

                                        }
                                    }
                                }
                                reviewArr.add(reviewStorageVO);
                            }
                        }
                        // An empty results array still sets an empty list, which differs from a
                        // missing results key.
                        userReviewsResponseVO.setReviews(reviewArr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userReviewsResponseVO;
    }
}
