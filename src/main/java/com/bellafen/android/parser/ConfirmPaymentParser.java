/*
 * Reads a payment-confirmation reply nested under "response" into a ConfirmPaymentVO: the result
 * flag, the message and, only when the result is true, the amount from its "data" object. A
 * JSONException is printed without setting any error on the VO.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.ConfirmPaymentVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPaymentParser extends BaseParser {
    public ConfirmPaymentParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public ConfirmPaymentVO parse() {
        ConfirmPaymentVO vo = new ConfirmPaymentVO();
        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            JSONObject json1 = jsonObject.optJSONObject("response");
            vo.setResult(json1.optBoolean("result"));
            vo.setMessage(json1.optString("message"));
            if (vo.isResult()) {
                JSONObject json2 = json1.optJSONObject("data");
                vo.setAmount(json2.optString("amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }
}
