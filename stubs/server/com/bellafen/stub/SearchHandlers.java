package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.bellafen.stub.Store.arr;
import static com.bellafen.stub.Store.money;
import static com.bellafen.stub.Store.obj;
import static com.bellafen.stub.Store.str;

/**
 * Search, suggestions, home cards, collections, deep-link resolution and install tracking.
 * Search filters by query, vertical, city, the f-* flags and the filter groups the app's filter
 * screen saves ({"values":{"<group>":{"<value>":n}}}).
 */
final class SearchHandlers {

    static final int PAGE_SIZE = 10;

    private SearchHandlers() {
    }

    static void register(ApiServer server, final Store store) {
        server.route("/api/search/suggestions/q/", call -> suggestions(store, call));
        server.route("/api/search/suggestions/location/", call -> locationSuggestions(store, call));
        server.route("/api/search/suggestions/coordinates", call -> coordinateSuggestions(store, call));
        server.route("/api/search/suggestions/top", call -> topSuggestions(store, call));
        server.route("/api/search/", call -> search(store, call));
        server.route("/api/storyboards/story/", call -> homeStory(store, call));
        server.route("/api/home/resolve/", call -> resolve(store, call));
        server.route("/api/cards/collections", call -> collections(store, call));
        server.route("/api/trackers/install/", call -> {
            store.installReferrers.add(call.get("referrer"));
            return obj("result", true);
        });
    }

    /**
     * A deep link the app resolves through NotificationDLHelper, e.g. intent("profile&location_provider_id=501").
     */
    static String intent(String spec) {
        return "bellafen://open?intent=" + spec;
    }

    // ---- suggestions ----

    private static JsonElement suggestions(Store store, ApiServer.Call call) {
        String term = call.get("str").toLowerCase(Locale.ROOT);
        JsonArray q = new JsonArray();
        for (JsonElement element : store.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (matches(str(category, "name"), term)) {
                q.add(suggestion(store, str(category, "name"), "Category", str(category, "description"),
                        null, countSalons(store, str(category, "name"))));
            }
        }
        for (JsonElement element : store.array("master_tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (!term.isEmpty() && matches(str(task, "name"), term)) {
                q.add(suggestion(store, str(task, "name"), "Service", "Salons offering " + str(task, "name"),
                        null, countSalons(store, str(task, "name"))));
            }
        }
        for (JsonObject salon : store.salons.values()) {
            if (!term.isEmpty() && matches(str(salon, "name"), term)) {
                q.add(suggestion(store, str(salon, "name"), "Salon", store.localityName(salon),
                        intent("profile&location_provider_id=" + str(salon, "id") + "&vertical=salons-spas"), 1));
            }
        }
        for (JsonElement element : store.array("localities")) {
            JsonObject locality = element.getAsJsonObject();
            if (!term.isEmpty() && matches(str(locality, "name"), term)) {
                JsonObject item = suggestion(store, str(locality, "name"), "Locality", str(store.city(), "name"), null,
                        countInLocality(store, str(locality, "id")));
                item.getAsJsonObject("data").addProperty("latitude", str(locality, "latitude"));
                item.getAsJsonObject("data").addProperty("longitude", str(locality, "longitude"));
                item.getAsJsonObject("data").addProperty("city", str(store.city(), "name"));
                q.add(item);
            }
        }
        return obj("is_valid_city", true, "q", q);
    }

    private static JsonObject suggestion(Store store, String term, String type, String description, String uri, int count) {
        JsonObject data = obj("description", description, "image", store.image("suggestion.png"), "type", type,
                "link", "", "count", String.valueOf(count), "url", "");
        if (uri != null) {
            data.addProperty("uri", uri);
        }
        return obj("term", term, "data", data);
    }

    private static JsonElement locationSuggestions(Store store, ApiServer.Call call) {
        String term = call.get("str").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonElement element : store.array("localities")) {
            JsonObject locality = element.getAsJsonObject();
            if (matches(str(locality, "name"), term)) {
                list.add(localityItem(store, locality));
            }
        }
        return obj("is_valid_city", true, "location", list);
    }

    private static JsonObject localityItem(Store store, JsonObject locality) {
        return obj("term", str(locality, "name"), "data", obj("description", str(store.city(), "name"),
                "image", "", "type", "Locality", "link", "", "latitude", str(locality, "latitude"),
                "longitude", str(locality, "longitude"), "city", str(store.city(), "name")));
    }

    /**
     * Reverse geocoding: the nearest locality when the point lies within 50 km of the city,
     * else a pop-up offering the served city.
     */
    private static JsonElement coordinateSuggestions(Store store, ApiServer.Call call) {
        double[] point = coordinates(call.get("coordinates"));
        JsonObject city = store.city();
        if (point == null || distanceKm(point[0], point[1], city.get("latitude").getAsDouble(), city.get("longitude").getAsDouble()) > 50) {
            return obj("is_valid_city", false, "coordinates", new JsonArray(),
                    "location_pop_up", obj("id", "city", "banner_image", store.image("city.png"),
                            "description", "We are not in your area yet. Pick a city we serve.",
                            "title", "Choose your city", "button_text", "OK", "button_uri", "",
                            "data", obj("cities", obj(str(city, "id"), obj("coordinate",
                                    str(city, "latitude") + "," + str(city, "longitude"), "name", str(city, "name"))))));
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : store.array("localities")) {
            JsonObject locality = element.getAsJsonObject();
            double d = distanceKm(point[0], point[1], locality.get("latitude").getAsDouble(), locality.get("longitude").getAsDouble());
            if (d < best) {
                best = d;
                nearest = locality;
            }
        }
        return obj("is_valid_city", true, "coordinates", arr(localityItem(store, nearest)));
    }

    private static JsonElement topSuggestions(Store store, ApiServer.Call call) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : store.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray subCategories = new JsonArray();
            for (JsonElement taskElement : store.array("master_tasks")) {
                JsonObject task = taskElement.getAsJsonObject();
                if (str(task, "category_id").equals(str(category, "id"))) {
                    subCategories.add(obj("image", store.image("task-" + str(task, "id") + ".png"),
                            "name", str(task, "name"), "pretty", str(task, "name").toLowerCase(Locale.ROOT).replace(' ', '-')));
                }
            }
            categories.add(obj("term", str(category, "name"), "description", str(category, "description"),
                    "image", store.image(str(category, "image")), "sub_categories", subCategories));
        }
        return obj("categories", categories);
    }

    // ---- search ----

    private static JsonElement search(Store store, ApiServer.Call call) {
        String vertical = call.get("vertical", "salons-spas");
        String q = call.get("q");
        JsonObject filters = filters(call.get("filters"));
        double[] from = origin(store, call);
        List<JsonObject> found = new ArrayList<>();
        boolean cityOk = !call.has("city_id") || call.get("city_id").equals(str(store.city(), "id"));
        if (cityOk && vertical.replace('_', '-').equals("salons-spas")) {
            for (JsonObject salon : store.salons.values()) {
                if (salonMatches(store, salon, call, q, filters)) {
                    found.add(salon);
                }
            }
        } else if (cityOk && vertical.equals("diagnostic-centers")) {
            for (JsonElement element : store.array("diagnostic_centers")) {
                if (q.isEmpty() || centreMatches(store, element.getAsJsonObject(), q)) {
                    found.add(element.getAsJsonObject());
                }
            }
        }
        sort(store, found, filters, from);
        int page = Math.max(1, call.getInt("page", 1));
        int first = Math.min((page - 1) * PAGE_SIZE, found.size());
        int last = Math.min(first + PAGE_SIZE, found.size());
        JsonArray results = new JsonArray();
        for (int i = first; i < last; i++) {
            results.add(vertical.equals("diagnostic-centers") ? centreCard(store, found.get(i), from)
                    : salonCard(store, found.get(i), q, filters, from, i + 1));
        }
        JsonObject meta = obj("page", page, "next_page", last < found.size(),
                "total_results", String.valueOf(found.size()), "results_per_page", String.valueOf(PAGE_SIZE),
                "results", String.valueOf(last - first), "vertical", vertical,
                "city_id", str(store.city(), "id"), "city_name", str(store.city(), "name"),
                "q", q, "coordinates", call.get("coordinates"), "location", call.get("location"),
                "hide_filters", false, "show_review_count", true, "show_see_more_services", true,
                "show_view_salon_profile", true, "search_type", isServiceQuery(store, q) ? "services" : "default",
                "selected_gender_index", genderIndex(filters));
        meta.add("available_genders", genders());
        return obj("meta", meta, "results", results);
    }

    static JsonArray genders() {
        return arr(obj("index", "1", "text", "Male"), obj("index", "2", "text", "Female"));
    }

    private static String genderIndex(JsonObject filters) {
        JsonObject gender = group(filters, "26");
        return gender != null && gender.has("1") ? "1" : "2";
    }

    private static boolean salonMatches(Store store, JsonObject salon, ApiServer.Call call, String q, JsonObject filters) {
        if (call.has("salon_ids") && !("," + call.get("salon_ids") + ",").contains("," + str(salon, "id") + ",")) {
            return false;
        }
        if (call.has("f-home-service") && !salon.get("home_service").getAsBoolean()) {
            return false;
        }
        if (call.has("f-spa-only") && !offersCategory(store, salon, "4")) {
            return false;
        }
        if (!q.isEmpty() && !matchesQuery(store, salon, q.toLowerCase(Locale.ROOT))) {
            return false;
        }
        JsonObject priceIndex = group(filters, "25");
        if (priceIndex != null && priceIndex.size() > 0 && !priceIndex.has(str(salon, "price_index"))) {
            return false;
        }
        JsonObject gender = group(filters, "26");
        if (gender != null && !str(salon, "type").equals("unisex")) {
            if (gender.has("1") && !str(salon, "type").equals("male") || gender.has("2") && !str(salon, "type").equals("female")) {
                return false;
            }
        }
        JsonObject amenities = group(filters, "27");
        if (amenities != null) {
            for (Map.Entry<String, JsonElement> entry : amenities.entrySet()) {
                if (!contains(salon.getAsJsonArray("amenities"), amenityOfFilter(entry.getKey()))) {
                    return false;
                }
            }
        }
        JsonObject tasks = group(filters, "21");
        if (tasks != null && tasks.size() > 0) {
            boolean any = false;
            for (Map.Entry<String, JsonElement> entry : tasks.entrySet()) {
                any |= offersTask(salon, entry.getKey());
            }
            if (!any) {
                return false;
            }
        }
        JsonObject categories = group(filters, "1");
        if (categories != null && categories.size() > 0) {
            boolean any = false;
            for (Map.Entry<String, JsonElement> entry : categories.entrySet()) {
                any |= offersCategory(store, salon, entry.getKey());
            }
            return any;
        }
        return true;
    }

    /**
     * The amenity a filter value stands for. The filter screen (FilterFragment's icons and the
     * bundled definition) numbers them 1 Wi-Fi, 2 air conditioning, 3 card, 4 parking, 5 TV; a
     * salon's amenities are numbered as its profile reads them: 1 Wi-Fi, 2 card, 3 parking, 4 air
     * conditioning, 5 TV.
     */
    private static String amenityOfFilter(String id) {
        switch (id) {
            case "2":
                return "4";
            case "3":
                return "2";
            case "4":
                return "3";
            default:
                return id;
        }
    }

    static boolean matchesQuery(Store store, JsonObject salon, String q) {
        if (matches(str(salon, "name"), q) || matches(store.localityName(salon), q)) {
            return true;
        }
        for (JsonElement element : salon.getAsJsonArray("services")) {
            if (serviceMatches(store, element.getAsJsonObject(), q)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A diagnostic centre matches by its name, its locality or one of its tests.
     */
    private static boolean centreMatches(Store store, JsonObject centre, String q) {
        if (matches(str(centre, "name"), q) || matches(store.localityName(centre), q)) {
            return true;
        }
        for (JsonElement element : centre.getAsJsonArray("tests")) {
            if (matches(str(element.getAsJsonObject(), "name"), q)) {
                return true;
            }
        }
        return false;
    }

    static boolean serviceMatches(Store store, JsonObject service, String q) {
        JsonObject task = store.masterTask(str(service, "master_task_id"));
        JsonObject category = store.category(store.categoryOfService(service));
        return matches(str(service, "name"), q) || matches(str(task, "name"), q) || matches(str(category, "name"), q);
    }

    private static boolean isServiceQuery(Store store, String q) {
        if (q.isEmpty()) {
            return false;
        }
        for (JsonObject service : store.services.values()) {
            if (serviceMatches(store, service, q.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    static boolean matches(String text, String term) {
        return text.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT).trim());
    }

    static boolean offersTask(JsonObject salon, String taskId) {
        for (JsonElement element : salon.getAsJsonArray("services")) {
            if (str(element.getAsJsonObject(), "master_task_id").equals(taskId)) {
                return true;
            }
        }
        return false;
    }

    static boolean offersCategory(Store store, JsonObject salon, String categoryId) {
        for (JsonElement element : salon.getAsJsonArray("services")) {
            if (store.categoryOfService(element.getAsJsonObject()).equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    private static int countSalons(Store store, String q) {
        int count = 0;
        for (JsonObject salon : store.salons.values()) {
            count += matchesQuery(store, salon, q.toLowerCase(Locale.ROOT)) ? 1 : 0;
        }
        return count;
    }

    private static int countInLocality(Store store, String localityId) {
        int count = 0;
        for (JsonObject salon : store.salons.values()) {
            count += str(salon, "locality_id").equals(localityId) ? 1 : 0;
        }
        return count;
    }

    /**
     * Sort group 28: 1 by rating, 2 by price index (value 1 up, 2 down), otherwise by distance.
     */
    private static void sort(final Store store, List<JsonObject> salons, JsonObject filters, final double[] from) {
        JsonObject sort = group(filters, "28");
        Comparator<JsonObject> byDistance = Comparator.comparingDouble(salon -> distance(salon, from));
        Comparator<JsonObject> order = byDistance;
        if (sort != null && sort.has("1")) {
            order = Comparator.comparingDouble((JsonObject salon) -> -salon.get("rating").getAsDouble()).thenComparing(byDistance);
        } else if (sort != null && sort.has("2")) {
            Comparator<JsonObject> byPrice = Comparator.comparingInt(salon -> salon.get("price_index").getAsInt());
            order = (sort.get("2").getAsInt() == 2 ? byPrice.reversed() : byPrice).thenComparing(byDistance);
        }
        Collections.sort(salons, order);
    }

    static JsonObject filters(String json) {
        try {
            JsonObject parsed = new JsonParser().parse(json).getAsJsonObject();
            return parsed.has("values") && parsed.get("values").isJsonObject() ? parsed.getAsJsonObject("values") : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonObject group(JsonObject filters, String id) {
        JsonElement group = filters.get(id);
        return group != null && group.isJsonObject() ? group.getAsJsonObject() : null;
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The search card of a salon, with the keys both SalonListParser and SearchResultParser read.
     */
    static JsonObject salonCard(Store store, JsonObject salon, String q, JsonObject filters, double[] from, int rank) {
        String id = str(salon, "id");
        JsonArray tags = new JsonArray();
        for (JsonElement amenity : salon.getAsJsonArray("amenities")) {
            tags.add(obj("id", amenity.getAsString(), "phrase", str(store.seed.getAsJsonObject("amenities"), amenity.getAsString()),
                    "description", ""));
        }
        JsonArray matched = new JsonArray();
        String matchedId = "";
        JsonObject tasks = group(filters, "21");
        for (JsonElement element : salon.getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            boolean hit = !q.isEmpty() && serviceMatches(store, service, q.toLowerCase(Locale.ROOT))
                    || tasks != null && tasks.has(str(service, "master_task_id"));
            if (hit) {
                matched.add(obj("discounted_price", money(service.get("discounted_price").getAsDouble()),
                        "location_provider_task_price_id", str(service, "id"), "service_name", str(service, "name"),
                        "service_time", str(service, "minutes")));
                if (matchedId.isEmpty()) {
                    matchedId = str(service, "id");
                }
            }
        }
        JsonArray offers = new JsonArray();
        for (JsonElement element : store.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (str(coupon, "kind").equals("booking") && Store.appliesToSalon(coupon, id)) {
                offers.add(OfferWalletHandlers.offerJson(store, coupon, salon, from));
            }
        }
        double distance = distance(salon, from);
        JsonObject cashback = salon.getAsJsonObject("cashback");
        boolean open = isOpen(store, salon);
        String hours = str(salon, "opens") + " - " + str(salon, "closes");
        return obj("id", id, "name", str(salon, "name"), "image", store.image("salon-" + id + ".png"),
                "address", str(salon, "address"), "location", store.localityName(salon),
                "latitude", str(salon, "latitude"), "longitude", str(salon, "longitude"),
                "tags", tags, "gallery", gallery(store, id),
                "reviews_count", String.valueOf(reviewCount(store, id)),
                "reviews_text", reviewCount(store, id) + " reviews",
                "rating", str(salon, "rating"), "price_index", str(salon, "price_index"),
                "distance_min", String.format(Locale.ROOT, "%.1f", distance),
                "distance_max", String.format(Locale.ROOT, "%.1f", distance),
                "type", str(salon, "type"), "working_hours", hours, "working_at", hours, "working_time", hours,
                "open_status", open ? "Open now" : "Closed", "working_status", open ? "Open" : "Closed",
                "offer_text", offers.size() == 0 ? "" : offers.size() + (offers.size() == 1 ? " offer" : " offers"),
                "accepts_wallet", salon.get("accepts_wallet").getAsBoolean(), "rank", rank,
                "fees_min", money(minPrice(salon)),
                "services", store.baseUrl + "/api/providerlocation/services/",
                "has_home_service", salon.get("home_service").getAsBoolean(),
                "promoted_text", "",
                "minimum_bill_value", salon.get("minimum_bill").getAsInt(),
                "minimum_bill_amount", str(salon, "minimum_bill"),
                "payment_mode_display", obj("text", "Pay at salon", "info", "Pay at the salon or online from your wallet"),
                "cashback", obj("status", cashback.get("status").getAsBoolean(), "text", str(cashback, "text"),
                        "subtext", "", "value", str(cashback, "value")),
                "membership", obj("is_membership_available", salon.get("membership").getAsBoolean(),
                        "info", salon.get("membership").getAsBoolean() ? "Members save more here" : ""),
                "matched_service_id", matchedId, "service_details", matched,
                "discounts_list", offers, "card_type", "salon");
    }

    /**
     * The search card of a diagnostic centre, with the keys SearchResultParser reads for that vertical.
     */
    private static JsonObject centreCard(Store store, JsonObject centre, double[] from) {
        return obj("id", str(centre, "id"), "name", str(centre, "name"), "image", store.image("centre-" + str(centre, "id") + ".png"),
                "type", "diagnostic-centers", "rating", str(centre, "rating"), "package", str(centre, "package"),
                "location", store.localityName(centre), "address", str(centre, "address"),
                "latitude", str(centre, "latitude"), "longitude", str(centre, "longitude"),
                "distance_min", String.format(Locale.ROOT, "%.1f", distance(centre, from)),
                "accepts_wallet", centre.get("accepts_wallet").getAsBoolean(), "offer_text", "",
                "services", store.baseUrl + "/api/providerlocation/services/");
    }

    static JsonArray gallery(Store store, String salonId) {
        JsonArray gallery = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            gallery.add(obj("normal", obj("image", store.image("salon-" + salonId + "-" + i + ".png")),
                    "small", obj("image", store.image("salon-" + salonId + "-" + i + "-small.png"))));
        }
        return gallery;
    }

    static int reviewCount(Store store, String salonId) {
        int count = 0;
        for (Store.Review review : store.reviews.values()) {
            count += salonId.equals(review.objectId) && review.objectType.equals("salon_spa") ? 1 : 0;
        }
        return count;
    }

    static double minPrice(JsonObject salon) {
        double min = Double.MAX_VALUE;
        for (JsonElement element : salon.getAsJsonArray("services")) {
            min = Math.min(min, element.getAsJsonObject().get("discounted_price").getAsDouble());
        }
        return min;
    }

    static boolean isOpen(Store store, JsonObject salon) {
        LocalTime now = LocalTime.now(store.zone);
        return !now.isBefore(store.opens(salon)) && now.isBefore(store.closes(salon));
    }

    /**
     * Where distances are measured from: the request's coordinates, else the city centre.
     */
    static double[] origin(Store store, ApiServer.Call call) {
        double[] point = coordinates(call.get("coordinates"));
        if (point == null) {
            point = coordinates(call.get("device_coordinates"));
        }
        if (point == null) {
            point = new double[] {store.city().get("latitude").getAsDouble(), store.city().get("longitude").getAsDouble()};
        }
        return point;
    }

    static double[] coordinates(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double distance(JsonObject salon, double[] from) {
        return distanceKm(from[0], from[1], salon.get("latitude").getAsDouble(), salon.get("longitude").getAsDouble());
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- home, collections, deep links ----

    /**
     * Home cards: the seeded ones, led by a card for the user's next confirmed appointment; the
     * seeded promotion comes along as the reply's pop-up.
     */
    private static JsonElement homeStory(Store store, ApiServer.Call call) {
        JsonArray cards = new JsonArray();
        Store.User user = call.user;
        if (user != null) {
            Store.Appointment next = null;
            for (Store.Appointment appointment : store.appointments.values()) {
                if (appointment.userId.equals(user.id) && appointment.status.equals("confirmed")
                        && appointment.start.isAfter(LocalDateTime.now(store.zone)) && (next == null || appointment.start.isBefore(next.start))) {
                    next = appointment;
                }
            }
            if (next != null) {
                JsonObject salon = store.salons.get(next.salonId);
                cards.add(obj("id", "appointment-" + next.code, "card_type", "upcoming_appointment",
                        "title", "Your next appointment", "content", str(salon, "name"),
                        "image_url", store.image("salon-" + next.salonId + ".png"),
                        "intent", intent("appointments"), "location_provider_name", str(salon, "name"),
                        "appointment_schedule", BookingHandlers.displayDate(next.start) + " at " + BookingHandlers.displayTime(next.start),
                        "button_text", "View", "rating", "", "rating_text", "", "sub_cards", new JsonArray()));
            }
        }
        for (JsonElement element : store.array("home_cards")) {
            JsonObject card = element.getAsJsonObject();
            cards.add(obj("id", str(card, "id"), "card_type", str(card, "card_type"), "title", str(card, "title"),
                    "content", str(card, "content"), "image_url", store.image("card-" + str(card, "id") + ".png"),
                    "intent", intent(str(card, "intent")), "location_provider_name", "", "appointment_schedule", "",
                    "button_text", "Explore", "rating", "", "rating_text", "", "sub_cards", new JsonArray()));
        }
        JsonObject reply = obj("results", obj("story", obj("cards", cards)));
        JsonObject promo = store.seed.getAsJsonObject("promo_popup");
        if (promo != null) {
            reply.add("pop_up", obj("id", str(promo, "id"), "banner_image", store.image(str(promo, "image")),
                    "title", str(promo, "title"), "description", str(promo, "description"),
                    "button_text", str(promo, "button_text"), "button_uri", intent(str(promo, "intent"))));
        }
        return reply;
    }

    /**
     * Maps a web link to an app intent: /salon/<id>, /offers, /looks, /bookings, else home.
     */
    private static JsonElement resolve(Store store, ApiServer.Call call) {
        String url = call.get("url");
        String path = url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        String spec = "home";
        String[] parts = path.split("[/?#]");
        for (int i = 0; i < parts.length; i++) {
            if ((parts[i].equals("salon") || parts[i].equals("salons")) && i + 1 < parts.length && store.salons.containsKey(parts[i + 1])) {
                spec = "profile&location_provider_id=" + parts[i + 1] + "&vertical=salons-spas";
            } else if (parts[i].equals("offers")) {
                spec = "offers";
            } else if (parts[i].equals("looks")) {
                spec = "looks";
            } else if (parts[i].equals("bookings")) {
                spec = "appointments";
            }
        }
        return obj("intent", intent(spec), "referrer", "utm_source=web&utm_medium=link&utm_campaign=resolve",
                "mp_event", "DeepLinkResolved", "event_properties", obj("url", url));
    }

    private static JsonElement collections(Store store, ApiServer.Call call) {
        String id = call.get("collection_id", call.get("id", "701"));
        JsonObject collection = store.find("collections", "id", id);
        if (collection == null) {
            collection = store.array("collections").get(0).getAsJsonObject();
        }
        JsonArray gallery = new JsonArray();
        JsonArray items = new JsonArray();
        double[] from = origin(store, call);
        for (JsonElement salonId : collection.getAsJsonArray("salon_ids")) {
            JsonObject salon = store.salons.get(salonId.getAsString());
            gallery.add(obj("title", str(salon, "name"), "image_path", store.image("salon-" + str(salon, "id") + ".png"),
                    "intent", intent("profile&location_provider_id=" + str(salon, "id") + "&vertical=salons-spas")));
            items.add(obj("id", str(salon, "id"), "distance", String.format(Locale.ROOT, "%.1f", distance(salon, from)),
                    "price_index", str(salon, "price_index"), "branch_name", str(salon, "name"), "rating", str(salon, "rating")));
        }
        return obj("results", obj("gallery", gallery, "items", obj("title", str(collection, "title"), "data", items),
                "card_data", arr(obj("title", str(collection, "title"), "content", str(collection, "description")))));
    }
}
