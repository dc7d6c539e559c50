package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.AvailabilityVO;
import com.bellafen.android.model.Slot;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailabilityParser extends BaseParser {

	public AvailabilityParser(String jsonString) {
		super(jsonString);
		// Logs the raw response at error level on every construction.
		Log.e("AVAILABILITY", jsonString);
	}

	@Override
	public AvailabilityVO parse() {

		// Local variables
		AvailabilityVO availabilityVO = new AvailabilityVO();
		// The slot list is always set on the VO, so callers get an empty list rather than null on
		// any failure.
		ArrayList<Slot> slots = new ArrayList<Slot>();

		try {
			if (AppUtils.isStringDataValid(mJsonString)) {
				// Create a JSON Object from the returned String
				JSONObject jsonObject = new JSONObject(mJsonString);

				// Each key of the availability object is a slot epoch
				JSONObject jsonAvailability = jsonObject.getJSONObject("availability");
				// Only the keys are used: each becomes one slot epoch and the values are ignored.
				// Slots follow key iteration order and are not sorted.
				Iterator<?> iterator = jsonAvailability.keys();
				Slot slot;
				while (iterator.hasNext()) {
					slot = new Slot();
					String slotEpoch = iterator.next().toString();
					slot.setEpoch(slotEpoch);
					slots.add(slot);
				}
			} else {
				availabilityVO.setErrorMessage("Unable to get the availability");
			}
		} catch (JSONException e) {
			availabilityVO.setErrorMessage("Unable to get the availability");
			e.printStackTrace();
		}

		// Store the slots in a VO and return that
		availabilityVO.setSlots(slots);

		return availabilityVO;

	}
}
