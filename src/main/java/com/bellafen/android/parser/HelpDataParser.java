/*
 * Builds a HelpDataVO from a help response. When the top-level result flag is true, each object in
 * data becomes a HelpData item, and meta supplies the phone, the email and one extra CALL entry
 * appended to the same list. The VO is returned even on a JSONException, holding whatever was set
 * before it.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.HelpData;
import com.bellafen.android.model.HelpDataVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDataParser extends BaseParser {

	public HelpDataParser(final String json) {
		super(json);
		// Writes the full response to the log under the helpdata tag at error level.
		Log.e("helpdata", mJsonString);
	}

	@Override
	public HelpDataVO parse() {
		HelpDataVO helpData = new HelpDataVO();
		ArrayList<HelpData> helpList = new ArrayList<HelpData>();

		try {
			JSONObject json = new JSONObject(mJsonString);
			// optBoolean gives false when result is missing or not a boolean, so such responses
			// yield an empty HelpDataVO.
			if (json.optBoolean("result")) {
				JSONArray helpArr = json.optJSONArray("data");

				if (helpArr != null) {
					for (int i = 0; i < helpArr.length(); i++) {
						HelpData help = new HelpData();
						JSONObject help_obj = helpArr.getJSONObject(i);
						help.setId(help_obj.optString("id"));
						help.setTitle(help_obj.optString("title"));
						help.setAnswer(help_obj.optString("answer"));
						help.setImageUrl(help_obj.optString("icon_url"));
						help.setLink(help_obj.optString("link_url"));
						help.setParentId(help_obj.optString("parent_id"));
						help.setType(help_obj.optString("type"));
						help.setDescription(help_obj.optString("description"));
						help.setLinkText(help_obj.optString("link_text"));
						help.setIsFAQ(help_obj.optString("is_faq"));
						helpList.add(help);
					}
					helpData.setHelpDataList(helpList);
				}
				JSONObject metaObj = json.optJSONObject("meta");
				if (metaObj != null) {
					helpData.setPhone(metaObj.optString("phone"));
					helpData.setEmail(metaObj.optString("email"));
					// showPhone is true only when the phone string passes
					// AppUtils.isStringDataValid.
					if (AppUtils.isStringDataValid(helpData.getPhone())){
						helpData.setShowPhone(true);
					} else {
						helpData.setShowPhone(false);
					}
					// The CALL entry is created whenever meta exists, even when the phone is empty
					// and showPhone is false. It carries the phone as its description and the
					// email as its link.
					HelpData help = new HelpData();
					
					help.setTitle("For more queries, call us");
					help.setIsFAQ("1");
					help.setType("CALL");
					help.setDescription(helpData.getPhone());
					help.setLink(helpData.getEmail());
					helpList.add(help);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return helpData;
	}
}
