/*
 * Parses a search-suggestion response into a SearchSuggestionResponseVO. It records whether the
 * city is valid and, when a location pop-up is sent, a PopupDataVO with its banner, button and
 * city list. It then takes suggestion entries from the first array found under q, location or
 * coordinates. Entries from a location or coordinates response are kept only when they carry
 * coordinates. A JSONException is only printed, and whatever was parsed up to that point is
 * returned.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.CityVO;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.SearchSuggestionDetailsVO;
import com.bellafen.android.model.SearchSuggestionResponseVO;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Purpose: Parser to parse the search suggestion
 * 
 */

public class SearchSuggestionParser extends BaseParser {

	public SearchSuggestionParser(String jsonString) {
		super(jsonString);
	}

	public BaseVO parse() {
		SearchSuggestionResponseVO searchSuggestionVO = new SearchSuggestionResponseVO();
		Log.e("SearchSuggestionParser ", mJsonString);
		try {
			JSONObject jResponse = new JSONObject(mJsonString);

			// optBoolean gives false when is_valid_city is missing.
			searchSuggestionVO.setValidLocation(jResponse
					.optBoolean("is_valid_city"));

			JSONObject jPopUpData = jResponse
					.optJSONObject("location_pop_up");

			if (jPopUpData != null) {
				PopupDataVO popUpData = new PopupDataVO();
				popUpData.setId(jPopUpData.optString("id"));
				popUpData
						.setImageUrl(jPopUpData.optString("banner_image"));
				popUpData.setPopUpDescription(jPopUpData
						.optString("description"));
				popUpData
						.setPopupHeading(jPopUpData.optString("title"));
				popUpData.setBtnText(jPopUpData
						.optString("button_text"));
				popUpData.setUri(jPopUpData.optString("button_uri"));
				searchSuggestionVO.setPopupDataVO(popUpData);

				// Here store the cities
				JSONObject jCities = jPopUpData
						.optJSONObject("data").optJSONObject("cities");

				// Each key of the cities object stands for one city; only the coordinate and name
				// values of each city are kept, and the keys themselves are not stored.
				Iterator<?> jKeys = jCities.keys();

				ArrayList<CityVO> cities = new ArrayList<CityVO>();

				while (jKeys.hasNext()) {
					CityVO city = new CityVO();
					JSONObject city_detail = jCities.optJSONObject(jKeys
							.next().toString());
					city.setCoordinate(city_detail
							.optString("coordinate"));
					city.setName(city_detail.optString("name"));
					cities.add(city);
				}
				popUpData.setCities(cities);
			}

			// The first of q, location and coordinates that holds an array supplies the entries;
			// for example, a response with only coordinates falls through both null checks to the
			// third lookup.
			JSONArray array = jResponse.optJSONArray("q");
			if (array == null) {
				array = jResponse.optJSONArray("location");
				if (array == null) {
					array = jResponse.optJSONArray("coordinates");
				}
			}

			ArrayList<SearchSuggestionDetailsVO> results = new ArrayList<SearchSuggestionDetailsVO>(
					1);

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					SearchSuggestionDetailsVO object = new SearchSuggestionDetailsVO();
					JSONObject jObj = (JSONObject) array.get(i);
					if (jObj != null) {
						object.setTerm(jObj.optString("term"));
						JSONObject jData = jObj.optJSONObject("data");

						if (jData != null) {
							object.setDescription(jData
									.optString("description"));
							object.setImage(jData.optString("image"));
							object.setType(jData.optString("type"));
							object.setLink(jData.optString("link"));
							object.setLat(jData.optString("latitude"));
							object.setLng(jData.optString("longitude"));
							object.setCity(jData.optString("city"));

							// The uri is stored only when it is a non-empty string, so an empty
							// value leaves the entry's default uri unchanged.
							if (jData.has("uri") && jData.optString("uri") != null
									&& jData.optString("uri").length()!=0) {
								object.setUri(jData.optString("uri"));
							}
						}
						// The keys checked here are on the whole response. For a location or
						// coordinates response, an entry without latitude or longitude in its data
						// is dropped; for a q response, every object entry is kept.
						if ((jResponse.has("location")
								|| jResponse.has("coordinates"))
								&& jData.opt("latitude") != null
								&& jData.opt("longitude") != null) {
							results.add(object);
						} else if (jResponse.has("q")) {
							results.add(object);
						}
					}
				}
				// The search list is set only when one of the three arrays exists, and it may be
				// empty.
				searchSuggestionVO.setSearchList(results);
			}

		} catch (JSONException e) {
			// No error message is set here, so a failed parse looks like a response with fewer
			// fields filled.
			e.printStackTrace();
		}

		return searchSuggestionVO;
	}

}
