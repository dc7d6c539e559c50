/*
 * Maps a locality suggestion response, data.result, to a LocalitySuggestionVO that lists id and
 * name pairs in array order. A JSONException's own message becomes the VO's error message.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.LocalitySuggestionData;
import com.bellafen.android.model.LocalitySuggestionVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalitySuggestionParser extends BaseParser {

	public LocalitySuggestionParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public BaseVO parse() {
		LocalitySuggestionVO localitySuggestionVO = new LocalitySuggestionVO();

		try {
			JSONObject json = new JSONObject(mJsonString);

			if (json != null) {
				JSONObject dataObj = json.optJSONObject("data");
				if (dataObj != null) {
					JSONArray resultsArr = dataObj
							.optJSONArray("result");
					
					ArrayList<LocalitySuggestionData> localitySuggestionDatas = new ArrayList<LocalitySuggestionData>();
					
					// Each element must be an object, since getJSONObject throws otherwise. The
					// catch then records the exception message and no list is set.
					for (int i = 0; i < resultsArr.length(); i++) {
						LocalitySuggestionData localitySuggestionData = new LocalitySuggestionData();
						JSONObject resultObj = resultsArr.getJSONObject(i);
						localitySuggestionData.setLocalityId(resultObj.optString("id"));
						localitySuggestionData.setLocalityName(resultObj.optString("name"));
						localitySuggestionDatas.add(localitySuggestionData);
					}
					
					// The list is set only when data is an object; an empty result array gives an
					// empty list.
					localitySuggestionVO.setLocalitySuggestionDatas(localitySuggestionDatas);
				}

			} else {
				localitySuggestionVO.setErrorMessage("Failed to fetch localities");
			}

		} catch (JSONException e) {
			localitySuggestionVO.setErrorMessage((e.getMessage()));
			e.printStackTrace();
		}
		return localitySuggestionVO;
	}
}
