/*
 * Parses the list of reportable issues from data.results into ReportErrorItem id/text pairs held
 * by a ReportErrorVO. The constructor logs the raw response at error level before any parsing
 * happens.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.ReportErrorItem;
import com.bellafen.android.model.ReportErrorVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportErrorParser extends BaseParser {

	public ReportErrorParser(String json) {
		super(json);
		Log.e("ReportError", mJsonString);
	}

	@Override
	public ReportErrorVO parse() {
		ReportErrorVO reportErrorVO = new ReportErrorVO();
		try {
			JSONObject jsonObject = new JSONObject(mJsonString);
			// The results array is reached through data. A JSONException from malformed input is
			// only printed and leaves the VO without an item list.
			JSONArray resultArray = jsonObject.optJSONObject("data").optJSONArray("results");
			ArrayList<ReportErrorItem> reportErrorItems = new ArrayList<ReportErrorItem>();
			for (int i = 0; i < resultArray.length(); i++) {
				ReportErrorItem reportErrorItem = new ReportErrorItem();
				// Each entry's id becomes the item's issue id, and its issue field becomes the
				// text shown for it.
				reportErrorItem.setIssueId(resultArray.optJSONObject(i).optString("id"));
				reportErrorItem.setIssueText(resultArray.optJSONObject(i).optString("issue"));
				reportErrorItems.add(reportErrorItem);
			}
			reportErrorVO.setReportErrorItems(reportErrorItems);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reportErrorVO;
	}

}
