/*
 * Reads the discount-category list from data.results and builds one DiscountCategoryVO per entry,
 * holding its id, name, image and whether discounts are available. Every level is looked up with
 * opt getters, so missing keys never throw. A JSONException from malformed text is only printed,
 * so a DiscountCategories object always comes back.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.DiscountCategories;
import com.bellafen.android.model.DiscountCategoryVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCategoriesParser extends BaseParser {

	public DiscountCategoriesParser(String str) {
		super(str);
	}

	@Override
	public DiscountCategories parse() {
		DiscountCategories discountCategories = new DiscountCategories();
		try {
			JSONObject jObjOffersDiscountCategory = new JSONObject(mJsonString);
			if (jObjOffersDiscountCategory != null) {
				JSONObject jData = jObjOffersDiscountCategory.optJSONObject("data");
				if (jData != null) {
					JSONArray jResults = jData.optJSONArray("results");
					// The list is set only for a non-empty array; when data or results is missing
					// or empty, the list on the returned object is left untouched.
					if (jResults != null && jResults.length() > 0) {
						ArrayList<DiscountCategoryVO> discountCategoryVOArrayList = new ArrayList<DiscountCategoryVO>();
						for (int i = 0; i < jResults.length(); i++) {
							DiscountCategoryVO discountCategoryVO = new DiscountCategoryVO();
							JSONObject jCategory = jResults.optJSONObject(i);
							if (jCategory != null) {
								discountCategoryVO.setCategoryId(jCategory.optString("category_id"));
								discountCategoryVO.setCategoryName(jCategory.optString("category_name"));
								discountCategoryVO.setCategoryImage(jCategory.optString("category_image"));
								discountCategoryVO.setDiscountsAvailable(jCategory.optBoolean("discounts_available"));
							}
							// A non-object entry still adds an empty VO, so list positions match
							// the positions in the JSON array.
							discountCategoryVOArrayList.add(discountCategoryVO);
						}
						discountCategories.setDiscountCategoryVOArrayList(discountCategoryVOArrayList);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return discountCategories;
	}
}
