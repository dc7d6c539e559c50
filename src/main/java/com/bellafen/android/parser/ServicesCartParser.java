/*
 * Builds a CartResponseVO from a cart response. The services come from
 * data.results.location_provider_task_price_details, and the discounted total comes from
 * data.results.discount. Package offers, each with nested placeholders and tags, come from a
 * top-level package_discount_details array. Unlike the sibling parsers, it sets no error message,
 * and it returns null when the text cannot be parsed as JSON.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.model.services.CartResponseVO;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesCartParser extends BaseParser {

	public ServicesCartParser(String pJSONString) {
		super(pJSONString);
	}

	@Override
	public BaseVO parse() {
		// Stays null if the constructor at 117 throws, so for malformed text callers receive null
		// rather than a VO.
		CartResponseVO cartResponseVO = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(mJsonString);
			cartResponseVO = new CartResponseVO();

			if (jsonObject != null) {
				JSONObject jsData = jsonObject.optJSONObject("data");
				if (jsData != null) {
					JSONObject jsResults = jsData.optJSONObject("results");
					// All remaining fields, including package offers, are read only when
					// data.results is an object.
					if (jsResults != null) {
						JSONArray jsServices = jsResults.optJSONArray("location_provider_task_price_details");
						if (jsServices != null) {
							// setSelectedServices runs inside the loop with this same list, so for
							// an empty array it is never called and the selected services stay
							// unset.
							ArrayList<ServicesVO> services = new ArrayList<>();
							for (int i = 0; i < jsServices.length(); i++) {
								JSONObject serviceObject = jsServices.optJSONObject(i);
								if (serviceObject != null) {
									ServicesVO servicesVO = new ServicesVO();
									servicesVO.setOriginalPrice(serviceObject.optString("original_price"));
									servicesVO.setDiscountedPrice(serviceObject.optString("discounted_price"));
									servicesVO.setServiceDiscounted(serviceObject.optBoolean("service_discounted"));
									servicesVO.setServiceId(serviceObject.optString("location_provider_task_price_id"));
									servicesVO.setServiceName(serviceObject.optString("service_name"));
									servicesVO.setServiceTime(serviceObject.optString("service_time"));
									servicesVO.setStylistMissing(serviceObject.optBoolean("stylist_missing"));
									services.add(servicesVO);
								}
								cartResponseVO.setSelectedServices(services);
							}
						}
						// The discount object is optional; without it, the cart's discounted price
						// is left unset.
						JSONObject jsDiscount = jsResults.optJSONObject("discount");
						if (jsDiscount != null) {
							cartResponseVO.setDiscountedPrice(jsDiscount.optString("discounted_cost"));
						}

						// This array is read from the root object, not from data or results, so
						// offers nested under results are not picked up.
						JSONArray jsPackageDiscounts = jsonObject.optJSONArray("package_discount_details");
						// Passed to setSelectedPackages at 224 even when the array is missing or
						// empty, giving callers an empty list in that case.
						ArrayList<DiscountDetailsVO> discountDetailsVOs = new ArrayList<>();
						if (jsPackageDiscounts != null) {
							if (jsPackageDiscounts.length() > 0) {
								for (int i = 0; i < jsPackageDiscounts.length(); i++) {
									// Created before the element is checked, so a non-object
									// element is still added at 219 as a VO with default fields;
									// the same pattern applies to placeholders at 193 and tags at
									// 213.
									DiscountDetailsVO detailsVO = new DiscountDetailsVO();
									JSONObject jspackageObject = jsPackageDiscounts.optJSONObject(i);
									if (jspackageObject != null) {
										// Apart from calculate_cart and is_promoted, which default
										// to false, every field is kept as a string, and "" stands
										// for an absent key.
										detailsVO.setCalculateCart(jspackageObject.optBoolean("calculate_cart"));
										detailsVO.setTitle(jspackageObject.optString("title"));
										detailsVO.setDescription(jspackageObject.optString("description"));
										detailsVO.setId(jspackageObject.optString("id"));
										detailsVO.setCode(jspackageObject.optString("code"));
										detailsVO.setValue(jspackageObject.optString("value"));
										detailsVO.setType(jspackageObject.optString("type"));
										detailsVO.setPromoted(jspackageObject.optBoolean("is_promoted"));
										detailsVO.setIsPackage(jspackageObject.optString("is_package"));
										detailsVO.setDiscountedPrice(jspackageObject.optString("discounted_price"));
										detailsVO.setDiscountValue(jspackageObject.optString("discount_value"));
										detailsVO.setDiscountedValue(jspackageObject.optString("discounted_value"));
										detailsVO.setBasePrice(jspackageObject.optString("base_price"));
										detailsVO.setDiscountPercent(jspackageObject.optString("discount_percent"));
										detailsVO.setForMember(jspackageObject.optString("for_members"));
										detailsVO.setBookingText(jspackageObject.optString("booking_text"));
										detailsVO.setMaximumDiscountValue(jspackageObject.optString("maximum_discount_value"));
										detailsVO.setMinimumBillValue(jspackageObject.optString("minimum_bill_value"));

										// Each placeholder has text plus an optional style object
										// whose bold, italic, size and color are copied as
										// strings.
										JSONArray jsPlaceHolder = jspackageObject.optJSONArray("placeholders");
										ArrayList<OffersPlaceholder> offersPlaceholderArrayList = new ArrayList<>();
										if (jsPlaceHolder !=null) {
											if (jsPlaceHolder.length() > 0) {
												for (int j = 0; j < jsPlaceHolder.length(); j++) {
													OffersPlaceholder placeholders = new OffersPlaceholder();
													JSONObject jsplaceObject = jsPlaceHolder.optJSONObject(j);
													if (jsplaceObject != null) {
														placeholders.setText(jsplaceObject.optString("text"));
														JSONObject jsStyle = jsplaceObject.optJSONObject("style");
														if (jsStyle != null) {
															placeholders.setBold(jsStyle.optString("bold"));
															placeholders.setItalic(jsStyle.optString("italic"));
															placeholders.setSize(jsStyle.optString("size"));
															placeholders.setColor(jsStyle.optString("color"));
														}
													}
													offersPlaceholderArrayList.add(placeholders);
												}
											}
										}
										detailsVO.setOffersPlaceholderArrayList(offersPlaceholderArrayList);

										// Each tag has text and an optional style color.
										JSONArray jsTags = jspackageObject.optJSONArray("tags");
										ArrayList<OffersTags> offersTagsArrayList = new ArrayList<>();
										if (jsTags != null) {
											if (jsTags.length() > 0) {
												for (int j = 0; j < jsTags.length(); j++) {
													OffersTags offersTags = new OffersTags();
													JSONObject jstagObject = jsTags.optJSONObject(j);
													if (jstagObject != null) {
														offersTags.setText(jstagObject.optString("text"));
														JSONObject jsStyle = jstagObject.optJSONObject("style");
														if (jsStyle != null) {
															offersTags.setColor(jsStyle.optString("color"));
														}
													}
													offersTagsArrayList.add(offersTags);
												}
											}
										}
										detailsVO.setOffersTagsArrayList(offersTagsArrayList);
									}
									discountDetailsVOs.add(detailsVO);
								}
							}
						}

						cartResponseVO.setSelectedPackages(discountDetailsVOs);

					}

				}
			}
		} catch (JSONException e) {
			// The exception is only printed, and the method returns whatever cartResponseVO holds
			// at this point.
			e.printStackTrace();
		}
		return cartResponseVO;
	}

}
