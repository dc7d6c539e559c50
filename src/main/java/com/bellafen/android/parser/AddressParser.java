/*
 * Builds the user's saved-address list from the top-level "results" array, one UserAddress per
 * element, and stores it on an AddressVO. The list is attached only after the whole loop
 * completes, so any parse failure leaves no addresses and an error message instead.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.AddressVO;
import com.bellafen.android.model.UserAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser extends BaseParser {

	public AddressParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public AddressVO parse() {
		AddressVO addressVO = new AddressVO();

		try {
			// Create a JSONObject from the returned JSON String
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				// getJSONArray throws when "results" is missing, so an absent list is reported as
				// an error rather than as zero addresses. An empty array gives an empty list.
				JSONArray jsonArrayResults = jsonObject.getJSONArray("results");
				ArrayList<UserAddress> userAddreses = new ArrayList<UserAddress>();
				for (int i = 0; i < jsonArrayResults.length(); i++) {
					// getJSONObject throws for an element that is not an object, which abandons
					// every address read so far.
					JSONObject json_data = jsonArrayResults.getJSONObject(i);
					UserAddress userAddress = new UserAddress();

					userAddress.setId(json_data.optString("id"));
					userAddress.setProfileId(json_data.optString("profile_id"));
					userAddress.setAddress(json_data.optString("address"));
					// The JSON first_name field is what fills the user name.
					userAddress.setUserName(json_data.optString("first_name"));
					userAddress.setPhone(json_data.optString("phone"));
					userAddress.setSelectable(json_data.optBoolean("selectable"));
					userAddreses.add(userAddress);
				}
				addressVO.setUserAddresses(userAddreses);
			} else {
				addressVO.setErrorMessage("Failed to fetch the address");
			}
		} catch (JSONException e) {
			addressVO.setErrorMessage("There was a problem in getting the address.");
			e.printStackTrace();
		}
		return addressVO;
	}

}
