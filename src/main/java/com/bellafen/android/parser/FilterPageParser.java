/*
 * Turns the filter page reply into a ZiffiGenericFilterVo. Each entry of data.results becomes a
 * GenericFilter, and its value array becomes FilterValue items. A value marked is_group carries
 * one level of child FilterValues, read with the same field mapping. Unlike the other parsers, it
 * holds the text itself instead of extending BaseParser. Optional fields default through opt
 * getters, while missing results, value or children arrays throw. Any JSONException ends parsing
 * with the error message "Unable to get FilterPage".
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.FilterState;
import com.bellafen.android.model.FilterValue;
import com.bellafen.android.model.GenericFilter;
import com.bellafen.android.model.ZiffiGenericFilterVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterPageParser {

	/**
	 * Raw response text given to the constructor and read by parse; each parse also logs it in
	 * full at error level.
	 */
	private String mJsonString;

	public FilterPageParser(String str) {
		mJsonString = str;
	}

	public ZiffiGenericFilterVo parse() {
		ZiffiGenericFilterVo filterVo = new ZiffiGenericFilterVo();
		try {
			Log.e("FilterParser", mJsonString);
			JSONObject jData;

			JSONObject jsonObject = new JSONObject(mJsonString);
			jData = jsonObject.optJSONObject("data");
			if (jData != null) {
				String message = jData.optString("message");
				// getJSONArray throws when results is missing or is not an array, so that case
				// ends in the catch block with the error message.
				JSONArray filterArray = jData.getJSONArray("results");
				if (filterArray != null) {
					for (int i = 0; i < filterArray.length(); i++) {
						JSONObject filterObject = filterArray.optJSONObject(i);
						if (filterObject != null) {
							GenericFilter filter = new GenericFilter();
							filter.setName(filterObject.optString("name"));
							filter.setGroupId(filterObject.optString("group_id"));
							filter.setDisplayText(filterObject.optString("display_text"));
							// A filter without a value array throws here. Filters already added
							// stay in the result, but this one and every later one are lost, and
							// the message is never set.
							JSONArray valueArray = filterObject.getJSONArray("value");
							if (valueArray != null) {
								for (int v = 0; v < valueArray.length(); v++) {
									JSONObject valueObject = valueArray.optJSONObject(v);
									if (valueObject != null) {
										FilterValue filterValue = new FilterValue();
										filterValue.setDisplayText(valueObject.optString("display_text"));
										// The id comes from task_id, and minimum is kept as a
										// string rather than a number.
										filterValue.setId(valueObject.optString("task_id"));
										filterValue.setIsVisible(valueObject.optBoolean("is_visible"));
										filterValue.setIsSelect(valueObject.optBoolean("is_selectable"));
										filterValue.setMin(valueObject.optString("minimum"));
										filterValue.setIsGroup(valueObject.optBoolean("is_group"));
										filterValue.setOrientation(valueObject.optString("orientation"));
										filterValue.setSelectedStateId(valueObject.optString("selected_state_id"));
										JSONArray stateArray = valueObject.optJSONArray("state");
										if (stateArray != null) {
											for (int sa = 0; sa < stateArray.length(); sa++) {
												JSONObject stateObject = stateArray.optJSONObject(sa);
												if (stateObject != null) {
													FilterState filterState = new FilterState();
												}
											}
										}
										// children is read only for group values, and only one
										// level deep: a child's is_group flag is stored, but its
										// own children are never read.
										if (filterValue.isGroup()) {
											JSONArray childArray = valueObject.getJSONArray("children");
											if (childArray != null) {
												for (int c = 0; c < childArray.length(); c++) {
													JSONObject childObject = childArray.optJSONObject(c);
													if (childObject != null) {
														FilterValue childFilterValue = new FilterValue();
														childFilterValue.setDisplayText(childObject.optString("display_text"));
														childFilterValue.setId(childObject.optString("task_id"));
														childFilterValue.setIsVisible(childObject.optBoolean("is_visible"));
														childFilterValue.setIsSelect(childObject.optBoolean("is_selectable"));
														childFilterValue.setMin(childObject.optString("minimum"));
														childFilterValue.setIsGroup(childObject.optBoolean("is_group"));
														childFilterValue.setOrientation(childObject.optString("orientation"));
														childFilterValue.setSelectedStateId(childObject.optString("selected_state_id"));
														JSONArray stateArray1 = childObject.optJSONArray("state");
														if (stateArray1 != null) {
															for (int sa = 0; sa < stateArray1.length(); sa++) {
																JSONObject stateObject = stateArray1.optJSONObject(sa);
																if (stateObject != null) {
																	FilterState filterState = new FilterState();
																}
															}
														}
														filterValue.addSubFilter(childFilterValue);
													}
												}
											}
										}

										filter.addFilter(filterValue);
									}
								}
							}
							filterVo.addGenericFilter(filter);
						}

					}
					// The message is set only after every filter has parsed without error.
					filterVo.setMessage(message);
				} else {
					filterVo.setErrorMessage("Unable to get FilterPage");
				}
			} else {
				filterVo.setErrorMessage("Unable to get FilterPage");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			filterVo.setErrorMessage("Unable to get FilterPage");

		}
		return filterVo;
	}
}
