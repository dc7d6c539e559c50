/*
 * Builds the service filter list from data.results, adding one SubCategory per entry with its id,
 * name, description and pretty name. It also stores in the session store when the categories were
 * last updated for the current main profile.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.FilterServiceVO;
import com.bellafen.android.model.SubCategory;
import com.bellafen.android.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchMasterTaskParser extends BaseParser {

	public FetchMasterTaskParser(String str) {
		super(str);
	}

	@Override
	public FilterServiceVO parse() {
		FilterServiceVO categoryVO = new FilterServiceVO();
		try {
			Log.e("Category list ", mJsonString);
			JSONObject mainCategory = new JSONObject(mJsonString);
			if (mainCategory != null) {
				JSONObject jobjData = mainCategory.optJSONObject("data");
				if (jobjData != null) {
					JSONArray jCategoriesDetails = jobjData.optJSONArray("results");
					if (jCategoriesDetails != null) {
						for (int i = 0; i < jCategoriesDetails.length(); i++) {
							// getJSONObject throws on a non-object entry, which aborts the loop
							// and skips the timestamp write below; categories added before that
							// entry stay in the result.
							JSONObject jCategory = jCategoriesDetails.getJSONObject(i);
							if (jCategory != null) {
								SubCategory subCategory = new SubCategory();
								subCategory.setId(jCategory.optString("id"));
								subCategory.setName(jCategory.optString("name"));
								subCategory.setDescription(jCategory.optString("description"));
								subCategory.setPretty(jCategory.optString("pretty_name"));
								categoryVO.addSubCategories(subCategory);


							}
						}
						// Marked as not local only when the results array exists.
						categoryVO.setIsLocal(false);

					}
					// This runs even without results. The key joins a fixed prefix with the
					// profile id, so each profile keeps its own timestamp, and a missing value
					// stores an empty string.
					ZiffiApplication.setZiffiSessionKeyValue("lastUpdatedMasterTask-" + User.getInstance().getMainProfile().getId()
							, jobjData.optString("categories_last_updated"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categoryVO;

	}
}
