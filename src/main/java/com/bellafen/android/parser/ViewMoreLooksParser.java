/*
 * Deserializes the "data.results" array of a looks response with Gson into a List<TagsVO>, wrapped
 * in a ListTagsVO.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.ListTagsVO;
import com.bellafen.android.model.services.bookTheLook.TagsVO;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMoreLooksParser extends BaseParser {

    public ViewMoreLooksParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public BaseVO parse() {
        ListTagsVO listTagsVOs = new ListTagsVO();
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            jsonObject = new JSONObject(mJsonString);
            // Missing "data" or "results" throws JSONException, which is printed; an empty
            // ListTagsVO with no list is returned. Gson's own parse exceptions are not
            // JSONException and propagate to the caller.
            jsonArray = jsonObject.getJSONObject("data").getJSONArray("results");
            Gson tempObj = new GsonBuilder().create();
            // The anonymous TypeToken subclass keeps the generic element type List<TagsVO>, which
            // Gson needs to build TagsVO objects rather than maps.
            Type t = new TypeToken<List<TagsVO>>() {
            }.getType();
            List<TagsVO> tagsVOList = tempObj.fromJson(jsonArray.toString(), t);
            listTagsVOs.setTagsVOList(tagsVOList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listTagsVOs;
    }
}
