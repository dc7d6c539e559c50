/*
 * Parses a login or session response into the process-wide User singleton and returns that same
 * singleton. parse() first records registration state from "meta" and "data", then decides the
 * logged-in flag and session key, then copies plan, profile, address, referral, appointment,
 * wallet and balance data from the user object into the singleton, and finally checks whether the
 * cached service filter file is out of date. Any exception is printed and swallowed. Steps already
 * applied stay in the singleton, and the singleton is still returned.
 */
package com.bellafen.android.parser;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.AvailablePlanDetailsVO;
import com.bellafen.android.model.LastAppointmentData;
import com.bellafen.android.model.LatestAddressVO;
import com.bellafen.android.model.MainBenefitDiscountDetailsVO;
import com.bellafen.android.model.Profile;
import com.bellafen.android.model.ReferralVo;
import com.bellafen.android.model.SelectedPlanDetailsVO;
import com.bellafen.android.model.TotalAppointmentData;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseParser {

    public UserParser(String data) {
        super(data);
    }

    /**
     * Every path ends by returning User.getInstance(), including after a caught exception. Callers
     * therefore always get the singleton and must inspect its logged-in flag and error message to
     * know whether parsing worked.
     */
    @Override
    public User parse() {
        JSONObject jsonObject, userJsonObject, messageJsonObject, metaData, nonRegisteredUserData;
        Profile profileVO;
        JSONArray jsonArray;
        boolean status = true;
        try {
            JSONObject appointmentJsonObject;
            JSONObject otherRequiredDataObject;
            JSONArray walletJsonArray;
            JSONObject selectedPlanJsonObject, availablePlanJsonObject;
            JSONObject mainBenefitDiscountDetailsObject, addressJsonObject, referalJsonObject;
            JSONObject item;
            String userId;
            WalletData walletItem;
            ArrayList<WalletData> walletList;
            // Profiles are collected here and handed to the singleton only after the address and
            // referral sections. A failure before that point leaves the previously stored profile
            // list untouched.
            ArrayList<Profile> profiles = new ArrayList<Profile>();
            jsonObject = new JSONObject(mJsonString);
            // Clears any error left by an earlier parse. Each later branch may set a fresh error,
            // so a stale message is never reported alongside new data.
            User.getInstance().setErrorMessage(null);
            userJsonObject = jsonObject.optJSONObject("user");
            messageJsonObject = jsonObject.optJSONObject("message");
            metaData = jsonObject.optJSONObject("meta");
            nonRegisteredUserData = jsonObject.optJSONObject("data");
            // When "meta" is present, is_registered is read with getBoolean, so a missing or
            // non-boolean value throws and skips every later step. Without "meta" the user is
            // treated as registered.
            if (metaData != null) {
                User.getInstance().setRegistered(metaData.getBoolean("is_registered"));
                if (nonRegisteredUserData != null) {
                    // The non-registered user's data is kept both as the raw JSON text and as
                    // separate name, email and gender strings. Missing keys become "".
                    User.getInstance().setNonRegisteredUserData(nonRegisteredUserData.toString());
                    User.getInstance().setNonRegisteredUserName(nonRegisteredUserData.optString("first_name"));
                    User.getInstance().setNonRegisteredUserEmail(nonRegisteredUserData.optString("email"));
                    User.getInstance().setNonRegisteredUserGender(nonRegisteredUserData.optString("gender"));
                }
            } else {
                User.getInstance().setRegistered(true);
            }
            // The logged-in status is true only when there is no top-level "user",
            // "message.result" is true and "message.user_data" exists. For example,
            // {"message":{"result":true,"user_data":{...}}} logs the user in. {"user":{...}} sets
            // status to false, but that user object is still copied below.
            if (userJsonObject == null) {
                if (messageJsonObject.optBoolean("result")) {
                    userJsonObject = messageJsonObject.optJSONObject("user_data");
                    if (userJsonObject == null) {
                        status = false;
                    }
                } else {
                    if (messageJsonObject.has("errors")) {
                        User.getInstance().setErrorMessage(messageJsonObject.getString("errors"));
                    }
                    status = false;
                }
            } else {
                if (!userJsonObject.optBoolean("result")) {
                    if (userJsonObject.has("errors")) {
                        User.getInstance().setErrorMessage(userJsonObject.getString("errors"));
                    }
                }
                status = false;
            }
            if (status) {
                User.getInstance().setLoggedIn(true);
                // On success, session_name and session_id are read with getString. If either is
                // missing, the parse throws after setLoggedIn(true), so no session is stored and
                // the remaining data is skipped. The failure branch clears the session key and
                // value with nulls.
                ZiffiApplication.setZiffiSessionKeyValue(jsonObject.getString("session_name"),
                        jsonObject.getString("session_id"));
            } else {
                User.getInstance().setLoggedIn(false);
                ZiffiApplication.setZiffiSessionKeyValue(null, null);
            }
            // At this point userJsonObject is either the top-level "user" or "message.user_data".
            // When neither is present, only a top-level "errors" string is recorded.
            if (userJsonObject == null) {
                // errors
                if (jsonObject.has("errors")) {
                    User.getInstance().setErrorMessage(jsonObject.getString("errors"));
                }
            } else {

                User.getInstance().setWordLimit(userJsonObject.optString("reviews_minimum_word_count"));
                selectedPlanJsonObject = userJsonObject.optJSONObject("selected_plan_details");
                if (selectedPlanJsonObject != null) {
                    SelectedPlanDetailsVO selectedPlanDetailsVO = new SelectedPlanDetailsVO();
                    selectedPlanDetailsVO.setPlanId(selectedPlanJsonObject.optString("plan_id"));
                    selectedPlanDetailsVO.setPlanTitle(selectedPlanJsonObject.optString("plan_title"));
                    selectedPlanDetailsVO.setLogo(selectedPlanJsonObject.optString("logo"));
                    // Only the string "1" marks a shared plan. Values such as "0", "true" or a
                    // missing key all yield false.
                    String isSharedString = selectedPlanJsonObject.optString("is_shared_plan");
                    if (isSharedString.equalsIgnoreCase("1")) {
                        selectedPlanDetailsVO.setIsSharedPlan(true);
                    } else {
                        selectedPlanDetailsVO.setIsSharedPlan(false);
                    }
                    mainBenefitDiscountDetailsObject = selectedPlanJsonObject.optJSONObject("main_benefit_discount_details");
                    if (mainBenefitDiscountDetailsObject != null) {
                        MainBenefitDiscountDetailsVO mainBenefitDiscountDetailsVO = new MainBenefitDiscountDetailsVO();
                        mainBenefitDiscountDetailsVO.setDiscountValue(mainBenefitDiscountDetailsObject.optString("discount_value"));
                        mainBenefitDiscountDetailsVO.setTitle(mainBenefitDiscountDetailsObject.optString("title"));
                        mainBenefitDiscountDetailsVO.setMinimumBillValue(mainBenefitDiscountDetailsObject.optString("minimum_bill_value"));
                        mainBenefitDiscountDetailsVO.setMaxDiscountValue(mainBenefitDiscountDetailsObject.optString("maximum_discount_value"));
                        selectedPlanDetailsVO.setMainBenefitDiscountDetails(mainBenefitDiscountDetailsVO);
                    }
                    // Each section of the user object (plans, address, referral, appointment data)
                    // replaces its singleton field only when present. An absent object leaves
                    // whatever an earlier parse stored.
                    User.getInstance().setSelectedPlanData(selectedPlanDetailsVO);
                }
                availablePlanJsonObject = userJsonObject.optJSONObject("available_plan_details");
                if (null != availablePlanJsonObject) {
                    AvailablePlanDetailsVO availablePlanDetailsVO = new AvailablePlanDetailsVO();
                    availablePlanDetailsVO.setPlanId(availablePlanJsonObject.optString("plan_id"));
                    availablePlanDetailsVO.setPlanTitle(availablePlanJsonObject.optString("plan_title"));
                    availablePlanDetailsVO.setLogo(availablePlanJsonObject.optString("logo"));
                    User.getInstance().setAvailablePlanData(availablePlanDetailsVO);
                }
                // optString yields "" when "id" is missing. This id is stamped on every profile
                // and later stored as the user id and in the "lastLoggedInUserId" preference.
                userId = userJsonObject.optString("id");
                User.getInstance().setDateLastLoggedIn(userJsonObject.optString("date_last_login"));
                User.getInstance().setPreferredCityName(userJsonObject.optString("preferred_city_name"));
                User.getInstance().setUserPhone(userJsonObject.optString("phone"));
                jsonArray = userJsonObject.optJSONArray("profiles");
                if (jsonArray != null) {
                    // Every array entry produces a Profile carrying the user id, even a non-object
                    // entry, which gets nothing else. Text fields that AppUtils.isStringDataValid
                    // rejects are stored as "". The main flag is set only when "main" is exactly
                    // "1"; otherwise the Profile keeps its default.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        item = jsonArray.optJSONObject(index);
                        profileVO = new Profile();
                        profileVO.setUserId(userId);
                        if (item != null) {
                            profileVO.setId(item.optString("id"));
                            profileVO.setName(AppUtils
                                    .isStringDataValid(item.optString("first_name")) ? item
                                    .optString("first_name") : "");
                            profileVO.setPhone(AppUtils.isStringDataValid(item.optString("phone")) ? item.optString("phone") : "");
                            profileVO.setGender(AppUtils.isStringDataValid(item.optString("gender")) ? item
                                    .optString("gender") : "");
                            profileVO.setAddress(AppUtils.isStringDataValid(item
                                    .optString("address")) ? item.optString("address")
                                    : "");
                            profileVO.setDateOfBirth(AppUtils.isStringDataValid(item
                                    .optString("dob")) ? item.optString("dob") : "");

                            profileVO.setDateOfBirthUpdated(item.optBoolean("is_dob_updated"));
                            profileVO.setAge(item.optString("age"));
                            if (item.optString("main").equals("1"))
                                profileVO.setMain(true);
                        }
                        profiles.add(profileVO);
                    }
                }

                // The latest address is copied field by field as strings, including the "main"
                // value, which is not converted to a boolean here.
                addressJsonObject = userJsonObject.optJSONObject("latest_address");
                if (null != addressJsonObject) {
                    LatestAddressVO latestAddressVO = new LatestAddressVO();
                    latestAddressVO.setId(addressJsonObject.optString("id"));
                    latestAddressVO.setAddress(addressJsonObject.optString("address"));
                    latestAddressVO.setMain(addressJsonObject.optString("main"));
                    latestAddressVO.setPincode(addressJsonObject.optString("pincode"));
                    latestAddressVO.setLandmark(addressJsonObject.optString("landmark"));
                    latestAddressVO.setLocalityName(addressJsonObject.optString("locality_name"));
                    latestAddressVO.setLocalityId(addressJsonObject.optString("locality_id"));
                    latestAddressVO.setCityName(addressJsonObject.optString("city_name"));
                    latestAddressVO.setCityId(addressJsonObject.optString("city_id"));
                    User.getInstance().setLatestAddressVO(latestAddressVO);
                }

                referalJsonObject = userJsonObject.optJSONObject("referral_details");
                if (referalJsonObject != null) {
                    ReferralVo referalVO = new ReferralVo();
                    // coupon_code is read with getString, so a referral object without it throws.
                    // That aborts the rest of the parse, including storing the new profile list.
                    referalVO.setReferral_code(referalJsonObject.getString("coupon_code"));
                    referalVO.setReferral_value_male(referalJsonObject.optString("value_male"));
                    referalVO.setReferral_value_female(referalJsonObject.optString("value_female"));
                    referalVO.setReferral_tnc(referalJsonObject.optString("tnc"));
                    referalVO.setReferral_url(referalJsonObject.optString("referral_url"));

                    ArrayList<String> referralMessages = new ArrayList<>();
                    JSONArray referralMessagesArray = referalJsonObject.optJSONArray("referral_messages");
                    if (referralMessagesArray != null) {
                        for (int j = 0; j < referralMessagesArray.length(); j++) {
                            referralMessages.add(referralMessagesArray.optString(j));
                        }
                        // The messages list is set only when "referral_messages" is an array. Each
                        // element is converted with optString, so non-string entries become their
                        // text form.
                        referalVO.setMessages(referralMessages);
                    }
                    User.getInstance().setReferalObject(referalVO);
                }
                // The parsed profiles replace the singleton's list wholesale. When the response
                // had none, a placeholder main profile with a prompt as its name is added, so the
                // list is never left empty.
                User.getInstance().setProfiles(profiles);
                if (User.getInstance().getProfiles().isEmpty() || User.getInstance().getProfiles() == null) {
                    Profile profile = new Profile();
                    profile.setMain(true);
                    profile.setName("Hi Wanderer! please fill the details");
                    User.getInstance().addProfile(profile);
                }

                // The same local variable is reused for the last-appointment object and the totals
                // object. All values are kept as strings.
                appointmentJsonObject = userJsonObject.optJSONObject("last_appointment_data");
                if (appointmentJsonObject != null) {
                    LastAppointmentData lastAppointmentData = new LastAppointmentData();
                    lastAppointmentData.setApptCost(appointmentJsonObject.optString("total_cost"));
                    lastAppointmentData.setBookingDate(appointmentJsonObject.optString("booking_date"));
                    lastAppointmentData.setBookingDateDisplay(appointmentJsonObject.optString("booking_date_display"));
                    lastAppointmentData.setLocationProviderName(appointmentJsonObject.optString("location_provider_name"));
                    User.getInstance().setLastAppointmentData(lastAppointmentData);
                }

                appointmentJsonObject = userJsonObject.optJSONObject("total_appointments_data");
                if (appointmentJsonObject != null) {
                    TotalAppointmentData totalAppointmentData = new TotalAppointmentData();
                    totalAppointmentData.setTotaCost(appointmentJsonObject.optString("total_cost"));
                    totalAppointmentData.setTotalAppointments(appointmentJsonObject.optString("total_appointments"));
                    totalAppointmentData.setTotalOffersAvailed(appointmentJsonObject.optString("total_offers_availed"));
                    totalAppointmentData.setTotalServices(appointmentJsonObject.optString("total_services"));
                    User.getInstance().setTotalAppointmentData(totalAppointmentData);
                }

                int i;
                // Each wallet entry yields a WalletData and a display line "pretty_name :
                // balance"; for example, name "W" with balance "50" gives "W : 50". The wallet
                // list is always replaced (empty when the array is absent), but the balance lines
                // are replaced only when the array exists.
                walletJsonArray = userJsonObject.optJSONArray("third_party_wallets");
                walletList = new ArrayList<>();
                if (walletJsonArray != null) {
                    ArrayList<String> balanceList = new ArrayList<>();
                    for (i = 0; i < walletJsonArray.length(); i++) {
                        walletItem = new WalletData();
                        JSONObject walletJsonObject = walletJsonArray.optJSONObject(i);
                        walletItem.setBalance(walletJsonObject.optString("balance"));
                        walletItem.setPrettyName(walletJsonObject.optString("pretty_name"));
                        walletItem.setWalletId(walletJsonObject.optString("wallet_id"));
                        walletList.add(walletItem);
                        balanceList.add(walletJsonObject.optString("pretty_name") +
                                " : " + walletJsonObject.optString("balance"));
                    }
                    User.getInstance().setUsersPersonalWalletBalance(balanceList);
                }
                User.getInstance().setWalletData(walletList);
                // These verification flags come from the top-level response, not the user object.
                // They are applied to the main profile, and a missing flag reads as false.
                User.getInstance().getMainProfile().setIsProfileVerified(jsonObject.optBoolean("profile_verified"));

                User.getInstance().getMainProfile().setIsGenderMissing(jsonObject.optBoolean("gender_missing"));
                User.getInstance().getMainProfile().setIsPhoneMissing(jsonObject.optBoolean("phone_missing"));
                User.getInstance().getMainProfile().setIsPhoneVerified(jsonObject.optBoolean("phone_verified"));
                User.getInstance().getMainProfile().setShowReferralScreen(jsonObject.optBoolean("show_referral_screen"));
                System.err.println("Gender " + User.getInstance().getGender());

                User.getInstance().setId(userId);
                ZiffiApplication.setZiffiStringPreference("lastLoggedInUserId", "" + userId);
                User.getInstance().setEmail(userJsonObject.optString("email"));
                User.getInstance().setImage(userJsonObject.optString("image_url"));
                // Tracking defaults to true when "should_track" is absent.
                User.getInstance().setShouldTrack(userJsonObject.optBoolean("should_track", true));
                // The top-level "balance" object forces both wallet totals to "0" when
                // user_wallet_status is false or missing. Otherwise it copies the display strings.
                otherRequiredDataObject = jsonObject.optJSONObject("balance");
                if (otherRequiredDataObject != null) {
                    if (otherRequiredDataObject.optBoolean("user_wallet_status") == false) {
                        User.getInstance().setTotalWalletBalance("0");
                        User.getInstance().setWalletZiffiBalance("0");
                    } else {
                        User.getInstance().setTotalWalletBalance(otherRequiredDataObject.optString("total_display_balance"));
                        User.getInstance().setWalletZiffiBalance(otherRequiredDataObject.optString("ziffi_balance"));
                    }
                }
            }

            // Drop the cached service filters when the categories changed after the last stored update
            otherRequiredDataObject = messageJsonObject.optJSONObject("config");
            // This check runs whether or not a user object was present. It needs a main-profile id
            // and a stored timestamp under "lastUpdatedMasterTask-<id>". Both values are trimmed
            // and parsed as longs; for example, stored "1500" against config "1600" deletes
            // "<id>-filter_services", while an equal or older value keeps it. A non-numeric value
            // throws NumberFormatException, which the generic handler catches.
            if (otherRequiredDataObject != null && otherRequiredDataObject.has("categories_last_updated")) {
                if (User.getInstance().getMainProfile().getId() != null) {
                    String categoryUpdatedDate;
                    categoryUpdatedDate = otherRequiredDataObject.optString("categories_last_updated");
                    if (ZiffiApplication.getZiffiStringPreferences("lastUpdatedMasterTask-" + User.getInstance().getMainProfile().getId()) != null) {
                        Long lastUpdatedDate = Long.valueOf(Long.parseLong(ZiffiApplication.getZiffiStringPreferences("lastUpdatedMasterTask-" + User.getInstance().getMainProfile().getId()).trim()));
                        Long categoryUpdatedLongDate = Long.parseLong(categoryUpdatedDate.trim());
                        if (lastUpdatedDate < categoryUpdatedLongDate) {
                            String fileName = User.getInstance().getMainProfile().getId() + "-filter_services";
                            AppUtils.deleteFile(fileName, ZiffiApplication.getZiffiApplicationContext());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return User.getInstance();
    }
}
