/*
 * Turns data.results of a membership benefits response into a list of MembershipAdvantagesVO
 * inside a MembershipAdvantagesResponseVO. A missing data or results key leaves the list unset. A
 * JSON error is printed and the VO is returned as it stands.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.MembershipAdvantagesResponseVO;
import com.bellafen.android.model.MembershipAdvantagesVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipBenefitsParser extends BaseParser{
	
	public MembershipBenefitsParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public BaseVO parse() {
		MembershipAdvantagesResponseVO membershipAdvantagesResponseVO = new MembershipAdvantagesResponseVO();

		try {
			JSONObject json = new JSONObject(mJsonString);
			if (json != null) {
				JSONObject data = json.optJSONObject("data");
				if(data != null) {
					JSONArray result = data.optJSONArray("results");
					if(result != null) {
						
						ArrayList<MembershipAdvantagesVO> membershipAdvantagesVOs = new ArrayList<MembershipAdvantagesVO>();
						for (int i = 0; i < result.length(); i++) {
							MembershipAdvantagesVO membershipData = new MembershipAdvantagesVO();
							JSONObject obj = result.optJSONObject(i);
							if(obj != null) {
								membershipData.setCardText(obj.optString("benefit_title"));
								// The background_image string is passed unchanged to
								// setBackgroundColor.
								membershipData.setBackgroundColor(obj.optString("background_image"));
								membershipData.setImageUrl(obj.optString("benefit_image"));
							}
							// Every index adds an item, even for a non-object element, so the list
							// length always equals the array length and non-object entries become
							// blank items.
							membershipAdvantagesVOs.add(membershipData);
						}
						
						membershipAdvantagesResponseVO.setData(membershipAdvantagesVOs);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return membershipAdvantagesResponseVO;
	}
}
