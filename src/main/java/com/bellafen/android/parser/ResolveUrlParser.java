/*
 * Resolves a URL lookup response into a ResolveIntent holding the target intent and referrer. As a
 * side effect, it sends a Mixpanel event when the response names one. The raw response is logged
 * at error level before parsing, and a body that is not valid JSON sets a fixed error message
 * instead.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.model.ResolveIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveUrlParser extends BaseParser {

	public ResolveUrlParser(String json) {
		super(json);
	}

	@Override
	public ResolveIntent parse() {
		ResolveIntent resolveIntent = new ResolveIntent();
		try {
			Log.e("ResolveParser", mJsonString);
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				resolveIntent.setIntent(jsonObject.optString("intent"));
				resolveIntent.setReferrerString(jsonObject.optString("referrer"));

				String mpEventName = jsonObject.optString("mp_event");
				// optString returns an empty string rather than null when mp_event is absent, so
				// an empty event name is not tracked.
				if (mpEventName != null && !mpEventName.isEmpty()) {
					// The event is tracked only when event_properties is an object, so a named
					// event without properties is dropped.
					JSONObject mpProperties = jsonObject.optJSONObject("event_properties");
					if (mpProperties != null)
						MixPanelHelper.trackMixpanelEventViaProps(mpEventName, mpProperties);
				}

			} else {
				resolveIntent.setErrorMessage("Unable to get home screen");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resolveIntent.setErrorMessage("Unable to get home screen");
		}
		return resolveIntent;
	}

}
