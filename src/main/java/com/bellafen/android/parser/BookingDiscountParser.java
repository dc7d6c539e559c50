/*
 * Turns a discount-check JSON response into a BookingDiscountVO. The applicability flag and the
 * message come from the top level, and each entry of the "prices" array is read as a
 * name-and-amount pair. Empty or invalid input, or a response without a usable "prices" array, is
 * reported through the VO's error message instead of an exception.
 */
package com.bellafen.android.parser;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.BookingDiscountVO;
import com.bellafen.android.model.ZiffiService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDiscountParser extends BaseParser {

    public BookingDiscountParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public BookingDiscountVO parse() {
        BookingDiscountVO vo = new BookingDiscountVO();
        try {
            // isStringDataValid guards the JSON constructor; when it fails, no parsing is tried
            // and only the error message is set.
            if (AppUtils.isStringDataValid(mJsonString)) {
                JSONObject jsonObject = new JSONObject(
                        mJsonString);
                // optBoolean yields false when "result" is absent or cannot be read as a boolean.
                vo.setApplicable(jsonObject.optBoolean("result"));
                vo.setMessage(jsonObject.optString("message"));
                if(jsonObject.optJSONObject("to_pay")!=null)
                {
                }
                // getJSONArray, unlike the opt readers, throws when "prices" is missing or not an
                // array. The catch then sets the error message, and the flag and message already
                // set stay on the VO.
                JSONArray arr = jsonObject.getJSONArray("prices");
                ArrayList<ZiffiService> list = new ArrayList<ZiffiService>();
                for (int i = 0; i < arr.length(); i++) {
                    // getJSONObject throws for a non-object entry, which also ends the parse
                    // through the catch.
                    JSONObject json = arr.getJSONObject(i);
                    ZiffiService ziffiService = new ZiffiService();
                    ziffiService.setName(json.optString("name"));
                    ziffiService.setCost(json.optString("amount"));
                    ziffiService.setVisible(json.optBoolean("visible"));
                    list.add(ziffiService);
                }

                JSONArray arrBil = jsonObject.getJSONArray("prices");
                // Keys are price names, so two prices with the same name keep only the later
                // amount; LinkedHashMap keeps the order in which names were first added.
                LinkedHashMap<String, String> billList = new LinkedHashMap<String, String>(arrBil.length());
                for (int i = 0; i < arrBil.length(); i++) {
                    JSONObject json = arrBil.getJSONObject(i);
                    billList.put(json.optString("name"),json.optString("amount"));
                }

                if(billList.size()>0)
                {
                }

            } else {
                vo.setErrorMessage("Unable to check the recharge discount status.");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            vo.setErrorMessage("Unable to check the recharge discount status.");
        }
        return vo;
    }

}
