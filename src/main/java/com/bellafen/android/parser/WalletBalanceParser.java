/*
 * Reads a wallet balance response: result and message are always copied, while balance and
 * wallet_id are read only when result is true.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.WalletBalanceResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBalanceParser extends BaseParser {

	public WalletBalanceParser(String jsonString) {
		super(jsonString);
		Log.d("WALLETBALANCE", "Parsing wallet balance response");
	}

	@Override
	public WalletBalanceResponseVO parse() {

		WalletBalanceResponseVO walletBalanceResponse = new WalletBalanceResponseVO();
		JSONObject jsonObject, dataObject;
		try {
			jsonObject = new JSONObject(mJsonString);
			walletBalanceResponse.setResult(jsonObject.optBoolean("result"));
			walletBalanceResponse.setMessage(jsonObject.optString("message"));
			if (walletBalanceResponse.isResult()) {
				dataObject = jsonObject.optJSONObject("data");

				// The literal text "null" is treated as no balance and stored as null. getString
				// throws when "balance" is missing, which also skips the wallet id.
				if (!(dataObject.getString("balance") == null)
						&& !dataObject.getString("balance")
								.equalsIgnoreCase("null")) {
					walletBalanceResponse.setWalletBalance(dataObject
							.getString("balance"));
				} else {
					walletBalanceResponse.setWalletBalance(null);
				}

				walletBalanceResponse.setWalletId(dataObject
						.optString("wallet_id"));
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return walletBalanceResponse;
	}
}
