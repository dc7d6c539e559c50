/*
 * Turns a salon-detail JSON string into one SalonProfileVO by walking two top-level sections: meta
 * supplies the selected gender index and the gender choices, and results supplies the salon's own
 * fields, amenity flags, gallery and showcase image URLs, discount and package offers with their
 * branch locations, popular services and cashback and payment text. Most keys are read with
 * org.json opt calls, so an absent key gives an empty string, false or a skipped block rather than
 * an error. parse reads the inherited mJsonString inside one try block, so a JSONException stops
 * work at the failing step and the partly filled profile is still returned.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.GenderModel;
import com.bellafen.android.model.OfferLocationProviderData;
import com.bellafen.android.model.PopularServicesVO;
import com.bellafen.android.model.SalonProfileVO;
import com.bellafen.android.model.ZiffiOffer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SalonProfileParser parses the JSON response object returned from Salon
 * Details Server call and saves the data into respective data models
 * 
 */
public class SalonProfileParser extends BaseParser {
	public SalonProfileParser(String responseJsonString) {
		super(responseJsonString);
	}

	@Override
	public SalonProfileVO parse() {
		// The profile is created before the try so that parse never returns null, even when the
		// JSON cannot be read at all.
		SalonProfileVO salonProfileVO = new SalonProfileVO();
		try {
			// Malformed text throws JSONException here, which jumps straight to the catch and
			// returns the still-empty profile.
			JSONObject baseJsonObject = new JSONObject(mJsonString);
			if (baseJsonObject != null) {
				JSONObject metaObject = baseJsonObject.optJSONObject("meta");
				if (metaObject != null) {
					// optString gives an empty string when the key is missing, so the index is
					// stored as text and is never null.
					salonProfileVO.setSelectedGenderIndex(metaObject.optString("selected_gender_index"));
					JSONArray genderJsonArray = metaObject.optJSONArray("available_genders");
					if (genderJsonArray != null) {
						for (int i = 0; i < genderJsonArray.length(); i++) {
							// optJSONObject returns null for an entry that is not an object; such
							// entries are skipped, so the gender list can be shorter than the JSON
							// array.
							JSONObject genderObject = genderJsonArray.optJSONObject(i);
							GenderModel genderModel = new GenderModel();
							if (genderObject != null) {
								genderModel.setIndex(genderObject.optString("index"));
								genderModel.setName(genderObject.optString("text"));
								salonProfileVO.addAvailableGender(genderModel);
							}
						}
					}
				}

				// Everything from here to the end depends on results; without it the profile
				// carries only the meta data.
				JSONObject resultsObject = baseJsonObject.optJSONObject("results");
				if (resultsObject != null) {
					salonProfileVO.setId(resultsObject.optString("id"));
					salonProfileVO.setName(resultsObject.optString("name"));
					salonProfileVO.setLocation(resultsObject.optString("location"));
					salonProfileVO.setAddress(resultsObject.optString("address"));
					salonProfileVO.setAskQuestionIntent(resultsObject.optString("ask_a_question"));
					// The same type key is read again further down into the salon gender type, so
					// both fields always hold the same text.
					salonProfileVO.setProviderType(resultsObject.optString("type"));
					salonProfileVO.setCity(resultsObject.optString("city"));
					JSONArray tagsJsonArray = resultsObject.optJSONArray("tags");
					if (tagsJsonArray != null) {
						// Only the first element of tags is read; if it is missing or not an
						// object, amenities is never set on the profile.
						JSONObject tagsJsonOb = tagsJsonArray.optJSONObject(0);
						// Each amenity flag is "1" when its tag key ("1".."6") is present
						String[] amenities = new String[6];
						// Only key presence counts, not the values: a first tag object with keys
						// "1" and "4" yields ["1","0","0","1","0","0"].
						if (tagsJsonOb != null) {
							
							if (tagsJsonOb.has("1")) {
								amenities[0] = "1";
							} else {
								amenities[0] = "0";
							}
							
							if (tagsJsonOb.has("2")) {
								amenities[1] = "1";
							} else {
								amenities[1] = "0";
							}
							
							if (tagsJsonOb.has("3")) {
								amenities[2] = "1";
							} else {
								amenities[2] = "0";
							}
							
							if (tagsJsonOb.has("4")) {
								amenities[3] = "1";
							} else {
								amenities[3] = "0";
							}
							
							if (tagsJsonOb.has("5")) {
								amenities[4] = "1";
							} else {
								amenities[4] = "0";
							}
							
							if (tagsJsonOb.has("6")) {
								amenities[5] = "1";
							} else {
								amenities[5] = "0";
							}
							salonProfileVO.setAmenities(amenities);
						}
					}
					JSONArray galleryJsonArray = resultsObject.optJSONArray("gallery");
					if (galleryJsonArray != null) {
						// The array is sized to the JSON array, and slots whose entry is not an
						// object or lacks a normal object stay null, so indexes line up with the
						// source gallery.
						String[] galleryArray = new String[galleryJsonArray.length()];
						for (int i = 0; i < galleryJsonArray.length(); i++) {
							JSONObject galleryObject = galleryJsonArray.optJSONObject(i);
							if (galleryObject != null) {
								JSONObject normalJsonObject = galleryObject.optJSONObject("normal");
								if (normalJsonObject != null) {
									String imageUrl = normalJsonObject.optString("image");
									galleryArray[i] = imageUrl;
								}
							}
						}
						salonProfileVO.setGallery(galleryArray);
					}
					// Each offer list is set on the profile only when its array exists, so an
					// absent key leaves the list unset while an empty array gives an empty list.
					JSONArray discountsJsonArray = resultsObject.optJSONArray("discounts");
					if (discountsJsonArray != null) {
						ArrayList<ZiffiOffer> discountList = new ArrayList<ZiffiOffer>();
						for (int i = 0; i < discountsJsonArray.length(); i++) {
							JSONObject discountJsonOb = discountsJsonArray.optJSONObject(i);
							if (discountJsonOb != null) {
								ZiffiOffer discountVo = new ZiffiOffer();
								// Each missing offer key becomes an empty string through
								// optString, so these setters get no null from absent keys.
								discountVo.setIntent(discountJsonOb.optString("intent"));
								discountVo.setCode(discountJsonOb.optString("code"));
								discountVo.setId(discountJsonOb.optString("id"));
								discountVo.setImageUrl(discountJsonOb.optString("banner_image"));
								discountVo.setCouponText(discountJsonOb.optString("coupon_text"));
								discountVo.setPromoTitle(discountJsonOb.optString("promo_title"));
								discountVo.setIsPackage(discountJsonOb.optString("is_package"));
								discountVo.setText(discountJsonOb.optString("description"));
								discountVo.setTitle(discountJsonOb.optString("title"));
								// optBoolean gives false when is_promoted is missing.
								discountVo.setPromoted(discountJsonOb.optBoolean("is_promoted"));
								discountVo.setValue(discountJsonOb.optString("value"));
								discountVo.setBasePrice(discountJsonOb.optString("base_price"));
								discountVo.setDiscountedPrice(discountJsonOb.optString("discounted_price"));
								discountVo.setDiscountedValue(discountJsonOb.optString("discounted_value"));
								discountVo.setDiscountPercent(discountJsonOb.optString("discount_percent"));
								discountVo.setType(discountJsonOb.optString("type"));
								discountVo.setServices(discountJsonOb.optString("service_name_text"));
								discountVo.setTxtHeader(discountJsonOb.optString("header_text"));

								// A fresh list is attached to every offer, so an offer without
								// location_provider_data gets an empty list rather than none.
								ArrayList<OfferLocationProviderData> locationProviderDataList = new ArrayList<OfferLocationProviderData>();

								if (discountJsonOb.optJSONArray("location_provider_data") != null) {
									JSONArray locationProviderArr = discountJsonOb.optJSONArray("location_provider_data");
									// Each element of location_provider_data becomes one branch
									// entry, every field read from the same element j.
									for (int j = 0; j < locationProviderArr.length(); j++) {
										OfferLocationProviderData locationProviderVO = new OfferLocationProviderData();
										locationProviderVO.setProviderId(locationProviderArr.optJSONObject(j).optString("id"));
										locationProviderVO.setAddress(locationProviderArr.optJSONObject(j).optString("address"));
										locationProviderVO.setDistance(locationProviderArr.optJSONObject(j).optString("distance"));
										locationProviderVO.setBranchName(locationProviderArr.optJSONObject(j).optString("branch_name"));
										locationProviderVO.setSalonName(locationProviderArr.optJSONObject(j).optString("name"));
										locationProviderVO.setTimings(locationProviderArr.optJSONObject(j).optString("time"));
										locationProviderVO.setDay(locationProviderArr.optJSONObject(j).optString("day"));
										locationProviderVO.setLocality(locationProviderArr.optJSONObject(j).optString("location"));
										locationProviderVO.setLatitude(locationProviderArr.optJSONObject(j).optString("latitude"));
										locationProviderVO.setLongitude(locationProviderArr.optJSONObject(j).optString("longitude"));
										locationProviderVO.setRatings(locationProviderArr.optJSONObject(j).optString("rating"));
										locationProviderVO.setTier(locationProviderArr.optJSONObject(j).optString("price_index"));
										locationProviderVO.setType(locationProviderArr.optJSONObject(j).optString("type"));
										locationProviderVO.setWalletIntegrated(locationProviderArr.optJSONObject(j).optBoolean("accepts_wallet"));
										locationProviderDataList.add(locationProviderVO);
									}
								}
								discountVo.setLocationProviderData(locationProviderDataList);
								discountList.add(discountVo);
							}
						}
						salonProfileVO.setDiscountsList(discountList);
					}
					
					// Packages are mapped field for field exactly like discounts above, into the
					// same offer type; a change to the offer format has to be made in both blocks.
					JSONArray packagesJsonArray = resultsObject.optJSONArray("packages");
					if (packagesJsonArray != null) {
						ArrayList<ZiffiOffer> packagesList = new ArrayList<ZiffiOffer>();
						for (int i = 0; i < packagesJsonArray.length(); i++) {
							JSONObject packagesJsonOb = packagesJsonArray.optJSONObject(i);
							if (packagesJsonOb != null) {
								ZiffiOffer packagesVo = new ZiffiOffer();
								packagesVo.setIntent(packagesJsonOb.optString("intent"));
								packagesVo.setCode(packagesJsonOb.optString("code"));
								packagesVo.setId(packagesJsonOb.optString("id"));
								packagesVo.setImageUrl(packagesJsonOb.optString("banner_image"));
								packagesVo.setCouponText(packagesJsonOb.optString("coupon_text"));
								packagesVo.setPromoTitle(packagesJsonOb.optString("promo_title"));
								packagesVo.setIsPackage(packagesJsonOb.optString("is_package"));
								packagesVo.setText(packagesJsonOb.optString("description"));
								packagesVo.setTitle(packagesJsonOb.optString("title"));
								packagesVo.setPromoted(packagesJsonOb.optBoolean("is_promoted"));
								packagesVo.setValue(packagesJsonOb.optString("value"));
								packagesVo.setBasePrice(packagesJsonOb.optString("base_price"));
								packagesVo.setDiscountedPrice(packagesJsonOb.optString("discounted_price"));
								packagesVo.setDiscountedValue(packagesJsonOb.optString("discounted_value"));
								packagesVo.setDiscountPercent(packagesJsonOb.optString("discount_percent"));
								packagesVo.setType(packagesJsonOb.optString("type"));
								packagesVo.setServices(packagesJsonOb.optString("service_name_text"));
								packagesVo.setTxtHeader(packagesJsonOb.optString("header_text"));

								ArrayList<OfferLocationProviderData> locationProviderDataList = new ArrayList<OfferLocationProviderData>();

								if (packagesJsonOb.optJSONArray("location_provider_data") != null) {
									JSONArray locationProviderArr = packagesJsonOb.optJSONArray("location_provider_data");
									for (int j = 0; j < locationProviderArr.length(); j++) {
										OfferLocationProviderData locationProviderVO = new OfferLocationProviderData();
										locationProviderVO.setProviderId(locationProviderArr.optJSONObject(j).optString("id"));
										locationProviderVO.setAddress(locationProviderArr.optJSONObject(j).optString("address"));
										locationProviderVO.setDistance(locationProviderArr.optJSONObject(j).optString("distance"));
										locationProviderVO.setBranchName(locationProviderArr.optJSONObject(j).optString("branch_name"));
										locationProviderVO.setSalonName(locationProviderArr.optJSONObject(j).optString("name"));
										locationProviderVO.setTimings(locationProviderArr.optJSONObject(j).optString("time"));
										locationProviderVO.setDay(locationProviderArr.optJSONObject(j).optString("day"));
										locationProviderVO.setLocality(locationProviderArr.optJSONObject(j).optString("location"));
										locationProviderVO.setLatitude(locationProviderArr.optJSONObject(j).optString("latitude"));
										locationProviderVO.setLongitude(locationProviderArr.optJSONObject(j).optString("longitude"));
										locationProviderVO.setRatings(locationProviderArr.optJSONObject(j).optString("rating"));
										locationProviderVO.setTier(locationProviderArr.optJSONObject(j).optString("price_index"));
										locationProviderVO.setType(locationProviderArr.optJSONObject(j).optString("type"));
										locationProviderVO.setWalletIntegrated(locationProviderArr.optJSONObject(j).optBoolean("accepts_wallet"));
										locationProviderDataList.add(locationProviderVO);
									}
								}
								packagesVo.setLocationProviderData(locationProviderDataList);
								packagesList.add(packagesVo);
							}
						}
						salonProfileVO.setPackageList(packagesList);
					}

					
					// These scalar fields use opt reads, so missing keys give empty strings
					// instead of throwing.
					salonProfileVO.setRating(resultsObject.optString("rating"));
					salonProfileVO.setPriceIndex(resultsObject.optString("price_index"));
					salonProfileVO.setWorkingTime(resultsObject.optString("working_time"));
					salonProfileVO.setWorkingStatus(resultsObject.optString("working_status"));
					// The distance field is filled from distance_min.
					salonProfileVO.setDistance(resultsObject.optString("distance_min"));
					salonProfileVO.setLatitude(resultsObject.optString("latitude"));
					salonProfileVO.setLongitude(resultsObject.optString("longitude"));
					// accepts_wallet gives false when missing.
					salonProfileVO.setAcceptWallet(resultsObject.optBoolean("accepts_wallet"));
					JSONObject membershipJsonOb = resultsObject.optJSONObject("membership");
					// Without a membership object the membership flag is not set at all.
					if (membershipJsonOb != null) {
						salonProfileVO.setAcceptsMembership(membershipJsonOb.optBoolean("is_membership_available"));
					}
					salonProfileVO.setMinimumBill(resultsObject.optString("minimum_bill_amount"));
					salonProfileVO.setSalonGenderType(resultsObject.optString("type"));
					
					// Unlike the opt calls, getJSONObject, getBoolean and getString throw
					// JSONException when cashback is present but not an object or lacks status or
					// text; that ends parsing here and leaves payment info, popular services,
					// showcase and the home-service flag unset.
					if(resultsObject.has("cashback")){
						JSONObject cashbackObj = resultsObject.getJSONObject("cashback");
						salonProfileVO.setIsCashBack(cashbackObj.getBoolean("status"));
						salonProfileVO.setCashBackText(cashbackObj.getString("text"));
					}
					
					// The same holds for payment_mode_display: without a text string the parse
					// stops at this point.
					if(resultsObject.has("payment_mode_display")){
						JSONObject paymentObj = resultsObject.getJSONObject("payment_mode_display");
						salonProfileVO.setPaymentInfo(paymentObj.getString("text"));
					}

					// Created outside the if, so the popular-services list is always set, and it
					// is empty when the array is absent.
					ArrayList<PopularServicesVO> serviceObjList = new ArrayList<PopularServicesVO>();
					JSONArray popularServicesArray = resultsObject.optJSONArray("popular_services");

					if (popularServicesArray != null) {
						for (int i = 0; i < popularServicesArray.length(); i++) {
							PopularServicesVO tempVO = new PopularServicesVO();
							// getJSONObject throws for a non-object element, which ends the parse
							// at that element.
							tempVO.setId(popularServicesArray.getJSONObject(i).optString("id"));
							tempVO.setName(popularServicesArray.getJSONObject(i).optString("name"));
							tempVO.setCategory(popularServicesArray.getJSONObject(i).optString("category"));
							tempVO.setPrice(popularServicesArray.getJSONObject(i).optString("price"));
							tempVO.setGender(popularServicesArray.getJSONObject(i).optString("gender"));
							serviceObjList.add(tempVO);
						}
					}
					salonProfileVO.setPopularServicesList(serviceObjList);

					// Like popular services, the showcase list is always set and may be empty;
					// each entry adds the image URL from its normal object.
					ArrayList<String> showcase = new ArrayList<String>();
					JSONArray showcaseJsonArray = resultsObject.optJSONArray("showcase");
					if (showcaseJsonArray != null && showcaseJsonArray.length() > 0) {
						for (int i = 0; i < showcaseJsonArray.length(); i++) {
							showcase.add(showcaseJsonArray.optJSONObject(i).optJSONObject("normal").optString("image"));
						}
					}
					salonProfileVO.setShowcase(showcase);
				}
				if (resultsObject != null) {
					// has_home_service gives false when missing.
					salonProfileVO.setHasHomeService(resultsObject.optBoolean("has_home_service"));
				}
			}
		} catch (JSONException e) {
			// The error is only logged, so the caller receives the profile as filled up to the
			// failing step.
			e.printStackTrace();
		}
		return salonProfileVO;
	}
}
