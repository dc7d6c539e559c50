/*
 * Interprets the "response" object of a wallet payment call as a WalletPaymentVO. On success the
 * response is either a redirect (merchant_url and order_id) or a completed payment (message,
 * amount and reference_number). On failure the message list is joined, and any missing or
 * unparsable response falls back to "Failed.".
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.WalletPaymentVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPaymentParser extends BaseParser {

    public WalletPaymentParser(String data) {
        super(data);
    }

    @Override
    public WalletPaymentVO parse() {
        JSONObject response;
        WalletPaymentVO vo = new WalletPaymentVO();
        try {
            response = new JSONObject(mJsonString).optJSONObject("response");
            if (response != null) {
                // is_error defaults to true, so a response without that flag is handled as a
                // failure.
                if (!response.optBoolean("is_error", true)) {
                    vo.setStatus(true);
                    JSONObject couponObject = response.optJSONObject("coupon_code");
                    if (couponObject != null) {
                        // The coupon message is kept only when the coupon's result is true. In the
                        // completed-payment branch it is then overwritten by the response's own
                        // message.
                        if (couponObject.optBoolean("result", false)) {
                            vo.setMessage(couponObject.optString("message"));
                        }
                    }
                    // The presence of the merchant_url key alone selects the redirect branch, even
                    // when its value is empty.
                    if (response.has("merchant_url")) {
                        vo.setPaymentUrl(response.optString("merchant_url"));
                        vo.setOrderId(response.optString("order_id"));
                    } else {
                        if (response.optString("reference_number") != null) {
                            vo.setMessage(response.optString("message"));
                            vo.setAmount(response.optString("amount"));
                            vo.setReferenceNumber(response.optString("reference_number"));
                        }
                    }
                } else {
                    vo.setStatus(false);
                    // Each error message is followed by a newline; for example, ["a","b"] becomes
                    // "a\nb\n".
                    JSONArray jsonArray = response.optJSONArray("message");
                    if (jsonArray != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            stringBuilder.append(jsonArray.optString(index));
                            stringBuilder.append("\n");
                        }
                        vo.setErrorMessage(stringBuilder.toString());
                    } else {
                        vo.setErrorMessage("Failed.");
                    }
                }
            } else {
                vo.setStatus(false);
                vo.setErrorMessage("Failed.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            vo.setStatus(false);
            vo.setErrorMessage("Failed.");
        }
        return vo;
    }

}
