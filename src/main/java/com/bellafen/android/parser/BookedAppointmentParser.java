/*
 * Turns an appointment-details response into one BookedAppointmentVO. The first entry of
 * "appointment_details" supplies the booking's status, timing, provider, cost and payment fields.
 * Its "services" map becomes a list of ZiffiService, and optional cashback, cab default, chosen
 * payment and cab sections fill further sub-objects when present. Cashback is read at two levels:
 * a sibling "cashback" object beside the appointment entries feeds the flat cashback fields, and
 * one inside the entry feeds the CashbackVo. An empty "appointment_details" object or any
 * JSONException ends in an error message on the returned VO rather than a thrown exception.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.Cab;
import com.bellafen.android.model.CashbackVo;
import com.bellafen.android.model.DefaultCabText;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.model.services.bookTheLook.GalleryImage;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the json response and puts the data in BookedAppointmentVO
 */

public class BookedAppointmentParser extends BaseParser {


    /**
     * Construction also runs BaseParser's session, wallet and popup updates on the same response.
     */
    public BookedAppointmentParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public BookedAppointmentVO parse() {


        // Create a vo to store data
        BookedAppointmentVO bookedAppointmentVO = new BookedAppointmentVO();

        // Only JSONException is caught here. In each handled case the method returns the VO with
        // whatever fields were set before the failure.
        try {

            // Create a JSONObject from the returned JSON String
            Log.e("mJsonString ", mJsonString);
            // The raw response is logged at error level before parsing.
            JSONObject jsonObject = new JSONObject(mJsonString);
            // appointment_details is expected as an object keyed by entry rather than as an array,
            // so the entry is reached through its first key.
            JSONObject objectAptDetails = jsonObject.optJSONObject("appointment_details");

            Iterator<?> iterator1 = objectAptDetails.keys();
            // Only the first key is used, and any further entries in appointment_details are
            // ignored.
            if (iterator1.hasNext()) {
                JSONObject objectData = objectAptDetails.optJSONObject(iterator1.next().toString());

                bookedAppointmentVO.setVertical(objectData.optString("vertical"));
                bookedAppointmentVO.setStatus(objectData.optString("status"));
                bookedAppointmentVO.setStatusText(objectData.optString("status_text"));
                bookedAppointmentVO.setAppointmentCode(objectData.optString("appointment_code"));
                bookedAppointmentVO.setDate(objectData.optString("date"));
                bookedAppointmentVO.setTime(objectData.optString("time"));
                bookedAppointmentVO.setDisplayDate(objectData.optString("display_date"));
                bookedAppointmentVO.setDisplayTime(objectData.optString("display_time"));
                bookedAppointmentVO.setTimeStamp(objectData.optString("timestamp"));

                // This cashback object is looked up on appointment_details itself, next to the
                // entries, not inside the chosen entry. The one inside the entry is read
                // separately below.
                JSONObject jsonObjectCashback = objectAptDetails.optJSONObject("cashback");
                if (jsonObjectCashback != null) {
                    bookedAppointmentVO.setCashbackStatus(jsonObjectCashback.optBoolean("status"));
                    bookedAppointmentVO.setCashbackAmount(jsonObjectCashback.optString("amount"));
                    bookedAppointmentVO.setCashbackText(jsonObjectCashback.optString("tnc_text"));
                    bookedAppointmentVO.setAmountFormattedText(jsonObjectCashback.optString("amount_formatted"));
                }

                // optString turns missing keys into empty strings, so none of these fields becomes
                // null because data is absent.
                bookedAppointmentVO.setLocationProviderId(objectData.optString("location_provider_id"));
                bookedAppointmentVO.setEstAddress(objectData.optString("address"));
                bookedAppointmentVO.setProfileAddress(objectData.optString("profile_address"));
                bookedAppointmentVO.setEstName(objectData.optString("location_provider_name"));
                bookedAppointmentVO.setPayableCost(objectData.optString("cost"));
                bookedAppointmentVO.setDiscount(objectData.optString("discount"));
                // accepts_wallet defaults to false when absent.
                bookedAppointmentVO.setHas_wallet(objectData.optBoolean("accepts_wallet"));
                bookedAppointmentVO.setLatitude(objectData.optString("latitude"));
                bookedAppointmentVO.setLongitude(objectData.optString("longitude"));
                bookedAppointmentVO.setTier(objectData.optString("price_index"));
                bookedAppointmentVO.setType(objectData.optString("type"));
                bookedAppointmentVO.setRatings(objectData.optString("rating"));
                bookedAppointmentVO.setCity(objectData.optString("provider_city"));
                bookedAppointmentVO.setCouponApplied(objectData.optString("coupon_code"));
                bookedAppointmentVO.setTotalCost(objectData.optString("total_cost"));
                bookedAppointmentVO.setApptPaymentMode(objectData.optString("appt_payment_mode"));

                ZiffiService ziffiService;
                ArrayList<ZiffiService> ziffiServices = new ArrayList<ZiffiService>();
                // Each key of the "services" object is one booked service. The keys themselves are
                // not stored, only the objects they point to.
                JSONObject jsonObjectTaskPrice = objectData.optJSONObject("services");

                Iterator<?> iterator = jsonObjectTaskPrice.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    JSONObject jsonObject1 = jsonObjectTaskPrice.optJSONObject(key);

                    // gallery_images is read for each service, and each element must be an object.
                    // Otherwise getJSONObject throws and the whole parse falls into the error
                    // branch.
                    JSONArray jsonArrayGalleryItems = jsonObject1.optJSONArray("gallery_images");
                    ArrayList<GalleryImage> galleryImages = new ArrayList<GalleryImage>();
                    // is_package decides both the combo flag and which id field identifies the
                    // service.
                    boolean isCombo = jsonObject1.optBoolean("is_package");

                    ziffiService = new ZiffiService();
                    for (int j = 0; j < jsonArrayGalleryItems.length(); j++) {
                        GalleryImage galleryImage = new GalleryImage();
                        JSONObject jsonObjectRes1 = jsonArrayGalleryItems.getJSONObject(j);

                        galleryImage.setImagePath(jsonObjectRes1.optString("image_path"));
                        galleryImages.add(galleryImage);
                    }

                    ziffiService.setGalleryImages(galleryImages);
                    ziffiService.setCategory(jsonObject1.optString("service_name"));
                    ziffiService.setComboService(isCombo);
                    ziffiService.setCost(jsonObject1.optString("cost"));
                    
                    // For example, {"is_package": true, "package_discount_id": "7",
                    // "task_price_id": "3"} gives id "7", while is_package false or missing gives
                    // "3".
                    if(isCombo){
                    	ziffiService.setId(jsonObject1.optString("package_discount_id"));
                    }else{
                    	ziffiService.setId(jsonObject1.optString("task_price_id"));
                    }
                    
                    ziffiService.setDuration(jsonObject1.optString("service_time"));
                    ziffiService.setChildName(jsonObject1.optString("provider_name"));
                    ziffiService.setName(jsonObject1.optString("service_display_name"));
                    // Every service takes the vertical of its appointment rather than carrying its
                    // own.
                    ziffiService.setVertical(objectData.optString("vertical"));
                    ziffiServices.add(ziffiService);
                }
                // The list is set as a whole, so an empty "services" object gives an empty
                // selection.
                bookedAppointmentVO.setSelectedZiffiServices(ziffiServices);

                // The CashbackVo also keeps percentage and text fields that the flat cashback
                // setters above do not.
                JSONObject jsonObjectCashbackInfo = objectData.optJSONObject("cashback");
                if (jsonObjectCashbackInfo != null) {
                    CashbackVo cashbackVo = new CashbackVo();
                    cashbackVo.setStatus(jsonObjectCashbackInfo.optBoolean("status"));
                    cashbackVo.setPercentage(jsonObjectCashbackInfo.optString("percentage"));
                    cashbackVo.setAmount(jsonObjectCashbackInfo.optString("amount"));
                    cashbackVo.setCashbackText(jsonObjectCashbackInfo.optString("text"));
                    cashbackVo.setTncText(jsonObjectCashbackInfo.optString("tnc_text"));
                    cashbackVo.setAmountFormattedText(jsonObjectCashbackInfo.optString("amount_formatted"));

                    bookedAppointmentVO.setCashbackInfo(cashbackVo);
                }

                // The cab logo, button text and error header and message are set only when the
                // entry carries this object.
                JSONObject cabDefaultDetails = objectData.optJSONObject("cab_default_details");
                if (cabDefaultDetails != null) {
                    DefaultCabText defaultCabText = new DefaultCabText();
                    defaultCabText.setCabLogo(cabDefaultDetails.optString("cab_logo"));
                    defaultCabText.setCabButtonText(cabDefaultDetails.optString("cab_button_text"));
                    defaultCabText.setCabErrorHeader(cabDefaultDetails.optString("cab_error_header"));
                    defaultCabText.setCabErrorMessage(cabDefaultDetails.optString("cab_error_message"));

                    bookedAppointmentVO.setDefaultCabText(defaultCabText);
                }

                // Only the title of the selected payment option is kept, stored as the wallet
                // used.
                JSONObject jsonObjectSelectedPayment = objectData.optJSONObject("selected_payment_option_details");
                if (jsonObjectSelectedPayment != null) {
                    bookedAppointmentVO.setWalletUsed(jsonObjectSelectedPayment.optString("title"));
                }


                // The has() check and the null check together mean a "cab" key holding a
                // non-object, such as JSON null, leaves the cab unset.
                if(objectData.has("cab")){
                    JSONObject jsonObjectCab = objectData.optJSONObject("cab");
                    if(jsonObjectCab != null) {
                        Cab cabApplicable = new Cab();
                        cabApplicable.setCabLogoUrl(jsonObjectCab.optString("cab_logo"));
                        cabApplicable.setCabBookingMessage(jsonObjectCab.optString("cab_service"));
                        cabApplicable.setCabBookingApplicable(jsonObjectCab.optBoolean("cab_booking_available"));
                        cabApplicable.setEndLatitude(jsonObjectCab.optString("end_latitude"));
                        cabApplicable.setEndLongitude(jsonObjectCab.optString("end_longitude"));
                        cabApplicable.setEndNickname(jsonObjectCab.optString("nickname"));
                        
                        bookedAppointmentVO.setCabApplicable(cabApplicable);
                    }
                	
                }
            } else {
                // Reached when appointment_details is an empty object, so no entry exists.
                bookedAppointmentVO.setErrorMessage("Failed to fetch the appointment details.");
            }

        } catch (JSONException e) {
            // A JSONException, including one from a gallery image, keeps the fields already set
            // and adds this message. Callers must therefore check the error message rather than
            // trust the filled fields.
            bookedAppointmentVO.setErrorMessage("There was a problem in getting the appointment details.");
            e.printStackTrace();
        }

        return bookedAppointmentVO;
    }
}
