/*
 * Converts the "treatments" array of a response into BeautyTreatmentItemVO entries (intent,
 * description, image URL and name) stored on a BeautyTreatmentVO. Invalid JSON is only printed, so
 * callers get a VO with no list rather than an exception.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BeautyTreatmentItemVO;
import com.bellafen.android.model.BeautyTreatmentVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyTreatmentParser extends BaseParser
{

  public BeautyTreatmentParser (String jsonString)
  {
    super(jsonString);
  }

  @Override
  public BeautyTreatmentVO parse ()
  {
    BeautyTreatmentVO beautyTreatmentVO = new BeautyTreatmentVO();

    try
    {
      // Create JSON Object from the retuned string
      JSONObject jsonObject = new JSONObject(mJsonString);

      if (jsonObject != null)
      {
        JSONArray jsonArrayTreatments = jsonObject.optJSONArray("treatments");
        // Without a "treatments" array the list is never set. An empty array, by contrast, sets an
        // empty list.
        if (jsonArrayTreatments != null)
        {
          ArrayList<BeautyTreatmentItemVO> beautyTreatmentItems = new ArrayList<BeautyTreatmentItemVO>();
          for (int i = 0; i < jsonArrayTreatments.length(); i++)
          {
            JSONObject jsonObjectData = jsonArrayTreatments.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array. For example, [{...}, 5, {...}] gives two items.
            if (jsonObjectData != null)
            {
              BeautyTreatmentItemVO beautyTreatmentItemVO = new BeautyTreatmentItemVO();

              beautyTreatmentItemVO.setIntent(jsonObjectData.optString("intent"));
              beautyTreatmentItemVO.setDescription(jsonObjectData.optString("description"));
              beautyTreatmentItemVO.setImageUrl(jsonObjectData.optString("image_url"));
              beautyTreatmentItemVO.setTreatmentName(jsonObjectData.optString("treatment_name"));

              beautyTreatmentItems.add(beautyTreatmentItemVO);
            }
          }

          beautyTreatmentVO.setBeautyTreatments(beautyTreatmentItems);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return beautyTreatmentVO;
  }
}
