/*
 * Maps a collection-page response into a CollectionVO from three optional parts of the "results"
 * object. These are a gallery of titled images with intents, an "items" block with a title and
 * salon rows, and a card title and subtitle from the first "card_data" entry. A missing part is
 * skipped and its fields stay unset. Every read after the constructor uses an opt method, so only
 * malformed JSON reaches the catch, which sets the error message.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.CollectionGalleryVO;
import com.bellafen.android.model.CollectionSalonVO;
import com.bellafen.android.model.CollectionVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionParser extends BaseParser {
    public CollectionParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public CollectionVO parse() {
        CollectionVO vo = new CollectionVO();
        try {
            JSONObject obj = new JSONObject(mJsonString);
            if (obj != null) {
                JSONObject resultsJson = obj.optJSONObject("results");
                if (resultsJson != null) {
                    JSONArray galleryJsonArray = resultsJson
                            .optJSONArray("gallery");
                    if (galleryJsonArray != null) {
                        ArrayList<CollectionGalleryVO> gallery = new ArrayList<CollectionGalleryVO>();

                        // A non-object gallery entry still adds an empty CollectionGalleryVO, so
                        // the gallery has exactly as many entries as the array and indexes line up
                        // with the response.
                        for (int i = 0; i < galleryJsonArray.length(); i++) {
                            JSONObject galleryJson = galleryJsonArray
                                    .optJSONObject(i);
                            CollectionGalleryVO collectionGalleryVo = new CollectionGalleryVO();
                            if (galleryJson != null) {
                                collectionGalleryVo.setTitle(galleryJson
                                        .optString("title"));
                                collectionGalleryVo
                                        .setImagePath(galleryJson
                                                .optString("image_path"));
                                collectionGalleryVo.setIntent(galleryJson
                                        .optString("intent"));
                            }
                            gallery.add(collectionGalleryVo);
                        }
                        vo.setGallery(gallery);
                    }
                    // The "items" title is set even when its "data" array is missing.
                    JSONObject itemJson = resultsJson.optJSONObject("items");
                    if (itemJson != null) {
                        vo.setTitle(itemJson.optString("title"));
                        JSONArray JSONArray = itemJson.optJSONArray("data");
                        if (JSONArray != null) {
                            ArrayList<CollectionSalonVO> data = new ArrayList<CollectionSalonVO>();

                            // As with the gallery, a non-object entry becomes an empty salon, so
                            // the list keeps the array's length.
                            for (int i = 0; i < JSONArray.length(); i++) {
                                JSONObject json = JSONArray.optJSONObject(i);
                                CollectionSalonVO salon = new CollectionSalonVO();
                                if (json != null) {
                                    // All salon fields, including distance, price index and
                                    // rating, stay strings as sent; nothing is converted here.
                                    salon.setSalonId(json.optString("id"));
                                    salon.setDistance(json.optString("distance"));
                                    salon.setPriceIndex(json.optString("price_index"));
                                    // The salon name comes from "branch_name".
                                    salon.setSalonName(json.optString("branch_name"));
                                    salon.setRating(json.optString("rating"));
                                }
                                data.add(salon);
                            }
                            vo.setSalonData(data);
                        }
                    }

                    JSONArray cardJsonArray = resultsJson.optJSONArray("card_data");
                    if (cardJsonArray != null) {
                        // Only the first card is read. An empty array or a non-object first entry
                        // leaves both card texts unset.
                        JSONObject cardJson = cardJsonArray.optJSONObject(0);
                        if (cardJson != null) {
                            vo.setCollectionTitle(cardJson.optString("title"));
                            vo.setCollectionSubTitle(cardJson.optString("content"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            vo.setErrorMessage("Wrong JSON received");
        }
        return vo;
    }
}
