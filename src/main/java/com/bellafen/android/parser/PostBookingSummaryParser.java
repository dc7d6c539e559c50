/*
 * Converts an appointment details response into a PostBookingSummaryVO holding one PostBookResults
 * per entry of data.results. Each result gathers flat appointment fields plus nested payment
 * details, cashback, cab data, service details with gallery images and stylists, status blocks and
 * cancel reasons. The payment, service, status and cancel lists are attached even when empty,
 * while the cab is attached only when present. An empty data object or a JSONException sets an
 * error message. Because the results list is attached only after the loop, a JSONException from
 * any single entry leaves the VO with no results at all.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.BookingDetailsPaymentVO;
import com.bellafen.android.model.Cab;
import com.bellafen.android.model.CancelReasons;
import com.bellafen.android.model.PaymentDetailsChild;
import com.bellafen.android.model.PostBookResults;
import com.bellafen.android.model.PostBookingAppointmentServices;
import com.bellafen.android.model.PostBookingSummaryVO;
import com.bellafen.android.model.StatusBlock;
import com.bellafen.android.model.Stylists;
import com.bellafen.android.model.services.bookTheLook.GalleryImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostBookingSummaryParser extends BaseParser {
    public PostBookingSummaryParser(String jsonString) {
        super(jsonString);
    }

    /**
     * Returns a new VO per call. The holders declared below are reused across loop iterations, but
     * each iteration creates a fresh instance, so no two entries share an object.
     */
    @Override
    public PostBookingSummaryVO parse() {

        PostBookResults postBookResults;
        JSONObject jsonObject;
        PostBookingAppointmentServices postBookingAppointmentServices;
        Stylists stylists;
        GalleryImage galleryImage;

        PostBookingSummaryVO postBookingSummaryVO = new PostBookingSummaryVO();

        try {

            // Logs the raw response at error level before parsing.
            Log.e("mJsonString ",mJsonString);

            jsonObject = new JSONObject(mJsonString);
            JSONObject dataObject = jsonObject.optJSONObject("data");

            // A data object with no keys counts as no appointment, and the failure message is
            // returned without reading anything further.
            if(!dataObject.keys().hasNext()){
                postBookingSummaryVO.setErrorMessage("Failed to fetch the appointment details.");
                return postBookingSummaryVO;
            }

            ArrayList<PostBookResults> postBookResultsArrayList =new ArrayList<>();
            JSONArray resultsArray = dataObject.optJSONArray("results");
            // When results is missing, the VO still gets an empty list and no error message.
            if (resultsArray != null) {

                for (int i = 0; i < resultsArray.length(); i++) {

                    postBookResults = new PostBookResults();
                    // getJSONObject throws for a non-object entry, which aborts the whole parse.
                    // resultObject is the same object that the later getJSONObject(i) calls fetch
                    // again.
                    JSONObject resultObject = resultsArray.getJSONObject(i);
                    postBookResults.setVertical(resultsArray.getJSONObject(i).optString("vertical"));

                    postBookResults.setAppointmentCode(resultsArray.getJSONObject(i).optString("appointment_code"));
                    postBookResults.setPaycode(resultsArray.getJSONObject(i).optString("payment_code"));
                    postBookResults.setStatus(resultsArray.getJSONObject(i).optString("status"));
                    postBookResults.setStatusText(resultsArray.getJSONObject(i).optString("status_text"));

                    postBookResults.setTotalCost(resultsArray.getJSONObject(i).optString("total_cost"));
                    postBookResults.setDiscount(resultsArray.getJSONObject(i).optString("discount"));
                    // optJSONObject here returns the same entry that getJSONObject has already
                    // checked is an object.
                    postBookResults.setBillDetailsText(resultsArray.optJSONObject(i).optString("display_text"));

                    JSONArray paymentDetails = resultsArray.optJSONObject(i).optJSONArray("payment_details");
                    ArrayList<PaymentDetailsChild> paymentDetailsChildArrayList = new ArrayList<>();

                    if (paymentDetails != null) {
                        for (int paymentDetailCounter = 0; paymentDetailCounter < paymentDetails.length(); paymentDetailCounter++) {

                            JSONObject paymentDetailJsonObject = paymentDetails.optJSONObject(paymentDetailCounter);
                            PaymentDetailsChild paymentDetailsChild = new PaymentDetailsChild();

                            // A non-object payment detail still adds an empty PaymentDetailsChild
                            // with no title and no row list set, so the child count equals the
                            // array length.
                            if (paymentDetailJsonObject != null) {

                                paymentDetailsChild.setTitle(paymentDetailJsonObject.optString("title"));
                                JSONArray paymentDataJsonArray = paymentDetailJsonObject.optJSONArray("data");
                                ArrayList<BookingDetailsPaymentVO> bookingDetailsPaymentVOArrayList = new ArrayList<>();

                                if (paymentDataJsonArray != null) {
                                    for (int paymentDataCounter = 0; paymentDataCounter < paymentDataJsonArray.length(); paymentDataCounter++) {
                                        JSONObject paymentDataJsonObject = paymentDataJsonArray.optJSONObject(paymentDataCounter);

                                        // Non-object rows inside data are skipped, unlike at the
                                        // outer level, so a section can hold fewer rows than its
                                        // array.
                                        if (paymentDataJsonObject != null) {
                                            BookingDetailsPaymentVO bookingDetailsPaymentVO = new BookingDetailsPaymentVO();
                                            bookingDetailsPaymentVO.setFieldName(paymentDataJsonObject.optString("field_name"));
                                            bookingDetailsPaymentVO.setFieldValue(paymentDataJsonObject.optString("field_value"));
                                            bookingDetailsPaymentVOArrayList.add(bookingDetailsPaymentVO);
                                        }
                                    }
                                }
                                paymentDetailsChild.setBookingDetailsPaymentVOArrayList(bookingDetailsPaymentVOArrayList);
                            }
                            paymentDetailsChildArrayList.add(paymentDetailsChild);
                        }
                    }
                    postBookResults.setPaymentDetailsChildArrayList(paymentDetailsChildArrayList);

                    // Date and time are kept as the raw strings from the response; no parsing or
                    // formatting happens here.
                    postBookResults.setDate(resultsArray.getJSONObject(i).optString("appointment_date"));
                    postBookResults.setTime(resultsArray.getJSONObject(i).optString("appointment_time"));

                    postBookResults.setAppointmentCodeText(resultsArray.getJSONObject(i).optString("appointment_code_text"));
                    postBookResults.setAppointmentDateTimeText(resultsArray.getJSONObject(i).optString("appointment_display_date_time_text"));
                    postBookResults.setDistanceText(resultsArray.getJSONObject(i).optString("distance_text"));

                    postBookResults.setLocationProviderId(resultsArray.getJSONObject(i).optString("location_provider_id"));
                    postBookResults.setLocationProviderName(resultsArray.getJSONObject(i).optString("location_provider_name"));
                    postBookResults.setLocation(resultsArray.getJSONObject(i).optString("location"));
                    postBookResults.setDistance(resultsArray.getJSONObject(i).optString("distance"));

                    postBookResults.setAddress(resultsArray.getJSONObject(i).optString("address"));
                    postBookResults.setLatitude(resultsArray.getJSONObject(i).optString("latitude"));
                    postBookResults.setLongitude(resultsArray.getJSONObject(i).optString("longitude"));

                    // Each optBoolean flag defaults to false when its key is absent, so a response
                    // lacking can_cancel yields a result that cannot be cancelled.
                    postBookResults.setIsHomeService(resultsArray.getJSONObject(i).optBoolean("is_home_service"));

                    postBookResults.setCanRebook(resultsArray.getJSONObject(i).optBoolean("can_rebook"));
                    postBookResults.setCanReschedule(resultsArray.getJSONObject(i).optBoolean("can_reschedule"));
                    postBookResults.setCanCancel(resultsArray.getJSONObject(i).optBoolean("can_cancel"));
                    postBookResults.setCabBookingApplicable(resultsArray.getJSONObject(i).optBoolean("cab_booking_applicable"));
                    postBookResults.setCabLogo(resultsArray.getJSONObject(i).optString("cab_logo"));
                    postBookResults.setCabButtonText(resultsArray.getJSONObject(i).optString("cab_button_text"));
                    postBookResults.setCabBookingApplicable(resultsArray.getJSONObject(i).optBoolean("cab_booking_applicable"));

                    postBookResults.setCanReportError(resultsArray.getJSONObject(i).optBoolean("can_report_issues"));

                    // Cashback, cab error and the selected payment option are optional blocks.
                    // When one is missing its setters are not called, and those fields keep the
                    // model's defaults.
                    JSONObject cashbackObject = resultsArray.getJSONObject(i).optJSONObject("cashback");
                    if(cashbackObject != null){
                        postBookResults.setCashbackAmount(cashbackObject.optString("amount"));
                        postBookResults.setCashbackDesc(cashbackObject.optString("text"));
                        postBookResults.setCashbackStatus(cashbackObject.optBoolean("status"));
                        postBookResults.setCashbackTnc(cashbackObject.optString("tnc_text"));
                    }

                    JSONObject errorObj = resultsArray.getJSONObject(i).optJSONObject("cab_error");
                    if(errorObj != null){
                        postBookResults.setCabErrorHeader(errorObj.optString("error_header"));
                        postBookResults.setCabErrorMessage(errorObj.optString("error_message"));
                    }

                    JSONObject paymentDetailsObj = resultsArray.getJSONObject(i).optJSONObject("selected_payment_option_details");
                    if(paymentDetailsObj != null){

                        postBookResults.setPaymentDetailsText(paymentDetailsObj.optString("display_text"));
                        postBookResults.setPaymentDetailsImage(paymentDetailsObj.optString("image_url"));

                    }

                    // The Cab is attached only when a cab object exists; without it
                    // postBookResults keeps its default cab. This is separate from the cab_logo
                    // and cab_button_text fields read from the result itself.
                    Cab cab = new Cab();
                    if(resultObject.optJSONObject("cab") != null)
                    {
                        JSONObject cabObj = resultObject.optJSONObject("cab");
                        cab.setCabLogoUrl(cabObj.optString("cab_logo"));
                        cab.setCabBookingMessage(cabObj.optString("cab_service"));
                        cab.setCabBookingApplicable(cabObj.optBoolean("cab_booking_available"));
                        cab.setEndLatitude(cabObj.optString("end_latitude"));
                        cab.setEndLongitude(cabObj.optString("end_longitude"));
                        cab.setEndNickname(cabObj.optString("nickname"));
                        postBookResults.setCab(cab);
                    }
                    ArrayList<PostBookingAppointmentServices> postBookingAppointmentServicesArrayList =new ArrayList<>();

                    JSONArray serviceArray=resultsArray.getJSONObject(i).optJSONArray("service_details");
                    if(serviceArray != null){
                        for (int j = 0; j < serviceArray.length(); j++) {
                            postBookingAppointmentServices=new PostBookingAppointmentServices();

                            // is_package is read here and again for each stylist below, from the
                            // same service object.
                            postBookingAppointmentServices.setIsPackage(serviceArray.getJSONObject(j).optBoolean("is_package"));
                            postBookingAppointmentServices.setSalonId(serviceArray.getJSONObject(j).optString("salon_id"));
                            postBookingAppointmentServices.setServiceName(serviceArray.getJSONObject(j).optString("service_name"));

                            // Gallery and stylist lists are attached to every service even when
                            // their arrays are absent, giving empty lists.
                            ArrayList<GalleryImage> galleryImages=new ArrayList<>();
                            ArrayList<Stylists> stylistsArrayList=new ArrayList<>();

                            JSONArray galleryArray=serviceArray.getJSONObject(j).optJSONArray("gallery_images");
                            JSONArray stylistsArray = serviceArray.getJSONObject(j).optJSONArray("stylists");

                            if(galleryArray != null){
                                for (int ga =0;ga<galleryArray.length();ga++){
                                    galleryImage=new GalleryImage();
                                    galleryImage.setImagePath(galleryArray.getJSONObject(ga).optString("image_path"));
                                    galleryImage.setThumbnailPath(galleryArray.getJSONObject(ga).optString("thumbnail_path"));

                                    galleryImages.add(galleryImage);
                                }
                            }
                            postBookingAppointmentServices.setGalleryImages(galleryImages);

                            if(stylistsArray != null){
                                for (int sa = 0;sa<stylistsArray.length();sa++){
                                    stylists=new Stylists();
                                    stylists.setName(stylistsArray.getJSONObject(sa).optString("name"));
                                    stylists.setPrice(stylistsArray.getJSONObject(sa).optString("price"));
                                    stylists.setServiceTime((stylistsArray.getJSONObject(sa).optString("service_time")));
                                    stylists.setAvailable(stylistsArray.getJSONObject(sa).optBoolean("available"));


                                    // The service id is overwritten once per stylist. For a
                                    // package it is package_discount_id each time; otherwise the
                                    // last stylist's location_provider_task_price_id wins, so
                                    // stylists with ids 11 and 12 leave 12. With no stylists the
                                    // id is never set.
                                    boolean isPackage = serviceArray.getJSONObject(j).optBoolean("is_package");
                                    if(isPackage){
                                        postBookingAppointmentServices.setId(serviceArray.getJSONObject(j).optString("package_discount_id"));
                                    }else {
                                        postBookingAppointmentServices.setId(stylistsArray.getJSONObject(sa).optString("location_provider_task_price_id"));
                                    }

                                    stylistsArrayList.add(stylists);
                                }
                            }
                            postBookingAppointmentServices.setStylists(stylistsArrayList);

                            postBookingAppointmentServicesArrayList.add(postBookingAppointmentServices);
                        }

                    }
                    postBookResults.setServiceDetails(postBookingAppointmentServicesArrayList);

                    StatusBlock statusBlock;
                    JSONArray statusBlocksArray=resultsArray.getJSONObject(i).optJSONArray("status_blocks");
                    ArrayList<StatusBlock> statusBlockArrayList = new ArrayList<>();
                    if(statusBlocksArray != null){
                        // Status blocks keep the order of the response array, each holding its
                        // text and state as strings.
                        for (int j = 0; j < statusBlocksArray.length(); j++){
                            statusBlock=new StatusBlock();
                            statusBlock.setText(statusBlocksArray.getJSONObject(j).optString("text"));
                            statusBlock.setState(statusBlocksArray.getJSONObject(j).optString("state"));

                            statusBlockArrayList.add(statusBlock);
                        }
                    }
                    postBookResults.setStatusInfo(statusBlockArrayList);


                    //get reasons details
                    JSONArray cancelReasons =resultsArray.getJSONObject(i).optJSONArray("can_cancel_reasons");
                    CancelReasons mCancelReason ;
                    ArrayList<CancelReasons> cancelReasonsArrayList = new ArrayList<>();
                    if(cancelReasons != null){
                        for (int s=0 ; s < cancelReasons.length();s++){
                            JSONObject reason = cancelReasons.optJSONObject(s);
                            mCancelReason= new CancelReasons();

                            // A non-object reason still adds an empty CancelReasons, so the list
                            // length equals the array length.
                            if(reason != null){
                                mCancelReason.setReasonType(reason.optString("reason_type"));
                                mCancelReason.setReasonText(reason.optString("reason"));
                            }
                            cancelReasonsArrayList.add(mCancelReason);
                        }
                    }
                    postBookResults.setCancelReasons(cancelReasonsArrayList);






                    // A result is added only after all its nested parts have parsed, so a failing
                    // entry never appears half-filled.
                    postBookResultsArrayList.add(postBookResults);
                }
            }

            // Reached only after every entry has parsed. An exception above skips this line, so a
            // partial list never reaches the VO.
            postBookingSummaryVO.setPostBookResults(postBookResultsArrayList);

        } catch (JSONException e) {
            // Covers invalid JSON and any non-object entry fetched with getJSONObject. The message
            // differs from the one for an empty data object.
            postBookingSummaryVO.setErrorMessage("There was a problem in getting the appointment details.");
            e.printStackTrace();
        }
        return postBookingSummaryVO;
    }
}
