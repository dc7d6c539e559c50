/*
 * Parses the category-listing response into one CategoryListVo that gathers three sections. These
 * are the category tree with sub-categories from data.results, an optional main-benefit discount
 * from data, and, from the top-level "meta", the minimum bill amount, gender choices, selected ids
 * and an optional embedded service listing with stylists per service. Each section is read on its
 * own, so a missing one sets an error message while the others still fill in. Only a
 * JSONException, from malformed input or a getJSONObject call, stops the parse; anything added
 * before it stays on the VO.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.CategoryListVo;
import com.bellafen.android.model.CategoryVo;
import com.bellafen.android.model.GenderModel;
import com.bellafen.android.model.MainBenefitDiscountDetailsVO;
import com.bellafen.android.model.ServiceFieldVO;
import com.bellafen.android.model.ServiceListingVO;
import com.bellafen.android.model.StylistVO;
import com.bellafen.android.model.SubCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListParser extends BaseParser {

    public CategoryListParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public CategoryListVo parse() {
        CategoryListVo vo = new CategoryListVo();
        try {
            // Logs the whole response at error level on every parse.
            Log.e("Category list ", mJsonString);
            JSONObject json = new JSONObject(mJsonString);
            if (json != null) {
                // optInt turns a numeric string such as "250" into 250 and an unreadable value
                // into 0, so without a usable amount both branches give 0.
                if (json.has("meta")
                        && json.optJSONObject("meta").has("minimum_bill_amount"))
                    vo.setMinimumBillAmount(json.optJSONObject("meta")
                            .optInt("minimum_bill_amount"));
                else
                    vo.setMinimumBillAmount(0);
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject != null) {
                    // Each element is one category, added to the VO in array order through
                    // addCategory.
                    JSONArray array = jsonObject.optJSONArray("results");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws for a non-object element. The catch sets the
                            // error message, so the caller gets the categories parsed so far with
                            // an error message.
                            JSONObject categoryJson = array.getJSONObject(i);
                            if (categoryJson != null) {
                                CategoryVo CategoryVo = new CategoryVo();
                                CategoryVo.setCategoryId(categoryJson
                                        .optString("category_id"));
                                CategoryVo.setCategoryName(categoryJson
                                        .optString("category_name"));

                                JSONArray subCategoryArray = categoryJson
                                        .optJSONArray("sub_categories");
                                // A category without a "sub_categories" array is still added with
                                // no sub-categories, but it marks the whole VO with an error
                                // message.
                                if (subCategoryArray != null) {
                                    for (int j = 0; j < subCategoryArray
                                            .length(); j++) {
                                        // optJSONObject here skips non-object sub-category entries
                                        // without failing, unlike the category read above.
                                        JSONObject subCategoryJson = subCategoryArray
                                                .optJSONObject(j);
                                        if (subCategoryJson != null) {
                                            SubCategory subCategory = new SubCategory();
                                            subCategory.setId(subCategoryJson
                                                    .optString("id"));
                                            // The sub-category name comes from "category_name",
                                            // the same key used for the parent, and its display
                                            // form from "pretty_name".
                                            subCategory
                                                    .setName(subCategoryJson
                                                            .optString("category_name"));
                                            subCategory
                                                    .setDescription(subCategoryJson
                                                            .optString("description"));
                                            subCategory
                                                    .setPretty(subCategoryJson
                                                            .optString("pretty_name"));
                                            CategoryVo
                                                    .addSubCategory(subCategory);
                                        }
                                    }
                                } else {
                                    vo.setErrorMessage("Unable to get category list");
                                }
                                vo.addCategory(CategoryVo);
                            }
                        }
                    } else {
                        vo.setErrorMessage("Unable to get category list");
                    }

                    // Read from the same "data" object as the categories and only when that object
                    // exists; all four discount values stay strings.
                    JSONObject mainBenefitDiscountDetailsJSON = jsonObject.optJSONObject("main_benefit_discount_details");
                    if(mainBenefitDiscountDetailsJSON != null)
                    {
                        MainBenefitDiscountDetailsVO mainBenefitDiscountDetailsVO = new MainBenefitDiscountDetailsVO();
                        mainBenefitDiscountDetailsVO.setDiscountValue(mainBenefitDiscountDetailsJSON.optString("discount_value"));
                        mainBenefitDiscountDetailsVO.setTitle(mainBenefitDiscountDetailsJSON.optString("title"));
                        mainBenefitDiscountDetailsVO.setMinimumBillValue(mainBenefitDiscountDetailsJSON.optString("minimum_bill_value"));
                        mainBenefitDiscountDetailsVO.setMaxDiscountValue(mainBenefitDiscountDetailsJSON.optString("maximum_discount_value"));

                        vo.setMainBenefitDiscountDetails(mainBenefitDiscountDetailsVO);
                    }
                } else {
                    vo.setErrorMessage("Unable to get category list");
                }

                // A missing or non-object "meta" sets "Unable to get selected service page" even
                // when the categories parsed without trouble.
                JSONObject mataJson = json.optJSONObject("meta");
                if (mataJson != null) {
                    vo.setSelectedGenderIndex(mataJson
                            .optString("selected_gender_index"));
                    JSONArray genderArray = mataJson.optJSONArray("available_genders");
                    if(genderArray != null)
                    {
                        for(int i =0; i<genderArray.length(); i++)
                        {
                            // A GenderModel is created for each element but added only for object
                            // entries, so null or non-object entries are dropped.
                            JSONObject gender = genderArray.optJSONObject(i);
                            GenderModel genderModel = new GenderModel();
                            if(gender != null)
                            {
                                genderModel.setIndex(gender.optString("index"));
                                genderModel.setName(gender.optString("text"));
                                vo.addAvailableGender(genderModel);
                            }
                        }
                        // With fewer than two usable genders, such as a single
                        // {"index":"0","text":"Women"} entry, gender change is switched off. With
                        // two or more genders, or with no "available_genders" array,
                        // setIsGenderChange is not called.
                        if(vo.getAvailableGenders() == null || vo.getAvailableGenders().size() < 2)
                        {
                            vo.setIsGenderChange(false);
                        }
                    }
                    vo.setSelectedCategoryId(mataJson
                            .optString("selected_category_id"));
                    if (mataJson.has("services")) {
                        // getJSONObject throws when "services" is present but is not an object.
                        // The parse then ends with the error message set.
                        JSONObject servicesJson = mataJson
                                .getJSONObject("services");
                        ServiceListingVO serviceListingVo = new ServiceListingVO();
                        // jsonObject is reused and from here refers to services.data, not the
                        // top-level "data" read earlier.
                        jsonObject = servicesJson.optJSONObject("data");
                        if (jsonObject != null) {
                            JSONObject metaDataJson = jsonObject
                                    .optJSONObject("metadata");

                            // setServiceListVo is reached only inside this branch, so a services
                            // block without a "metadata" object puts no listing on the VO.
                            if (metaDataJson != null) {
                                serviceListingVo.setCategoryId(metaDataJson
                                        .optString("category_id"));
                                // optBoolean gives false when "next_page" is missing.
                                serviceListingVo.setNextPage(metaDataJson
                                        .optBoolean("next_page"));
                                serviceListingVo.setPage(metaDataJson
                                        .optString("page"));

                                // A missing results array leaves the listing without services, but
                                // it is still attached with its metadata.
                                JSONArray resultArray = jsonObject
                                        .optJSONArray("results");
                                if (resultArray != null) {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject serviceJson = resultArray
                                                .optJSONObject(i);

                                        if (serviceJson != null) {
                                            // Each service carries the category and sub-category
                                            // ids and names exactly as sent; nothing links it to
                                            // the CategoryVo objects built above.
                                            ServiceFieldVO serviceListVo = new ServiceFieldVO();
                                            serviceListVo.setCategoryId(serviceJson
                                                    .optString("category_id"));
                                            serviceListVo
                                                    .setCategoryName(serviceJson
                                                            .optString("category_name"));
                                            serviceListVo
                                                    .setSubCategoryId(serviceJson
                                                            .optString("sub_category_id"));
                                            serviceListVo
                                                    .setSubCategoryName(serviceJson
                                                            .optString("sub_category_name"));

                                            // The primary service id comes from
                                            // "location_provider_task_id"; each stylist below
                                            // carries the separate
                                            // "location_provider_task_price_id".
                                            serviceListVo
                                                    .setPrimaryServiceId(serviceJson
                                                            .optString("location_provider_task_id"));
                                            serviceListVo
                                                    .setServiceName(serviceJson
                                                            .optString("service_name"));

                                            JSONArray stylistsArrary = serviceJson
                                                    .optJSONArray("stylist");
                                            // A service without a "stylist" array is still added
                                            // with no stylists, and it sets an error message on
                                            // the listing.
                                            if (stylistsArrary != null) {
                                                for (int j = 0; j < stylistsArrary
                                                        .length(); j++) {
                                                    // Non-object stylist entries are skipped; the
                                                    // remaining stylists keep their array order.
                                                    JSONObject stylistsJson = stylistsArrary
                                                            .optJSONObject(j);

                                                    if (stylistsJson != null) {
                                                        StylistVO stylistVo = new StylistVO();
                                                        stylistVo
                                                                .setServiceId(stylistsJson
                                                                        .optString("location_provider_task_price_id"));
                                                        stylistVo
                                                                .setPrice(stylistsJson
                                                                        .optString("price"));
                                                        stylistVo
                                                                .setServiceTime(stylistsJson
                                                                        .optString("service_time"));
                                                        stylistVo
                                                                .setStylistName(stylistsJson
                                                                        .optString("stylist_name"));
                                                        // optBoolean yields false when "is_stylist_real" is
                                                        // missing.
                                                        stylistVo
                                                                .setIsRealStylist(stylistsJson
                                                                        .optBoolean("is_stylist_real"));

                                                        serviceListVo
                                                                .addStylist(stylistVo);
                                                    }
                                                }
                                            } else {
                                                serviceListingVo
                                                        .setErrorMessage("Unable to get Service list");
                                            }
                                            serviceListingVo
                                                    .addService(serviceListVo);
                                        }
                                    }
                                }

                                vo.setServiceListVo(serviceListingVo);
                            } else {
                                serviceListingVo
                                        .setErrorMessage("Unable to get Service list");
                            }
                        } else {
                            serviceListingVo
                                    .setErrorMessage("Unable to get Service list");
                        }
                    }
                } else {
                    vo.setErrorMessage("Unable to get selected service page");
                }
            } else {
                vo.setErrorMessage("Unable to get category list");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Sets the generic message; categories, genders and anything else added before the
            // failure stay on the VO.
            vo.setErrorMessage("Unable to get category list");
        }
        return vo;
    }
}
