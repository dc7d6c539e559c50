/*
 * Builds a PrivePlansResponseVO from a results array of membership plan objects, copying six text
 * fields per plan. It returns null when the JSON cannot be parsed, so callers must check for null.
 * An absent or empty results array still yields a VO, but its plan list is never set.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.PrivePlanVO;
import com.bellafen.android.model.PrivePlansResponseVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivePlansParser extends BaseParser {

	public PrivePlansParser(String json) {
		super(json);
	}

	@Override
	public PrivePlansResponseVO parse() {

		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				PrivePlansResponseVO privePlanResponseVO = new PrivePlansResponseVO();
				JSONArray resultsArray = jsonObject.optJSONArray("results");
				// An empty array is treated like a missing one: setPrivePlans is skipped rather
				// than given an empty list.
				if (resultsArray != null && resultsArray.length() > 0) {
					ArrayList<PrivePlanVO> privePlansList = new ArrayList<PrivePlanVO>();
					for (int i = 0; i < resultsArray.length(); i++) {
						// getJSONObject throws for an entry that is not an object, which makes the
						// whole method return null.
						JSONObject priveJsonObj = resultsArray.getJSONObject(i);
						if (priveJsonObj != null) {
							PrivePlanVO pp = new PrivePlanVO();
							pp.setTitle(priveJsonObj.optString("title"));
							pp.setPrettyDurationText(priveJsonObj.optString("duration_text"));
							pp.setPriceText(priveJsonObj.optString("price_text"));
							pp.setMembershipPlanId(priveJsonObj.optString("membership_plans_id"));
							pp.setMasterGiftObjectType(priveJsonObj.optString("master_gifts_object_type"));
							pp.setGiftsObjectType(priveJsonObj.optString("gifts_object_type"));

							privePlansList.add(pp);

						}
					}
					privePlanResponseVO.setPrivePlans(privePlansList);
				}

				return privePlanResponseVO;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
