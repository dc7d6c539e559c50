/*
 * Converts a search-suggestion JSON response into a SearchDialogResponseVO holding one item per
 * object in the q array, each with its term and the details from its data object. A missing q
 * array only leaves the item list unset, but malformed JSON makes parse return null, so callers
 * must check for null.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.SearchDialogItemVO;
import com.bellafen.android.model.SearchDialogResponseVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDialogParser extends BaseParser {

	public SearchDialogParser(String responseString) {
		super(responseString);
	}

	@Override
	public BaseVO parse() {
		SearchDialogResponseVO searchDialogResponseVO = new SearchDialogResponseVO();
		try {
			JSONObject searchDialogResponseObject = new JSONObject(mJsonString);
			if (searchDialogResponseObject != null) {
				JSONArray qJsonArray = searchDialogResponseObject.optJSONArray("q");
				if (qJsonArray != null) {
					ArrayList<SearchDialogItemVO> searchDialogItemVOs = new ArrayList<SearchDialogItemVO>();
					for (int i = 0; i < qJsonArray.length(); i++) {

						// Entries in q that are not objects are skipped, so the item list can be
						// shorter than the array.
						JSONObject qJsonObject = qJsonArray.optJSONObject(i);
						if (qJsonObject != null) {
							SearchDialogItemVO searchItem = new SearchDialogItemVO();
							searchItem.setTerm(qJsonObject.optString("term"));
							// An entry without a data object is still added, with only its term
							// filled.
							JSONObject dataJsonObject = qJsonObject.optJSONObject("data");
							if (dataJsonObject != null) {
								searchItem.setCount(dataJsonObject.optString("count"));
								searchItem.setDescription(dataJsonObject.optString("description"));
								searchItem.setImage(dataJsonObject.optString("image"));
								searchItem.setLink(dataJsonObject.optString("link"));
								searchItem.setType(dataJsonObject.optString("type"));
								searchItem.setUri(dataJsonObject.optString("uri"));
								searchItem.setUrl(dataJsonObject.optString("url"));
							}
							searchDialogItemVOs.add(searchItem);
						}
					}
					searchDialogResponseVO.setSearchDialogItems(searchDialogItemVOs);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Dropping the partial object makes a null return the sign of any JSONException.
			searchDialogResponseVO = null;
		}
		return searchDialogResponseVO;
	}

}
