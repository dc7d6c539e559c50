/*
 * Parses a salon's service-category response into a ServicesCategoryResponseVO. Categories come
 * from data.results, and everything else comes from metadata: an optional coupon when
 * discount.result is true, the salon's id and minimum bill, a title, the ids of services and
 * package discounts already selected, and the genders offered. Each part is filled only when its
 * JSON is present, so a VO with some fields unset is normal. Null comes back only after a
 * JSONException, which also logs the raw response.
 */
package com.bellafen.android.parser.services;

import android.util.Log;

import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.GenderModel;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.model.services.ServicesCategoryResponseVO;
import com.bellafen.android.model.services.ServicesCategoryVO;
import com.bellafen.android.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesCategoryParser extends BaseParser {

    /**
     * The log tag used by the debug messages in parse.
     */
    public static final String TAG = ServicesCategoryParser.class.getSimpleName();

    public ServicesCategoryParser(String mJsonString) {
        super(mJsonString);
    }

    @Override
    public ServicesCategoryResponseVO parse() {
        try {
            // Text that is not a JSON object throws here and ends in the catch, which returns
            // null.
            JSONObject serviceJson = new JSONObject(mJsonString);
            if (serviceJson != null) {
                JSONObject data = serviceJson.optJSONObject("data");
                // The VO is created before data is checked, so metadata can still be read when
                // data is absent.
                ServicesCategoryResponseVO servicesCategoryResponseVO = new ServicesCategoryResponseVO();
                if (data != null) {
                    JSONArray results = data.optJSONArray("results");
                    if (results != null) {
                        // Example: results with two category objects gives a list of two
                        // ServicesCategoryVOs in the same order.
                        ArrayList<ServicesCategoryVO> servicesCategories = new ArrayList<ServicesCategoryVO>();
                        for (int i = 0; i < results.length(); i++) {
                            // getJSONObject throws for an entry that is not an object, which
                            // aborts the whole parse to null rather than skipping the entry.
                            JSONObject serviceJSONObj = results.getJSONObject(i);
                            if (serviceJSONObj != null) {
                                ServicesCategoryVO categoryVO = new ServicesCategoryVO();
                                categoryVO.setCategoryId(serviceJSONObj.optString("category_id"));
                                categoryVO.setCategoryName(serviceJSONObj.optString("category_name"));
                                // discount_available defaults to false when missing.
                                categoryVO.setDiscountAvailable(serviceJSONObj.optBoolean("discount_available"));
                                servicesCategories.add(categoryVO);
                            }
                        }
                        // The categories are set only when results exists; absent results leave
                        // the list unset.
                        servicesCategoryResponseVO.setServicesCategories(servicesCategories);
                    }
                    //Successfully retrieved JSON Object.
                    Log.d(TAG, "Successfully parsed services categories, fetched categories: " + servicesCategoryResponseVO.getServicesCategories().size());
                }

                // Metadata is read independently of data, so a response with only metadata still
                // yields a populated VO.
                JSONObject metaData = serviceJson.optJSONObject("metadata");
                if (metaData != null) {
                    JSONObject discountJson = metaData.optJSONObject("discount");
                    if (discountJson != null) {
                        // The result flag is stored first and then read back through the VO to
                        // decide whether coupon details are parsed; a missing flag counts as
                        // false, so no coupon is built.
                        servicesCategoryResponseVO.setCouponApplicable(discountJson.optBoolean("result"));
                        if (servicesCategoryResponseVO.isCouponApplicable()) {
                            JSONObject couponJson = discountJson.optJSONObject("coupon_details");
                            if (couponJson != null) {
                                // The fields copied mirror CartResponseParser's package discounts,
                                // plus maximum_discount_value and minimum_bill_value.
                                DiscountDetailsVO discountDetailsVO = new DiscountDetailsVO();
                                // The key here is can_calculate, while CartResponseParser reads
                                // the same property from calculate_cart.
                                discountDetailsVO.setCalculateCart(couponJson.optBoolean("can_calculate"));
                                // All string fields use optString, so absent keys become empty
                                // strings rather than errors.
                                discountDetailsVO.setTitle(couponJson.optString("title"));
                                discountDetailsVO.setDescription(couponJson.optString("description"));
                                discountDetailsVO.setId(couponJson.optString("id"));
                                discountDetailsVO.setCode(couponJson.optString("code"));
                                discountDetailsVO.setValue(couponJson.optString("value"));
                                discountDetailsVO.setType(couponJson.optString("type"));
                                // is_promoted defaults to false when absent.
                                discountDetailsVO.setPromoted(couponJson.optBoolean("is_promoted"));
                                discountDetailsVO.setIsPackage(couponJson.optString("is_package"));
                                discountDetailsVO.setDiscountedPrice(couponJson.optString("discounted_price"));
                                discountDetailsVO.setDiscountValue(couponJson.optString("discount_value"));
                                discountDetailsVO.setDiscountedValue(couponJson.optString("discounted_value"));
                                discountDetailsVO.setBasePrice(couponJson.optString("base_price"));
                                discountDetailsVO.setDiscountPercent(couponJson.optString("discount_percent"));
                                // for_members is stored both as the raw string here and as a
                                // boolean below.
                                discountDetailsVO.setForMember(couponJson.optString("for_members"));
                                discountDetailsVO.setBookingText(couponJson.optString("booking_text"));
                                discountDetailsVO.setMaximumDiscountValue(couponJson.optString("maximum_discount_value"));
                                discountDetailsVO.setMinimumBillValue(couponJson.optString("minimum_bill_value"));
                                // Only the exact string 0 means not for members; a missing key
                                // gives an empty string from optString and so counts as for
                                // members, as does 1 or any other value.
                                if (couponJson.optString("for_members").equals("0")) {
                                    discountDetailsVO.setForMembers(false);
                                } else {
                                    discountDetailsVO.setForMembers(true);
                                }

                                JSONArray placeholdersArray = couponJson.optJSONArray("placeholders");
                                // The placeholder list is set even when empty; non-object entries
                                // still add a blank OffersPlaceholder so that positions line up
                                // with the JSON.
                                ArrayList<OffersPlaceholder> placeholders = new ArrayList<OffersPlaceholder>();
                                if (placeholdersArray != null && placeholdersArray.length() > 0) {
                                    for (int j = 0; j < placeholdersArray.length(); j++) {
                                        OffersPlaceholder offersPlaceholder = new OffersPlaceholder();
                                        JSONObject placeholderObject = placeholdersArray.optJSONObject(j);
                                        if (placeholderObject != null) {
                                            offersPlaceholder.setText(placeholderObject.optString("text"));
                                            JSONObject placeholderStyle = placeholderObject.optJSONObject("style");
                                            // Style values are kept as raw strings and stay unset
                                            // when there is no style object.
                                            if (placeholderStyle != null) {
                                                offersPlaceholder.setBold(placeholderStyle.optString("bold"));
                                                offersPlaceholder.setItalic(placeholderStyle.optString("italic"));
                                                offersPlaceholder.setSize(placeholderStyle.optString("size"));
                                                offersPlaceholder.setColor(placeholderStyle.optString("color"));
                                            }
                                        }
                                        // Adding outside the null check keeps blank placeholders
                                        // in the list.
                                        placeholders.add(offersPlaceholder);
                                    }
                                }
                                discountDetailsVO.setOffersPlaceholderArrayList(placeholders);
                                JSONArray tagsJsonArray = couponJson.optJSONArray("tags");
                                // Tags mirror the placeholders but carry only text and a style
                                // color.
                                ArrayList<OffersTags> tagsArrayList = new ArrayList<OffersTags>();
                                if (tagsJsonArray != null && tagsJsonArray.length() > 0) {
                                    for (int k = 0; k < tagsJsonArray.length(); k++) {
                                        OffersTags offersTags = new OffersTags();
                                        JSONObject tagObject = tagsJsonArray.optJSONObject(k);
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

                                discountDetailsVO.setOffersTagsArrayList(tagsArrayList);
                                // The discount is attached only when coupon_details is an object;
                                // otherwise the VO has the applicable flag but no discount.
                                servicesCategoryResponseVO.setDiscount(discountDetailsVO);
                            }
                        }
                    }
                    // The salon details are read whether or not a coupon applied.
                    JSONObject locProviderDetails = metaData.optJSONObject("location_provider_details");
                    if(locProviderDetails!=null){
                        servicesCategoryResponseVO.setSalonMinimumBillAmount(locProviderDetails.optString("minimum_bill_amount"));
                        servicesCategoryResponseVO.setSalonId(locProviderDetails.optString("id"));
                    }

                    // The title is set whenever metadata exists, to an empty string when the key
                    // is absent.
                    servicesCategoryResponseVO.setTitle(metaData.optString("title"));
                    JSONArray selectedLocationServicePrices = metaData.optJSONArray("selected_location_provider_task_price_ids");
                    if (selectedLocationServicePrices != null) {
                        // The array is sized to the JSON array so each index copies straight
                        // across; an empty JSON array gives an empty String array, not null.
                        String[] locationServicePrices = new String[selectedLocationServicePrices.length()];
                        for (int j = 0; j < selectedLocationServicePrices.length(); j++) {
                            locationServicePrices[j] = selectedLocationServicePrices.getString(j);
                        }
                        // This is set only when the key exists; otherwise the selected services
                        // stay unset.
                        servicesCategoryResponseVO.setSelectedServices(locationServicePrices);
                    }
                    JSONArray packageDiscounIds = metaData.optJSONArray("selected_package_discount_ids");
                    if (packageDiscounIds != null) {
                        // Package discount ids are copied the same way as the service ids above.
                        String[] packageDiscountStrings = new String[packageDiscounIds.length()];
                        for (int k = 0; k < packageDiscounIds.length(); k++) {
                            packageDiscountStrings[k] = packageDiscounIds.getString(k);
                        }
                        servicesCategoryResponseVO.setSelectedPackages(packageDiscountStrings);
                    }
                    JSONArray availableGendersArray = metaData.optJSONArray("available_genders");
                    if (availableGendersArray != null) {
                        ArrayList<GenderModel> availableGenders = new ArrayList<GenderModel>();
                        for (int l = 0; l < availableGendersArray.length(); l++) {
                            // As with categories, a non-object gender entry throws and aborts the
                            // parse.
                            JSONObject genderObject = availableGendersArray.getJSONObject(l);
                            if (genderObject != null) {
                                GenderModel genderModel = new GenderModel();
                                // index and text are both kept as strings, and text becomes the
                                // gender's name.
                                genderModel.setIndex(genderObject.optString("index"));
                                genderModel.setName(genderObject.optString("text"));
                                availableGenders.add(genderModel);
                            }
                        }
                        servicesCategoryResponseVO.setAvailableGender(availableGenders);
                    }
                }
                // Reached whenever the JSON parsed, with whatever parts were present.
                return servicesCategoryResponseVO;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The full raw response is logged at debug level alongside the stack trace.
            Log.d(TAG, "Invalid JSON received: " + mJsonString);
        }
        return null;
    }
}
