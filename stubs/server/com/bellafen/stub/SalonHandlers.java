package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.bellafen.stub.Store.arr;
import static com.bellafen.stub.Store.money;
import static com.bellafen.stub.Store.obj;
import static com.bellafen.stub.Store.str;

/**
 * A salon's profile, its services (as a tree, by category, by master task, by look), the cart
 * with its coupon and the category lists.
 */
final class SalonHandlers {

    /** Looks a category's look row shows before "view more". */
    private static final int LOOKS_SHOWN = 3;

    private SalonHandlers() {
    }

    static void register(ApiServer server, final Store store) {
        server.route("/api/providerlocation/view/", call -> profile(store, call));
        server.route("/api/providerlocation/services/", call -> serviceTree(store, call));
        server.route("/api/salons_spas/get_categories/", call -> salonCategories(store, call));
        server.route("/api/salons_spas/get_category_details_limited/", call -> categoryDetails(store, call));
        server.route("/api/salons_spas/get_master_task_details/", call -> masterTaskServices(store, call));
        server.route("/api/salons_spas/get_master_task_details", call -> lookServices(store, call));
        server.route("/api/salons_spas/get_cart_details/", call -> cartDetails(store, call));
        server.route("/api/salons_spas/categories", call -> categories(store, call));
        server.route("/api/salons_spas/services/list", call -> serviceListing(store, call));
    }

    static JsonObject salon(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        String id = call.get("location_provider_id", call.get("salon_id"));
        JsonObject salon = store.salons.get(id);
        if (salon == null) {
            throw new ApiServer.ApiError(404, "This salon could not be found.");
        }
        return salon;
    }

    static JsonObject gendersOf(JsonObject salon, String gender) {
        String type = str(salon, "type");
        JsonArray genders = new JsonArray();
        if (!type.equals("female")) {
            genders.add(obj("index", "1", "text", "Male"));
        }
        if (!type.equals("male")) {
            genders.add(obj("index", "2", "text", "Female"));
        }
        return obj("selected_gender_index", gender.equals("male") ? "1" : "2", "available_genders", genders);
    }

    /**
     * The gender the services are shown for: the request's, else the salon's only one, else the
     * signed-in user's own, else female.
     */
    static String gender(JsonObject salon, ApiServer.Call call) {
        String type = str(salon, "type");
        String gender = call.get("gender", call.get("for_gender", call.get("selected_gender_index")));
        if (gender.isEmpty() && !type.equals("male") && !type.equals("female") && call.user != null) {
            gender = call.user.gender;
        }
        if (gender.equals("1")) {
            return "male";
        } else if (gender.equals("2")) {
            return "female";
        } else if (!gender.isEmpty()) {
            return gender.toLowerCase(Locale.ROOT);
        }
        return type.equals("male") ? "male" : "female";
    }

    private static JsonElement profile(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject salon = salon(store, call);
        String id = str(salon, "id");
        double[] from = SearchHandlers.origin(store, call);
        JsonObject amenities = new JsonObject();
        for (JsonElement amenity : salon.getAsJsonArray("amenities")) {
            amenities.addProperty(amenity.getAsString(), str(store.seed.getAsJsonObject("amenities"), amenity.getAsString()));
        }
        JsonArray gallery = new JsonArray();
        JsonArray showcase = new JsonArray();
        for (JsonElement image : SearchHandlers.gallery(store, id)) {
            gallery.add(obj("normal", image.getAsJsonObject().get("normal")));
            showcase.add(obj("normal", image.getAsJsonObject().get("normal")));
        }
        JsonArray discounts = new JsonArray();
        for (JsonElement element : store.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (str(coupon, "kind").equals("booking") && Store.appliesToSalon(coupon, id)) {
                discounts.add(OfferWalletHandlers.offerJson(store, coupon, salon, from));
            }
        }
        JsonArray packages = new JsonArray();
        for (JsonElement pkg : salon.getAsJsonArray("packages")) {
            packages.add(OfferWalletHandlers.packageOfferJson(store, pkg.getAsJsonObject(), salon, from));
        }
        JsonArray popular = new JsonArray();
        for (JsonElement element : salon.getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            if (popular.size() < 4) {
                JsonObject category = store.category(store.categoryOfService(service));
                popular.add(obj("id", str(service, "id"), "name", str(service, "name"), "category", str(category, "name"),
                        "price", money(service.get("discounted_price").getAsDouble()), "gender", str(service, "gender")));
            }
        }
        boolean open = SearchHandlers.isOpen(store, salon);
        JsonObject cashback = salon.getAsJsonObject("cashback");
        JsonObject results = obj("id", id, "name", str(salon, "name"), "location", store.localityName(salon),
                "address", str(salon, "address"),
                "ask_a_question", SearchHandlers.intent("web_ui&webUrl=" + store.baseUrl + "/ask/" + id + "&title=Ask%20a%20question"),
                "type", str(salon, "type"), "city", str(store.city(), "name"),
                "tags", arr(amenities), "gallery", gallery, "discounts", discounts, "packages", packages,
                "rating", str(salon, "rating"), "price_index", str(salon, "price_index"),
                "working_time", str(salon, "opens") + " - " + str(salon, "closes"),
                "working_status", open ? "Open now" : "Closed",
                "distance_min", String.format(Locale.ROOT, "%.1f", SearchHandlers.distance(salon, from)),
                "latitude", str(salon, "latitude"), "longitude", str(salon, "longitude"),
                "accepts_wallet", salon.get("accepts_wallet").getAsBoolean(),
                "membership", obj("is_membership_available", salon.get("membership").getAsBoolean()),
                "minimum_bill_amount", str(salon, "minimum_bill"),
                "cashback", obj("status", cashback.get("status").getAsBoolean(), "text", str(cashback, "text")),
                "payment_mode_display", obj("text", "Pay at salon"),
                "popular_services", popular, "showcase", showcase,
                "has_home_service", salon.get("home_service").getAsBoolean());
        return obj("meta", gendersOf(salon, gender(salon, call)), "results", results);
    }

    /**
     * Services grouped by category, each service selectable, then the packages.
     */
    private static JsonElement serviceTree(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        if (call.get("vertical").equals("diagnostic-centers")) {
            return testTree(store, call);
        }
        JsonObject salon = salon(store, call);
        Map<String, JsonObject> byCategory = new LinkedHashMap<>();
        for (JsonElement element : salon.getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            String categoryId = store.categoryOfService(service);
            JsonObject children = byCategory.get(categoryId);
            if (children == null) {
                children = new JsonObject();
                byCategory.put(categoryId, children);
            }
            children.add(str(service, "id"), obj("name", str(service, "name"), "is_selectable", true,
                    "price", money(service.get("discounted_price").getAsDouble()), "id", str(service, "id")));
        }
        JsonArray services = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : byCategory.entrySet()) {
            services.add(obj("name", str(store.category(entry.getKey()), "name"), "is_package", false,
                    "is_selectable", false, "children", entry.getValue()));
        }
        JsonObject packageChildren = new JsonObject();
        for (JsonElement element : salon.getAsJsonArray("packages")) {
            JsonObject pkg = element.getAsJsonObject();
            packageChildren.add(str(pkg, "id"), obj("name", str(pkg, "title"), "is_selectable", true,
                    "price", money(pkg.get("price").getAsDouble()), "id", str(pkg, "id")));
        }
        if (packageChildren.size() > 0) {
            services.add(obj("name", "Packages", "is_package", true, "is_selectable", false, "children", packageChildren));
        }
        JsonArray discounts = new JsonArray();
        for (JsonElement element : store.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (str(coupon, "kind").equals("booking") && Store.appliesToSalon(coupon, str(salon, "id"))) {
                discounts.add(obj("coupon_text", str(coupon, "code"), "title", str(coupon, "title"),
                        "promo_title", str(coupon, "description")));
            }
        }
        return obj("meta", obj("vertical", call.get("vertical", "salons-spas")), "services", services, "discounts", discounts);
    }

    /**
     * A diagnostic centre's tests, grouped as they are seeded.
     */
    private static JsonElement testTree(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject centre = store.find("diagnostic_centers", "id", call.get("location_provider_id"));
        if (centre == null) {
            throw new ApiServer.ApiError(404, "This diagnostic centre could not be found.");
        }
        Map<String, JsonObject> byGroup = new LinkedHashMap<>();
        for (JsonElement element : centre.getAsJsonArray("tests")) {
            JsonObject test = element.getAsJsonObject();
            byGroup.computeIfAbsent(str(test, "group"), group -> new JsonObject()).add(str(test, "id"),
                    obj("name", str(test, "name"), "is_selectable", true, "price", money(test.get("price").getAsDouble()), "id", str(test, "id")));
        }
        JsonArray services = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : byGroup.entrySet()) {
            services.add(obj("name", entry.getKey(), "is_package", false, "is_selectable", false, "children", entry.getValue()));
        }
        return obj("meta", obj("vertical", "diagnostic-centers"), "services", services, "discounts", new JsonArray());
    }

    private static JsonElement salonCategories(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject salon = salon(store, call);
        String gender = gender(salon, call);
        List<String> serviceIds = call.list("selected_location_provider_task_price_ids");
        List<String> packageIds = call.list("selected_package_discount_ids");
        JsonArray results = new JsonArray();
        for (JsonElement element : store.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            boolean offered = false;
            boolean discounted = false;
            for (JsonElement serviceElement : salon.getAsJsonArray("services")) {
                JsonObject service = serviceElement.getAsJsonObject();
                if (store.categoryOfService(service).equals(str(category, "id")) && Store.suitsGender(service, gender)) {
                    offered = true;
                    discounted |= service.get("discounted_price").getAsDouble() < service.get("price").getAsDouble();
                }
            }
            if (offered) {
                results.add(obj("category_id", str(category, "id"), "category_name", str(category, "name"),
                        "discount_available", discounted));
            }
        }
        // The app lists packages (discounts/listing) on a tab of its own, category "0".
        if (salon.getAsJsonArray("packages").size() > 0) {
            results.add(obj("category_id", "0", "category_name", "Packages", "discount_available", true));
        }
        JsonObject metadata = gendersOf(salon, gender);
        if (call.has("coupon_code")) {
            Store.Cart cart = store.cart(str(salon, "id"), serviceIds, packageIds, call.get("coupon_code"), call.user);
            JsonObject coupon = store.coupon(call.get("coupon_code"));
            boolean usable = coupon != null && str(coupon, "kind").equals("booking") && Store.appliesToSalon(coupon, str(salon, "id"));
            JsonObject discount = obj("result", usable, "message", cart.couponMessage);
            if (usable) {
                discount.add("coupon_details", OfferWalletHandlers.discountJson(store, coupon, salon, SearchHandlers.origin(store, call)));
            }
            metadata.add("discount", discount);
        }
        metadata.add("location_provider_details", obj("id", str(salon, "id"), "minimum_bill_amount", str(salon, "minimum_bill")));
        metadata.addProperty("title", str(salon, "name"));
        metadata.add("selected_location_provider_task_price_ids", toArray(serviceIds));
        metadata.add("selected_package_discount_ids", toArray(packageIds));
        return obj("data", obj("results", results), "metadata", metadata);
    }

    private static JsonElement categoryDetails(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject salon = salon(store, call);
        String gender = gender(salon, call);
        String categoryId = call.get("category_id");
        Map<String, JsonArray> byTask = new LinkedHashMap<>();
        Map<String, Boolean> discounted = new LinkedHashMap<>();
        for (JsonElement element : salon.getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            if (store.categoryOfService(service).equals(categoryId) && Store.suitsGender(service, gender)) {
                String taskId = str(service, "master_task_id");
                if (!byTask.containsKey(taskId)) {
                    byTask.put(taskId, new JsonArray());
                    discounted.put(taskId, false);
                }
                byTask.get(taskId).add(serviceJson(store, service));
                discounted.put(taskId, discounted.get(taskId) || isDiscounted(service));
            }
        }
        JsonArray masterTasks = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byTask.entrySet()) {
            masterTasks.add(obj("show_task_discounted", discounted.get(entry.getKey()), "view_more_services", false,
                    "master_task_id", entry.getKey(), "master_task_name", str(store.masterTask(entry.getKey()), "name"),
                    "services", entry.getValue()));
        }
        // Then a row per look group with looks of this category at the salon: the first few
        // looks, and the rest behind "view more" (TagListFragment).
        for (JsonElement element : store.array("looks")) {
            JsonObject group = element.getAsJsonObject();
            JsonArray tags = new JsonArray();
            for (JsonElement child : group.getAsJsonArray("children")) {
                JsonObject tag = lookJson(store, child.getAsJsonObject(), str(salon, "id"), gender, categoryId);
                if (tag != null) {
                    tags.add(tag);
                }
            }
            if (tags.size() > 0) {
                JsonArray shown = new JsonArray();
                for (int i = 0; i < Math.min(LOOKS_SHOWN, tags.size()); i++) {
                    shown.add(tags.get(i));
                }
                masterTasks.add(obj("show_task_discounted", false, "view_more_services", tags.size() > LOOKS_SHOWN,
                        "master_task_id", str(group, "id"), "master_task_name", str(group, "title"), "tags", shown));
            }
        }
        return obj("data", obj("results", arr(obj("category_id", categoryId, "master_tasks", masterTasks))));
    }

    private static JsonElement masterTaskServices(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject salon = salon(store, call);
        String gender = gender(salon, call);
        String taskId = call.get("master_task_id");
        String q = call.get("q").toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonElement element : salon.getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            boolean hit = !taskId.isEmpty() ? str(service, "master_task_id").equals(taskId)
                    : SearchHandlers.serviceMatches(store, service, q);
            if (hit && Store.suitsGender(service, gender)) {
                results.add(serviceJson(store, service));
            }
        }
        String name = !taskId.isEmpty() ? str(store.masterTask(taskId), "name") : call.get("q");
        return obj("metadata", obj("next_page_available", false, "page", "1", "master_task_name", name),
                "data", obj("results", results));
    }

    /**
     * "Book the look": the looks of a look group (the master_task_id of the group's row in a
     * category) or one look, each with the services that make it at the salon asked for.
     */
    private static JsonElement lookServices(Store store, ApiServer.Call call) {
        String lookId = call.get("tag_id", call.get("collection_object_id", call.get("look_id", call.get("id"))));
        List<JsonObject> looks = new ArrayList<>();
        JsonObject group = store.look(call.get("master_task_id"));
        if (!lookId.isEmpty() && store.look(lookId) != null) {
            looks.add(store.look(lookId));
        } else if (group != null) {
            for (JsonElement child : group.getAsJsonArray("children")) {
                looks.add(child.getAsJsonObject());
            }
        }
        String salonId = call.get("location_provider_id", call.get("salon_id"));
        JsonArray results = new JsonArray();
        for (JsonObject look : looks) {
            JsonObject tag = lookJson(store, look, salonId, call.get("gender"), "");
            if (tag != null) {
                results.add(tag);
            }
        }
        return obj("data", obj("results", results));
    }

    /**
     * A look as a TagsVO entry (Gson, so prices are integers) with the services of its master
     * tasks at the salon (or every salon), for the gender and category if given; null when there
     * are none.
     */
    private static JsonObject lookJson(Store store, JsonObject look, String salonId, String gender, String categoryId) {
        String lookId = str(look, "id");
        List<String> taskIds = new ArrayList<>();
        for (JsonElement id : look.getAsJsonArray("master_task_ids")) {
            taskIds.add(id.getAsString());
        }
        JsonArray services = new JsonArray();
        for (JsonObject service : store.services.values()) {
            String serviceSalon = store.salonOfItem.get(str(service, "id"));
            if (taskIds.contains(str(service, "master_task_id")) && (salonId.isEmpty() || salonId.equals(serviceSalon))
                    && Store.suitsGender(service, gender) && (categoryId.isEmpty() || store.categoryOfService(service).equals(categoryId))) {
                JsonObject task = store.masterTask(str(service, "master_task_id"));
                services.add(obj("master_task_name", str(task, "name"), "master_task_id", str(task, "id"),
                        "category_id", str(task, "category_id"), "location_provider_task_id", str(service, "id"),
                        "location_provider_task_price_id", str(service, "id"), "service_name", str(service, "name"),
                        "verified", "1", "gender", str(service, "gender"),
                        "original_price", service.get("price").getAsInt(),
                        "discounted_price", service.get("discounted_price").getAsInt(),
                        "price_without_tax", service.get("discounted_price").getAsInt(),
                        "tax_applicable", "0", "is_fee_public", "1",
                        "service_time", str(service, "minutes"), "service_time_text", str(service, "minutes") + " min",
                        "waiting_time", "0", "home_visit", store.salons.get(serviceSalon).get("home_service").getAsBoolean() ? "1" : "0",
                        "tag_id", lookId, "tag_name", str(look, "title"),
                        "service_discounted", isDiscounted(service), "stylist_missing", false,
                        "stylists", new JsonArray(), "gallery_images", galleryImages(store, service), "gallery_id", ""));
            }
        }
        if (services.size() == 0) {
            return null;
        }
        return obj("tag_id", lookId, "tag_name", str(look, "title"), "services", services,
                "gallery_images", arr(obj("image_path", store.image("look-" + lookId + ".png"),
                        "thumbnail_path", store.image("look-" + lookId + "-small.png"))));
    }

    private static JsonElement cartDetails(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject salon = salon(store, call);
        Store.Cart cart = store.cart(str(salon, "id"), call.list("selected_location_provider_task_price_ids"),
                call.list("selected_package_discount_ids"), call.get("coupon_code"), call.user);
        JsonArray packages = new JsonArray();
        for (JsonObject pkg : cart.packages) {
            JsonObject discount = OfferWalletHandlers.packageDiscountJson(store, pkg, salon, SearchHandlers.origin(store, call));
            discount.addProperty("calculate_cart", false);
            packages.add(discount);
        }
        JsonArray services = new JsonArray();
        for (JsonObject service : cart.services) {
            services.add(serviceJson(store, service));
        }
        return obj("data", obj("results", obj("package_discount_details", packages,
                "location_provider_task_price_details", services,
                "discount", obj("discounted_cost", money(cart.total()), "total_cost", money(cart.subtotal),
                        "discount_value", money(cart.discount), "result", cart.couponApplied, "message", cart.couponMessage))));
    }

    /**
     * One URL, two lists: master tasks for the filter screen (grouped=0), else categories with
     * their master tasks as sub-categories.
     */
    private static JsonElement categories(Store store, ApiServer.Call call) {
        JsonArray results = new JsonArray();
        if (call.get("grouped").equals("0")) {
            for (JsonElement element : store.array("master_tasks")) {
                JsonObject task = element.getAsJsonObject();
                results.add(obj("id", str(task, "id"), "name", str(task, "name"),
                        "description", str(store.category(str(task, "category_id")), "name"),
                        "pretty_name", str(task, "name").toLowerCase(Locale.ROOT).replace(' ', '-')));
            }
            return obj("data", obj("results", results, "categories_last_updated", "1700000000"));
        }
        for (JsonElement element : store.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray subCategories = new JsonArray();
            for (JsonElement taskElement : store.array("master_tasks")) {
                JsonObject task = taskElement.getAsJsonObject();
                if (str(task, "category_id").equals(str(category, "id"))) {
                    subCategories.add(obj("id", str(task, "id"), "category_name", str(task, "name"),
                            "description", "", "pretty_name", str(task, "name").toLowerCase(Locale.ROOT).replace(' ', '-')));
                }
            }
            results.add(obj("category_id", str(category, "id"), "category_name", str(category, "name"),
                    "sub_categories", subCategories));
        }
        JsonObject plan = store.seed.getAsJsonObject("membership").getAsJsonArray("plans").get(0).getAsJsonObject();
        JsonObject meta = obj("minimum_bill_amount", 0, "selected_gender_index", "2", "available_genders", SearchHandlers.genders(),
                "selected_category_id", str(store.array("categories").get(0).getAsJsonObject(), "id"));
        JsonObject salon = store.salons.get(call.get("location_provider_id", call.get("salon_id")));
        if (salon != null) {
            String gender = gender(salon, call);
            meta = gendersOf(salon, gender);
            meta.addProperty("minimum_bill_amount", salon.get("minimum_bill").getAsInt());
            meta.addProperty("selected_category_id", call.get("category_id", "1"));
            meta.add("services", obj("data", listing(store, salon, call.get("category_id", "1"), gender)));
        }
        return obj("meta", meta, "data", obj("results", results, "main_benefit_discount_details", plan.getAsJsonObject("main_benefit")));
    }

    private static JsonElement serviceListing(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject salon = salon(store, call);
        return obj("data", listing(store, salon, call.get("category_id"), gender(salon, call)));
    }

    private static JsonObject listing(Store store, JsonObject salon, String categoryId, String gender) {
        JsonArray results = new JsonArray();
        for (JsonElement element : salon.getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            String serviceCategory = store.categoryOfService(service);
            if ((categoryId.isEmpty() || serviceCategory.equals(categoryId)) && Store.suitsGender(service, gender)) {
                JsonObject task = store.masterTask(str(service, "master_task_id"));
                results.add(obj("category_id", serviceCategory, "category_name", str(store.category(serviceCategory), "name"),
                        "sub_category_id", str(task, "id"), "sub_category_name", str(task, "name"),
                        "location_provider_task_id", str(service, "id"), "service_name", str(service, "name"),
                        "stylist", arr(obj("location_provider_task_price_id", str(service, "id"),
                                "price", money(service.get("discounted_price").getAsDouble()),
                                "service_time", str(service, "minutes"), "stylist_name", "Any stylist", "is_stylist_real", false))));
            }
        }
        return obj("metadata", obj("category_id", categoryId, "next_page", false, "page", "1"), "results", results);
    }

    // ---- shapes ----

    static boolean isDiscounted(JsonObject service) {
        return service.get("discounted_price").getAsDouble() < service.get("price").getAsDouble();
    }

    static JsonArray galleryImages(Store store, JsonObject service) {
        return arr(obj("image_path", store.image("service-" + str(service, "id") + ".png"),
                "thumbnail_path", store.image("service-" + str(service, "id") + "-small.png")));
    }

    /**
     * A SERVICE as ServicesParser, CartResponseParser and ServicesSearchParser read it.
     */
    static JsonObject serviceJson(Store store, JsonObject service) {
        return obj("original_price", money(service.get("price").getAsDouble()),
                "discounted_price", money(service.get("discounted_price").getAsDouble()),
                "service_discounted", isDiscounted(service),
                "location_provider_task_price_id", str(service, "id"),
                "service_name", str(service, "name"),
                "service_time", str(service, "minutes"),
                "stylist_missing", false,
                "master_task_name", str(store.masterTask(str(service, "master_task_id")), "name"),
                "gallery_images", galleryImages(store, service));
    }

    static JsonArray toArray(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
