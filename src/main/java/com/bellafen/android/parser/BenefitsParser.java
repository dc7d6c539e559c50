/*
 * Builds a BenefitsVO from the "data" object of a benefits response. It holds the plan expiry text
 * plus one BenefitsItem per "results" entry, including the dialog texts, button, link and shared
 * activation code. The item list is attached after the try block, so the VO always carries a list,
 * empty when "data", "results" or valid JSON is missing.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.BenefitsItem;
import com.bellafen.android.model.BenefitsVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BenefitsParser extends BaseParser {

	public BenefitsParser(String jsonString) {
		super(jsonString);
		// Writes the whole raw response to the error log on every construction.
		Log.e("benefits" , mJsonString);
	}

	@Override
	public BenefitsVO parse() {
		BenefitsVO benefitsVO = new BenefitsVO();

		ArrayList<BenefitsItem> benefitsItems = new ArrayList<BenefitsItem>();

		try {
			// This constructor is the only call in the block that can throw JSONException, since
			// the opt methods return defaults. The catch then discards the failure silently.
			JSONObject jsonObject = new JSONObject(mJsonString);

			JSONObject jsonObjectDataRaw = jsonObject.optJSONObject("data");
			
			if (jsonObjectDataRaw != null) {
				benefitsVO.setPlanExpiryText(jsonObjectDataRaw.optString("plan_expiry_date_text"));
			}
			
			if (jsonObjectDataRaw != null) {
				if (jsonObjectDataRaw.optJSONArray("results") != null) {
					JSONArray jsonArrayResults = jsonObjectDataRaw.optJSONArray("results");

					for (int i =0 ; i < jsonArrayResults.length(); i++) {
						BenefitsItem benefitsItem = new BenefitsItem();
						JSONObject jsonObjectResult = jsonArrayResults.optJSONObject(i);
						benefitsItem.setImageUrl(jsonObjectResult.optString("benefit_link_image"));
						benefitsItem.setTitle(jsonObjectResult.optString("benefit_title"));
						benefitsItem.setDialogBodyText(jsonObjectResult.optString("benefit_dialog_description"));
						benefitsItem.setDialogButtonColor(jsonObjectResult.optString("benefit_dialog_color"));
						benefitsItem.setDialogButtonText(jsonObjectResult.optString("benefit_dialog_button_text"));
						benefitsItem.setDialogIntent(jsonObjectResult.optString("benefit_dialog_uri"));
						benefitsItem.setDialogTitleText(jsonObjectResult.optString("benefit_dialog_title"));
						benefitsItem.setCode(jsonObjectResult.optString("shared_activation_code"));
						// benefit_is_used becomes the item's status, which is false when the key
						// is absent.
						benefitsItem.setStatus(jsonObjectResult.optBoolean("benefit_is_used"));
						
						benefitsItems.add(benefitsItem);
					}
				}
			}
		} catch (JSONException e) {

		}
		
		benefitsVO.setBenefitsItems(benefitsItems);

		return benefitsVO;
	}
}
