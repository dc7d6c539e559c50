/*
 * Reads the response to an add-address request into an AddAddressResponseVO. The top-level
 * "result" flag is always copied. The saved address is built only when data.result.latest_address
 * resolves to an object at every step. Invalid JSON leaves an error message on the VO instead of
 * throwing, so callers check the error message and latest address rather than catching.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.AddAddressResponseVO;
import com.bellafen.android.model.LatestAddressVO;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressResponseParser extends BaseParser {

	public AddAddressResponseParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public AddAddressResponseVO parse() {
		AddAddressResponseVO addAddressResponseVO = new AddAddressResponseVO();

		try {
			// Create a JSONObject from the returned JSON String
			JSONObject jsonObject = new JSONObject(mJsonString);
			
			if (jsonObject != null) {
				// optBoolean gives false when "result" is missing or not a boolean, so an absent
				// flag reads as failure.
				addAddressResponseVO.setResult(jsonObject.optBoolean("result"));

				JSONObject jsonObjectData = jsonObject.optJSONObject("data");
				if(jsonObjectData != null) {
					
					JSONObject jsonObjectResult = jsonObjectData.optJSONObject("result");
					if(jsonObjectResult != null) {
						
						JSONObject jsonObjectLatestAddress = jsonObjectResult.optJSONObject("latest_address");
						if(jsonObjectLatestAddress != null) {
							
							LatestAddressVO latestAddressVO = new LatestAddressVO();
							
							// Every field uses optString, so a missing key becomes an empty string
							// rather than an error, and ids such as city_id stay strings.
							latestAddressVO.setId(jsonObjectLatestAddress.optString("id"));
							latestAddressVO.setAddress(jsonObjectLatestAddress.optString("address"));
							latestAddressVO.setMain(jsonObjectLatestAddress.optString("main"));
							latestAddressVO.setPincode(jsonObjectLatestAddress.optString("pincode"));
							latestAddressVO.setLandmark(jsonObjectLatestAddress.optString("landmark"));
							latestAddressVO.setLocalityName(jsonObjectLatestAddress.optString("locality_name"));
							latestAddressVO.setLocalityId(jsonObjectLatestAddress.optString("locality_id"));
							latestAddressVO.setCityName(jsonObjectLatestAddress.optString("city_name"));
							latestAddressVO.setCityId(jsonObjectLatestAddress.optString("city_id"));
							
							addAddressResponseVO.setLatestAddressVO(latestAddressVO);
							
						}
						
					}
				}

			} else {
				addAddressResponseVO.setErrorMessage("Failed to add the address");
			}

		} catch (JSONException e) {
			// Only the JSONObject constructor can throw in this block, so this message means the
			// body was not valid JSON.
			addAddressResponseVO.setErrorMessage("There was a problem in adding the address.");
			e.printStackTrace();
		}
		return addAddressResponseVO;
	}

}
