/*
 * Parses a profile verification response into a ProfileVerificationVO, and as a side effect stores
 * any "selected_plan_details" on the User singleton. The status becomes "Verified" when
 * is_phone_verified is true. Otherwise the server messages are joined into the error message and
 * the status is cleared. A JSON failure yields a generic retry message.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.MainBenefitDiscountDetailsVO;
import com.bellafen.android.model.ProfileVerificationVO;
import com.bellafen.android.model.SelectedPlanDetailsVO;
import com.bellafen.android.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyProfileParser extends BaseParser {

    public VerifyProfileParser(String data) {
        super(data);
    }

    @Override
    public ProfileVerificationVO parse() {
        JSONObject jsonObject;
        ProfileVerificationVO profileVerificationVO = new ProfileVerificationVO();
        JSONArray messageJsonArray;
        try {
            StringBuilder messageString = new StringBuilder();
            jsonObject = new JSONObject(mJsonString);
            // Plan details are built the same way as in UserParser.parse: only the string "1"
            // marks a shared plan, and discount details are attached only when present. This side
            // effect happens before the verification result is read, so it persists even if the
            // message parsing below fails.
            JSONObject selectedPlanJsonObject = jsonObject.optJSONObject("selected_plan_details");
            if (selectedPlanJsonObject != null) {
                SelectedPlanDetailsVO selectedPlanDetailsVO = new SelectedPlanDetailsVO();
                selectedPlanDetailsVO.setPlanId(selectedPlanJsonObject.optString("plan_id"));
                selectedPlanDetailsVO.setPlanTitle(selectedPlanJsonObject.optString("plan_title"));
                selectedPlanDetailsVO.setLogo(selectedPlanJsonObject.optString("logo"));
                String isSharedString = selectedPlanJsonObject.optString("is_shared_plan");
                if (isSharedString.equalsIgnoreCase("1")) {
                    selectedPlanDetailsVO.setIsSharedPlan(true);
                } else {
                    selectedPlanDetailsVO.setIsSharedPlan(false);
                }
                JSONObject mainBenefitDiscountDetailsObject = selectedPlanJsonObject.optJSONObject("main_benefit_discount_details");
                if (mainBenefitDiscountDetailsObject != null) {
                    MainBenefitDiscountDetailsVO mainBenefitDiscountDetailsVO = new MainBenefitDiscountDetailsVO();
                    mainBenefitDiscountDetailsVO.setDiscountValue(mainBenefitDiscountDetailsObject.optString("discount_value"));
                    mainBenefitDiscountDetailsVO.setTitle(mainBenefitDiscountDetailsObject.optString("title"));
                    mainBenefitDiscountDetailsVO.setMinimumBillValue(mainBenefitDiscountDetailsObject.optString("minimum_bill_value"));
                    mainBenefitDiscountDetailsVO.setMaxDiscountValue(mainBenefitDiscountDetailsObject.optString("maximum_discount_value"));
                    selectedPlanDetailsVO.setMainBenefitDiscountDetails(mainBenefitDiscountDetailsVO);
                }
                if (User.getInstance() != null) {
                    User.getInstance().setSelectedPlanData(selectedPlanDetailsVO);
                }
            }
            // optBoolean treats a missing or non-boolean value as false, which leads to the error
            // path.
            if (jsonObject.optBoolean("is_phone_verified")) {
                profileVerificationVO.setStatus("Verified");
            } else {
                // getJSONArray throws when "message" is absent or not an array, so that case ends
                // in the catch block's generic text. Each message is followed by a newline; for
                // example, ["a","b"] becomes "a\nb\n".
                messageJsonArray = jsonObject.getJSONArray("message");
                if (messageJsonArray != null) {
                    for (int index = 0; index < messageJsonArray.length(); index++) {
                        messageString.append(messageJsonArray.getString(index));
                        messageString.append("\n");
                    }
                } else {
                    messageString.append("Unable to verify the profile.");
                }
                profileVerificationVO.setErrorMessage(messageString.toString());
                // On this path the status is null, so only the "Verified" value marks success.
                profileVerificationVO.setStatus(null);
            }
        } catch (JSONException e) {
            profileVerificationVO.setErrorMessage("Unable to complete the verification. " +
                    "Please try again after some time.");
            e.printStackTrace();
        }
        return profileVerificationVO;
    }
}
