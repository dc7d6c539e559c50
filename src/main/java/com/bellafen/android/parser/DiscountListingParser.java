/*
 * Converts a discount listing reply into a DiscountListing: paging and filter data come from the
 * optional meta object, then one DiscountDetailsVO comes from each element of the discounts array.
 * Each discount carries four nested lists: branch locations, special offer text runs, placeholders
 * and tags. Each list is built the same way, as a new ArrayList filled by index. Every lookup uses
 * opt getters, so absent keys yield empty strings, false or null rather than exceptions. Only
 * malformed top-level text raises a JSONException, which is printed and returns the listing with
 * nothing set.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.DiscountListing;
import com.bellafen.android.model.LocationProviderData;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.model.SpecialOfferValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountListingParser extends BaseParser {
	public DiscountListingParser(String jsonString) {
		super(jsonString);
	}

	/**
	 * Each call builds a new result from mJsonString, so calling parse twice gives two independent
	 * listings.
	 */
	@Override
	public DiscountListing parse() {
		DiscountListing discountListing = new DiscountListing();
		try {
			JSONObject jObjDiscountList = new JSONObject(mJsonString);
			if (jObjDiscountList != null) {
				JSONObject jMeta = jObjDiscountList.optJSONObject("meta");
				if (jMeta != null) {
					// Meta values are kept as strings, even counts such as total_results and page.
					// Only next_page is read as a boolean, and it defaults to false when absent.
					discountListing.setMetaAppliedFilterCount(jMeta.optString("applied_filters_count"));
					discountListing.setMetaTotalResults(jMeta.optString("total_results"));
					discountListing.setMetaResults(jMeta.optString("results"));
					discountListing.setMetaPage(jMeta.optString("page"));
					discountListing.setMetaResultsPerPage(jMeta.optString("results_per_page"));
					discountListing.setMetaSelectedGenderIndex(jMeta.optString("selected_gender_index"));
					discountListing.setMetaDiscountCategoryId(jMeta.optString("selected_category_id"));
					discountListing.setMetaNextPage(jMeta.optBoolean("next_page"));
					// Only optString giving exactly "1" turns the flag on: a string "1" or a
					// number 1 gives true, while "0", "true" or a missing key (which gives "")
					// gives false.
					if (jMeta.optString("show_main_benefits").equals("1")) {
						discountListing.setShowMainBenefit(true);
					} else {
						discountListing.setShowMainBenefit(false);
					}
				}
				JSONArray jDiscountArray = jObjDiscountList.optJSONArray("discounts");
				// The list is created before the null check, so the listing always receives a
				// list, empty when discounts is missing or empty.
				ArrayList<DiscountDetailsVO> discountDetailsVOArrayList = new ArrayList<DiscountDetailsVO>();
				if (jDiscountArray != null && jDiscountArray.length() > 0) {
					for (int i = 0; i < jDiscountArray.length(); i++) {
						JSONObject jObjDiscount = jDiscountArray.optJSONObject(i);
						// A DiscountDetailsVO is created for every array slot, even a slot that is
						// not an object, which keeps list positions aligned with the JSON array.
						DiscountDetailsVO discountDetail = new DiscountDetailsVO();
						if (jObjDiscount != null) {
							discountDetail.setCalculateCart(jObjDiscount.optBoolean("can_calculate"));
							discountDetail.setTitle(jObjDiscount.optString("title"));
							discountDetail.setDescription(jObjDiscount.optString("description"));
							discountDetail.setId(jObjDiscount.optString("id"));
							discountDetail.setCode(jObjDiscount.optString("code"));
							discountDetail.setValue(jObjDiscount.optString("value"));
							discountDetail.setType(jObjDiscount.optString("type"));
							discountDetail.setPromoted(jObjDiscount.optBoolean("is_promoted"));
							discountDetail.setIsPackage(jObjDiscount.optString("is_package"));
							discountDetail.setDiscountedPrice(jObjDiscount.optString("discounted_price"));
							discountDetail.setDiscountValue(jObjDiscount.optString("discount_value"));
							discountDetail.setDiscountedValue(jObjDiscount.optString("discounted_value"));
							discountDetail.setBasePrice(jObjDiscount.optString("base_price"));
							discountDetail.setDiscountPercent(jObjDiscount.optString("discount_percent"));
							// for_members is stored twice: as the raw string here and as a boolean
							// just below.
							discountDetail.setForMember(jObjDiscount.optString("for_members"));
							discountDetail.setBookingText(jObjDiscount.optString("booking_text"));
							discountDetail.setMaximumDiscountValue(jObjDiscount.optString("maximum_discount_value"));
							discountDetail.setMinimumBillValue(jObjDiscount.optString("minimum_bill_value"));
							// Only the exact string "0" means not for members. A missing key gives
							// "" from optString and so counts as for members, as does any other
							// value such as "1".
							if (jObjDiscount.optString("for_members").equals("0")) {
								discountDetail.setForMembers(false);
							} else {
								discountDetail.setForMembers(true);
							}
							// Each nested array below follows the same rule: its list is always
							// set on the discount, empty if the key is missing, and non-object
							// entries become blank items.
							JSONArray jLocationProviderDataArray = jObjDiscount
									.optJSONArray("location_provider_data");
							ArrayList<LocationProviderData> locationProviderDataArrayList = new ArrayList<LocationProviderData>();
							if (jLocationProviderDataArray != null && jLocationProviderDataArray.length() > 0) {
								for (int j = 0; j < jLocationProviderDataArray.length(); j++) {
									LocationProviderData locationProviderData = new LocationProviderData();
									JSONObject jObj = jLocationProviderDataArray.optJSONObject(j);
									if (jObj != null) {
										locationProviderData.setId(jObj.optString("id"));
										locationProviderData.setRating(jObj.optString("rating"));
										locationProviderData.setBranchName(jObj.optString("branch_name"));
										locationProviderData.setPriceIndex(jObj.optString("price_index"));
										locationProviderData.setLandmark(jObj.optString("landmark"));
										locationProviderData.setLocation(jObj.optString("location"));
										locationProviderData.setViewIntent(jObj.optString("view_intent"));
										locationProviderData.setBookIntent(jObj.optString("book_intent"));
										locationProviderData.setDistance(jObj.optString("distance"));
									}
									locationProviderDataArrayList.add(locationProviderData);
								}
							}
							discountDetail.setLocationProviderDataArrayList(locationProviderDataArrayList);
							// Special offer values are styled text runs. style is optional; when
							// it is absent, the text is still kept but bold, italic, size and
							// color stay unset.
							JSONArray jOffersSpecialOfferArray = jObjDiscount.optJSONArray("special_offer_value");
							ArrayList<SpecialOfferValue> specialOfferValueArrayList = new ArrayList<SpecialOfferValue>();
							if (jOffersSpecialOfferArray != null && jOffersSpecialOfferArray.length() > 0) {
								for (int j = 0; j < jOffersSpecialOfferArray.length(); j++) {
									SpecialOfferValue specialOfferValue = new SpecialOfferValue();
									JSONObject jObjSpecialOfferValue = jOffersSpecialOfferArray.optJSONObject(j);
									if (jObjSpecialOfferValue != null) {
										specialOfferValue.setText(jObjSpecialOfferValue.optString("text"));
										JSONObject jObjSpecialOfferValueStyle = jObjSpecialOfferValue
												.optJSONObject("style");
										if (jObjSpecialOfferValueStyle != null) {
											specialOfferValue.setBold(jObjSpecialOfferValueStyle.optString("bold"));
											specialOfferValue.setItalic(jObjSpecialOfferValueStyle.optString("italic"));
											specialOfferValue.setSize(jObjSpecialOfferValueStyle.optString("size"));
											specialOfferValue.setColor(jObjSpecialOfferValueStyle.optString("color"));
										}
									}
									specialOfferValueArrayList.add(specialOfferValue);
								}
							}
							discountDetail.setSpecialOfferValueArrayList(specialOfferValueArrayList);
							// Placeholders share the text-plus-style shape of special offer values
							// but go into their own list.
							JSONArray jOffersPlaceholderArray = jObjDiscount.optJSONArray("placeholders");
							ArrayList<OffersPlaceholder> offersPlaceholderArrayList = new ArrayList<OffersPlaceholder>();
							if (jOffersPlaceholderArray != null && jOffersPlaceholderArray.length() > 0) {
								for (int j = 0; j < jOffersPlaceholderArray.length(); j++) {
									OffersPlaceholder offersPlaceholder = new OffersPlaceholder();
									JSONObject jObjOffersPlaceholder = jOffersPlaceholderArray.optJSONObject(j);
									if (jObjOffersPlaceholder != null) {
										offersPlaceholder.setText(jObjOffersPlaceholder.optString("text"));
										JSONObject jObjOffersPlaceholderStyle = jObjOffersPlaceholder
												.optJSONObject("style");
										if (jObjOffersPlaceholderStyle != null) {
											offersPlaceholder.setBold(jObjOffersPlaceholderStyle.optString("bold"));
											offersPlaceholder.setItalic(jObjOffersPlaceholderStyle.optString("italic"));
											offersPlaceholder.setSize(jObjOffersPlaceholderStyle.optString("size"));
											offersPlaceholder.setColor(jObjOffersPlaceholderStyle.optString("color"));
										}
									}
									offersPlaceholderArrayList.add(offersPlaceholder);
								}
							}
							discountDetail.setOffersPlaceholderArrayList(offersPlaceholderArrayList);
							// Tags read only a color from their style object; any other style keys
							// are ignored.
							JSONArray jOffersTagsArray = jObjDiscount.optJSONArray("tags");
							ArrayList<OffersTags> offersTagsArrayList = new ArrayList<OffersTags>();
							if (jOffersTagsArray != null && jOffersTagsArray.length() > 0) {
								for (int j = 0; j < jOffersTagsArray.length(); j++) {
									OffersTags offersTags = new OffersTags();
									JSONObject jObjOffersTags = jOffersTagsArray.optJSONObject(j);
									if (jObjOffersTags != null) {
										offersTags.setText(jObjOffersTags.optString("text"));
										JSONObject jObjOffersTagsStyle = jObjOffersTags.optJSONObject("style");
										if (jObjOffersTagsStyle != null) {
											offersTags.setColor(jObjOffersTagsStyle.optString("color"));
										}
									}
									offersTagsArrayList.add(offersTags);
								}
							}
							discountDetail.setOffersTagsArrayList(offersTagsArrayList);
						}
						// This sits outside the null check, so a non-object element still adds an
						// empty DiscountDetailsVO with none of its nested lists set.
						discountDetailsVOArrayList.add(discountDetail);
					}
				}
				discountListing.setDiscountDetailsVOArrayList(discountDetailsVOArrayList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return discountListing;
	}
}
