/*
 * Reads the id and status of a favourited look from data.results using strict getters. A missing
 * key throws, is printed, and returns the object as filled so far, for example with an id but no
 * status.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.FavouriteLookVO;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteLookParser extends BaseParser {

	public FavouriteLookParser(String str) {
		super(str);

	}

	@Override
	public FavouriteLookVO parse() {
		FavouriteLookVO favouriteLookVO = new FavouriteLookVO();
		try {

			JSONObject jsonObject = new JSONObject(mJsonString).getJSONObject("data").getJSONObject("results");
			favouriteLookVO.setFavouriteId(jsonObject.getString("id"));
			favouriteLookVO.setStatus(jsonObject.getString("status"));

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return favouriteLookVO;
	}

}
