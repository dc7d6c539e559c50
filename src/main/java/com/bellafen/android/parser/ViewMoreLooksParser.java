package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.ListTagsVO;
import com.bellafen.android.model.services.bookTheLook.TagsVO;
import com.google.a.c.a_2;
import com.google.a.f;
import com.google.a.g;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns data.results into the TagsVO list held by a ListTagsVO.
 */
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
            // A missing data object or results array throws, and the ListTagsVO is returned with
            // no list set.
            jsonArray = jsonObject.getJSONObject("data").getJSONArray("results");
            f tempObj = new g().a();
            Type t = new a_2<List<TagsVO>>() {
            }.b();
            List<TagsVO> tagsVOList = (List) tempObj.a(jsonArray.toString(), t);
            listTagsVOs.setTagsVOList(tagsVOList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listTagsVOs;
    }
}
