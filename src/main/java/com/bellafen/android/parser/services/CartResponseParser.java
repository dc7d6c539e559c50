/*
 * Converts a cart response into a CartResponseVO holding the selected package discounts, the
 * selected services and the overall discounted cost, all read from data.results. Package discounts
 * carry nested placeholder and tag lists that describe styled offer text; services carry prices,
 * flags and a thumbnail taken from the first gallery image. The VO is returned only when
 * data.results is an object; a missing data or results object, or a JSONException anywhere, gives
 * null, so callers must check for it.
 */
package com.bellafen.android.parser.services;

import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.model.services.CartResponseVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartResponseParser extends BaseParser {

    public CartResponseParser(String mJsonString) {
        super(mJsonString);
    }

    @Override
    public CartResponseVO parse() {

        try {
            // The constructor throws JSONException for text that is not a JSON object, which takes
            // the catch path and returns null.
            JSONObject cartResponseObject = new JSONObject(mJsonString);
            if (cartResponseObject != null) {

                JSONObject dataobject = cartResponseObject.optJSONObject("data");
                if (dataobject != null) {
                    JSONObject results = dataobject.optJSONObject("results");
                    // The VO is created before results is checked but returned only inside the
                    // results branch, so a missing results object still ends in null.
                    CartResponseVO cartResponseVO = new CartResponseVO();
                    if (results != null) {
                        JSONArray packageDiscountDetails = results.optJSONArray("package_discount_details");
                        // Without package_discount_details, the selected packages are left unset
                        // instead of being set to an empty list.
                        if (packageDiscountDetails != null) {
                            ArrayList<DiscountDetailsVO> packageDisocuntArrayList = new ArrayList<DiscountDetailsVO>();
                            // Example: an array of three entries where the second is null yields
                            // three DiscountDetailsVOs, the second with no fields set.
                            for (int i = 0; i < packageDiscountDetails.length(); i++) {
                                // A DiscountDetailsVO is created and added for each array entry,
                                // even one that is not an object, so the list length and order
                                // match the JSON array and such entries stay blank.
                                DiscountDetailsVO discountVO = new DiscountDetailsVO();
                                JSONObject discountObject = packageDiscountDetails.optJSONObject(i);
                                if (discountObject != null) {
                                    // calculate_cart and is_promoted are read as booleans that
                                    // default to false when absent; the other fields are strings,
                                    // empty when absent.
                                    discountVO.setCalculateCart(discountObject.optBoolean("calculate_cart"));
                                    discountVO.setTitle(discountObject.optString("title"));
                                    discountVO.setDescription(discountObject.optString("description"));
                                    discountVO.setId(discountObject.optString("id"));
                                    discountVO.setCode(discountObject.optString("code"));
                                    discountVO.setValue(discountObject.optString("value"));
                                    discountVO.setType(discountObject.optString("type"));
                                    discountVO.setPromoted(discountObject.optBoolean("is_promoted"));
                                    // is_package and for_members are kept as strings here, not
                                    // interpreted as flags.
                                    discountVO.setIsPackage(discountObject.optString("is_package"));
                                    discountVO.setDiscountedPrice(discountObject.optString("discounted_price"));
                                    discountVO.setDiscountValue(discountObject.optString("discount_value"));
                                    discountVO.setDiscountedValue(discountObject.optString("discounted_value"));
                                    discountVO.setBasePrice(discountObject.optString("base_price"));
                                    discountVO.setDiscountPercent(discountObject.optString("discount_percent"));
                                    discountVO.setForMember(discountObject.optString("for_members"));
                                    discountVO.setBookingText(discountObject.optString("booking_text"));

                                    JSONArray placeholdersArray = discountObject.optJSONArray("placeholders");
                                    // The placeholder list is set on the VO even when the key is
                                    // missing or the array has no entries, in which case it is
                                    // empty.
                                    ArrayList<OffersPlaceholder> placeholders = new ArrayList<OffersPlaceholder>();
                                    if (placeholdersArray != null && placeholdersArray.length() > 0) {
                                        for (int j = 0; j < placeholdersArray.length(); j++) {
                                            OffersPlaceholder offersPlaceholder = new OffersPlaceholder();
                                            JSONObject placeholderObject = placeholdersArray.optJSONObject(j);
                                            // As with discounts, a non-object placeholder still
                                            // adds an empty OffersPlaceholder, keeping positions
                                            // aligned with the JSON.
                                            if (placeholderObject != null) {
                                                offersPlaceholder.setText(placeholderObject.optString("text"));
                                                JSONObject placeholderStyle = placeholderObject.optJSONObject("style");
                                                // The style values bold, italic, size and color are
                                                // copied as raw strings; a missing style object
                                                // leaves them unset.
                                                if (placeholderStyle != null) {
                                                    offersPlaceholder.setBold(placeholderStyle.optString("bold"));
                                                    offersPlaceholder.setItalic(placeholderStyle.optString("italic"));
                                                    offersPlaceholder.setSize(placeholderStyle.optString("size"));
                                                    offersPlaceholder.setColor(placeholderStyle.optString("color"));
                                                }
                                            }
                                            placeholders.add(offersPlaceholder);
                                        }
                                    }
                                    discountVO.setOffersPlaceholderArrayList(placeholders);
                                    JSONArray tagsJsonArray = discountObject.optJSONArray("tags");
                                    // Tags follow the same pattern as placeholders but only take
                                    // text and a style color.
                                    ArrayList<OffersTags> tagsArrayList = new ArrayList<OffersTags>();
                                    if (tagsJsonArray != null && tagsJsonArray.length() > 0) {
                                        for (int i1 = 0; i1 < tagsJsonArray.length(); i1++) {
                                            OffersTags offersTags = new OffersTags();
                                            JSONObject tagObject = tagsJsonArray.optJSONObject(i1);
                                            if (tagObject != null) {
                                                offersTags.setText(tagObject.optString("text"));
                                                JSONObject placeHolderStyle = tagObject.optJSONObject("style");
                                                if (placeHolderStyle != null) {
                                                    offersTags.setColor(placeHolderStyle.optString("color"));
                                                }
                                            }
                                            tagsArrayList.add(offersTags);
                                        }
                                    }
                                    discountVO.setOffersTagsArrayList(tagsArrayList);
                                }
                                // Adding outside the null check is what keeps blank entries in the
                                // list.
                                packageDisocuntArrayList.add(discountVO);
                            }
                            cartResponseVO.setSelectedPackages(packageDisocuntArrayList);
                        }

                        // Service entries that are not objects are skipped, unlike package
                        // entries, so this list can be shorter than the JSON array.
                        JSONArray serviceJsonArray = results.optJSONArray("location_provider_task_price_details");
                        if (serviceJsonArray != null) {
                            ArrayList<ServicesVO> servicesVOs = new ArrayList<ServicesVO>();
                            for (int i = 0; i < serviceJsonArray.length(); i++) {
                                JSONObject servicesObject = serviceJsonArray.optJSONObject(i);
                                // The ternary keeps the gallery lookup from running on a null
                                // entry, since the lookup happens before the null check.
                                JSONArray galleryInnerJson = servicesObject != null ? servicesObject.optJSONArray("gallery_images") : null;

                                if (servicesObject != null) {

                                    ServicesVO servicesVO = new ServicesVO();
                                    servicesVO.setOriginalPrice(servicesObject.optString("original_price"));
                                    servicesVO.setDiscountedPrice(servicesObject.optString("discounted_price"));
                                    // service_discounted and stylist_missing default to false when
                                    // absent.
                                    servicesVO.setServiceDiscounted(servicesObject.optBoolean("service_discounted"));
                                    servicesVO.setServiceId(servicesObject.optString("location_provider_task_price_id"));
                                    servicesVO.setServiceName(servicesObject.optString("service_name"));
                                    servicesVO.setServiceTime(servicesObject.optString("service_time"));
                                    servicesVO.setStylistMissing(servicesObject.optBoolean("stylist_missing"));
                                    servicesVO.setMasterTaskNameForSearch(servicesObject.optString("master_task_name"));
                                    // Only the first gallery image is used; if it is not an object
                                    // or lacks thumbnail_path, a JSONException ends the whole
                                    // parse with null.
                                    if (galleryInnerJson != null && galleryInnerJson.length() > 0) {
                                        servicesVO.setImageUrl(servicesObject.optJSONArray("gallery_images").getJSONObject(0).getString("thumbnail_path"));
                                    }
                                    servicesVOs.add(servicesVO);
                                }
                            }
                            // The services are set only when location_provider_task_price_details
                            // exists; an empty array gives an empty list.
                            cartResponseVO.setSelectedServices(servicesVOs);
                        }

                        //Get discount details
                        JSONObject discountObject = results.optJSONObject("discount");
                        // Only discounted_cost is kept from the discount object; without it the
                        // VO's discounted price stays unset.
                        if (discountObject != null) {
                            cartResponseVO.setDiscountedPrice(discountObject.optString("discounted_cost"));
                        }

                        //SUccessfully retrived JSON Object.
                        return cartResponseVO;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a failing strict getter lands here; the trace is printed and null
            // is returned below.
            e.printStackTrace();
        }
        return null;
    }
}
