/*
 * Converts a home story response into a HomeStoryResponse whose cards come from
 * results.story.cards. parse finds the array and hands each element to parseHomeCardData. That
 * method fills one HomeCardData and calls itself for any sub_cards, so nested cards form a tree as
 * deep as the JSON nesting.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.HomeCardData;
import com.bellafen.android.model.HomeStoryResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeStoryParser extends BaseParser {

	public HomeStoryParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public BaseVO parse() {
		HomeStoryResponse homeScreenResponse = new HomeStoryResponse();

		try {

			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				JSONObject resultsJsonObject = jsonObject.optJSONObject("results");
				if (resultsJsonObject != null) {
					JSONObject storyJsonObject = resultsJsonObject.optJSONObject("story");
					if (storyJsonObject != null) {
						JSONArray homeCardArr = storyJsonObject.optJSONArray("cards");
						if (homeCardArr != null) {
							ArrayList<HomeCardData> homeCardDatas = new ArrayList<HomeCardData>();
							for (int i = 0; i < homeCardArr.length(); i++) {
								// optJSONObject yields null for a non-object element, and
								// parseHomeCardData then returns a blank card. The list therefore
								// keeps one entry per index: for example, [{...}, 5] gives two
								// cards, the second empty.
								homeCardDatas.add(parseHomeCardData(homeCardArr
										.optJSONObject(i)));
							}
							homeScreenResponse
									.setHomeScreenCards(homeCardDatas);
						}
					}

				}

			}

		} catch (Exception e) {
			// Every Exception, not just a JSON error, is printed and swallowed, and the response
			// keeps whatever was set before it.
			e.printStackTrace();
		}

		return homeScreenResponse;

	}

	/**
	 * Always returns a card, blank when jsonObject is null; text fields come from optString, so
	 * missing keys become empty strings.
	 */
	private HomeCardData parseHomeCardData(JSONObject jsonObject) {
		HomeCardData homeCardData = new HomeCardData();
		if (jsonObject != null) {
			homeCardData.setId(jsonObject.optString("id"));
			homeCardData.setCardType(jsonObject.optString("card_type"));
			homeCardData.setTitle(jsonObject.optString("title"));
			homeCardData.setContent(jsonObject.optString("content"));
			homeCardData.setImageUrl(jsonObject.optString("image_url"));
			homeCardData.setIntent(jsonObject.optString("intent"));
			homeCardData
					.setSalonName(jsonObject.optString("location_provider_name"));
			homeCardData.setApptTime(jsonObject.optString("appointment_schedule"));
			homeCardData.setBtnText(jsonObject.optString("button_text"));
			homeCardData.setRating(jsonObject.optString("rating"));
			homeCardData.setRatingText(jsonObject.optString("rating_text"));
			JSONArray subCardArr = jsonObject.optJSONArray("sub_cards");
			if (subCardArr != null) {
				ArrayList<HomeCardData> subCardsList = new ArrayList<HomeCardData>();
				for (int i = 0; i < subCardArr.length(); i++) {
					JSONObject jsonObject2 = subCardArr.optJSONObject(i);
					// Non-object sub-card elements are dropped here, whereas top-level entries
					// become blank cards instead.
					if (jsonObject2 != null) {
						subCardsList.add(parseHomeCardData(jsonObject2));
					}
				}
				homeCardData.setSubCards(subCardsList);
			}
		}

		return homeCardData;
	}


}
