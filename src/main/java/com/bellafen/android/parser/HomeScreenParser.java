/*
 * Parses a home-screen response into a HomeScreenVO: the top-level message, then under results the
 * feedback text, the story paging metadata and cards, and beauty_treatments.treatments. Each
 * section is optional, and a missing section leaves its VO fields unset. A failure is reported
 * through setErrorMessage rather than thrown, and the VO is always returned.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.BeautyTreatmentItemVO;
import com.bellafen.android.model.HomeScreenCardData;
import com.bellafen.android.model.HomeScreenVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenParser extends BaseParser {

	public HomeScreenParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public HomeScreenVO parse() {
		HomeScreenVO mhomeScreenVO = new HomeScreenVO();

		try {
			JSONObject mainJsonObj = new JSONObject(mJsonString);
			// Logging happens only after the string has parsed as a JSON object.
			Log.e(HomeScreenParser.class.getSimpleName(), mJsonString);
			if (mainJsonObj != null) {
				mhomeScreenVO.setMessage(mainJsonObj.optString("message"));

				JSONObject resultObj = mainJsonObj.optJSONObject("results");
				if (resultObj != null) {
					mhomeScreenVO.setFeedback(resultObj.optString("feedback"));

					JSONObject storyObj = resultObj.optJSONObject("story");
					if (storyObj != null) {

						JSONObject metaObj = storyObj
								.optJSONObject("metadata");
						if (metaObj != null) {
							mhomeScreenVO.setPage(metaObj
									.optString("page"));
							// next_page is read as a boolean, so a missing or non-boolean value
							// counts as no further page.
							mhomeScreenVO.setHasNextPage(metaObj
									.optBoolean("next_page"));
						}

						JSONArray cardsArr = storyObj
								.optJSONArray("cards");
						// An empty cards array leaves data unset rather than setting an empty
						// list.
						if (cardsArr != null && cardsArr.length() > 0) {
							ArrayList<HomeScreenCardData> homeScreenCardDatas = new ArrayList<HomeScreenCardData>();

							for (int i = 0; i < cardsArr.length(); i++) {
								// A card is built for every index but added only when the element
								// is an object, so non-object entries are skipped.
								HomeScreenCardData carDadata = new HomeScreenCardData();
								JSONObject cardObj = cardsArr.optJSONObject(i);
								if (cardObj != null) {
									carDadata
											.setTitle(cardObj
													.optString("title"));
									carDadata.setSubTitle(cardObj
											.optString("content"));
									carDadata.setImageUrl(cardObj
											.optString("image_url"));
									carDadata.setIntent(cardObj
											.optString("intent"));
									carDadata.setCardType(cardObj
											.optString("card_type"));

									homeScreenCardDatas.add(carDadata);
								}
							}
							mhomeScreenVO.setData(homeScreenCardDatas);
						}
					}
					
					JSONObject obj = resultObj.optJSONObject("beauty_treatments");
					if(obj != null) {
						JSONArray treatmentsArr = obj.optJSONArray("treatments");
						
						// Unlike cards, an empty treatments array still sets an empty list.
						if(treatmentsArr != null) {
							ArrayList<BeautyTreatmentItemVO> bItemVOs = new ArrayList<BeautyTreatmentItemVO>();
							
							for (int i = 0; i < treatmentsArr.length(); i++) {
								JSONObject beautyTreatObj = treatmentsArr.optJSONObject(i);
								
								if(beautyTreatObj != null) {
									BeautyTreatmentItemVO item = new BeautyTreatmentItemVO();
									item.setIntent(beautyTreatObj.optString("intent"));
									item.setDescription(beautyTreatObj.optString("description"));
									item.setImageUrl(beautyTreatObj.optString("image_url"));
									item.setTreatmentName(beautyTreatObj.optString("treatment_name"));
									bItemVOs.add(item);
								}
							}
							
							mhomeScreenVO.setBeautyTreatments(bItemVOs);
						}
					}
				}
			} else {
				mhomeScreenVO.setErrorMessage(("Entire Json was null"));
			}

		} catch (JSONException e) {
			// A JSONException stores a fixed message; fields set before the failure stay in the
			// VO.
			mhomeScreenVO.setErrorMessage(("Json Exception"));
			e.printStackTrace();
		}
		return mhomeScreenVO;
	}

}
