/*
 * Reads the wallet-link response's result flag, message and meta into a WalletLinkResponseVO. On
 * malformed JSON the stack trace is printed and an unfilled VO is returned.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.WalletLinkResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkWalletResponseParser extends BaseParser {

	public LinkWalletResponseParser(String jsonString) {
		super(jsonString);
		Log.d("LINK_WALLET_RESPONSE", "Parsing wallet link response");
	}

	@Override
	public WalletLinkResponseVO parse() {
		final WalletLinkResponseVO linkWalletVO = new WalletLinkResponseVO();

		try {
			final JSONObject json = new JSONObject(mJsonString);

			// A missing or non-boolean result reads as false.
			linkWalletVO.setResult(json.optBoolean("result"));
			linkWalletVO.setMessage(json.optString("message"));
			// meta is read with optString, so an object value is stored as its JSON text.
			linkWalletVO.setMetaData(json.optString("meta"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return linkWalletVO;
	}

}
