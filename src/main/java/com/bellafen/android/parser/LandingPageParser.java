/*
 * Parses the landing page response into a ZiffiLandingPageVO. The top-level object supplies
 * optional feedback, a banners array and a cards array. Each banner and card is mapped field by
 * field, with optional tracking info and, for cards, optional cab details and placeholder strings.
 * Cards are read only when banners is present. A missing banners or cards array, or a
 * JSONException, sets "Unable to get Landing Page", and the VO is always returned.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.Cab;
import com.bellafen.android.model.Tracking;
import com.bellafen.android.model.ZiffiBannerModel;
import com.bellafen.android.model.ZiffiLandingPageCardModel;
import com.bellafen.android.model.ZiffiLandingPageVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingPageParser extends BaseParser {

	public LandingPageParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public ZiffiLandingPageVO parse() {
		ZiffiLandingPageVO ziffiLandingPageVO = new ZiffiLandingPageVO();

		try {
			Log.e("LandingParser ", mJsonString);
			JSONObject mainJsonObj = new JSONObject(mJsonString);

			// The has check leaves feedback unset, rather than empty, when the key is absent.
			if (mainJsonObj.has("feedback")) {
				ziffiLandingPageVO.setFeedback(mainJsonObj
						.optString("feedback"));
			}

			JSONArray bannerArr = mainJsonObj.optJSONArray("banners");
			if (bannerArr != null) {
				for (int i = 0; i < bannerArr.length(); i++) {
					JSONObject bannersObj = bannerArr.optJSONObject(i);
					if (bannersObj != null) {
						ZiffiBannerModel bannerModel = new ZiffiBannerModel();
						bannerModel.setType(bannersObj.optString("type"));
						bannerModel.setImageUrl(bannersObj
								.optString("background_image"));
						bannerModel.setTitle(bannersObj.optString("title"));
						bannerModel.setDescription(bannersObj
								.optString("description"));
						bannerModel.setValue(bannersObj.optString("value"));
						bannerModel.setProfileName(bannersObj
								.optString("location_providers"));
						bannerModel.setLocation(bannersObj
								.optString("locations"));
						bannerModel.setOverlayColor(bannersObj
								.optString("overlay_color"));
						bannerModel.setIntent(bannersObj
								.optString("intent"));
						// Tracking is attached only when the banner carries a tracking key.
						if (bannersObj.has("tracking")) {
							JSONObject trackingObj = bannersObj
									.optJSONObject("tracking");
							Tracking tracking = new Tracking();
							tracking.setText(trackingObj.optString("text"));
							tracking.setType(trackingObj.optString("type"));
							tracking.setId(trackingObj.optString("id"));
							bannerModel.setTracking(tracking);
						}
						// Banners accumulate in the VO in array order; non-object entries are
						// skipped.
						ziffiLandingPageVO.addBanner(bannerModel);
					}

				}
				// The cards array is looked up only inside the banners branch, so a response with
				// cards but no banners yields no cards.
				JSONArray cardsArr = mainJsonObj.optJSONArray("cards");
				if (cardsArr != null) {
					for (int i = 0; i < cardsArr.length(); i++) {
						JSONObject cardsObj = cardsArr.optJSONObject(i);

						if (cardsObj != null) {
							ZiffiLandingPageCardModel ziffiTopCardModel = new ZiffiLandingPageCardModel();
							ziffiTopCardModel.setType(cardsObj.optString("type"));
							ziffiTopCardModel
									.setImageIcon(cardsObj
											.optString("icon_image"));
							ziffiTopCardModel.setColor(cardsObj
									.optString("separator_color"));
							ziffiTopCardModel.setIntent(cardsObj
									.optString("intent"));
							if (cardsObj.has("tracking")) {
								JSONObject trackingObj = cardsObj
										.optJSONObject("tracking");
								Tracking tracking = new Tracking();
								tracking.setText(trackingObj.optString("text"));
								tracking.setType(trackingObj.optString("type"));
								tracking.setId(trackingObj.optString("id"));
								ziffiTopCardModel.setTracking(tracking);
							}
							// Cab details are attached only when the key is present and its value
							// is an object.
							if(cardsObj.has("cab")){
								JSONObject cabObj = cardsObj.optJSONObject("cab");
								if(cabObj != null){
									Cab cabData = new Cab();
									cabData.setCabLogoUrl(cabObj.optString("cab_logo"));
									cabData.setCabBookingMessage(cabObj.optString("cab_service"));
									// A missing or non-boolean cab_booking_available reads as
									// false.
									cabData.setCabBookingApplicable(cabObj.optBoolean("cab_booking_available"));
									cabData.setEndLatitude(cabObj.optString("end_latitude"));
									cabData.setEndLongitude(cabObj.optString("end_longitude"));
									cabData.setEndNickname(cabObj.optString("nickname"));
									ziffiTopCardModel.setCabData(cabData);
								}
							}

							// Placeholders are appended in array order. A JSONException from
							// getString goes to the outer catch, and banners and cards already
							// added stay in the VO alongside the error message.
							JSONArray placeholdersArr = cardsObj
									.optJSONArray("placeholders");
							for (int j = 0; j < placeholdersArr.length(); j++) {
								String placeholder = placeholdersArr
										.getString(j);
								ziffiTopCardModel.addPlaceholder(placeholder);
							}
							ziffiLandingPageVO.addCards(ziffiTopCardModel);
						}
					}

				} else {
					// This error is set even though banners may already have been parsed and
					// added.
					ziffiLandingPageVO
							.setErrorMessage(("Unable to get Landing Page"));
				}

			} else {
				ziffiLandingPageVO
						.setErrorMessage(("Unable to get Landing Page"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Items added before the exception remain in the returned VO next to this message.
			ziffiLandingPageVO.setErrorMessage(("Unable to get Landing Page"));
		}
		return ziffiLandingPageVO;
	}
}
