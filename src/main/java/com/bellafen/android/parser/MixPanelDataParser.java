/*
 * Extracts user activity totals and last-activity values from data.results into a MixPanelDataVO.
 * Unlike most parsers here, parse returns null unless the full data.results path is an object, and
 * also after a JSONException, so callers must check for null. Every field is read with optString,
 * so missing keys become empty strings and numbers arrive in string form.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.MixPanelDataVO;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelDataParser extends BaseParser {

	public MixPanelDataParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public MixPanelDataVO parse() {

		try {
			JSONObject json = new JSONObject(mJsonString);
			if (json != null) {
				JSONObject dataObj = json.optJSONObject("data");
				if (dataObj != null) {
					JSONObject resultsObj = dataObj.optJSONObject("results");
					if (resultsObj != null) {

						// The VO is created only once the path is confirmed, so a returned object
						// always has its fields read from results.
						MixPanelDataVO mixPanelDataVO = new MixPanelDataVO();
						mixPanelDataVO
								.setTotalAppointmentsConfirmed(resultsObj
										.optString("total_confirmed_appointments"));
						mixPanelDataVO
								.setTotalCancelledAppointments(resultsObj
										.optString("total_cancelled_appointments"));
						mixPanelDataVO
								.setTotalConfirmedServicesBooked(resultsObj
										.optString("total_confirmed_services_booked"));
						mixPanelDataVO
								.setTotalCategoriesBooked(resultsObj
										.optString("total_categories_booked"));
						mixPanelDataVO.setCategoriesBookedCSV(resultsObj
								.optString("categories_booked_csv"));
						mixPanelDataVO
								.setConfirmedAppointmentValue(resultsObj
										.optString("total_confirmed_appointment_value"));
						mixPanelDataVO
								.setConfirmedAppointmentValue(resultsObj
										.optString("total_confirmed_appointment_value"));
						mixPanelDataVO
								.setTotalCreditsUsed(resultsObj
										.optString("total_credits_used"));
						mixPanelDataVO
								.setTotalConfirmedOffersBought(resultsObj
										.optString("total_confirmed_offers_bought"));
						mixPanelDataVO
								.setTotalOffersValue(resultsObj
										.optString("total_offers_value"));
						mixPanelDataVO
								.setReviewCount(resultsObj
										.optString("review_count"));
						mixPanelDataVO
								.setLastBookingDate(resultsObj
										.optString("last_booking_date"));
						mixPanelDataVO
								.setLastConfirmedAppointmentDate(resultsObj
										.optString("last_confirmed_appointment_date"));
						mixPanelDataVO
								.setLastConfirmedBookedSalon(resultsObj
										.optString("last_confirmed_booked_salon"));
						mixPanelDataVO
								.setLastConfirmedAppointmentValue(resultsObj
										.optString("last_confirmed_appointment_value"));
						mixPanelDataVO
								.setReferredUser(resultsObj
										.optString("referred_user"));
						mixPanelDataVO
								.setNoOfReferrals(resultsObj
										.optString("no_of_referrals"));
						mixPanelDataVO
								.setMembershipPlanId(resultsObj
										.optString("membership_plan_id"));
						mixPanelDataVO
								.setLastAppOpenData(resultsObj
										.optString("last_app_open_date"));

						return mixPanelDataVO;
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when data or results is missing or not an object, or when the JSON failed to
		// parse.
		return null;
	}
}
