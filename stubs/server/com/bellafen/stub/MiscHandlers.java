package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bellafen.stub.Store.arr;
import static com.bellafen.stub.Store.obj;
import static com.bellafen.stub.Store.str;

/**
 * Reviews (with image uploads and votes), looks and the wishlist, help topics and FAQs, and the
 * analytics tracker.
 */
final class MiscHandlers {

    /** The object type the app uses for looks in favourites. */
    static final String LOOK_OBJECT_TYPE = "26";

    private MiscHandlers() {
    }

    static void register(ApiServer server, final Store store) {
        server.route("/api/reviews/get/", call -> reviews(store, call));
        server.route("/api/reviews/add/", call -> addReview(store, call));
        server.route("/api/reviews/edit", call -> editReview(store, call));
        server.route("/api/reviews/upload_image", call -> uploadImage(store, call));
        server.route("/api/reviews/delete_image", call -> deleteImage(store, call));
        server.route("/api/reviews/delete", call -> deleteReview(store, call));
        server.route("/api/reviews/vote/", call -> vote(store, call));
        server.route("/api/content/collections/get_formatted_collections", call -> looks(store, call));
        server.route("/api/favourites/mark_favourite", call -> markFavourite(store, call));
        server.route("/api/favourites/get_favourites", call -> wishlist(store, call));
        server.route("/api/faqs/get_topics", call -> helpTopics(store));
        server.route("/api/faqs/get_faqs", call -> faqs(store, call));
        server.route("/api/third_party_analytics/track", call -> obj("status", "ok"));
    }

    // ---- reviews ----

    static String prettyTime(long created) {
        long days = (System.currentTimeMillis() - created) / 86400000L;
        return days <= 0 ? "Today" : days == 1 ? "Yesterday" : days + " days ago";
    }

    static JsonObject reviewJson(Store store, Store.Review review, Store.User viewer) {
        JsonObject salon = store.salons.get(review.objectId);
        Store.User author = review.userId == null ? null : store.users.get(review.userId);
        JsonArray images = new JsonArray();
        for (Map.Entry<String, String> image : review.images.entrySet()) {
            images.add(obj("id", image.getKey(), "review_id", review.id, "image_path", store.baseUrl + "/uploads/" + image.getValue(),
                    "thumbnail_path", store.baseUrl + "/uploads/" + image.getValue()));
        }
        boolean published = review.status.equals("published");
        return obj("review_id", review.id, "object_id", review.objectId,
                "object_display_name", salon == null ? "Bellafen app" : str(salon, "name"),
                "reviewed_by_name", author == null ? review.byName : author.firstName,
                "reviewed_by_image", author == null || author.imageUrl.isEmpty() ? store.image("avatar.png") : author.imageUrl,
                "pretty_creation_time", prettyTime(review.created),
                "review_info", arr(obj("object_type_context_link_id", "1",
                        "upvotes", String.valueOf(review.seedUpvotes + review.upvoters.size()),
                        "review_txt", review.text, "rating", review.rating,
                        "status_string", published ? "Published" : "Pending", "status", review.status,
                        "my_upvote", viewer != null && review.upvoters.contains(viewer.id))),
                "images", images);
    }

    /**
     * A salon's reviews (newest first, 10 a page, without the viewer's own, which comes as
     * my_review), or with user_id and no object_id, the user's own reviews.
     */
    private static JsonElement reviews(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        List<Store.Review> list = new ArrayList<>();
        JsonObject data = new JsonObject();
        if (!call.has("object_id")) {
            Store.User user = call.requireUser();
            for (Store.Review review : store.reviews.values()) {
                if (user.id.equals(review.userId)) {
                    list.add(review);
                }
            }
        } else {
            Store.User viewer = call.user;
            boolean excludeMine = call.get("exclude_my_reviews").equals("true");
            for (Store.Review review : store.reviews.values()) {
                if (review.objectId.equals(call.get("object_id")) && review.objectType.equals("salon_spa")) {
                    boolean mine = viewer != null && viewer.id.equals(review.userId);
                    if (mine) {
                        data.add("my_review", reviewJson(store, review, viewer));
                    }
                    if (!(mine && excludeMine)) {
                        list.add(review);
                    }
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        int perPage = Math.max(1, call.getInt("reviews_per_page", 10));
        int page = Math.max(1, call.getInt("page", 1));
        int first = Math.min((page - 1) * perPage, list.size());
        int last = Math.min(first + perPage, list.size());
        JsonArray results = new JsonArray();
        for (Store.Review review : list.subList(first, last)) {
            results.add(reviewJson(store, review, call.user));
        }
        data.add("metadata", obj("next_page", last < list.size()));
        data.add("results", results);
        return obj("data", data);
    }

    private static Store.Review ownReview(Store store, ApiServer.Call call, String id) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.Review review = store.reviews.get(id);
        if (review == null || !user.id.equals(review.userId)) {
            throw new ApiServer.ApiError(404, "This review could not be found.");
        }
        return review;
    }

    private static String rating(ApiServer.Call call) throws ApiServer.ApiError {
        int rating = call.getInt("review_info[0][rating]", 0);
        if (rating < 1 || rating > 5) {
            throw new ApiServer.ApiError(400, "Please give a rating from 1 to 5.");
        }
        return String.valueOf(rating);
    }

    private static JsonObject reviewReply(Store.Review review, String message) {
        return obj("data", obj("status", "success", "message", message, "results", arr(obj("review_id", review.id))));
    }

    /**
     * Stores a review; a second one for the same appointment (or the same salon, without an
     * appointment) is a 409 naming the existing review.
     */
    private static JsonElement addReview(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String objectType = call.get("object_type").equals("ziffi") ? "ziffi" : "salon_spa";
        String appointment = call.get("appointment_id");
        if (appointment.equals("0")) {
            appointment = "";
        }
        if (objectType.equals("salon_spa") && !store.salons.containsKey(call.get("object_id"))) {
            throw new ApiServer.ApiError(404, "This salon could not be found.");
        }
        String rating = rating(call);
        for (Store.Review review : store.reviews.values()) {
            boolean same = appointment.isEmpty() ? review.objectId.equals(call.get("object_id")) && review.appointmentCode.isEmpty()
                    : appointment.equals(review.appointmentCode);
            if (user.id.equals(review.userId) && review.objectType.equals(objectType) && same) {
                throw new ApiServer.ApiError(409, "You have already reviewed this.", obj("review_id", review.id));
            }
        }
        Store.Review review = new Store.Review();
        review.id = store.newId();
        review.userId = user.id;
        review.objectType = objectType;
        review.objectId = call.get("object_id");
        review.appointmentCode = appointment;
        review.rating = rating;
        review.text = call.get("review_info[0][review_txt]");
        review.created = System.currentTimeMillis();
        store.reviews.put(review.id, review);
        return reviewReply(review, "Thanks for your review.");
    }

    private static JsonElement editReview(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.Review review = ownReview(store, call, call.get("review_info[0][review_id]"));
        review.rating = rating(call);
        review.text = call.get("review_info[0][review_txt]");
        return reviewReply(review, "Your review has been updated.");
    }

    private static JsonElement uploadImage(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.Review review = ownReview(store, call, call.get("review_id"));
        byte[] image = call.files.get("image");
        if (image == null || image.length == 0) {
            throw new ApiServer.ApiError(400, "No image was received.");
        }
        String id = store.newId();
        String name = "review-" + review.id + "-" + id + ".jpg";
        store.uploads.put(name, image);
        review.images.put(id, name);
        return obj("data", obj("results", obj("review_image_id", id, "image_path", store.baseUrl + "/uploads/" + name,
                "thumbnail_path", store.baseUrl + "/uploads/" + name)));
    }

    private static JsonElement deleteImage(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        for (Store.Review review : store.reviews.values()) {
            if (user.id.equals(review.userId) && review.images.containsKey(call.get("image_id"))) {
                store.uploads.remove(review.images.remove(call.get("image_id")));
                return obj("result", true, "message", "The image has been deleted.");
            }
        }
        throw new ApiServer.ApiError(404, "This image could not be found.");
    }

    private static JsonElement deleteReview(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.Review review = ownReview(store, call, call.get("review_id"));
        store.reviews.remove(review.id);
        for (String name : review.images.values()) {
            store.uploads.remove(name);
        }
        return obj("result", true, "message", "Your review has been deleted.");
    }

    /**
     * Upvoting toggles: a second upvote by the same user takes it back.
     */
    private static JsonElement vote(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.Review review = store.reviews.get(call.get("review_id"));
        if (review == null) {
            throw new ApiServer.ApiError(404, "This review could not be found.");
        }
        boolean active = !review.upvoters.remove(user.id);
        if (active) {
            review.upvoters.add(user.id);
        }
        return obj("data", obj("status", "success", "message", active ? "Upvoted." : "Upvote removed.",
                "results", arr(obj("vote_id", review.id + "-" + user.id, "review_id", review.id,
                        "new_vote_count", String.valueOf(review.seedUpvotes + review.upvoters.size()), "upvote_active", active))));
    }

    // ---- looks and wishlist ----

    private static String lookIntent(JsonObject look) {
        return str(look, "parent_id").equals("0")
                ? SearchHandlers.intent("looks_gallery&parent_id=" + str(look, "id") + "&title=" + str(look, "title").replace(" ", "%20"))
                : SearchHandlers.intent("look_details&collection_object_id=" + str(look, "id") + "&parent_id=" + str(look, "parent_id"));
    }

    private static JsonObject lookJson(Store store, JsonObject look, int position, Store.User user) {
        JsonArray children = new JsonArray();
        if (look.has("children")) {
            int index = 0;
            for (JsonElement child : look.getAsJsonArray("children")) {
                children.add(lookJson(store, child.getAsJsonObject(), ++index, user));
            }
        }
        List<String> tasks = new ArrayList<>();
        for (JsonElement id : look.getAsJsonArray("master_task_ids")) {
            tasks.add(str(store.masterTask(id.getAsString()), "name"));
        }
        return obj("id", str(look, "id"), "parent_id", str(look, "parent_id"), "title", str(look, "title"),
                "description", str(look, "description"), "intent", lookIntent(look), "position", String.valueOf(position),
                "attributes", arr(obj("attribute_id", "1", "attribute_title", "About this look",
                        "attribute_description", str(look, "description"), "attribute_type", "1", "attribute_type_text", "content",
                        "attribute_value", String.join(", ", tasks), "attribute_disabled_by", ""),
                        obj("attribute_id", "2", "attribute_title", "Book this look", "attribute_description", "",
                                "attribute_type", "2", "attribute_type_text", "action_intent",
                                "attribute_value", SearchHandlers.intent("search&q=" + tasks.get(0).replace(" ", "%20")), "attribute_disabled_by", "")),
                "gallery_images", arr(obj("image_path", store.image("look-" + str(look, "id") + ".png"),
                        "thumbnail_path", store.image("look-" + str(look, "id") + "-small.png"))),
                "children", children,
                "is_favourited", user != null && user.favourites.contains(str(look, "id")) ? "true" : "false");
    }

    /**
     * One look (collection_object_id), the looks under a parent (parent_id), or the top level.
     */
    private static JsonElement looks(Store store, ApiServer.Call call) {
        JsonArray results = new JsonArray();
        String objectId = call.get("collection_object_id");
        String parentId = call.get("parent_id", "0");
        if (!objectId.isEmpty()) {
            JsonObject look = store.look(objectId);
            if (look != null) {
                results.add(lookJson(store, look, 1, call.user));
            }
        } else if (parentId.equals("0")) {
            int index = 0;
            for (JsonElement look : store.array("looks")) {
                results.add(lookJson(store, look.getAsJsonObject(), ++index, call.user));
            }
        } else {
            JsonObject parent = store.look(parentId);
            if (parent != null && parent.has("children")) {
                int index = 0;
                for (JsonElement child : parent.getAsJsonArray("children")) {
                    results.add(lookJson(store, child.getAsJsonObject(), ++index, call.user));
                }
            }
        }
        return obj("data", obj("results", results));
    }

    private static JsonElement markFavourite(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String id = call.get("object_id");
        if (!call.get("object_type", LOOK_OBJECT_TYPE).equals(LOOK_OBJECT_TYPE) || store.look(id) == null) {
            throw new ApiServer.ApiError(404, "This look could not be found.");
        }
        if (call.get("active").equals("1")) {
            user.favourites.add(id);
        } else {
            user.favourites.remove(id);
        }
        return obj("data", obj("results", obj("id", id, "status", user.favourites.contains(id) ? "1" : "0")));
    }

    /**
     * An empty wishlist is an error: the app shows its empty state only for one.
     */
    private static JsonElement wishlist(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        if (user.favourites.isEmpty()) {
            throw new ApiServer.ApiError(404, "Your wishlist is empty.");
        }
        JsonArray items = new JsonArray();
        for (String id : user.favourites) {
            JsonObject look = store.look(id);
            items.add(obj("id", id, "title", str(look, "title"), "intent", lookIntent(look),
                    "images", arr(obj("image_path", store.image("look-" + id + ".png"), "thumbnail_path", store.image("look-" + id + "-small.png")))));
        }
        return obj("data", obj("results", arr(obj("data", items))));
    }

    // ---- help ----

    private static JsonObject helpMeta(Store store) {
        JsonObject faq = store.seed.getAsJsonObject("faq");
        return obj("phone", str(faq, "phone"), "email", str(faq, "email"));
    }

    private static JsonElement helpTopics(Store store) {
        JsonArray data = new JsonArray();
        for (JsonElement element : store.seed.getAsJsonObject("faq").getAsJsonArray("topics")) {
            JsonObject topic = element.getAsJsonObject();
            data.add(obj("id", str(topic, "id"), "title", str(topic, "title"), "answer", "",
                    "icon_url", store.image("help-" + str(topic, "id") + ".png"), "link_url", "", "parent_id", "0",
                    "type", "topic", "description", str(topic, "description"), "link_text", "", "is_faq", "0"));
        }
        return obj("result", true, "data", data, "meta", helpMeta(store));
    }

    private static JsonElement faqs(Store store, ApiServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonElement element : store.seed.getAsJsonObject("faq").getAsJsonArray("faqs")) {
            JsonObject faq = element.getAsJsonObject();
            if (str(faq, "parent_id").equals(call.get("parent_id"))) {
                data.add(obj("id", str(faq, "id"), "title", str(faq, "title"), "answer", str(faq, "answer"),
                        "icon_url", "", "link_url", "", "parent_id", str(faq, "parent_id"), "type", "faq",
                        "description", "", "link_text", "", "is_faq", "1"));
            }
        }
        return obj("result", true, "data", data, "meta", helpMeta(store));
    }
}
