/*
 * Reads the message text from the data object of a report-error response into a SendReportErrorVO.
 * The raw response is logged when the parser is constructed; a missing data object or malformed
 * JSON leaves the message unset, and a JSONException is only printed.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.SendReportErrorVO;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReportErrorParser extends BaseParser {

	public SendReportErrorParser(String jsonString) {
		super(jsonString);

		Log.e("SendReportError",mJsonString);
	}

	public SendReportErrorVO parse() {
		SendReportErrorVO object = new SendReportErrorVO();
		JSONObject jDetails = null;
		try {
			
			JSONObject jObj = new JSONObject(mJsonString);
			jDetails = jObj.optJSONObject("data");
			// Without a data object, the returned VO has no message set.
			if(jDetails!= null){
				object.setMessage(jDetails.optString("message"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

}
