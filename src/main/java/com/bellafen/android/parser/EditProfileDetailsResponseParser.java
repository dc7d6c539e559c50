/*
 * Reads the reply to a profile update. The outcome sits under data, and the new profile image sits
 * one level deeper, at data.data.image_url.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.EditProfileDetailsResponseVO;
import com.bellafen.android.model.ProfileImageUrlVO;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileDetailsResponseParser extends BaseParser {

	public EditProfileDetailsResponseParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public EditProfileDetailsResponseVO parse() {

		EditProfileDetailsResponseVO responseVO = new EditProfileDetailsResponseVO();
		try {
			JSONObject imageURLObj = new JSONObject(mJsonString);
			if (imageURLObj != null) {
				// A missing outer data object leaves result, message and image all unset, and sets
				// no error message.
				JSONObject dataObject = imageURLObj.optJSONObject("data");
				if (dataObject != null) {
					responseVO.setResult(dataObject.optBoolean("result"));
					responseVO.setMessage(dataObject.optString("message"));
					JSONObject jResponseData = dataObject.optJSONObject("data");
					// The image holder is built only when the inner data object exists; otherwise
					// setImageData is never called.
					if (jResponseData != null) {
						ProfileImageUrlVO profileImageUrlVO = new ProfileImageUrlVO();
						profileImageUrlVO.setProfileImageUrl(jResponseData.optString("image_url"));
						responseVO.setImageData(profileImageUrlVO);
					}

				}
			} else {
				responseVO.setErrorMessage("Failed to update profile");
			}

		} catch (JSONException e) {
			// Malformed JSON is reported with this message and leaves the other fields unset.
			responseVO.setErrorMessage("There was a problem in updating profile.");
			e.printStackTrace();
		}
		return responseVO;
	}

}
