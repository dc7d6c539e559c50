/*
 * Reads the looks collection by passing the JSON array at data.results to Gson, which maps each
 * element onto a LookSubCategory.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.LookSubCategory;
import com.bellafen.android.model.LooksCategory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormattedCollectionParser extends BaseParser {

	Type listType;

	public FormattedCollectionParser(String str) {
		super(str);
	}

	@Override
	public LooksCategory parse() {
		// The anonymous TypeToken subclass keeps the generic List<LookSubCategory> type for Gson,
		// which a plain class literal would lose. It is rebuilt on each parse.
		listType = new TypeToken<List<LookSubCategory>>() {
		}.getType();
		LooksCategory looksCategory = new LooksCategory();
		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			String tagsStringData = jsonObject.getJSONObject("data").getJSONArray("results").toString();

			Gson gson = new GsonBuilder().create();

			// A JSONException from missing data or results leaves the list unset. A Gson syntax
			// error is unchecked and is not caught here.
			looksCategory.setLookSubCategoryList((List<LookSubCategory>) gson.fromJson(tagsStringData, listType));
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return looksCategory;
	}
}
