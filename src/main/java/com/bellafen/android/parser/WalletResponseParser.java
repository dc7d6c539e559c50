/*
 * Builds a WalletListResponseVO from a wallet list response. Result and message are always copied.
 * Only when result is true, each "data" entry becomes a WalletData with name, image, description,
 * linked flag, balance, wallet id and link id, and "meta.info" becomes the cash-back message.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.WalletData;
import com.bellafen.android.model.WalletListResponseVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletResponseParser extends BaseParser {

    public WalletResponseParser(String jsonString) {
        super(jsonString);

        Log.d("WALLET_RESPONSE", "Parsing wallet list response");
    }

    @Override
    public WalletListResponseVO parse() {

        JSONObject jsonObject;
        WalletData wallet;
        WalletListResponseVO walletListResponse = new WalletListResponseVO();
        ArrayList<WalletData> walletDataList = new ArrayList<>();
        try {
            jsonObject = new JSONObject(mJsonString);
            walletListResponse.setResult(jsonObject.optBoolean("result"));
            walletListResponse.setMessage(jsonObject.optString("message"));

            if (walletListResponse.isResult()) {

                // A missing "data" array leaves the wallet list unset, whereas an empty array sets
                // an empty list.
                JSONArray dataJSONArray = jsonObject.optJSONArray("data");
                if (dataJSONArray != null) {

                    for (int index = 0; index < dataJSONArray.length(); index++) {

                        // getJSONObject throws on a non-object entry. The loop then stops before
                        // the list is attached and before "meta" is read, so neither is stored.
                        wallet = new WalletData();
                        wallet.setPrettyName(dataJSONArray
                                .getJSONObject(index).optString("pretty_name"));
                        wallet.setImageUrl(dataJSONArray.getJSONObject(index)
                                .optString("image_url"));
                        wallet.setDescription(dataJSONArray
                                .getJSONObject(index).optString("description"));
                        wallet.setIsLinked(dataJSONArray.getJSONObject(index)
                                .optBoolean("is_linked"));
                        wallet.setBalance(dataJSONArray.getJSONObject(index)
                                .optString("balance"));
                        wallet.setWalletId(dataJSONArray.getJSONObject(index)
                                .optString("wallet_id"));
                        wallet.setUserWalletLinkId(dataJSONArray
                                .getJSONObject(index).optString("user_wallet_link_id"));
                        walletDataList.add(wallet);
                    }
                    walletListResponse.setWalletDataList(walletDataList);
                }
                // The cash-back text is read only on a successful result.
                JSONObject metaData = jsonObject.optJSONObject("meta");
                if(metaData != null) {
                    walletListResponse.setCashBackMsg(metaData.optString("info"));
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return walletListResponse;
    }

}
