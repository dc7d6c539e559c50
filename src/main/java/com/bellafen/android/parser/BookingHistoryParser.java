/*
 * Builds a BookingHistoryVO from a booked-appointments response. Paging fields come from the
 * top-level "meta" object, and each value in the "appointments" object becomes one
 * BookedAppointmentVO. For each appointment it reads the flat fields, then the status blocks in
 * order, at most one review rating, an optional per-appointment "meta" block and an optional cab
 * block, and appends the result to a list. The list is stored on the VO only after every
 * appointment has been read; a JSONException stops the parse and sets an error message instead.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.AppointmentReview;
import com.bellafen.android.model.AppointmentReviewInfo;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingHistoryVO;
import com.bellafen.android.model.Cab;
import com.bellafen.android.model.StatusBlock;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistoryParser extends BaseParser {

    public BookingHistoryParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public BaseVO parse() {
        BookingHistoryVO vo = new BookingHistoryVO();
        try {
            // Logs the whole raw response at error level on every parse.
            Log.e("BookingHistory ", mJsonString);
            JSONObject json = new JSONObject(mJsonString);
            if (json != null) {
                // Paging values are copied as strings without conversion; if "meta" is missing or
                // not an object they stay unset.
                JSONObject metaJson = json.optJSONObject("meta");
                if (metaJson != null) {
                    vo.setPage(metaJson.optString("page"));
                    vo.setTotal_results(metaJson.optString("total_results"));
                    vo.setResults_per_page((metaJson
                            .optString("results_per_page")));
                    vo.setResults(metaJson.optString("results"));
                }

                ArrayList<BookedAppointmentVO> list = new ArrayList<>();
                // Appointments arrive as an object rather than an array, so list order follows the
                // order in which keys() yields the keys.
                JSONObject jsonObject = json.optJSONObject("appointments");
                if (jsonObject != null) {
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        BookedAppointmentVO appointmtVO = new BookedAppointmentVO();
                        // The key is used only to look up its value and is not stored on the
                        // appointment.
                        String key = (String) iterator.next();
                        JSONObject json2 = jsonObject.optJSONObject(key
                                .toString());
                        // This value is replaced later when the appointment has its own "meta"
                        // object; optString then gives an empty string if that meta lacks
                        // "vertical".
                        appointmtVO.setVertical(json2.optString("vertical"));
                        appointmtVO.setStatus(json2.optString("status"));
                        appointmtVO
                                .setStatusText(json2.optString("status_text"));
                        appointmtVO.setStatusHeader(json2.optString("status_header"));
                        appointmtVO.setAppointmentCode(json2
                                .optString("appointment_code"));
                        appointmtVO.setDate(json2.optString("date"));
                        appointmtVO.setTime(json2.optString("time"));
                        appointmtVO.setDisplayDate(json2.optString("display_date"));
                        appointmtVO.setDisplayTime(json2.optString("display_time"));
                        appointmtVO.setLocationProviderId(json2
                                .optString("location_provider_id"));
                        appointmtVO.setEstAddress(json2.optString("address"));
                        appointmtVO.setEstName(json2
                                .optString("location_provider_name"));
                        // Both prices stay the raw strings from "total_cost" and "cost"; no
                        // arithmetic is done here.
                        appointmtVO.setTotalPrice(json2.optString("total_cost"));
                        appointmtVO.setPayableCost(json2.optString("cost"));

                        ArrayList<StatusBlock> statusBlocks = new ArrayList<>();

                        // A missing "status_blocks" still gives an empty list rather than null on
                        // the appointment.
                        JSONArray statusBlocksArray = json2.optJSONArray("status_blocks");
                        if(statusBlocksArray != null)
                        {
                            for(int i=0; i<statusBlocksArray.length(); i++)
                            {
                                StatusBlock block = new StatusBlock();
                                // getJSONObject throws for a non-object element, and the catch
                                // then drops the whole history, not only this appointment.
                                block.setText(statusBlocksArray.getJSONObject(i).optString("text"));

                                block.setState(statusBlocksArray.getJSONObject(i).optString("state"));
                                statusBlocks.add(block);
                            }
                        }
                        appointmtVO.setStatusInfo(statusBlocks);

                        // The review list ends with zero or one entry: empty when "review" is
                        // absent or empty, otherwise one review whose info list holds zero or one
                        // rating.
                        ArrayList<AppointmentReview> appointmentReviews = new ArrayList<>();

                        // Only the first review and its first review info are read.
                        JSONArray appointmentReviewJsonArray = json2.optJSONArray("review");
                        if (appointmentReviewJsonArray != null && appointmentReviewJsonArray.length() > 0) {
                            AppointmentReview appointmentReview = new AppointmentReview();
                            for (int k = 0; k < 1; k++) {
                                ArrayList<AppointmentReviewInfo> appointmentReviewInfos = new ArrayList<>();
                                JSONArray appointmentReviewInfoJsonArray = appointmentReviewJsonArray.getJSONObject(k).optJSONArray("review_info");
                                if (appointmentReviewInfoJsonArray != null && appointmentReviewInfoJsonArray.length() > 0) {
                                    for (int j = 0; j < 1; j++) {
                                        AppointmentReviewInfo appointmentReviewInfo = new AppointmentReviewInfo();
                                        appointmentReviewInfo.setRating(appointmentReviewInfoJsonArray.getJSONObject(j).optString("rating"));
                                        appointmentReviewInfos.add(appointmentReviewInfo);
                                    }
                                }
                                appointmentReview.setAppointmentReviewInfos(appointmentReviewInfos);
                                appointmentReviews.add(appointmentReview);
                            }
                        }
                        appointmtVO.setAppointmentReviews(appointmentReviews);

                        // has() followed by optJSONObject means a "meta" key holding a non-object
                        // value is skipped without error.
                        if (json2.has("meta")) {
                            JSONObject metaJson1 = json2.optJSONObject("meta");
                            if (metaJson1 != null) {
                                appointmtVO.setVertical(metaJson1
                                        .optString("vertical"));
                                appointmtVO.setCityId(metaJson1
                                        .optString("city_id"));
                                appointmtVO.setQueryTerm(metaJson1
                                        .optString("q"));
                                // optBoolean gives false when "is_profile" is absent.
                                appointmtVO.setIsProfile(metaJson1
                                        .optBoolean("is_profile"));
                            }
                        }

                        // The cab is set only for a "cab" object; otherwise setCabApplicable is
                        // not called for this appointment.
                        if (json2.has("cab")) {
                            JSONObject jsonObject2 = json2.optJSONObject("cab");
                            if (jsonObject2 != null) {
                                Cab cab = new Cab();
                                cab.setCabLogoUrl(jsonObject2.optString("cab_logo"));
                                cab.setCabBookingMessage(jsonObject2.optString("cab_service"));
                                // A missing "cab_booking_available" reads as false; the end
                                // coordinates are kept as strings.
                                cab.setCabBookingApplicable(jsonObject2.optBoolean("cab_booking_available"));
                                cab.setEndLatitude(jsonObject2.optString("end_latitude"));
                                cab.setEndLongitude(jsonObject2.optString("end_longitude"));
                                cab.setEndNickname(jsonObject2.optString("nickname"));
                                appointmtVO.setCabApplicable(cab);
                            }
                        }

                        list.add(appointmtVO);
                    }
                }
                // Reached only when no exception occurred, so a failed parse returns the VO with
                // its error message and without this list.
                vo.setBookedAppointmentVOs(list);
            }
        } catch (JSONException ex) {
            vo.setErrorMessage("There was a problem in getting the booked appointment details.");
            ex.printStackTrace();
        }
        return vo;
    }
}
