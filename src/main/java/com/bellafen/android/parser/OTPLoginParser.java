/*
 * Reads an OTP login response into an OTPLoginVO that takes one of two shapes. When meta is an
 * object, only is_registered is read; otherwise result and message come from data. All values are
 * stored as strings.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.OTPLoginVO;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPLoginParser extends BaseParser {

	public OTPLoginParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public OTPLoginVO parse() {
		OTPLoginVO otpLoginVO = new OTPLoginVO();
		try {
			JSONObject json = new JSONObject(mJsonString);

			JSONObject metaObj = json.optJSONObject("meta");
			// meta takes precedence, so a response carrying both meta and data never has data
			// read.
			if (metaObj != null) {
				otpLoginVO.setIsRegistered(metaObj
						.optString("is_registered"));
			} else {
				JSONObject dataObj = json.optJSONObject("data");
				if (dataObj != null) {
					String resultStr = dataObj.optString("result");
					String messageStr = dataObj
							.optString("message");

					otpLoginVO.setResult(resultStr);
					otpLoginVO.setMessage(messageStr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return otpLoginVO;
	}
}
