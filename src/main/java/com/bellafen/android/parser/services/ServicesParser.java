/*
 * Parses a salon's services response into a ServicesResponseVO. For each master task it builds the
 * discount and view-more flags, the list of services with prices and a thumbnail, and the tags,
 * which Gson maps to TagsVO. Null is returned when data or data.results is absent or a
 * JSONException is thrown; otherwise the VO is returned even if it stays empty.
 */
package com.bellafen.android.parser.services;

import com.bellafen.android.model.services.ServicesMasterTaskVO;
import com.bellafen.android.model.services.ServicesResponseVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.model.services.bookTheLook.TagsVO;
import com.bellafen.android.parser.BaseParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesParser extends BaseParser {

    public ServicesParser(String mJsonString) {
        super(mJsonString);
    }

    @Override
    public ServicesResponseVO parse() {
        try {
            JSONObject jsonObject = new JSONObject(mJsonString);

            if (jsonObject != null) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray results = data.optJSONArray("results");
                    if (results != null) {
                        // The response VO is created only after results is found, so a missing
                        // data or results gives null rather than an empty VO.
                        ServicesResponseVO responseVO = new ServicesResponseVO();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject resultObject = results.optJSONObject(i);
                            if (resultObject != null) {
                                // With several result objects, each call replaces the previous
                                // category id, so the last one is kept.
                                responseVO.setCategoryId(resultObject.optString("category_id"));
                                JSONArray masterTasks = resultObject.optJSONArray("master_tasks");
                                if (masterTasks != null) {
                                    // A new list is built for each result entry and set on the VO,
                                    // so a later entry with master_tasks replaces the tasks from
                                    // earlier ones.
                                    ArrayList<ServicesMasterTaskVO> servicesMasterTaskVOs = new ArrayList<ServicesMasterTaskVO>();
                                    for (int j = 0; j < masterTasks.length(); j++) {
                                        JSONObject servicesMasterTaskJsonObject = masterTasks.optJSONObject(j);
                                        if (servicesMasterTaskJsonObject != null) {

                                            ServicesMasterTaskVO servicesMasterTaskVO = new ServicesMasterTaskVO();
                                            // Both flags default to false when absent;
                                            // view_more_services decides the view-more button on
                                            // the last service below.
                                            servicesMasterTaskVO.setMasterTaskDiscounted(servicesMasterTaskJsonObject.optBoolean("show_task_discounted"));
                                            servicesMasterTaskVO.setViewMoreServices(servicesMasterTaskJsonObject.optBoolean("view_more_services"));
                                            servicesMasterTaskVO.setMasterTaskId(servicesMasterTaskJsonObject.optString("master_task_id"));
                                            servicesMasterTaskVO.setMasterTaskName(servicesMasterTaskJsonObject.optString("master_task_name"));

                                            JSONArray servicesJsonArray = servicesMasterTaskJsonObject.optJSONArray("services");
                                            if (servicesJsonArray != null) {
                                                ArrayList<ServicesVO> servicesVOs = new ArrayList<ServicesVO>();
                                                for (int k = 0; k < servicesJsonArray.length(); k++) {
                                                    JSONObject servicesObject = servicesJsonArray.optJSONObject(k);

                                                    // The ternary guards the gallery lookup because
                                                    // servicesObject is null for non-object entries,
                                                    // which are then skipped.
                                                    JSONArray galleryInnerJson = servicesObject != null ? servicesObject.optJSONArray("gallery_images") : null;

                                                    if (servicesObject != null) {

                                                        ServicesVO servicesVO = new ServicesVO();
                                                        servicesVO.setOriginalPrice(servicesObject.optString("original_price"));
                                                        servicesVO.setDiscountedPrice(servicesObject.optString("discounted_price"));
                                                        servicesVO.setServiceDiscounted(servicesObject.optBoolean("service_discounted"));
                                                        servicesVO.setServiceId(servicesObject.optString("location_provider_task_price_id"));
                                                        servicesVO.setServiceName(servicesObject.optString("service_name"));
                                                        servicesVO.setServiceTime(servicesObject.optString("service_time"));
                                                        servicesVO.setStylistMissing(servicesObject.optBoolean("stylist_missing"));
                                                        // The last index is checked against the JSON array
                                                        // length, so if the final entry is not an object no
                                                        // service gets the view-more flag. Example: three
                                                        // services with view_more_services true mark only
                                                        // the third.
                                                        if(k==servicesJsonArray.length()-1)
                                                            servicesVO.setShowViewMore(servicesMasterTaskVO.isViewMoreServices());    //To show view more services button only in the last item.
                                                        if (galleryInnerJson != null && galleryInnerJson.length() > 0) {
                                                            // Only the first gallery image is used; a first
                                                            // entry that is not an object or lacks
                                                            // thumbnail_path throws JSONException, and the whole
                                                            // parse returns null.
                                                            servicesVO.setImageUrl(servicesObject.optJSONArray("gallery_images").getJSONObject(0).getString("thumbnail_path"));
                                                        }
                                                        servicesVOs.add(servicesVO);
                                                    }

                                                }
                                                // Services are set only when the services key
                                                // exists; an empty array gives an empty list.
                                                servicesMasterTaskVO.setServicesVOs(servicesVOs);
                                            }

                                            JSONArray tags = servicesMasterTaskJsonObject.optJSONArray("tags");
                                            if (tags != null) {
                                                 // Tags are handed to Gson as raw JSON text; the
                                                 // TypeToken carries the generic List<TagsVO> element
                                                 // type that Gson needs to build TagsVO items.
                                                 Gson  gson = new GsonBuilder().create();
                                                Type listType = new TypeToken<List<TagsVO>>() {}.getType();
                                                ArrayList<TagsVO> tagVOs = gson.fromJson(tags.toString(), listType);
                                                servicesMasterTaskVO.setTagsVOs(tagVOs);
                                            }
                                            servicesMasterTaskVOs.add(servicesMasterTaskVO);
                                        }
                                        // Because this call sits inside the loop, an empty
                                        // master_tasks array never sets the list, so the tasks
                                        // stay unset.
                                        responseVO.setMasterTasks(servicesMasterTaskVOs);
                                    }
                                }
                            }

                        }
                        // Returned once results exists, even when no entry produced tasks.
                        return responseVO;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, a failing strict getter or a bad gallery entry ends here, and null
            // is returned below.
            e.printStackTrace();
        }
        return null;
    }
}
