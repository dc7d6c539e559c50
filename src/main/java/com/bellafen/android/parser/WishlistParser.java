/*
 * Turns a wishlist response into a ListWishlistVO by locating the array at data.results[0].data
 * and letting Gson map each element to a WishlistVO. A missing key or an empty results array
 * throws JSONException, which is printed and leaves the returned VO without a list.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.ListWishlistVO;
import com.bellafen.android.model.WishlistVO;
import com.google.gson.reflect.TypeToken;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishlistParser extends BaseParser {

    Type listType;

    public WishlistParser(String mJsonString) {
        super(mJsonString);
    }

    @Override
    public BaseVO parse() {
        // The list type is rebuilt on every call because Gson needs the generic List<WishlistVO>
        // type to create WishlistVO elements.
        listType          = new TypeToken<List<WishlistVO>>() {}.getType();
        ListWishlistVO listWishlistVO = new ListWishlistVO();
        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("results").getJSONObject(0).getJSONArray("data");

            List<WishlistVO> wishlistVOs = new GsonBuilder().create().fromJson(jsonArray.toString(), listType);
            listWishlistVO.setWishlistVOList(wishlistVOs);
            //TODO handle error condition if results array is null

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listWishlistVO;
    }
}
