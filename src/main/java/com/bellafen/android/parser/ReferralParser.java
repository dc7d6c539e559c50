/*
 * Reads the message field of a referral-code response into a ReferralModel. A body that is not
 * valid JSON instead yields a model carrying a fixed error message, and a model is returned either
 * way.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.ReferralModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralParser extends BaseParser {

	public ReferralParser(String json) {
		super(json);
	}

	@Override
	public ReferralModel parse() {
		ReferralModel referralModel = new ReferralModel();

		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				referralModel.setMessage(jsonObject.optString("message"));
			}
		} catch (JSONException e) {
			referralModel.setErrorMessage("There was a problem in using the referral code");
			e.printStackTrace();
		}
		return referralModel;
	}

}
