/*
 * Turns a password-reset request response into a PasswordResetVO. It records whether the reset
 * goes by email or mobile and whether it was accepted. The same message key is routed to the
 * request message on success or to the error message on failure.
 */
package com.bellafen.android.parser;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.PasswordResetVO;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPasswordResetParser extends BaseParser {

	public RequestPasswordResetParser(String json) {
		super(json);
	}

	@Override
	public PasswordResetVO parse() {
		PasswordResetVO requestPasswordReset = new PasswordResetVO();
		try {
			// When AppUtils.isStringDataValid rejects the body, no parsing happens and an empty VO
			// is returned without an error message.
			if (AppUtils.isStringDataValid(mJsonString)) {
				JSONObject resultObject = new JSONObject(mJsonString);
				JSONObject rObj = resultObject.optJSONObject("result");
				if (rObj != null) {
					requestPasswordReset.setEmail(rObj.optBoolean("is_email"));
					requestPasswordReset.setPhone(rObj.optBoolean("is_mobile"));
					requestPasswordReset.setRequested(rObj.optBoolean("status"));

					// The branch uses the status just stored. A missing status reads as false, so
					// the message is then treated as an error.
					if (requestPasswordReset.isRequested()) {
						requestPasswordReset.setRequestMessage(rObj.optString("message"));
						requestPasswordReset.setUserId(rObj.optString("user_id"));
					} else {
						requestPasswordReset.setErrorMessage(rObj.optString("message"));
					}
				}
			}
		} catch (JSONException e) {
			requestPasswordReset.setErrorMessage("Unable to request a password reset. Please try again after some time.");
			e.printStackTrace();
		}
		return requestPasswordReset;
	}

}
