/*
 * Reads result.status and result.message into a PasswordResetVO. The VO is always returned, and it
 * carries an error message only when the text is not valid JSON.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.PasswordResetVO;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordParser extends BaseParser{

	public SetPasswordParser(String pJsonString) {
		super(pJsonString);
	}

	@Override
	public PasswordResetVO parse() {
		PasswordResetVO passwordResetVO = new PasswordResetVO();
		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			JSONObject jsResult = jsonObject.optJSONObject("result");
			// Without a result object, status stays at its default and no error message is set.
			if (jsResult != null) {
				passwordResetVO.setDone(jsResult.optBoolean("status"));
				passwordResetVO.setRequestMessage(jsResult.optString("message"));
			}
		} catch (JSONException e) {
			passwordResetVO.setErrorMessage("Unable to set the new password. Please try again after some time.");
			e.printStackTrace();
		}
		return passwordResetVO;
	}

}
