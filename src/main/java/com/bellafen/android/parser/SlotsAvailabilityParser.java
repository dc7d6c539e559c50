/*
 * Turns an availability response into SlotsAvailabilityVO slots, one slot per key of the
 * availability object, where each key is used as an epoch. The metadata object optionally sets the
 * show_add_services flag. The slot list is always set, and it is empty on failure.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.Slots;
import com.bellafen.android.model.SlotsAvailabilityVO;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotsAvailabilityParser extends BaseParser {

	public SlotsAvailabilityParser(String pJsonString) {
		super(pJsonString);
		Log.e("AVAILABILITY", pJsonString);
	}

	@Override
	public SlotsAvailabilityVO parse() {
		SlotsAvailabilityVO slotsAvailabilityVO = new SlotsAvailabilityVO();
		ArrayList<Slots> slotsArrayList = new ArrayList<Slots>();
		try {
			// When AppUtils.isStringDataValid rejects the string, no JSON is parsed and only the
			// error message is set.
			if (AppUtils.isStringDataValid(mJsonString)) {
				JSONObject jsonObject = new JSONObject(mJsonString);
				JSONObject jsMetaData = jsonObject.optJSONObject("metadata");
				if (jsMetaData !=null) {
					slotsAvailabilityVO.setShowAddServices(jsMetaData.optBoolean("show_add_services"));
				}
				// getJSONObject throws when availability is missing, which lands in the catch with
				// the same error message.
				JSONObject jsonObject2 = jsonObject.getJSONObject("availability");
				Iterator<?> epochKeysIterator = jsonObject2.keys();
				while (epochKeysIterator.hasNext()) {
					Slots slots = new Slots();
					String epochKey = epochKeysIterator.next().toString();
					slots.setEpoch(epochKey);
					// The same key string feeds both the epoch and the date representation, and
					// its value is kept as the available count.
					slots.setDateRepresentationOfSlot(epochKey);
					slots.setAvailableCount(jsonObject2.optString(String.valueOf(epochKey)));
					slotsArrayList.add(slots);
				}
			} else {
				slotsAvailabilityVO.setErrorMessage("Unable to get the availability");
			}
		} catch (JSONException e) {
			slotsAvailabilityVO.setErrorMessage("Unable to get the availability");
			e.printStackTrace();
		}
		slotsAvailabilityVO.setSlots(slotsArrayList);
		return slotsAvailabilityVO;
	}

}
