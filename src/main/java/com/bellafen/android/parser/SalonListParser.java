/*
 * Turns a salon search response from JSON into a SalonListResponseVO that holds paging and display
 * flags, an optional look description, and a mixed list of salon and cashback cards. parse() reads
 * the "meta" object first, then walks the "results" array and turns each entry into either a
 * CashbackCardVO or a SalonVO, depending on its card_type. Missing keys fall back to the opt*
 * defaults: an empty string, false, 0, or, for nested lists, the setter is simply never called. A
 * JSONException ends parsing early, and the partly filled response is still returned.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.AmenityVO;
import com.bellafen.android.model.CashbackCardVO;
import com.bellafen.android.model.ImageVO;
import com.bellafen.android.model.LookAttributeVO;
import com.bellafen.android.model.LookDescriptionVO;
import com.bellafen.android.model.SalonListResponseVO;
import com.bellafen.android.model.SalonServiceVO;
import com.bellafen.android.model.SalonVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalonListParser extends BaseParser {
    public static final String TAG = SalonListParser.class.getSimpleName();

    public SalonListParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public SalonListResponseVO parse() {
        // Created before the try block so that parse() always returns a non-null object, even when
        // the input string is not valid JSON.
        SalonListResponseVO salonListResponseVO = new SalonListResponseVO();
        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            if (jsonObject != null) {
                JSONObject metaObject = jsonObject.optJSONObject("meta");
                if (metaObject != null) {
                    salonListResponseVO.setPage(metaObject.optInt("page"));
                    // The server reports whether there is another page, and this stores the
                    // opposite. A missing "next_page" reads as false, so the response is then
                    // treated as the last page.
                    salonListResponseVO.setLastPage(!metaObject.optBoolean("next_page"));
                    salonListResponseVO.setShowReviewCount(metaObject.optBoolean("show_review_count"));
                    salonListResponseVO.setShowSeeMoreServices(metaObject.optBoolean("show_see_more_services"));
                    salonListResponseVO.setShowViewSalonProfile(metaObject.optBoolean("show_view_salon_profile"));
                    salonListResponseVO.setSearchType(metaObject.optString("search_type"));
                    salonListResponseVO.setSearchTerm(metaObject.optString("q"));
                    // An explicit default of false gives the same result as optBoolean without a
                    // default. A missing or non-boolean "hide_filters" leaves the filters visible.
                    salonListResponseVO.setHideFilters(metaObject.optBoolean("hide_filters", false));

                    // For Tag Object display
                    JSONObject tagDetails = metaObject.optJSONObject("tag_details");
                    // The tag look description keeps only an id and images, with no title or
                    // attributes.
                    if (tagDetails != null) {
                        LookDescriptionVO lookDescriptionVO = new LookDescriptionVO();
                        lookDescriptionVO.setTagId(tagDetails.optString("id"));
                        JSONArray galleryImages = tagDetails.optJSONArray("gallery_images");
                        if (galleryImages != null) {
                            ArrayList<ImageVO> imageVOArrayList = new ArrayList<>();
                            for (int i = 0; i < galleryImages.length(); i++) {
                                JSONObject image = galleryImages.optJSONObject(i);
                                if (image != null) {
                                    ImageVO imageVO = new ImageVO();
                                    // Tag gallery images use the keys "image_url" and
                                    // "thumbnail_url". Collection gallery images below use
                                    // "image_path" and "thumbnail_path" instead.
                                    imageVO.setImageUrl(image.optString("image_url"));
                                    imageVO.setThumbnailUrl(image.optString("thumbnail_url"));
                                    imageVOArrayList.add(imageVO);
                                }
                            }
                            lookDescriptionVO.setImageUrls(imageVOArrayList);
                        }
                        // When both "tag_details" and "collection_object_details" are present,
                        // this value is replaced by the collection one set later, so the
                        // collection description wins.
                        salonListResponseVO.setLookDescription(lookDescriptionVO);
                    }

                    //For collection Object display
                    JSONObject collectionObjectDetails = metaObject.optJSONObject("collection_object_details");
                    if (collectionObjectDetails != null) {
                        LookDescriptionVO lookDescriptionVO = new LookDescriptionVO();
                        lookDescriptionVO.setTagTitle(collectionObjectDetails.optString("title"));
                        lookDescriptionVO.setTagId(collectionObjectDetails.optString("id"));
                        JSONArray attributes = collectionObjectDetails.optJSONArray("attributes");
                        if (attributes != null) {
                            ArrayList<LookAttributeVO> list = new ArrayList<>();
                            for (int i = 0; i < attributes.length(); i++) {
                                JSONObject jsonObject1 = attributes.optJSONObject(i);
                                if (jsonObject1 != null) {
                                    LookAttributeVO lookAttributeVO = new LookAttributeVO();
                                    String type = jsonObject1.optString("attribute_type_text");
                                    // Only attributes whose type text is "content", in any letter
                                    // case, are kept. For example, entries typed "content",
                                    // "Image" and "CONTENT" produce a list of two. An attribute is
                                    // added only after its title and text are set.
                                    if (AppUtils.isStringDataValid(type) && type.equalsIgnoreCase("content")) {
                                        lookAttributeVO.setTitle(jsonObject1.optString("attribute_title"));
                                        lookAttributeVO.setText(jsonObject1.optString("attribute_description"));
                                        list.add(lookAttributeVO);
                                    }
                                }
                            }
                            // The list is set even when no attribute passed the filter, so a
                            // present but unmatched "attributes" array gives an empty list rather
                            // than none.
                            lookDescriptionVO.setAttributes(list);
                        }

                        JSONArray galleryImages = collectionObjectDetails.optJSONArray("gallery_images");
                        if (galleryImages != null) {
                            ArrayList<ImageVO> imageVOArrayList = new ArrayList<>();
                            for (int i = 0; i < galleryImages.length(); i++) {
                                JSONObject image = galleryImages.optJSONObject(i);
                                if (image != null) {
                                    ImageVO imageVO = new ImageVO();
                                    imageVO.setImageUrl(image.optString("image_path"));
                                    imageVO.setThumbnailUrl(image.optString("thumbnail_path"));
                                    imageVOArrayList.add(imageVO);
                                }
                            }
                            lookDescriptionVO.setImageUrls(imageVOArrayList);
                        }
                        salonListResponseVO.setLookDescription(lookDescriptionVO);
                    }
                }

                JSONArray results = jsonObject.optJSONArray("results");
                if (results != null) {
                    // Typed as Object because it mixes CashbackCardVO and SalonVO entries in
                    // server order, so readers must check each element's type.
                    ArrayList<Object> salonList = new ArrayList<>();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.optJSONObject(i);
                        if (result != null) {
                            // optString returns an empty string for a missing card_type, so
                            // entries without one are parsed as salons. The comparison ignores
                            // case.
                            if (result.optString("card_type").equalsIgnoreCase("cashback_details")) {

                                CashbackCardVO cardVO = new CashbackCardVO();
                                cardVO.setCardType(result.optString("card_type"));
                                cardVO.setText(result.optString("text"));
                                cardVO.setSubText(result.optString("subtext"));
                                salonList.add(cardVO);

                            } else {
                                SalonVO salonVO = new SalonVO();
                                salonVO.setId(result.optString("id"));
                                salonVO.setName(result.optString("name"));
                                salonVO.setAddress(result.optString("address"));
                                salonVO.setLocation(result.optString("location"));

                                JSONArray tags = result.optJSONArray("tags");
                                if (tags != null) {
                                    ArrayList<AmenityVO> amenityVOArrayList = new ArrayList<>();
                                    for (int j = 0; j < tags.length(); j++) {
                                        JSONObject tag = tags.optJSONObject(j);
                                        if (tag != null) {
                                            AmenityVO amenityVO = new AmenityVO();
                                            amenityVO.setName(tag.optString("phrase"));
                                            amenityVO.setId(tag.optString("id"));
                                            amenityVO.setDescription(tag.optString("description"));
                                            amenityVOArrayList.add(amenityVO);
                                        }
                                    }
                                    salonVO.setAmenities(amenityVOArrayList);
                                }

                                JSONArray gallery = result.optJSONArray("gallery");
                                if (gallery != null) {
                                    ArrayList<ImageVO> salonImages = new ArrayList<>();
                                    for (int j = 0; j < gallery.length(); j++) {
                                        // Unlike the other loops, getJSONObject throws
                                        // JSONException when an entry is not an object. That
                                        // exception reaches the outer catch, so setListData is
                                        // never called and the response carries no list.
                                        org.json.JSONObject imageObject = gallery.getJSONObject(j);
                                        if (imageObject != null) {
                                            ImageVO salonImage = new ImageVO();
                                            // If "normal" or "small" is missing, optJSONObject
                                            // returns null and the chained optString throws. The
                                            // catch below absorbs it, and the image is still added
                                            // with whatever was set first. For example, a missing
                                            // "small" leaves an image URL but no thumbnail, and a
                                            // missing "normal" leaves both unset.
                                            try {
                                                salonImage.setImageUrl(imageObject.optJSONObject("normal").optString("image"));
                                                salonImage.setThumbnailUrl(imageObject.optJSONObject("small").optString("image"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            salonImages.add(salonImage);
                                        }
                                    }
                                    salonVO.setSalonImages(salonImages);

                                }

                                salonVO.setReviewCount(result.optString("reviews_count"));
                                salonVO.setReviewText(result.optString("reviews_text"));
                                salonVO.setRating(result.optString("rating"));
                                salonVO.setPriceIndex(result.optString("price_index"));

                                // The distance comes from the "distance_min" key and is kept as a
                                // string.
                                salonVO.setDistance(result.optString("distance_min"));

                                salonVO.setType(result.optString("type"));
                                salonVO.setWorkingAt(result.optString("working_hours"));
                                salonVO.setOpenStatus(result.optString("open_status"));
                                salonVO.setOfferCountText(result.optString("offer_text"));
                                salonVO.setAcceptsWallet(result.optBoolean("accepts_wallet"));
                                // A missing or non-numeric "rank" becomes 0.
                                salonVO.setRank(result.optInt("rank"));
                                JSONObject paymentModeObject = result.optJSONObject("payment_mode_display");
                                if (paymentModeObject != null) {
                                    salonVO.setPaymentModeText(paymentModeObject.optString("text"));
                                    salonVO.setPaymentModeInfo(paymentModeObject.optString("info"));
                                }
                                JSONObject cashbackObject = result.optJSONObject("cashback");
                                if (cashbackObject != null) {
                                    salonVO.setCashBackText(cashbackObject.optString("text"));
                                    salonVO.setCashBackValue(cashbackObject.optString("value"));
                                }
                                JSONObject membershipObject = result.optJSONObject("membership");
                                if (membershipObject != null) {
                                    if (membershipObject.optBoolean("is_membership_available", false)) {
                                        // Stores the literal string "info" as a marker when
                                        // membership is available. Nothing from the membership
                                        // object itself is copied, and otherwise the field is left
                                        // unset.
                                        salonVO.setMembershipInfo("info");
                                    }
                                }
                                JSONArray serviceDetails = result.optJSONArray("service_details");
                                if (serviceDetails != null) {
                                    ArrayList<SalonServiceVO> servicesVOArrayList = new ArrayList<>();
                                    for (int s = 0; s < serviceDetails.length(); s++) {
                                        JSONObject service = serviceDetails.optJSONObject(s);
                                        if (service != null) {
                                            SalonServiceVO serviceVO = new SalonServiceVO();
                                            // The service price is taken from the discounted
                                            // price, and the service id from
                                            // "location_provider_task_price_id".
                                            serviceVO.setPrice(service.optString("discounted_price"));
                                            serviceVO.setServiceId(service.optString("location_provider_task_price_id"));
                                            serviceVO.setServiceName(service.optString("service_name"));
                                            serviceVO.setDuration(service.optString("service_time"));
                                            servicesVOArrayList.add(serviceVO);
                                        }
                                    }
                                    salonVO.setSalonServices(servicesVOArrayList);
                                }
                                // A missing or non-numeric "minimum_bill_value" becomes 0.
                                salonVO.setMinimumBillAmount(result.optDouble("minimum_bill_value", 0));
                                // For salons the raw card_type is kept as well, which may be an
                                // empty string.
                                salonVO.setCardType(result.optString("card_type"));
                                salonList.add(salonVO);
                            }
                        }
                    }
                    salonListResponseVO.setListData(salonList);
                }
            }
        } catch (JSONException e) {
            // Only logged: the caller receives whatever fields were set before the failure, with
            // no error signal.
            Log.d(TAG, "Error in parsing: JSONException");
        }
        return salonListResponseVO;
    }
}
