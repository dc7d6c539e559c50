/*
 * Maps a profile-verification request response to a ProfileVerificationVO whose status is
 * "Requested" unless is_error is true. The server message is always copied. A body that is not
 * valid JSON sets a fixed retry message.
 */
package com.bellafen.android.parser;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.ProfileVerificationVO;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestProfileVerificationParser extends BaseParser {

	public RequestProfileVerificationParser(String json) {
		super(json);
	}

	@Override
	public ProfileVerificationVO parse() {
		ProfileVerificationVO profileVerificationVO = new ProfileVerificationVO();

		try {
			JSONObject jsonObj = new JSONObject(mJsonString);
			// A missing is_error reads as false, so a response without it counts as a successful
			// request.
			boolean isError = jsonObj.optBoolean("is_error");
			profileVerificationVO.setMessage(jsonObj.optString("message"));
			if (!isError) {
				profileVerificationVO.setStatus("Requested");
			} else {
				// On error, the server message is used when AppUtils.isStringDataValid accepts it.
				// Otherwise the fixed fallback text fills errorMessage, and the status is cleared
				// to null.
				String errorMsg = AppUtils.isStringDataValid(jsonObj.optString("message")) ? jsonObj.getString("message") : null;
				profileVerificationVO.setErrorMessage(errorMsg == null ? "Unable to request the verification." : errorMsg);
				profileVerificationVO.setStatus(null);
			}
		} catch (JSONException e) {
			profileVerificationVO.setErrorMessage("Unable to request the verification. Please try again after some time.");
			e.printStackTrace();
		}
		return profileVerificationVO;
	}

}
