/*
 * Collects the discounts offered into a DiscountVO, but only when the top-level "result" flag is
 * true. Each element of the "discounts" array becomes a Discount with a title, a message and a
 * coupon code.
 */
package com.bellafen.android.parser;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.Discount;
import com.bellafen.android.model.DiscountVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicableDiscountsParser extends BaseParser {

	public ApplicableDiscountsParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public DiscountVO parse() {
		DiscountVO discountVO = new DiscountVO();

		try {
			if (AppUtils.isStringDataValid(mJsonString)) {
				// Create a JSON Object from the returned String
				JSONObject jsonObject = new JSONObject(mJsonString);

				// A false or missing "result" skips everything, so neither setResult(true) nor a
				// discount list is applied.
				if(jsonObject.optBoolean("result")) {
					discountVO.setResult(true);

					JSONArray jsonArrayDiscounts = jsonObject.optJSONArray("discounts");
					ArrayList<Discount> discounts = new ArrayList<Discount>();
					if(jsonArrayDiscounts != null) {

						for(int i = 0; i < jsonArrayDiscounts.length(); i++) {
							Discount discount = new Discount();
							discount.setTitle(jsonArrayDiscounts.optJSONObject(i).optString("title"));
							discount.setMessage(jsonArrayDiscounts.optJSONObject(i).optString("message"));
							discount.setCouponCode(jsonArrayDiscounts.optJSONObject(i).optString("coupon_code"));

							discounts.add(discount);
						}

						// The list is set only when the array exists. An empty array gives an
						// empty list, while a missing one leaves the discounts unset.
						discountVO.setDiscounts(discounts);
					}
				}
			}
		} catch (JSONException e) {
			// The exception is not printed here; it is only turned into the error message.
			discountVO.setErrorMessage("Could not fetch discounts");
		}

		return discountVO;
	}

}
