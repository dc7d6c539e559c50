/*
 * Turns an activation response into an ActivateMembershipVO. The message comes from the "data"
 * object. When "data" holds a "results" array, its first entry becomes the SelectedPlanDetailsVO.
 * A JSON syntax error is only printed, so the caller still receives a VO whose fields were never
 * set.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.ActivateMembershipVO;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.SelectedPlanDetailsVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateMembershipParser extends BaseParser {

	public ActivateMembershipParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public BaseVO parse() {
		ActivateMembershipVO activateMembershipVO = new ActivateMembershipVO();

		try {
			// Create a JSONObject from the returned JSON String
			JSONObject jsonObject = new JSONObject(mJsonString);

			if (jsonObject != null) {
				JSONObject jsonObjectData = jsonObject.optJSONObject("data");
				if (jsonObjectData != null) {
					JSONArray jsonArrayResults = jsonObjectData.optJSONArray("results");
					// The message is stored before the results check, so it is kept even when
					// "results" is absent.
					activateMembershipVO.setMessage(jsonObjectData.optString("message"));
					if (jsonArrayResults != null) {
						SelectedPlanDetailsVO selectedPlanDetailsVO = new SelectedPlanDetailsVO();
						JSONObject jsonObjectResult = jsonArrayResults.optJSONObject(0);
						selectedPlanDetailsVO.setPlanTitle(jsonObjectResult.optString("title"));
						selectedPlanDetailsVO.setPlanId(jsonObjectResult.optString("plan_id"));
						selectedPlanDetailsVO.setLogo(jsonObjectResult.optString("logo"));

						// optString gives the text "null" for a JSON null and an empty string for
						// a missing key. So parent_plan_id null marks a non-shared plan, while
						// "12" or an absent key marks a shared one.
						if (!jsonObjectResult.optString("parent_plan_id").equalsIgnoreCase("null"))
							selectedPlanDetailsVO.setIsSharedPlan(true);
						else
							selectedPlanDetailsVO.setIsSharedPlan(false);

						activateMembershipVO.setSelectedPlanDetailsVO(selectedPlanDetailsVO);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return activateMembershipVO;
	}

}
