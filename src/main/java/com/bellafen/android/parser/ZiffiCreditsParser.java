/*
 * Builds a ZiffiCreditsResponseVO from a credits response: the heading, last-page flag, credit
 * balance and page come from data.result, and each object in its transactions array becomes a
 * ZiffiCreditsListDataVO. Missing levels are skipped rather than reported, so fields for absent
 * parts stay unset in the returned VO. Malformed JSON is only printed, and the VO is still
 * returned.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.ZiffiCreditsListDataVO;
import com.bellafen.android.model.ZiffiCreditsResponseVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiffiCreditsParser extends BaseParser {

    public ZiffiCreditsParser(String mJsonString) {
        super(mJsonString);
    }

    @Override
    public BaseVO parse() {
        ZiffiCreditsResponseVO responseVO = new ZiffiCreditsResponseVO();
        try {
            JSONObject resJObject = new JSONObject(mJsonString);
            if(resJObject!=null){
                JSONObject dataObject = resJObject.optJSONObject("data");
                if(dataObject!=null){
                    JSONObject resultObject = dataObject.optJSONObject("result");
                    if(resultObject!=null){
                        responseVO.setHeadingText(resultObject.optString("message"));
                        // optBoolean yields false when is_last_page is absent, so a response
                        // without it reads as having more pages.
                        responseVO.setIsLastPage(resultObject.optBoolean("is_last_page"));
                        responseVO.setZiffiCreditsAmount(resultObject.optString("ziffi_credits"));
                        responseVO.setPageNumber(resultObject.optString("page"));
                        JSONArray dataArray = resultObject.optJSONArray("transactions");
                        if(dataArray!=null){
                            ArrayList<ZiffiCreditsListDataVO> creditsList = new ArrayList<ZiffiCreditsListDataVO>();
                            // optJSONObject gives null for entries that are not objects, so those
                            // entries are dropped and the list can be shorter than the array.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemObject = dataArray.optJSONObject(i);
                                if(itemObject!=null){
                                    ZiffiCreditsListDataVO itemVO = new ZiffiCreditsListDataVO();
                                    // Every item field is read with optString, so absent keys
                                    // become empty strings.
                                    itemVO.setTransactionAmount(itemObject.optString("transaction_amount"));
                                    itemVO.setTransactionDate(itemObject.optString("transaction_date"));
                                    itemVO.setTransactionDescription(itemObject.optString("transaction_description"));
                                    itemVO.setTransactionSource(itemObject.optString("transaction_source"));
                                    itemVO.setTransactionType(itemObject.optString("transaction_type"));
                                    itemVO.setTransactionTypeIconUrl(itemObject.optString("type_url"));
                                    creditsList.add(itemVO);
                                }
                            }
                            // The list is set only when transactions exists; an empty array gives
                            // an empty list rather than none.
                            responseVO.setTransactionData(creditsList);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseVO;
    }
}
