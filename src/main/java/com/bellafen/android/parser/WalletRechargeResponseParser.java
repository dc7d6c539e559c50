/*
 * Copies result, message and, when "data" is an object, merchant_url and order_id from a wallet
 * recharge response into a WalletRechargeResponseVO. Unparsable text leaves the VO at its
 * defaults.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.WalletRechargeResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletRechargeResponseParser extends BaseParser  {

	public WalletRechargeResponseParser(String jsonString) {
		super(jsonString);
	}

	

	@Override
	public WalletRechargeResponseVO parse() {
		JSONObject jsonObject ,dataObject;
		WalletRechargeResponseVO walletRechargeResponse = new WalletRechargeResponseVO();
		try {
			jsonObject = new JSONObject(mJsonString);
			if(jsonObject != null){
			walletRechargeResponse.setResult(jsonObject.optBoolean("result"));
			walletRechargeResponse.setMessage(jsonObject.optString("message"));
			// The URL and order id are read whenever "data" exists, regardless of the result flag.
			dataObject = jsonObject.optJSONObject("data");
			if(dataObject != null){
			walletRechargeResponse.setMerchantUrl(dataObject.optString("merchant_url"));
			walletRechargeResponse.setOrderId(dataObject.optString("order_id"));
			}
	}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return walletRechargeResponse;
	}
	
	
	
}
