/*
 * Turns a search response into a SearchResultsVO. The meta block fills the paging, query and
 * gender-filter fields. Each entry of the results array then becomes a result subtype chosen by
 * the meta vertical. Salon results also gather payment, cashback, membership and offer data, and
 * each offer carries its own list of provider branches. Doctor results gather string lists and a
 * hospitals block that is handed to ServicesParser. parse() always returns the VO; a JSONException
 * stops parsing where it occurs, keeps the fields already set and records an error message.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.GenderModel;
import com.bellafen.android.model.OfferLocationProviderData;
import com.bellafen.android.model.SearchResultCashBackVO;
import com.bellafen.android.model.SearchResultDiagnosticsVO;
import com.bellafen.android.model.SearchResultDoctorVO;
import com.bellafen.android.model.SearchResultSalonVO;
import com.bellafen.android.model.SearchResultVO;
import com.bellafen.android.model.SearchResultsVO;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiServicesVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on the raw response string that BaseParser keeps in mJsonString.
 */
public class SearchResultParser extends BaseParser {

	public SearchResultParser(String jsonString) {
		super(jsonString);
	}

	/**
	 * Meta must be read before results, because the vertical it records decides which subtype
	 * every result becomes and which extra fields are read for it.
	 */
	public BaseVO parse() {
		SearchResultsVO serachResultVO = new SearchResultsVO();

		try {
			Log.e("mJsonString", mJsonString);
			JSONObject jResponse = new JSONObject(mJsonString);
			if (jResponse != null) {

				JSONObject jMeta = jResponse.optJSONObject("meta");

				if (jMeta != null) {
					// The paging counts stay strings and are stored only when
					// AppUtils.isStringDataValid accepts them, so a rejected value leaves the VO's
					// field as it was.
					if (AppUtils.isStringDataValid(jMeta.optString("page"))) {
						serachResultVO.setPage(jMeta.optString("page"));
					}
					if (AppUtils.isStringDataValid(jMeta
							.optString("total_results"))) {
						serachResultVO.setTotal_results(jMeta
								.optString("total_results"));
					}
					if (AppUtils.isStringDataValid(jMeta
							.optString("results_per_page"))) {
						serachResultVO.setResults_per_page(jMeta
								.optString("results_per_page"));
					}
					// These fields are copied without a check; for a missing key, org.json's
					// optString gives an empty string rather than null.
					serachResultVO.setVertical(jMeta.optString("vertical"));

					serachResultVO.setCity_id(jMeta.optString("city_id"));
					if (AppUtils.isStringDataValid(jMeta.optString("city_name"))) {
						// Parsing has a side effect: any response whose meta block has a city_name
						// rewrites the stored "city_selected" preference.
						ZiffiApplication.setZiffiStringPreference(
								"city_selected",
								jMeta.optString("city_name"));
					}
					serachResultVO.setQ(jMeta.optString("q"));
					serachResultVO.setCoordinates(jMeta
							.optString("coordinates"));
					serachResultVO.setLocation(jMeta.optString("location"));

					serachResultVO.setIsHideFilter(jMeta
							.optBoolean("hide_filters"));
					serachResultVO.setSelectedGenderIndex(jMeta
							.optString("selected_gender_index"));
					JSONArray jArrAvailableGenders = jMeta
							.optJSONArray("available_genders");
					if (jArrAvailableGenders != null) {
						// An available_genders entry that is not a JSON object is skipped; each
						// object adds one index/text pair, in array order.
						for (int i = 0; i < jArrAvailableGenders.length(); i++) {
							JSONObject jGender = jArrAvailableGenders
									.optJSONObject(i);
							GenderModel genderModel = new GenderModel();
							if (jGender != null) {
								genderModel.setIndex(jGender
										.optString("index"));
								genderModel.setName(jGender.optString("text"));
								serachResultVO
										.addAvailableGender(genderModel);
							}

						}
					}

				}

				// Results are read only when a vertical has been recorded, so a response without
				// meta yields no result list.
				if (serachResultVO.getVertical() != null) {

					ArrayList<SearchResultVO> results = new ArrayList<SearchResultVO>(
							1);
					JSONArray array = jResponse.optJSONArray("results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.optJSONObject(i);
						if (jObj != null) {
							SearchResultVO object = null;
							// Within salons-spas, an entry whose card_type is cashback_details
							// becomes a cash-back card; any other entry, including one with no
							// card_type, becomes a salon card with card type salon_card.
							if (serachResultVO.getVertical().equals(
									"salons-spas")) {
								if (jObj.has("card_type")
										&& jObj.getString("card_type").equals(
												"cashback_details")) {
									object = new SearchResultCashBackVO();
									((SearchResultCashBackVO) object).setCardType("cashback_details");
								} else {
									object = new SearchResultSalonVO();
									((SearchResultSalonVO) object).setCardType("salon_card");
								}

							} else if (serachResultVO.getVertical().equals(
									"doctors")) {
								object = new SearchResultDoctorVO();
							} else if (serachResultVO.getVertical().equals(
									"diagnostic-centers")) {
								object = new SearchResultDiagnosticsVO();
							}

							// Cash-back cards take only their header and info from text and
							// subtext; none of the fields below are read for them.
							if (object instanceof SearchResultCashBackVO) {
								((SearchResultCashBackVO) object)
										.setHeader(jObj.optString("text"));
								((SearchResultCashBackVO) object)
										.setInfo(jObj.optString("subtext"));

							} else {
								// parse normal search result
								object.setId(jObj.optString("id"));
								object.setName(jObj.optString("name"));
								object.setImageURL(jObj.optString("image"));

								// The normal and small image lists are built in step from the same
								// gallery entry, so index i of each refers to one picture; for
								// example, two gallery entries give two lists of size two.
								if (jObj.has("gallery")) {
									JSONArray tempArr = jObj
											.optJSONArray("gallery");

									ArrayList<String> arrayList1 = new ArrayList<String>();
									ArrayList<String> arrayList2 = new ArrayList<String>();
									for (int j = 0; j < tempArr.length(); j++) {
										arrayList1.add(tempArr
												.optJSONObject(j)
												.optJSONObject("normal")
												.optString("image"));

										arrayList2.add(tempArr
												.optJSONObject(j)
												.optJSONObject("small")
												.optString("image"));
									}

									object.setGalleryImages(arrayList1);
									object.setSmallGalleryImages(arrayList2);
								}

								object.setType(jObj.optString("type"));
								object.setRating(jObj.optString("rating"));
								object.setFees_min(jObj.optString("fees_min"));
								// isNull is true for both a missing key and an explicit JSON null,
								// so either case stores an empty string instead of what optString
								// would return for a null value.
								object.setDistance_min(jObj
										.isNull("distance_min") ? ""
										: jObj.optString("distance_min"));
								object.setWorking_at(jObj
										.optString("working_at"));
								object.setServices(jObj.optString("services"));
								object.setOffer_text(jObj
										.optString("offer_text"));
								object.setWorkingStatus(jObj
										.optString("working_status"));
								object.setWorkingTime(jObj
										.optString("working_time"));
								// optBoolean gives false when accepts_wallet is absent or not a
								// boolean.
								object.setAccepts_wallets(jObj
										.optBoolean("accepts_wallet"));

								if (serachResultVO.getVertical().equals(
										"salons-spas")) {

									// For salons this overwrites the working_at value set above
									// with working_hours; the order of the two calls decides which
									// value is kept.
									object.setWorking_at(jObj
											.optString("working_hours"));

									((SearchResultSalonVO) object)
											.setLocation(jObj
													.optString("location"));
									((SearchResultSalonVO) object)
											.setReviewCount(jObj
													.optString("reviews_count"));
									((SearchResultSalonVO) object)
											.setAddress(jObj
													.optString("address"));

									object.setLatitude(jObj
											.optString("latitude"));
									object.setLongitude(jObj
											.optString("longitude"));
									object.setHome_service(jObj
											.optBoolean("has_home_service"));

									((SearchResultSalonVO) object)
											.setDistance_max(jObj
													.optString("distance_max"));

									((SearchResultSalonVO) object)
											.setPromotedText(jObj
													.optString("promoted_text"));

									((SearchResultSalonVO) object)
											.setPriceIndex(jObj
													.optString("price_index"));

									((SearchResultSalonVO) object)
											.setMinBill(jObj
													.optString("minimum_bill_amount"));

									// getJSONObject is strict: if payment_mode_display or cashback
									// is missing, it throws a JSONException. That ends the whole
									// results loop, so setSearchResultList is never reached and
									// only the error message is added.
									JSONObject jPayments = jObj
											.getJSONObject("payment_mode_display");
									((SearchResultSalonVO) object)
											.setPaymentText(jPayments
													.optString("text"));

									((SearchResultSalonVO) object)
											.setPaymentInfo(jPayments
													.optString("info"));

									JSONObject jCashBack = jObj
											.getJSONObject("cashback");
									((SearchResultSalonVO) object)
											.setIsCashBack(jCashBack
													.optBoolean("status"));

									((SearchResultSalonVO) object)
											.setCashBackText(jCashBack
													.optString("text"));

									((SearchResultSalonVO) object)
											.setCashBackSubText(jCashBack
													.optString("subtext"));

									((SearchResultSalonVO) object)
											.setCashBackValue(jCashBack
													.optString("value"));

									// Membership data and matched_service_id are read only when a
									// membership object is present; otherwise these fields keep
									// their defaults.
									if (jObj.has("membership")) {
										JSONObject jMemberShip = jObj
												.getJSONObject("membership");

										((SearchResultSalonVO) object)
												.setIsMemberShip(jMemberShip
														.optBoolean("is_membership_available"));

										((SearchResultSalonVO) object)
												.setMemberShipText(jMemberShip
														.optString("info"));

										object.setMatchedServiceId(jObj
												.optString("matched_service_id"));
									}

									JSONArray offers = jObj
											.optJSONArray("discounts_list");
									// The discounts_list is optional; entries that are not objects
									// are skipped, and each parsed offer is appended to the salon
									// in list order.
									if (offers != null) {
										for (int j = 0; j < offers.length(); j++) {
											JSONObject jOffer = offers
													.optJSONObject(j);
											if (jOffer != null) {
												ZiffiOffer offer = new ZiffiOffer();
												offer.setIntent(jOffer
														.optString("intent"));
												offer.setCode(jOffer
														.optString("code"));
												offer.setId(jOffer
														.optString("id"));
												offer.setImageUrl(jOffer
														.optString("banner_image"));
												offer.setCouponText(jOffer
														.optString("coupon_text"));
												offer.setPromoTitle(jOffer
														.optString("promo_title"));
												offer.setIsPackage(jOffer
														.optString("is_package"));
												offer.setText(jOffer
														.optString("description"));
												offer.setTitle(jOffer
														.optString("title"));
												offer.setPromoted(jOffer
														.optBoolean("is_promoted"));

												offer.setValue(jOffer
														.optString("value"));
												offer.setBasePrice(jOffer
														.optString("base_price"));
												offer.setDiscountedPrice(jOffer
														.optString("discounted_price"));
												offer.setDiscountedValue(jOffer
														.optString("discounted_value"));
												offer.setDiscountPercent(jOffer
														.optString("discount_percent"));
												offer.setType(jOffer
														.optString("type"));

												offer.setServices(jOffer
														.optString("service_name_text"));

												// The header text is filled from the same
												// discount_percent value that setDiscountPercent
												// received.
												offer.setTxtHeader(jOffer
														.optString("discount_percent"));

												// Every offer gets a provider list, which is empty
												// when location_provider_data is absent.
												ArrayList<OfferLocationProviderData> optionDataSet = new ArrayList<OfferLocationProviderData>();
												if (jOffer
														.optJSONArray("location_provider_data") != null) {
													JSONArray mOptionArray = jOffer
															.optJSONArray("location_provider_data");

													// Each branch entry is rebuilt field by field from
													// the object at index k, and branches are added in
													// array order.
													for (int k = 0; k < mOptionArray
															.length(); k++) {
														OfferLocationProviderData mOptionDataSet = new OfferLocationProviderData();
														mOptionDataSet
																.setProviderId(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"id"));
														mOptionDataSet
																.setAddress(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"address"));
														mOptionDataSet
																.setDistance(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"distance"));
														mOptionDataSet
																.setBranchName(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"branch_name"));
														mOptionDataSet
																.setSalonName(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"name"));
														mOptionDataSet
																.setTimings(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"time"));
														mOptionDataSet
																.setDay(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"day"));
														mOptionDataSet
																.setLocality(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"location"));
														mOptionDataSet
																.setLatitude(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"latitude"));
														mOptionDataSet
																.setLongitude(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"longitude"));
														mOptionDataSet
																.setRatings(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"rating"));
														mOptionDataSet
																.setTier(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"price_index"));
														mOptionDataSet
																.setType(mOptionArray
																		.optJSONObject(
																				k)
																		.optString(
																				"type"));
														mOptionDataSet
																.setWalletIntegrated(mOptionArray
																		.optJSONObject(
																				k)
																		.optBoolean(
																				"accepts_wallet"));

														optionDataSet
																.add(mOptionDataSet);
													}
												}
												offer.setLocationProviderData(optionDataSet);

												if (jOffer
														.optJSONArray("locations") != null) {
													JSONArray locationsArr = jOffer
															.optJSONArray("locations");
													// The locations array has exactly the JSON array's
													// length, so the strings keep their positions; with
													// no locations key, the offer's locations are left
													// unset.
													String[] locations = new String[locationsArr
															.length()];
													for (int k = 0; k < locationsArr
															.length(); k++) {
														locations[k] = locationsArr
																.getString(k);
													}
													offer.setOfferLocations(locations);
												}

												// An offer is marked clickable only when it has a
												// meta object; its vertical, city and query then
												// describe the search the click leads to.
												if (jOffer.has("meta")) {
													JSONObject jOfferMeta = jOffer
															.optJSONObject("meta");
													if (jOfferMeta != null) {
														offer.setIsOfferClickable(true);

														offer.setVerticalId(jOfferMeta
																.optString("vertical"));
														offer.setCityId(jOfferMeta
																.optString("city_id"));
														offer.setQueryTerm(jOfferMeta
																.optString("q"));

														// is_profile and is_recharge are set only when
														// present, so an absent key leaves the offer's
														// default instead of forcing false.
														if (jOfferMeta
																.has("is_profile")) {
															offer.setIsProfile(jOfferMeta
																	.optBoolean("is_profile"));
														}
														if (jOfferMeta
																.has("is_recharge")) {
															offer.setIsRecharge(jOfferMeta
																	.optBoolean("is_recharge"));
														}
													}
												}

												((SearchResultSalonVO) object)
														.addOffers(offer);

											}
										}
									}

								} else if (serachResultVO.getVertical().equals(
										"doctors")) {
									object.setLatitude(jObj
											.optString("latitude"));
									object.setLongitude(jObj
											.optString("longitude"));
									((SearchResultDoctorVO) object)
											.setExperience(jObj
													.optString("experience"));

									// Each optional doctor list is copied into a String array of
									// the same length and order; a missing key leaves that field
									// unset.
									JSONArray tempArr = jObj
											.optJSONArray("degrees");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setDegree(arrayList);
									}

									tempArr = jObj.optJSONArray("expertise");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setExpertise(arrayList);
									}

									tempArr = jObj.optJSONArray("awards");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setAwards(arrayList);
									}

									tempArr = jObj
											.optJSONArray("educational_qualifications");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setEducational_qualifications(arrayList);
									}

									tempArr = jObj
											.optJSONArray("professional_qualifications");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setProfessional_qualifications(arrayList);
									}

									tempArr = jObj
											.optJSONArray("research_qualifications");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setResearch_qualifications(arrayList);
									}

									tempArr = jObj.optJSONArray("languages");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setLanguages(arrayList);
									}

									// The hospitals array is wrapped under a services key, so
									// ServicesParser can parse it from a serialized string as a
									// standalone document.
									tempArr = jObj.optJSONArray("hospitals");
									if (tempArr != null) {
										JSONObject jHospitals = new JSONObject();
										jHospitals.put("services", tempArr);

										ServicesParser parser = new ServicesParser(
												jHospitals.toString());
										ZiffiServicesVO srvicesForDoctor = parser
												.parse();
										((SearchResultDoctorVO) object)
												.setHospitals(srvicesForDoctor);
									}

									tempArr = jObj
											.optJSONArray("hospital_names");
									if (tempArr != null) {
										String[] arrayList = new String[tempArr
												.length()];
										for (int j = 0; j < tempArr.length(); j++) {
											arrayList[j] = tempArr
													.optString(j);
										}
										((SearchResultDoctorVO) object)
												.setHospital_names(arrayList);
									}

								} else if (serachResultVO.getVertical().equals(
										"diagnostic-centers")) {

									((SearchResultDiagnosticsVO) object)
											.setLocation(jObj
													.optString("location"));
									// Diagnostic centres read location, coordinates, package and
									// address; nothing else beyond the common fields.
									object.setLatitude(jObj
											.optString("latitude"));
									object.setLongitude(jObj
											.optString("longitude"));
									((SearchResultDiagnosticsVO) object)
											.setDiagnosticPackage(jObj
													.optString("package"));
									((SearchResultDiagnosticsVO) object)
											.setAddress(jObj
													.optString("address"));
								}
							}

							// One result is added per object entry, in response order; entries
							// that are not objects add nothing.
							results.add(object);
						}
					}
					serachResultVO.setSearchResultList(results);
				}
			}

		} catch (JSONException e) {
			// Meta fields parsed before the failure stay on the returned VO, next to this message.
			serachResultVO.setErrorMessage("Some unexpected error occourred");
			e.printStackTrace();
		}

		return serachResultVO;
	}
}
