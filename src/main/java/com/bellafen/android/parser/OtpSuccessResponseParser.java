/*
 * Parses a wallet OTP verification response into a WalletOtpVerifySuccessVO. The result flag and
 * message come from the "response" object, and only when result is true is its "data" array turned
 * into a list of WalletData entries. A JSONException is printed and swallowed, and no error
 * message is set, so the caller judges success from the result flag and message alone.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.WalletData;
import com.bellafen.android.model.WalletOtpVerifySuccessVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpSuccessResponseParser extends BaseParser {

    public OtpSuccessResponseParser(String jsonString) {
        super(jsonString);
        Log.d("OTP_SUCCESS_RESPONSE", "Parsing OTP verification response");
    }

    @Override
    public WalletOtpVerifySuccessVO parse() {

        WalletOtpVerifySuccessVO walletOtpVerifySuccessVO = new WalletOtpVerifySuccessVO();
        ArrayList<WalletData> walletDataArrayList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(mJsonString);

            JSONObject response = jsonObject.optJSONObject("response");

            // optBoolean gives false when result is missing, which also skips reading the data
            // array below.
            walletOtpVerifySuccessVO.setResult(response.optBoolean("result"));
            walletOtpVerifySuccessVO.setMessage(response.optString("message"));

            if (walletOtpVerifySuccessVO.isResult()) {

                JSONArray data = response.optJSONArray("data");

                // The wallet list is set only when data is an array; otherwise it stays at the
                // VO's default.
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        WalletData walletData = new WalletData();

                        // getJSONObject throws for a non-object entry. The catch below then runs
                        // before setWalletDataList, so none of the entries parsed so far reach the
                        // VO.
                        walletData.setPrettyName(data.getJSONObject(i).optString("pretty_name"));
                        walletData.setImageUrl(data.getJSONObject(i).optString("image_url"));
                        walletData.setDescription(data.getJSONObject(i).optString("description"));
                        walletData.setIsLinked(data.getJSONObject(i).optBoolean("is_linked"));
                        walletData.setBalance(data.getJSONObject(i).optString("balance"));
                        walletData.setWalletId(data.getJSONObject(i).optString("wallet_id"));
                        walletData.setUserWalletLinkId(data.getJSONObject(i).optString("user_wallet_link_id"));

                        walletDataArrayList.add(walletData);
                    }
                    walletOtpVerifySuccessVO.setWalletDataList(walletDataArrayList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return walletOtpVerifySuccessVO;
    }
}
