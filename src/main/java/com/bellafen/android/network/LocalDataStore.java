/*
 * Stores and reloads small JSON documents for search history, review drafts, single saved reviews,
 * notifications and sub-categories, each in a file named by a string key passed to
 * AppUtils.getDataFromFile and AppUtils.saveDataToFile. Each save builds a JSONArray or JSONObject
 * from model objects and overwrites the whole file; the matching load parses it back with the same
 * key and field names. Per-user keys are "<id>-<name>", but the id comes from
 * User.getInstance().getId() for searches and profile data, from the main profile for
 * sub-categories, and from the lastLoggedInUserId preference for notifications. A save and its
 * load therefore only meet when they build the same prefix. JSON errors are caught inside each
 * method, so callers see either an unchanged file or a partly built or null result.
 */
package com.bellafen.android.network;

import android.content.Context;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.FilterServiceVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.ReviewImageVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.model.SearchSuggestionDetailsVO;
import com.bellafen.android.model.SubCategory;
import com.bellafen.android.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps local data files for searches, review drafts, notifications and sub-categories.
 */
public class LocalDataStore {
    /**
     * Created lazily by getInstance. The class has no other fields, so everything it remembers
     * lives in the files addressed by the key strings.
     */
    private static LocalDataStore instance = null;

    private LocalDataStore() {
    }

    /**
     * Returns the one shared instance, constructing it on the first call only.
     */
    public static LocalDataStore getInstance() {
        if (instance == null) {
            instance = new LocalDataStore();
        }
        return instance;
    }

    /**
     * Saves the user's single search data to local data source.
     */
    public void saveSearchTerm(String type, SearchSuggestionDetailsVO mVo, boolean isPerUserData) {
        // Builds a new array with the current search in slot 0 and up to four earlier searches
        // with a different term in slots 1 to 4, then overwrites the file. Example: stored [A, B,
        // C, D, E] and saving "c" gives [c, A, B, D, E], because C matches ignoring case and is
        // dropped. Stored [A, B, C, D, E, F] and saving X gives [X, A, B, C, D].
        try {
            int searchListSize = 0;
            JSONArray allSearchesArr = null;
            JSONArray searchListArr = new JSONArray();

            // With isPerUserData the key becomes "<user id>-<type>". loadSearchHistory always
            // reads the prefixed key, so it sees only searches saved with this flag set.
            if (isPerUserData) {
                type = User.getInstance().getId() + "-" + type;
            }
            Context applicationContext = ZiffiApplication.getZiffiApplicationContext();
            String resultStr = AppUtils.getDataFromFile(type, applicationContext);
            // A missing or invalid file starts an empty history, so the first save writes a
            // one-element array.
            if (AppUtils.isStringDataValid(resultStr)) {
                allSearchesArr = new JSONArray(resultStr);
            } else {
                allSearchesArr = new JSONArray();
            }
            for (int i = 0; i < allSearchesArr.length(); i++) {

                JSONObject searchObj = allSearchesArr.getJSONObject(i);

                //check if previously recorded search term matches with to save one
                if (!searchObj.optString("searchTerm").equalsIgnoreCase(mVo.getTerm())) {
                    searchListSize++;
                    // The counter is incremented before the put, so kept entries land at indexes 1
                    // to 4 and index 0 stays free. On an empty array put(1, ...) pads index 0 with
                    // null, and that null is replaced by startSearch below.
                    searchListArr.put(searchListSize, searchObj);
                }
                //keep at most four previous searches of the user.
                if (searchListSize == 4) {
                    break;
                }
            }

            //put the current search at beginning of json array
            JSONObject startSearch = new JSONObject();
            startSearch.put("searchTerm", mVo.getTerm());
            startSearch.put("searchImageLink", mVo.getImage());
            startSearch.put("date", mVo.getDate());
            startSearch.put("latitude", mVo.getLat());
            startSearch.put("longitude", mVo.getLng());
            // put(0, ...) overwrites the null placeholder, or appends when no earlier entry was
            // kept.
            searchListArr.put(0, startSearch);
            AppUtils.saveDataToFile(type, searchListArr.toString(), applicationContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the review draft in the local store, or only removes it when deleteReview is set.
     */
    public void saveReviewDraft(ReviewVO vo, boolean deleteReview) {
        JSONArray json = null;
        // The draft key is "review_drafts" followed directly by the user id, with no hyphen.
        // loadReviewDrafts builds the same string.
        String type = "review_drafts" + User.getInstance().getId();
        String resultStr = AppUtils.getDataFromFile(type, ZiffiApplication.getZiffiApplicationContext());
        try {
            if (!AppUtils.isStringDataValid(resultStr)) {
                json = new JSONArray();
            } else {
                json = new JSONArray(resultStr);
            }

            JSONArray updatedJson = new JSONArray();

            // Copies every stored draft except those matching vo by review_id or by object_id. A
            // match needs both values to pass isStringDataValid and be equal, so drafts whose ids
            // are both empty never match. Example: stored [{review_id r1}, {object_id o2}] and vo
            // with object id o2 and no review id keeps [{r1}], then appends the new draft, giving
            // [{r1}, {o2}].
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.optJSONObject(i);
                if ((AppUtils.isStringDataValid(obj.optString("review_id")) && AppUtils.isStringDataValid(vo.getReviewId()) && obj.optString("review_id").equals(vo.getReviewId())) ||
                        ((AppUtils.isStringDataValid(obj.optString("object_id")) && AppUtils.isStringDataValid(vo.getObjectId()) && obj.optString("object_id").equals(vo.getObjectId())))) {
                    continue;
                }
                updatedJson.put(obj);
            }

            // With deleteReview set, only the filtered list is written back, so the call just
            // removes the matching drafts. Otherwise the fresh entry is appended, so the latest
            // saved draft is last in the file.
            if (!deleteReview) {
                // Each text field is written only when it passes isStringDataValid. For the
                // omitted ones, loadReviewDrafts gets the empty string from optString.
                JSONObject jsonObj = new JSONObject();

                if (AppUtils.isStringDataValid(vo.getReviewId())) {
                    jsonObj.put("review_id", vo.getReviewId());
                }
                if (AppUtils.isStringDataValid(vo.getObjectId())) {
                    jsonObj.put("object_id", vo.getObjectId());
                }
                if (AppUtils.isStringDataValid(vo.getDisplayName())) {
                    jsonObj.put("display_name", vo.getDisplayName());
                }
                if (AppUtils.isStringDataValid(vo.getReviewerName())) {
                    jsonObj.put("reviewer_name", vo.getReviewerName());
                }
                if (AppUtils.isStringDataValid(vo.getReviewerImage())) {
                    jsonObj.put("reviewer_image", vo.getReviewerImage());
                }
                if (AppUtils.isStringDataValid(vo.getPrettyCreationTime())) {
                    jsonObj.put("pretty_creation_time", vo.getPrettyCreationTime());
                }

                // upvoted is written unconditionally as a boolean. No upvotes count is written, so
                // loadReviewDrafts sets upvotes to the empty string for these entries.
                jsonObj.put("upvoted", vo.isUpVoted());

                if (AppUtils.isStringDataValid(vo.getReviewTxt())) {
                    jsonObj.put("review_txt", vo.getReviewTxt());
                }
                if (AppUtils.isStringDataValid(vo.getReviewRating())) {
                    jsonObj.put("review_rating", vo.getReviewRating());
                }
                if (AppUtils.isStringDataValid(vo.getStatus())) {
                    jsonObj.put("status", vo.getStatus());
                }
                // A null image list writes no review_images key, while an empty list writes [].
                // Null elements of the list are skipped, so the stored image count can be smaller
                // than the list size.
                if (vo.getReviewImages() != null) {
                    JSONArray imageJson = new JSONArray();
                    for (int j = 0; j < vo.getReviewImages().size(); j++) {
                        ReviewImageVO imageVO = vo.getReviewImages().get(j);
                        if (imageVO != null) {
                            JSONObject imageJsonObject = new JSONObject();
                            if (AppUtils.isStringDataValid(imageVO.getImageId())) {
                                imageJsonObject.put("image_id", imageVO.getImageId());
                            }
                            if (AppUtils.isStringDataValid(imageVO.getReviewId())) {
                                imageJsonObject.put("review_id", imageVO.getReviewId());
                            }
                            if (AppUtils.isStringDataValid(imageVO.getImageUrl())) {
                                imageJsonObject.put("image_url", imageVO.getImageUrl());
                            }
                            if (AppUtils.isStringDataValid(imageVO.getThumbnailUrl())) {
                                imageJsonObject.put("thumbnail_url", imageVO.getThumbnailUrl());
                            }
                            if (AppUtils.isStringDataValid(imageVO.getStatus())) {
                                imageJsonObject.put("status", imageVO.getStatus());
                            }
                            if (AppUtils.isStringDataValid(imageVO.getPath())) {
                                imageJsonObject.put("path", imageVO.getPath());
                            }
                            if (AppUtils.isStringDataValid(imageVO.getPathId())) {
                                imageJsonObject.put("path_id", imageVO.getPathId());
                            }
                            imageJson.put(imageJsonObject);
                        }
                    }
                    jsonObj.put("review_images", imageJson);
                }
                //Add the current Review to the json
                updatedJson.put(jsonObj);
            }
            // The whole file is rewritten even when no draft matched and deleteReview was set.
            AppUtils.saveDataToFile(type, updatedJson.toString(), ZiffiApplication.getZiffiApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the review drafts from the local store
     */
    public ArrayList<ReviewVO> loadReviewDrafts() {
        String type = "review_drafts";
        // Reads the same "review_drafts<user id>" key that saveReviewDraft writes.
        String resultStr = AppUtils.getDataFromFile(type + User.getInstance().getId(), ZiffiApplication.getZiffiApplicationContext());
        // Stays null when the file is missing, fails isStringDataValid, or is not a JSON array. An
        // empty stored array gives an empty list, so callers must handle both null and empty.
        ArrayList<ReviewVO> list = null;
        try {
            if (AppUtils.isStringDataValid(resultStr)) {

                JSONArray json = new JSONArray(resultStr);

                if (json != null) {
                    list = new ArrayList<ReviewVO>();

                    for (int i = 0; i < json.length(); i++) {
                        // optJSONObject returns null for elements that are not objects, and these
                        // are skipped rather than aborting the load.
                        JSONObject obj = json.optJSONObject(i);
                        if (obj != null) {
                            ReviewVO vo = new ReviewVO();
                            vo.setReviewId(obj.optString("review_id"));
                            vo.setObjectId(obj.optString("object_id"));
                            vo.setDisplayName(obj.optString("display_name"));
                            vo.setReviewerName(obj.optString("reviewer_name"));
                            vo.setReviewerImage(obj.optString("reviewer_image"));
                            vo.setPrettyCreationTime(obj.optString("pretty_creation_time"));
                            // optBoolean yields false for a missing key, and optString yields the
                            // empty string.
                            vo.setUpVoted(obj.optBoolean("upvoted"));
                            vo.setUpVotes(obj.optString("upvotes"));
                            vo.setReviewTxt(obj.optString("review_txt"));
                            vo.setReviewRating(obj.optString("review_rating"));
                            vo.setStatus(obj.optString("status"));
                            // A draft without review_images keeps whatever image list a new
                            // ReviewVO starts with, while [] gives an empty list.
                            JSONArray imagesJson = obj.optJSONArray("review_images");
                            if (imagesJson != null) {
                                ArrayList<ReviewImageVO> images = new ArrayList<>();
                                for (int j = 0; j < imagesJson.length(); j++) {
                                    JSONObject imageObj = imagesJson.optJSONObject(j);
                                    if (imageObj != null) {
                                        ReviewImageVO imageVO = new ReviewImageVO();
                                        imageVO.setImageId(imageObj.optString("image_id"));
                                        imageVO.setReviewId(imageObj.optString("review_id"));
                                        imageVO.setImageUrl(imageObj.optString("image_url"));
                                        imageVO.setThumbnailUrl(imageObj.optString("thumbnail_url"));
                                        imageVO.setStatus(imageObj.optString("status"));
                                        imageVO.setPath(imageObj.optString("path"));
                                        imageVO.setPathId(imageObj.optString("path_id"));
                                        images.add(imageVO);
                                    }
                                }
                                vo.setReviewImages(images);
                            }
                            list.add(vo);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Saves a notification into our local data file, dropping expired ones.
     */
    public void saveNotification(String type, GCMDataHolder mGCMDataHolder) {
        boolean needToClearNotifications = false;
        // The shared file "<lastLoggedInUserId>-notification" is read alongside the per-type file.
        // Both keys use the preference value, not User.getInstance().
        String key = ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "-notification";

        type = ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "-" + type;
        Context mContext = ZiffiApplication.getZiffiApplicationContext();

        String notificationStr = AppUtils.getDataFromFile(type, mContext);
        String totalNotificationStr = AppUtils.getDataFromFile(key, mContext);
        try {
            JSONArray allActivityArr = null;
            // Choosing the source: if the shared file holds valid data, it alone is merged and
            // later deleted, and the per-type file's old content is not read. Otherwise the
            // per-type file is used, or an empty list when neither has data.
            if (AppUtils.isStringDataValid(totalNotificationStr)) {
                allActivityArr = new JSONArray(totalNotificationStr);
                needToClearNotifications = true;
            } else if (AppUtils.isStringDataValid(notificationStr)) {
                allActivityArr = new JSONArray(notificationStr);
            } else {
                allActivityArr = new JSONArray();
            }
            JSONArray activityListArr = new JSONArray();

            // The new notification is placed first. Unlike the stored entries, it is not run
            // through compareDate.
            JSONObject startActivity = new JSONObject();
            startActivity.put("title", mGCMDataHolder.getTitle());
            startActivity.put("message", mGCMDataHolder.getMsg());
            startActivity.put("date_received", mGCMDataHolder.getDateReceived());
            startActivity.put("date_expiry", mGCMDataHolder.getDateExpiry());
            startActivity.put("data_intent", mGCMDataHolder.getDataIntent());
            startActivity.put("data_url", mGCMDataHolder.getDataURIStr());
            startActivity.put("image_url", mGCMDataHolder.getImageUrl());
            activityListArr.put(startActivity);

            // A stored entry is kept only when AppUtils.compareDate on its date_expiry returns
            // true. Nothing else limits how many are kept. Entries from the shared file are walked
            // back to front, so [N1, N2, N3] becomes [new, N3, N2, N1] when all pass. Per-type
            // entries keep their stored order after the new one.
            for (int i = 0; i < allActivityArr.length(); i++) {
                JSONObject activityObj = null;
                if (needToClearNotifications) {
                    // length - i - 1 walks from the last index down: for length 3, i = 0, 1, 2
                    // reads 2, 1, 0.
                    activityObj = allActivityArr.getJSONObject(allActivityArr.length() - i - 1);
                } else {
                    activityObj = allActivityArr.getJSONObject(i);
                }
                String expiryDateStr = activityObj.optString("date_expiry");
                if (AppUtils.compareDate(expiryDateStr)) {
                    activityListArr.put(activityObj);
                }
            }

            // isUserData is false because key already carries the lastLoggedInUserId prefix. The
            // delete runs before the save, so when type is "notification" both keys name the same
            // file, and the save below recreates it with the merged list.
            if (needToClearNotifications) {
                this.deleteData(key, false);
            }

            // The merged list is written under the per-type key that loadNotifications reads.
            AppUtils.saveDataToFile(type, activityListArr.toString(), mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * loads the search-term history
     */
    public ArrayList<SearchSuggestionDetailsVO> loadSearchHistory(String type) {
        // The user id prefix is added unconditionally, so only searches saved with isPerUserData
        // true are found here.
        type = User.getInstance().getId() + "-" + type;

        ArrayList<SearchSuggestionDetailsVO> voArr = new ArrayList<SearchSuggestionDetailsVO>(1);

        String jsonString = AppUtils.getDataFromFile(type, ZiffiApplication.getZiffiApplicationContext());
        // Only null is checked here. An empty or malformed string makes the JSONArray constructor
        // throw, the catch below handles it, and an empty list is returned.
        if (jsonString != null) {
            try {
                JSONArray searchesArr = new JSONArray(jsonString);
                for (int i = 0; i < searchesArr.length(); i++) {
                    SearchSuggestionDetailsVO vo = new SearchSuggestionDetailsVO();
                    vo.setIsDataFromHistory(true);
                    JSONObject sringObj = searchesArr.getJSONObject(i);
                    if (sringObj != null) {
                        // searchTerm is required: getString throws when it is absent, ending the
                        // loop with only the entries read before. The other keys are checked with
                        // has() because JSONObject.put removes a key when given a null value, so
                        // saveSearchTerm can leave them out.
                        vo.setTerm(sringObj.getString("searchTerm"));

                        //check for optional variables:
                        if (sringObj.has("searchImageLink")) {
                            vo.setImage(sringObj.getString("searchImageLink"));
                        }
                        if (sringObj.has("date")) {
                            vo.setDate(sringObj.getString("date"));
                        }
                        if (sringObj.has("latitude")) {
                            vo.setLat(sringObj.getString("latitude"));
                        }
                        if (sringObj.has("longitude")) {
                            vo.setLng(sringObj.getString("longitude"));
                        }
                    }
                    // Every entry is flagged as coming from history and added in stored order,
                    // which puts the most recent search first.
                    voArr.add(vo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return voArr;
    }

    /**
     * loads the unexpired notifications the user may have.
     */
    public ArrayList<GCMDataHolder> loadNotifications(String type) {
        // Uses the same lastLoggedInUserId prefix as saveNotification, so both address the same
        // per-type file.
        type = ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "-" + type;
        ArrayList<GCMDataHolder> voArr = new ArrayList<GCMDataHolder>();
        String notificationString = AppUtils.getDataFromFile(type, ZiffiApplication.getZiffiApplicationContext());
        if (notificationString != null) {
            try {
                JSONArray notificationArr = new JSONArray(notificationString);
                for (int i = 0; i < notificationArr.length(); i++) {
                    GCMDataHolder mGCMDataHolder = new GCMDataHolder();
                    JSONObject sringObj = notificationArr.getJSONObject(i);
                    // These six keys are read with getString, and a missing one throws. The loop
                    // then stops and only the notifications added before it are returned.
                    // image_url is optional.
                    mGCMDataHolder.setTitle(sringObj.getString("title"));
                    mGCMDataHolder.setMsg(sringObj.getString("message"));
                    mGCMDataHolder.setDateReceived(sringObj.getString("date_received"));
                    mGCMDataHolder.setDateExpiry(sringObj.getString("date_expiry"));
                    mGCMDataHolder.setDataIntent(sringObj.getString("data_intent"));
                    mGCMDataHolder.setDataURIStr(sringObj.getString("data_url"));

                    if (sringObj.has("image_url")) {
                        mGCMDataHolder.setImageUrl(sringObj.getString("image_url"));
                    }

                    // Applies the same compareDate test to date_expiry that saveNotification used
                    // when writing. Entries failing it are parsed but not returned, and the file
                    // itself is not changed.
                    if (AppUtils.compareDate(sringObj.getString("date_expiry"))) {
                        voArr.add(mGCMDataHolder);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return voArr;
    }

    /**
     * Delete the data store for our local JSON data
     */
    public int deleteData(String type, boolean isUserData) {
        // With isUserData the key gets the "<user id>-" prefix from User.getInstance(). Pass false
        // for keys that already carry a prefix, as saveNotification does. The int returned is
        // AppUtils.deleteFile's result, passed through.
        if (isUserData) {
            type = User.getInstance().getId() + "-" + type;
        }
        return AppUtils.deleteFile(type, ZiffiApplication.getZiffiApplicationContext());
    }

    /**
     * Read the User profile data locally from the data store
     */
    public String readUserData(String key) {
        // Reads "<user id>-<key>", the same form used by saveSearchTerm's per-user keys and by
        // deleteData with isUserData. The result is whatever getDataFromFile returns, including
        // for a missing file.
        return AppUtils.getDataFromFile(User.getInstance().getId() + "-" + key, ZiffiApplication.getZiffiApplicationContext());
    }

    /**
     * Serializes each SubCategory to id, name, description and pretty_name and overwrites the
     * file. With needUserId the key is "<main profile id>-<categoryName>", taken from
     * getMainProfile() rather than the user id used by other per-user keys. loadSubCategories
     * reads only that prefixed form.
     */
    public void saveSubCategories(String categoryName, ArrayList<SubCategory> subCategory, boolean needUserId) {

        String subCategoryName = categoryName;
        if (needUserId) {
            subCategoryName = User.getInstance().getMainProfile().getId() + "-" + subCategoryName;
        }

        Context mContext = ZiffiApplication.getZiffiApplicationContext();
        JSONArray subCategoryArr = new JSONArray();
        // A JSONException is dropped without logging. It can only arise before saveDataToFile, so
        // the previous file is kept.
        try {
            for (int i = 0; i < subCategory.size(); i++) {
                JSONObject subCatObj = new JSONObject();
                subCatObj.put("id", subCategory.get(i).getId());
                subCatObj.put("name", subCategory.get(i).getName());
                subCatObj.put("description", subCategory.get(i).getDescription());
                subCatObj.put("pretty_name", subCategory.get(i).getPretty());
                subCategoryArr.put(subCatObj);
            }
            AppUtils.saveDataToFile(subCategoryName, subCategoryArr.toString(), mContext);
        } catch (JSONException e) {

        }
    }

    /**
     * Returns true only when the stored list was parsed and passed to EventBus.getDefault().post. Returns
     * false when there is no user or main profile, when nothing is stored, or when parsing fails.
     * In the last two cases fetchMasterTasks is called instead.
     */
    public boolean loadSubCategories(String categoryName) {
        boolean isEventPosted = false;
        if (User.getInstance() != null && User.getInstance().getMainProfile() != null) {
            // Builds the same "<main profile id>-<categoryName>" key that saveSubCategories uses
            // with needUserId true.
            String subCategoryName = User.getInstance().getMainProfile().getId() + "-" + categoryName;
            FilterServiceVO categoryVO = new FilterServiceVO();
            String resultStr = AppUtils.getDataFromFile(subCategoryName, ZiffiApplication.getZiffiApplicationContext());
            try {
                // Only null means nothing stored. An empty or malformed string makes the JSONArray
                // constructor throw, and the catch also triggers fetchMasterTasks.
                if (resultStr != null) {
                    JSONArray subCatArr = new JSONArray(resultStr);
                    for (int i = 0; i < subCatArr.length(); i++) {
                        SubCategory subCategory = new SubCategory();
                        JSONObject obj = subCatArr.getJSONObject(i);
                        if (obj != null) {
                            // name and id are required through getString, so one entry lacking
                            // either aborts the whole list: no event is posted and
                            // fetchMasterTasks runs from the catch. description and pretty_name
                            // default to the empty string.
                            subCategory.setName(obj.getString("name"));
                            subCategory.setId(obj.getString("id"));
                            subCategory.setDescription(obj.optString("description"));
                            subCategory.setPretty(obj.optString("pretty_name"));
                        }
                        categoryVO.addSubCategories(subCategory);
                    }
                    // The value is flagged as local before it is posted, so the event carries
                    // where the list came from.
                    categoryVO.setIsLocal(true);
                    // An empty stored array still posts a FilterServiceVO with no sub-categories
                    // and makes the method return true.
                    de.greenrobot.event.EventBus.getDefault().post(categoryVO);
                    isEventPosted = true;
                } else {
                    // nothing stored locally, fetch from the network
                    NetworkDao.getInstance().fetchMasterTasks();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                NetworkDao.getInstance().fetchMasterTasks();
            }
        }
        return isEventPosted;

    }

    /**
     * Writes a review in the same field layout as a draft entry, but to the fixed key
     * "SingleReview" with no user prefix. The file holds one review, and each call replaces the
     * previous one.
     */
    public void saveSingleReview(ReviewVO vo) {

        JSONObject jsonObj = new JSONObject();
        try {
            if (AppUtils.isStringDataValid(vo.getReviewId())) {
                jsonObj.put("review_id", vo.getReviewId());
            }
            if (AppUtils.isStringDataValid(vo.getObjectId())) {
                jsonObj.put("object_id", vo.getObjectId());
            }
            if (AppUtils.isStringDataValid(vo.getDisplayName())) {
                jsonObj.put("display_name", vo.getDisplayName());
            }
            if (AppUtils.isStringDataValid(vo.getReviewerName())) {
                jsonObj.put("reviewer_name", vo.getReviewerName());
            }
            if (AppUtils.isStringDataValid(vo.getReviewerImage())) {
                jsonObj.put("reviewer_image", vo.getReviewerImage());
            }
            if (AppUtils.isStringDataValid(vo.getPrettyCreationTime())) {
                jsonObj.put("pretty_creation_time", vo.getPrettyCreationTime());
            }

            // upvoted is written unconditionally, and no upvotes count is written.
            jsonObj.put("upvoted", vo.isUpVoted());

            if (AppUtils.isStringDataValid(vo.getReviewTxt())) {
                jsonObj.put("review_txt", vo.getReviewTxt());
            }
            if (AppUtils.isStringDataValid(vo.getReviewRating())) {
                jsonObj.put("review_rating", vo.getReviewRating());
            }
            if (AppUtils.isStringDataValid(vo.getStatus())) {
                jsonObj.put("status", vo.getStatus());
            }
            // As in saveReviewDraft, a null list omits review_images, and null elements are
            // skipped.
            if (vo.getReviewImages() != null) {
                JSONArray imageJson = new JSONArray();
                for (int j = 0; j < vo.getReviewImages().size(); j++) {
                    ReviewImageVO imageVO = vo.getReviewImages().get(j);
                    if (imageVO != null) {
                        JSONObject imageJsonObject = new JSONObject();
                        if (AppUtils.isStringDataValid(imageVO.getImageId())) {
                            imageJsonObject.put("image_id", imageVO.getImageId());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getReviewId())) {
                            imageJsonObject.put("review_id", imageVO.getReviewId());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getImageUrl())) {
                            imageJsonObject.put("image_url", imageVO.getImageUrl());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getThumbnailUrl())) {
                            imageJsonObject.put("thumbnail_url", imageVO.getThumbnailUrl());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getStatus())) {
                            imageJsonObject.put("status", imageVO.getStatus());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getPath())) {
                            imageJsonObject.put("path", imageVO.getPath());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getPathId())) {
                            imageJsonObject.put("path_id", imageVO.getPathId());
                        }
                        imageJson.put(imageJsonObject);
                    }
                }
                jsonObj.put("review_images", imageJson);
            }
            // The whole file is replaced by this one object.
            AppUtils.saveDataToFile("SingleReview", jsonObj.toString(), ZiffiApplication.getZiffiApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ReviewVO loadSingleReview() {
        // Reads the slot written by saveSingleReview.
        String resultStr = AppUtils.getDataFromFile("SingleReview", ZiffiApplication.getZiffiApplicationContext());
        // Stays null when the file is missing, fails isStringDataValid, or is not a JSON object.
        // Otherwise every field is set, with empty strings and false for absent keys.
        ReviewVO vo = null;
        try {
            if (AppUtils.isStringDataValid(resultStr)) {
                JSONObject obj = new JSONObject(resultStr);
                if (obj != null) {
                    vo = new ReviewVO();
                    vo.setReviewId(obj.optString("review_id"));
                    vo.setObjectId(obj.optString("object_id"));
                    vo.setDisplayName(obj.optString("display_name"));
                    vo.setReviewerName(obj.optString("reviewer_name"));
                    vo.setReviewerImage(obj.optString("reviewer_image"));
                    vo.setPrettyCreationTime(obj.optString("pretty_creation_time"));
                    vo.setUpVoted(obj.optBoolean("upvoted"));
                    // saveSingleReview writes no upvotes key, so this sets the empty string for
                    // reviews it stored.
                    vo.setUpVotes(obj.optString("upvotes"));
                    vo.setReviewTxt(obj.optString("review_txt"));
                    vo.setReviewRating(obj.optString("review_rating"));
                    vo.setStatus(obj.optString("status"));
                    JSONArray imagesJson = obj.optJSONArray("review_images");
                    if (imagesJson != null) {
                        ArrayList<ReviewImageVO> images = new ArrayList<>();
                        for (int j = 0; j < imagesJson.length(); j++) {
                            JSONObject imageObj = imagesJson.optJSONObject(j);
                            if (imageObj != null) {
                                ReviewImageVO imageVO = new ReviewImageVO();
                                imageVO.setImageId(imageObj.optString("image_id"));
                                imageVO.setReviewId(imageObj.optString("review_id"));
                                imageVO.setImageUrl(imageObj.optString("image_url"));
                                imageVO.setThumbnailUrl(imageObj.optString("thumbnail_url"));
                                imageVO.setStatus(imageObj.optString("status"));
                                imageVO.setPath(imageObj.optString("path"));
                                imageVO.setPathId(imageObj.optString("path_id"));
                                images.add(imageVO);
                            }
                        }
                        vo.setReviewImages(images);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;

    }

    /**
     * Same layout as saveSingleReview, but stored in the separate fixed slot "SingleMyReview", so
     * the two slots never overwrite each other.
     */
    public void saveSingleMyReview(ReviewVO vo) {

        JSONObject jsonObj = new JSONObject();
        try {
            if (AppUtils.isStringDataValid(vo.getReviewId())) {
                jsonObj.put("review_id", vo.getReviewId());
            }
            if (AppUtils.isStringDataValid(vo.getObjectId())) {
                jsonObj.put("object_id", vo.getObjectId());
            }
            if (AppUtils.isStringDataValid(vo.getDisplayName())) {
                jsonObj.put("display_name", vo.getDisplayName());
            }
            if (AppUtils.isStringDataValid(vo.getReviewerName())) {
                jsonObj.put("reviewer_name", vo.getReviewerName());
            }
            if (AppUtils.isStringDataValid(vo.getReviewerImage())) {
                jsonObj.put("reviewer_image", vo.getReviewerImage());
            }
            if (AppUtils.isStringDataValid(vo.getPrettyCreationTime())) {
                jsonObj.put("pretty_creation_time", vo.getPrettyCreationTime());
            }

            jsonObj.put("upvoted", vo.isUpVoted());

            if (AppUtils.isStringDataValid(vo.getReviewTxt())) {
                jsonObj.put("review_txt", vo.getReviewTxt());
            }
            if (AppUtils.isStringDataValid(vo.getReviewRating())) {
                jsonObj.put("review_rating", vo.getReviewRating());
            }
            if (AppUtils.isStringDataValid(vo.getStatus())) {
                jsonObj.put("status", vo.getStatus());
            }
            if (vo.getReviewImages() != null) {
                JSONArray imageJson = new JSONArray();
                for (int j = 0; j < vo.getReviewImages().size(); j++) {
                    ReviewImageVO imageVO = vo.getReviewImages().get(j);
                    if (imageVO != null) {
                        JSONObject imageJsonObject = new JSONObject();
                        if (AppUtils.isStringDataValid(imageVO.getImageId())) {
                            imageJsonObject.put("image_id", imageVO.getImageId());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getReviewId())) {
                            imageJsonObject.put("review_id", imageVO.getReviewId());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getImageUrl())) {
                            imageJsonObject.put("image_url", imageVO.getImageUrl());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getThumbnailUrl())) {
                            imageJsonObject.put("thumbnail_url", imageVO.getThumbnailUrl());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getStatus())) {
                            imageJsonObject.put("status", imageVO.getStatus());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getPath())) {
                            imageJsonObject.put("path", imageVO.getPath());
                        }
                        if (AppUtils.isStringDataValid(imageVO.getPathId())) {
                            imageJsonObject.put("path_id", imageVO.getPathId());
                        }
                        imageJson.put(imageJsonObject);
                    }
                }
                jsonObj.put("review_images", imageJson);
            }
            // Overwrites the previous content of this slot, again without a user prefix.
            AppUtils.saveDataToFile("SingleMyReview", jsonObj.toString(), ZiffiApplication.getZiffiApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ReviewVO loadSingleMyReview() {
        // Reads the slot written by saveSingleMyReview. The parsing mirrors loadSingleReview.
        String resultStr = AppUtils.getDataFromFile("SingleMyReview", ZiffiApplication.getZiffiApplicationContext());
        // Null when nothing valid is stored or the text is not a JSON object. Missing fields come
        // back as empty strings, and upvoted as false.
        ReviewVO vo = null;
        try {
            if (AppUtils.isStringDataValid(resultStr)) {
                JSONObject obj = new JSONObject(resultStr);
                if (obj != null) {
                    vo = new ReviewVO();
                    vo.setReviewId(obj.optString("review_id"));
                    vo.setObjectId(obj.optString("object_id"));
                    vo.setDisplayName(obj.optString("display_name"));
                    vo.setReviewerName(obj.optString("reviewer_name"));
                    vo.setReviewerImage(obj.optString("reviewer_image"));
                    vo.setPrettyCreationTime(obj.optString("pretty_creation_time"));
                    vo.setUpVoted(obj.optBoolean("upvoted"));
                    vo.setUpVotes(obj.optString("upvotes"));
                    vo.setReviewTxt(obj.optString("review_txt"));
                    vo.setReviewRating(obj.optString("review_rating"));
                    vo.setStatus(obj.optString("status"));
                    JSONArray imagesJson = obj.optJSONArray("review_images");
                    if (imagesJson != null) {
                        ArrayList<ReviewImageVO> images = new ArrayList<>();
                        for (int j = 0; j < imagesJson.length(); j++) {
                            JSONObject imageObj = imagesJson.optJSONObject(j);
                            if (imageObj != null) {
                                ReviewImageVO imageVO = new ReviewImageVO();
                                imageVO.setImageId(imageObj.optString("image_id"));
                                imageVO.setReviewId(imageObj.optString("review_id"));
                                imageVO.setImageUrl(imageObj.optString("image_url"));
                                imageVO.setThumbnailUrl(imageObj.optString("thumbnail_url"));
                                imageVO.setStatus(imageObj.optString("status"));
                                imageVO.setPath(imageObj.optString("path"));
                                imageVO.setPathId(imageObj.optString("path_id"));
                                images.add(imageVO);
                            }
                        }
                        vo.setReviewImages(images);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;

    }

}
