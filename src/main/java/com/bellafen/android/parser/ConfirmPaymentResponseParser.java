/*
 * Reads a payment-confirmation reply whose "result", "message" and "data" sit at the top level,
 * not under "response", into a ConfirmPaymentResponseVO. The amount is read only when "result" is
 * true, and a JSONException is printed without setting any error on the VO.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.ConfirmPaymentResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPaymentResponseParser extends BaseParser {
    public ConfirmPaymentResponseParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public ConfirmPaymentResponseVO parse() {
        ConfirmPaymentResponseVO vo = new ConfirmPaymentResponseVO();
        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            // A missing "result" reads as false, so the amount is then skipped.
            vo.setResult(jsonObject.optBoolean("result"));
            vo.setMessage(jsonObject.optString("message"));
            if (vo.isResult()) {
                JSONObject json2 = jsonObject.optJSONObject("data");
                vo.setAmount(json2.optString("amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }
}
