/*
 * Reads the reply to a recharge discount check into an ApplyDiscountResultVO: whether the discount
 * applies, a message, and, when it applies, the id and the recharge limits.
 */
package com.bellafen.android.parser;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.ApplyDiscountResultVO;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountParser extends BaseParser {

	public DiscountParser(String str) {
		super(str);
	}

	@Override
	public ApplyDiscountResultVO parse() {

		ApplyDiscountResultVO resultVO = new ApplyDiscountResultVO();
		try {
			// When AppUtils.isStringDataValid rejects the text, no JSON parsing is tried and the
			// fixed error message is set instead.
			if (AppUtils.isStringDataValid(mJsonString)) {

				JSONObject jObjDiscount = new JSONObject(mJsonString);
				resultVO.setApplicable(jObjDiscount.optBoolean("result"));
				resultVO.setMessage(jObjDiscount.optString("message"));
				// Limits are read only for an applicable discount. A missing or false result
				// leaves the id and values unset, with only the message copied.
				if (resultVO.isApplicable()) {
					resultVO.setDiscountId(jObjDiscount.optString("discount_id"));
					resultVO.setMinimumRechargeValue(jObjDiscount.optString("minimum_recharge_value"));
					resultVO.setMaximumRechargeValue(jObjDiscount.optString("maximum_value"));
					resultVO.setRechargeValue(jObjDiscount.optString("value"));
				}
			} else {
				resultVO.setErrorMessage("Unable to check the recharge discount status.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultVO.setErrorMessage("Unable to check the recharge discount status.");
		}
		return resultVO;
	}
}
