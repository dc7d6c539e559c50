/*
 * Builds a SearchSuggestionCategoriesVO from a categories array, where each category holds a term,
 * description, image and a list of named sub-categories. All reads use the strict org.json
 * getters, so any missing key throws, and the returned VO then carries an error message and no
 * category list.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.SearchSuggestionCategoriesVO;
import com.bellafen.android.model.SubCategory;
import com.bellafen.android.model.SuggestionCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestionCategoriesParser extends BaseParser {

	public SearchSuggestionCategoriesParser(String jsonString) {
		super(jsonString);
	}

	public SearchSuggestionCategoriesVO parse() {

		SearchSuggestionCategoriesVO response = new SearchSuggestionCategoriesVO();

		try {
			JSONObject jResponse = new JSONObject(mJsonString);
			Log.d("tag", mJsonString);

			if (jResponse != null) {

				// getJSONArray throws when categories is absent, which goes straight to the catch
				// block.
				JSONArray array = jResponse.getJSONArray("categories");
				ArrayList<SuggestionCategory> suggestionCategories = new ArrayList<SuggestionCategory>();

				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.getJSONObject(i);
						SuggestionCategory suggestionCategory = new SuggestionCategory();

						// term, description, image and sub_categories are all required on every
						// category; one missing key in any entry discards the whole list.
						suggestionCategory.setTerm(jObj.getString("term"));
						suggestionCategory.setDescription(jObj
								.getString("description"));
						suggestionCategory.setImage(jObj.getString("image"));
						JSONArray jSubCategories = jObj
								.getJSONArray("sub_categories");
						if (jSubCategories != null) {
							ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();

							for (int j = 0; j < jSubCategories.length(); j++) {
								JSONObject jSubCat = jSubCategories
										.getJSONObject(j);

								SubCategory subCategory = new SubCategory();
								subCategory.setImage(jSubCat.getString("image"));
								subCategory.setName(jSubCat.getString("name"));
								subCategory
										.setPretty(jSubCat.getString("pretty"));
								// Sub-categories keep their array order, and each one needs image,
								// name and pretty.
								subCategories.add(subCategory);
							}
							suggestionCategory.setSubCategories(subCategories);
						}
						suggestionCategories.add(suggestionCategory);
					}

					response.setCategories(suggestionCategories);
				}

			}
		} catch (JSONException e) {
			// Because setCategories runs only after the loop finishes, a failure on any entry
			// leaves the categories unset rather than partly filled.
			response.setErrorMessage("There was a problem in getting categories data");
		}

		return response;

	}

}
