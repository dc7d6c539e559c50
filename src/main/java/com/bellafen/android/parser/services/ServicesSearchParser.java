/*
 * Parses a services-search JSON reply into a ServicesSearchResponseVO, which parse() always
 * returns, even if it is partly filled. The "metadata" object supplies the last-page flag, the
 * page number and the master task name. Each JSON object in "data.results" becomes one ServicesVO.
 * A malformed document stops parsing at the JSONException, and whatever was set up to that point
 * is kept.
 */
package com.bellafen.android.parser.services;

import com.bellafen.android.model.services.ServicesSearchResponseVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesSearchParser extends BaseParser{

	public ServicesSearchParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public ServicesSearchResponseVO parse() {
		ServicesSearchResponseVO servicesSearchResponseVO = new ServicesSearchResponseVO();
		try {

			// mJsonString is the inherited field; text that is not a JSON object throws here, so
			// the returned response stays empty.
			JSONObject jsonObject = new JSONObject(mJsonString);
			if (jsonObject != null) {
				JSONObject jsonObjectMetadata = jsonObject.optJSONObject("metadata");
				if (jsonObjectMetadata != null) {
					// The flag is inverted: next_page_available true gives lastPage false, and a
					// missing key reads as false, so lastPage becomes true.
					servicesSearchResponseVO
							.setLastPage(!jsonObjectMetadata.optBoolean("next_page_available"));
					try {
						// optString returns an empty string when "page" is absent, so parseInt
						// throws and the page keeps its default; "3" sets page 3.
						servicesSearchResponseVO.setPage(Integer
								.parseInt(jsonObjectMetadata
										.optString("page")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					servicesSearchResponseVO
							.setMasterTaskName(jsonObjectMetadata
									.optString("master_task_name"));
				}
				JSONObject jsonObjectData = jsonObject.optJSONObject("data");
				if (jsonObjectData != null) {
					JSONArray jsonArrayServices = jsonObjectData
							.optJSONArray("results");
					if (jsonArrayServices != null) {

						// The list is only set when "results" is an array, so a reply without it
						// leaves services unset rather than empty.
						ArrayList<ServicesVO> services = new ArrayList<ServicesVO>();
						for (int i = 0; i < jsonArrayServices.length(); i++) {
							JSONObject jsonObservationVO = jsonArrayServices
									.optJSONObject(i);
							// Entries that are not JSON objects, such as nulls or numbers, are
							// skipped, so the list can be shorter than the array.
							if (jsonObservationVO != null) {
								ServicesVO servicesVO = new ServicesVO();
								servicesVO.setOriginalPrice(jsonObservationVO
										.optString("original_price"));
								servicesVO.setDiscountedPrice(jsonObservationVO
										.optString("discounted_price"));
								servicesVO.setServiceDiscounted(jsonObservationVO
										.optBoolean("service_discounted"));
								// The service id comes from the location_provider_task_price_id
								// key, not from a key named for the service.
								servicesVO.setServiceId(jsonObservationVO
										.optString("location_provider_task_price_id"));
								servicesVO.setServiceName(jsonObservationVO
										.optString("service_name"));
								servicesVO.setServiceTime(jsonObservationVO
										.optString("service_time"));
								servicesVO.setStylistMissing(jsonObservationVO
										.optBoolean("stylist_missing"));
								servicesVO
										.setMasterTaskNameForSearch(jsonObservationVO
												.optString("master_task_name"));
								services.add(servicesVO);
							}
						}
						servicesSearchResponseVO.setServices(services);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return servicesSearchResponseVO;
	}

}
