/*
 * Turns an offers JSON response into a ZiffiOffersVO. Paging fields and gender choices come from
 * the root "meta" object, and each entry of the root "discounts" array becomes a ZiffiOffer
 * carrying its provider locations, location names and click metadata. A missing meta, a missing
 * discounts array, a non-object discount entry and a JSONException each set the same error message
 * on the returned VO instead of throwing, so callers check that message. Offers parsed before a
 * failure stay in the VO, and missing string keys come through as empty strings from optString.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.GenderModel;
import com.bellafen.android.model.OfferLocationProviderData;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiOffersVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersParser extends BaseParser {

    public OffersParser(String jsonString) {
        super(jsonString);
    }

    /**
     * Builds a fresh VO on each call from mJsonString, the raw text handed to the constructor, so
     * calling parse twice yields two separate objects.
     */
    @Override
    public ZiffiOffersVO parse() {

        JSONObject jsonObject;
        ZiffiOffersVO ziffiOffersVO = new ZiffiOffersVO();

        try {
            // Logs the whole raw response at error level before any parsing, even when parsing
            // later fails.
            Log.e("OffersParser ",mJsonString);
            jsonObject = new JSONObject(mJsonString);
            JSONObject jsonObjectMeta = jsonObject.optJSONObject("meta");
            // Without a meta object nothing else is read, not even the discounts array, although
            // that array sits at the root rather than inside meta.
            if (jsonObjectMeta != null) {

                // Paging values are kept as strings, and optString yields an empty string for a
                // missing key, so a response without "page" gives a page of "" rather than null.
                ziffiOffersVO.setPage(jsonObjectMeta.optString("page"));
                ziffiOffersVO.setTotalResults(jsonObjectMeta.optString("total_results"));
                ziffiOffersVO.setResults(jsonObjectMeta.optString("results"));
                ziffiOffersVO.setResultsPerPage(jsonObjectMeta.optString("results_per_page"));
                ziffiOffersVO.setSelectedGenderIndex(jsonObjectMeta.optString("selected_gender_index"));

                JSONArray jsonArray = jsonObjectMeta.optJSONArray("available_genders");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        GenderModel genderModel = new GenderModel();
                        // Entries that are not JSON objects are skipped, so the gender list can be
                        // shorter than the array, and the GenderModel created for them is simply
                        // dropped.
                        if (jsonObj != null) {

                            genderModel.setIndex(jsonObj.optString("index"));
                            genderModel.setName(jsonObj.optString("text"));
                            ziffiOffersVO.addAvailableGender(genderModel);
                        }

                    }


                }
                // Read from the root object, not from meta. When it is absent the VO keeps the
                // meta fields and genders but also carries the error message.
                JSONArray discountArray = jsonObject.optJSONArray("discounts");
                if (discountArray != null) {
                    for (int i = 0; i < discountArray.length(); i++) {
                        JSONObject jsonObj = discountArray.optJSONObject(i);
                        if (jsonObj != null) {

                            ZiffiOffer ziffiOffer = new ZiffiOffer();

                            ziffiOffer.setIntent(jsonObj.optString("intent"));
                            ziffiOffer.setCode(jsonObj.optString("code"));
                            ziffiOffer.setId(jsonObj.optString("id"));
                            ziffiOffer.setImageUrl(jsonObj.optString("banner_image"));
                            ziffiOffer.setCouponText(jsonObj.optString("coupon_text"));
                            ziffiOffer.setPromoTitle(jsonObj.optString("promo_title"));
                            ziffiOffer.setIsPackage(jsonObj.optString("is_package"));

                            ziffiOffer.setText(jsonObj.optString("description"));

                            ziffiOffer.setTitle(jsonObj.optString("title"));

                            // Only the exact number 1 marks an offer as members-only: "1" gives
                            // true and "0" or "2" give false. A string that isStringDataValid
                            // rejects also gives false.
                            String for_members=jsonObj.optString("for_members");
                            if(AppUtils.isStringDataValid(for_members)){
                                if(Integer.parseInt(for_members)==1){
                                    ziffiOffer.setIsForMembers(true);
                                }else{
                                    ziffiOffer.setIsForMembers(false);
                                }
                            }else
                                ziffiOffer.setIsForMembers(false);

                            // optBoolean gives false when is_promoted is missing and also accepts
                            // the strings "true" and "false".
                            ziffiOffer.setPromoted(jsonObj.optBoolean("is_promoted"));

                            ziffiOffer.setValue(jsonObj.optString("value"));

                            ziffiOffer.setBasePrice(jsonObj.optString("base_price"));

                            String discounted_price=jsonObj.optString("discounted_price");
                            ziffiOffer.setDiscountedPrice(discounted_price);

                            ziffiOffer.setDiscountedValue(jsonObj.optString("discounted_value"));
                            ziffiOffer.setDiscountPercent(jsonObj.optString("discount_percent"));
                            ziffiOffer.setType(jsonObj.optString("type"));

                            String serviceNames = jsonObj.optString("service_name_text");
                            ziffiOffer.setServices(serviceNames);

                            String header=jsonObj.optString("header_text");
                            ziffiOffer.setTxtHeader(header);

                            // The list is attached even when location_provider_data is absent, so
                            // the offer then gets an empty list rather than none.
                            ArrayList<OfferLocationProviderData> locationProviderDataList=new ArrayList<>();
                            if(jsonObj.optJSONArray("location_provider_data") != null)
                            {
                                JSONArray array = jsonObj.optJSONArray("location_provider_data");
                                for(int k=0; k<array.length(); k++)
                                {
                                    OfferLocationProviderData offerLocationProviderData =new OfferLocationProviderData();

                                    // Each provider's fields are copied as strings, including
                                    // latitude, longitude and rating. price_index goes into the
                                    // tier, and accepts_wallet defaults to false when missing.
                                    offerLocationProviderData.setProviderId(array.optJSONObject(k).optString("id"));
                                    offerLocationProviderData.setAddress(array.optJSONObject(k).optString("address"));
                                    offerLocationProviderData.setDistance(array.optJSONObject(k).optString("distance"));
                                    offerLocationProviderData.setBranchName(array.optJSONObject(k).optString("branch_name"));
                                    offerLocationProviderData.setSalonName(array.optJSONObject(k).optString("name"));
                                    offerLocationProviderData.setTimings(array.optJSONObject(k).optString("time"));
                                    offerLocationProviderData.setDay(array.optJSONObject(k).optString("day"));
                                    offerLocationProviderData.setLocality(array.optJSONObject(k).optString("location"));
                                    offerLocationProviderData.setLatitude(array.optJSONObject(k).optString("latitude"));
                                    offerLocationProviderData.setLongitude(array.optJSONObject(k).optString("longitude"));
                                    offerLocationProviderData.setRatings(array.optJSONObject(k).optString("rating"));
                                    offerLocationProviderData.setTier(array.optJSONObject(k).optString("price_index"));
                                    offerLocationProviderData.setType(array.optJSONObject(k).optString("type"));
                                    offerLocationProviderData.setWalletIntegrated(array.optJSONObject(k).optBoolean("accepts_wallet"));

                                    locationProviderDataList.add(offerLocationProviderData);
                                }
                            }
                            ziffiOffer.setLocationProviderData(locationProviderDataList);

                            // Unlike provider data, offer locations are set only when the array
                            // exists, so otherwise the offer keeps whatever the model holds by
                            // default.
                            if(jsonObj.optJSONArray("locations") != null)
                            {
                                JSONArray locations=jsonObj.optJSONArray("locations");
                                String[] locationArray=new String[locations.length()];
                                for (int k=0; k<locations.length(); k++)
                                {
                                    locationArray[k]=locations.getString(k);
                                }
                                ziffiOffer.setOfferLocations(locationArray);
                            }

                            // An offer is marked clickable only when its own meta is a JSON
                            // object. A meta key holding a non-object value takes neither branch,
                            // leaving clickability at the model's default.
                            if(jsonObj.has("meta"))
                            {
                                JSONObject metaObject = jsonObj.optJSONObject("meta");
                                if(metaObject != null)
                                {
                                    ziffiOffer.setIsOfferClickable(true);
                                    ziffiOffer.setVerticalId(metaObject.optString("vertical"));
                                    ziffiOffer.setCityId(metaObject.optString("city_id"));
                                    ziffiOffer.setQueryTerm(metaObject.optString("q"));
                                    // is_profile and is_recharge are written only when their keys
                                    // are present, so an absent key keeps the model's prior value
                                    // instead of forcing false.
                                    if(metaObject.has("is_profile"))
                                        ziffiOffer.setIsProfile(metaObject.optBoolean("is_profile"));

                                    if(metaObject.has("is_recharge"))
                                        ziffiOffer.setIsRecharge(metaObject.optBoolean("is_recharge"));
                                }
                            }else
                                ziffiOffer.setIsOfferClickable(false);

                            ziffiOffersVO.addOffer(ziffiOffer);

                        } else {

                            // A non-object entry stops parsing at once. Offers added for earlier
                            // entries stay in the VO alongside the error message, and later
                            // entries are never read.
                            ziffiOffersVO.setErrorMessage("Unable to get the offers.");
                            return ziffiOffersVO;
                        }

                    }

                } else {
                    // The meta fields and genders parsed above are still returned with this error.
                    ziffiOffersVO.setErrorMessage("Unable to get the offers.");
                }
                return ziffiOffersVO;

            } else {
                ziffiOffersVO.setErrorMessage("Unable to get the offers.");
                return ziffiOffersVO;
            }

        } catch (JSONException e) {
            // Reached when the string is not valid JSON or a get call fails. Offers and meta
            // already copied remain in the VO next to the error message.
            e.printStackTrace();
            ziffiOffersVO.setErrorMessage("Unable to get the offers.");
            return ziffiOffersVO;
        }
    }



}
