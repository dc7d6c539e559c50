/*
 * Turns a service-listing JSON response into a ServiceListingVO. Paging details come from
 * data.metadata, and each object in data.results becomes a ServiceFieldVO holding one StylistVO
 * per entry of its stylist array. When a level is missing, the VO gets the same generic error
 * message, but whatever was parsed before that point is kept. The VO is always returned, and it is
 * never null.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.ServiceFieldVO;
import com.bellafen.android.model.ServiceListingVO;
import com.bellafen.android.model.StylistVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListingParser extends BaseParser{

	public ServiceListingParser(String pJsonString) {
		super(pJsonString);
	}

	@Override
	public ServiceListingVO parse() {
		// Created before the try so that it is returned even when parsing fails, carrying only the
		// error message.
		ServiceListingVO serviceListingVO = new ServiceListingVO();
		Log.e("ServiceListingParser ", mJsonString);
		try{
			JSONObject jsonObject = new JSONObject(mJsonString);

			JSONObject jsdata = jsonObject.optJSONObject("data");
			if(jsdata != null){
				// Results are read only inside this check, so a response without metadata yields
				// no services even if data.results is present.
				JSONObject jsMetaData = jsdata.optJSONObject("metadata");
				if(jsMetaData != null){
					// optString gives "" and optBoolean gives false for absent keys, so missing
					// fields leave defaults instead of throwing.
					serviceListingVO.setCategoryId(jsMetaData.optString("category_id"));
					serviceListingVO.setNextPage(jsMetaData.optBoolean("next_page"));
					serviceListingVO.setPage(jsMetaData.optString("page"));
					JSONArray jsResults = jsdata.optJSONArray("results");

					if(jsResults != null){
						for (int i = 0; i < jsResults.length(); i++) {
							JSONObject jsService = jsResults.optJSONObject(i);
							if(jsService != null ){
								ServiceFieldVO  serviceFieldVO = new ServiceFieldVO();
								serviceFieldVO.setCategoryId(jsService.optString("category_id"));
								serviceFieldVO.setCategoryName(jsService.optString("category_name"));
								serviceFieldVO.setSubCategoryId(jsService.optString("sub_category_id"));
								serviceFieldVO.setSubCategoryName(jsService.optString("sub_category_name"));
								// location_provider_task_id is stored as the primary service id.
								serviceFieldVO.setPrimaryServiceId(jsService.optString("location_provider_task_id"));
								serviceFieldVO.setServiceName(jsService.optString("service_name"));
								JSONArray array = jsService.optJSONArray("stylist");

								if(array != null){
									for (int j = 0; j < array.length(); j++) {
										JSONObject jsonObject2 = array.optJSONObject(j);
										if(jsonObject2 != null){
											StylistVO stylistVO = new StylistVO();

											// Each stylist keeps its own
											// location_provider_task_price_id, price and time, so
											// one service can carry several priced entries.
											stylistVO.setServiceId(jsonObject2.optString("location_provider_task_price_id"));
											stylistVO.setPrice(jsonObject2.optString("price"));
											stylistVO.setServiceTime(jsonObject2.optString("service_time"));
											stylistVO.setStylistName(jsonObject2.optString("stylist_name"));
											stylistVO.setIsRealStylist(jsonObject2.optBoolean("is_stylist_real"));
											serviceFieldVO.addStylist(stylistVO);
										}
									}
								}else {
									serviceListingVO.setErrorMessage("Unable to get Service list");
								}

								serviceListingVO.addService(serviceFieldVO);
							}
						}
					}
					else {
						serviceListingVO.setErrorMessage("Unable to get Service list");
					}
				}
				else {
					serviceListingVO.setErrorMessage("Unable to get Service list");
				}
			}
			else {
				serviceListingVO.setErrorMessage("Unable to get Service list");
			}
		}catch(JSONException e){
			// Only the constructor at 25 can throw here, because the opt calls do not, so this
			// branch means the body was not a JSON object.
			e.printStackTrace();
			serviceListingVO.setErrorMessage("Unable to get Service list");
		}

		return serviceListingVO;
	}
}
