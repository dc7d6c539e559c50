package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.bellafen.stub.Store.arr;
import static com.bellafen.stub.Store.money;
import static com.bellafen.stub.Store.obj;
import static com.bellafen.stub.Store.str;

/**
 * Offers and coupons, the app's credits wallet, third-party wallets (linked with an OTP) and
 * membership. Recharges and membership purchases are billing: they open a payment that stays
 * unpaid until a test calls ApiServer.markPaid; only then is the money credited or the plan
 * given.
 */
final class OfferWalletHandlers {

    static final String CASH_WALLET = "999";

    private OfferWalletHandlers() {
    }

    static void register(ApiServer server, final Store store) {
        for (Store.User user : store.users.values()) {
            if (user.credits > 0 && user.transactions.isEmpty()) {
                user.transactions.add(transaction(store, "C", user.credits, user.credits, "Welcome credits"));
            }
        }
        server.route("/api/discounts/listing", call -> offers(store, call));
        server.route("/api/discounts/listing/", call -> discountListing(store, call));
        server.route("/api/discounts/get_discount_categories/", call -> discountCategories(store, call));
        server.route("/api/discounts/apply-recharge/", call -> applyRechargeCoupon(store, call));
        server.route("/api/discounts/applicable_discounts/", call -> applicableDiscounts(store, call));
        server.route("/api/wallets/popular-denominations/", call -> {
            call.requireUser();
            return obj("user_id", call.user.id, "popular_denominations", store.array("denominations").deepCopy());
        });
        server.route("/api/wallets/recharge_wallet/", call -> rechargeCredits(store, call));
        server.route("/api/wallets/confirm_payment/", call -> confirmCredits(store, call));
        server.route("/api/wallets/view-wallet-transactions/", call -> walletTransactions(store, call));
        server.route("/api/wallets/transaction_history/", call -> creditHistory(store, call));
        server.route("/api/wallets_new/get_wallets", call -> wallets(store, call));
        server.route("/api/wallets_new/get_balance", call -> walletBalance(store, call));
        server.route("/api/wallets_new/link_wallet", call -> linkWallet(store, call));
        server.route("/api/wallets_new/verify_otp", call -> verifyWalletOtp(store, call));
        server.route("/api/wallets_new/recharge_wallet", call -> rechargeWallet(store, call));
        server.route("/api/wallets_new/confirm_payment", call -> confirmWallet(store, call));
        server.route("/api/membership/showcase_benefits/", call -> benefits(store, call));
        server.route("/api/membership/add/", call -> activateMembership(store, call));
        server.route("/api/prive/add_prive", call -> buyMembership(store, call));
    }

    // ---- offer shapes ----

    private static JsonObject providerJson(Store store, JsonObject salon, double[] from) {
        return obj("id", str(salon, "id"), "address", str(salon, "address"),
                "distance", String.format(Locale.ROOT, "%.1f km", SearchHandlers.distance(salon, from)),
                "branch_name", str(salon, "name"), "name", str(salon, "name"),
                "time", str(salon, "opens") + " - " + str(salon, "closes"), "day", "All days",
                "location", store.localityName(salon), "latitude", str(salon, "latitude"),
                "longitude", str(salon, "longitude"), "rating", str(salon, "rating"),
                "price_index", str(salon, "price_index"), "type", str(salon, "type"),
                "accepts_wallet", salon.get("accepts_wallet").getAsBoolean(), "landmark", "",
                "view_intent", SearchHandlers.intent("profile&location_provider_id=" + str(salon, "id") + "&vertical=salons-spas"),
                "book_intent", SearchHandlers.intent("salon_services&location_provider_id=" + str(salon, "id")));
    }

    private static List<JsonObject> salonsOf(Store store, JsonObject coupon, JsonObject salon) {
        List<JsonObject> salons = new ArrayList<>();
        if (salon != null) {
            salons.add(salon);
        } else {
            for (JsonObject candidate : store.salons.values()) {
                if (Store.appliesToSalon(coupon, str(candidate, "id"))) {
                    salons.add(candidate);
                }
            }
        }
        return salons;
    }

    /**
     * A coupon as an OFFER (ZiffiOffer), for one salon or every salon it applies at.
     */
    static JsonObject offerJson(Store store, JsonObject coupon, JsonObject salon, double[] from) {
        JsonArray providers = new JsonArray();
        JsonArray locations = new JsonArray();
        for (JsonObject candidate : salonsOf(store, coupon, salon)) {
            providers.add(providerJson(store, candidate, from));
            locations.add(store.localityName(candidate));
        }
        boolean percent = str(coupon, "type").equals("percent");
        return obj("intent", SearchHandlers.intent("offers"), "code", str(coupon, "code"), "id", str(coupon, "id"),
                "banner_image", store.image("offer-" + str(coupon, "id") + ".png"), "coupon_text", str(coupon, "code"),
                "promo_title", str(coupon, "title"), "is_package", "0", "description", str(coupon, "description"),
                "title", str(coupon, "title"), "for_members", str(coupon, "for_members"),
                "is_promoted", coupon.get("promoted").getAsBoolean(), "value", str(coupon, "value"),
                "base_price", "", "discounted_price", "", "discounted_value", str(coupon, "value"),
                "discount_percent", percent ? str(coupon, "value") : "", "type", percent ? "percentage" : "flat",
                "service_name_text", str(store.category(str(coupon, "category_id")), "name"),
                "header_text", str(coupon, "title"), "location_provider_data", providers, "locations", locations,
                "meta", obj("vertical", "salons-spas", "city_id", str(store.city(), "id"), "q", str(coupon, "code"),
                        "is_profile", salon != null, "is_recharge", str(coupon, "kind").equals("recharge")));
    }

    static double packageBasePrice(Store store, JsonObject pkg) {
        double base = 0;
        for (JsonElement id : pkg.getAsJsonArray("service_ids")) {
            base += store.services.get(id.getAsString()).get("price").getAsDouble();
        }
        return base;
    }

    static String serviceNames(Store store, JsonObject pkg) {
        List<String> names = new ArrayList<>();
        for (JsonElement id : pkg.getAsJsonArray("service_ids")) {
            names.add(str(store.services.get(id.getAsString()), "name"));
        }
        return String.join(", ", names);
    }

    /**
     * A salon's package as an OFFER.
     */
    static JsonObject packageOfferJson(Store store, JsonObject pkg, JsonObject salon, double[] from) {
        double base = packageBasePrice(store, pkg);
        double price = pkg.get("price").getAsDouble();
        return obj("intent", SearchHandlers.intent("salon_services&location_provider_id=" + str(salon, "id")),
                "code", "", "id", str(pkg, "id"), "banner_image", store.image("package-" + str(pkg, "id") + ".png"),
                "coupon_text", "", "promo_title", str(pkg, "title"), "is_package", "1",
                "description", str(pkg, "description"), "title", str(pkg, "title"), "for_members", "0",
                "is_promoted", false, "value", money(base - price), "base_price", money(base),
                "discounted_price", money(price), "discounted_value", money(price),
                "discount_percent", String.valueOf((int) Math.round((base - price) * 100 / base)), "type", "fixed",
                "service_name_text", serviceNames(store, pkg), "header_text", str(pkg, "title"),
                "location_provider_data", arr(providerJson(store, salon, from)), "locations", arr(store.localityName(salon)),
                "meta", obj("vertical", "salons-spas", "city_id", str(store.city(), "id"), "q", str(pkg, "title"),
                        "is_profile", true, "is_recharge", false));
    }

    private static JsonArray styled(String text, String color, boolean bold) {
        return arr(obj("text", text, "style", obj("bold", bold ? "1" : "0", "italic", "0", "size", "14", "color", color)));
    }

    /**
     * A coupon as a DISCOUNT (DiscountDetailsVO).
     */
    static JsonObject discountJson(Store store, JsonObject coupon, JsonObject salon, double[] from) {
        JsonArray providers = new JsonArray();
        for (JsonObject candidate : salonsOf(store, coupon, salon)) {
            providers.add(providerJson(store, candidate, from));
        }
        boolean percent = str(coupon, "type").equals("percent");
        String offer = percent ? str(coupon, "value") + "% OFF" : "Rs. " + str(coupon, "value") + " OFF";
        // The replacement takes a coupon off the services' reduced prices, which the app's own
        // sum (from the list prices) does not give, so the app asks it for the cart's total.
        return obj("can_calculate", false, "title", str(coupon, "title"), "description", str(coupon, "description"),
                "id", str(coupon, "id"), "code", str(coupon, "code"), "value", str(coupon, "value"),
                "type", percent ? "percentage" : "flat", "is_promoted", coupon.get("promoted").getAsBoolean(),
                "is_package", "0", "discounted_price", "", "discount_value", str(coupon, "value"),
                "discounted_value", str(coupon, "value"), "base_price", "",
                "discount_percent", percent ? str(coupon, "value") : "", "for_members", str(coupon, "for_members"),
                "booking_text", "Apply " + str(coupon, "code") + " while booking",
                "maximum_discount_value", str(coupon, "maximum_discount"), "minimum_bill_value", str(coupon, "minimum_bill"),
                "location_provider_data", providers, "special_offer_value", styled(offer, "#E91E63", true),
                "placeholders", styled(str(coupon, "title"), "#212121", false),
                "tags", arr(obj("text", "Coupon", "style", obj("color", "#4CAF50"))));
    }

    /**
     * A salon's package as a DISCOUNT of type "fixed" (the card shows the base price and the
     * package's price); its id is the package_discount_id a booking sends.
     */
    static JsonObject packageDiscountJson(Store store, JsonObject pkg, JsonObject salon, double[] from) {
        double base = packageBasePrice(store, pkg);
        double price = pkg.get("price").getAsDouble();
        return obj("can_calculate", true, "title", str(pkg, "title"), "description", str(pkg, "description"),
                "id", str(pkg, "id"), "code", "", "value", money(base - price), "type", "fixed",
                "is_promoted", false, "is_package", "1", "discounted_price", money(price),
                "discount_value", money(base - price), "discounted_value", money(price), "base_price", money(base),
                "discount_percent", String.valueOf((int) Math.round((base - price) * 100 / base)), "for_members", "0",
                "booking_text", serviceNames(store, pkg), "maximum_discount_value", "", "minimum_bill_value", "",
                "location_provider_data", arr(providerJson(store, salon, from)),
                "special_offer_value", styled("Rs. " + money(price), "#E91E63", true),
                "placeholders", styled(serviceNames(store, pkg), "#212121", false),
                "tags", arr(obj("text", "Package", "style", obj("color", "#3F51B5"))));
    }

    // ---- offers ----

    /**
     * The coupons and packages an offer listing shows, each as {coupon or package, its salon (for
     * a package), the salons it is shown at}, filtered by salon, category, query, kind (group 7:
     * 1 coupons, 2 packages) and the salons' gender (group 6), price index (group 11) and wallet
     * acceptance (group 14), and sorted by group 5 (1 rating, 4 saving, 5 distance).
     */
    private static List<Object[]> offerItems(Store store, ApiServer.Call call) {
        JsonObject filters = SearchHandlers.filters(call.get("filters"));
        JsonObject kind = SearchHandlers.group(filters, "7");
        JsonObject categories = SearchHandlers.group(filters, "1");
        String category = call.get("discount_category");
        String salonIds = "," + call.get("salon_ids", call.get("location_provider_id", call.get("salon_id"))) + ",";
        String q = call.get("q").toLowerCase(Locale.ROOT);
        List<Object[]> items = new ArrayList<>();
        if (kind == null || kind.has("1")) {
            for (JsonElement element : store.array("coupons")) {
                JsonObject coupon = element.getAsJsonObject();
                List<JsonObject> at = new ArrayList<>();
                for (JsonObject salon : store.salons.values()) {
                    if ((salonIds.equals(",,") || salonIds.contains("," + str(salon, "id") + ","))
                            && Store.appliesToSalon(coupon, str(salon, "id")) && salonOk(filters, salon)) {
                        at.add(salon);
                    }
                }
                boolean categoryOk = (category.isEmpty() || str(coupon, "category_id").equals(category))
                        && (categories == null || categories.size() == 0 || categories.has(str(coupon, "category_id")));
                boolean queryOk = q.isEmpty() || SearchHandlers.matches(str(coupon, "title") + " " + str(coupon, "description")
                        + " " + str(coupon, "code"), q);
                if (str(coupon, "kind").equals("booking") && !at.isEmpty() && categoryOk && queryOk) {
                    items.add(new Object[] {coupon, null, at});
                }
            }
        }
        if (kind == null || kind.has("2")) {
            for (JsonObject salon : store.salons.values()) {
                if (!salonIds.equals(",,") && !salonIds.contains("," + str(salon, "id") + ",")) {
                    continue;
                }
                if (!salonOk(filters, salon)) {
                    continue;
                }
                for (JsonElement element : salon.getAsJsonArray("packages")) {
                    JsonObject pkg = element.getAsJsonObject();
                    String pkgCategory = store.categoryOfService(store.services.get(pkg.getAsJsonArray("service_ids").get(0).getAsString()));
                    boolean categoryOk = (category.isEmpty() || pkgCategory.equals(category))
                            && (categories == null || categories.size() == 0 || categories.has(pkgCategory));
                    boolean queryOk = q.isEmpty() || SearchHandlers.matches(str(pkg, "title") + " " + str(pkg, "description")
                            + " " + str(salon, "name") + " " + serviceNames(store, pkg), q);
                    if (categoryOk && queryOk) {
                        items.add(new Object[] {pkg, salon, Collections.singletonList(salon)});
                    }
                }
            }
        }
        JsonObject sort = SearchHandlers.group(filters, "5");
        double[] from = SearchHandlers.origin(store, call);
        if (sort != null && sort.has("1")) {
            items.sort(Comparator.comparingDouble(item -> -salonsOf(item).stream()
                    .mapToDouble(salon -> salon.get("rating").getAsDouble()).max().orElse(0)));
        } else if (sort != null && sort.has("4")) {
            items.sort(Comparator.comparingDouble(item -> -saving(store, item)));
        } else if (sort != null && sort.has("5")) {
            items.sort(Comparator.comparingDouble(item -> salonsOf(item).stream()
                    .mapToDouble(salon -> SearchHandlers.distance(salon, from)).min().orElse(0)));
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> salonsOf(Object[] item) {
        return (List<JsonObject>) item[2];
    }

    /** The most an offer saves: a flat coupon its value, a percent coupon its cap, a package its price below its services'. */
    private static double saving(Store store, Object[] item) {
        JsonObject offer = (JsonObject) item[0];
        if (item[1] != null) {
            return packageBasePrice(store, offer) - offer.get("price").getAsDouble();
        }
        return str(offer, "type").equals("percent") ? offer.get("maximum_discount").getAsDouble() : offer.get("value").getAsDouble();
    }

    /**
     * Whether the salon passes the offer filter's salon groups: gender (6: 1 men, 2 women), price
     * index (11) and accepting the wallet (14).
     */
    private static boolean salonOk(JsonObject filters, JsonObject salon) {
        JsonObject gender = SearchHandlers.group(filters, "6");
        JsonObject price = SearchHandlers.group(filters, "11");
        JsonObject wallet = SearchHandlers.group(filters, "14");
        boolean genderOk = gender == null || str(salon, "type").equals("unisex")
                || !(gender.has("1") && !str(salon, "type").equals("male") || gender.has("2") && !str(salon, "type").equals("female"));
        return genderOk && (price == null || price.size() == 0 || price.has(str(salon, "price_index")))
                && (wallet == null || !wallet.has("1") || salon.get("accepts_wallet").getAsBoolean());
    }

    private static JsonElement offers(Store store, ApiServer.Call call) {
        double[] from = SearchHandlers.origin(store, call);
        JsonArray discounts = new JsonArray();
        for (Object[] item : offerItems(store, call)) {
            JsonObject salon = (JsonObject) item[1];
            discounts.add(salon == null ? offerJson(store, (JsonObject) item[0], null, from) : packageOfferJson(store, (JsonObject) item[0], salon, from));
        }
        JsonObject meta = obj("page", call.get("page", "1"), "total_results", String.valueOf(discounts.size()),
                "results", String.valueOf(discounts.size()), "results_per_page", String.valueOf(Math.max(discounts.size(), 10)),
                "selected_gender_index", "2", "available_genders", SearchHandlers.genders());
        return obj("meta", meta, "discounts", call.getInt("page", 1) > 1 ? new JsonArray() : discounts);
    }

    private static JsonElement discountListing(Store store, ApiServer.Call call) {
        List<Object[]> items = offerItems(store, call);
        int page = Math.max(1, call.getInt("page", 1));
        int first = Math.min((page - 1) * SearchHandlers.PAGE_SIZE, items.size());
        int last = Math.min(first + SearchHandlers.PAGE_SIZE, items.size());
        double[] from = SearchHandlers.origin(store, call);
        JsonArray discounts = new JsonArray();
        for (Object[] item : items.subList(first, last)) {
            JsonObject salon = (JsonObject) item[1];
            JsonObject discount = salon == null ? discountJson(store, (JsonObject) item[0], null, from) : packageDiscountJson(store, (JsonObject) item[0], salon, from);
            JsonArray providers = new JsonArray();
            for (JsonObject at : salonsOf(item)) {
                providers.add(providerJson(store, at, from));
            }
            discount.add("location_provider_data", providers);
            discounts.add(discount);
        }
        JsonObject filters = SearchHandlers.filters(call.get("filters"));
        JsonObject meta = obj("applied_filters_count", String.valueOf(filters.size()),
                "total_results", String.valueOf(items.size()), "results", String.valueOf(discounts.size()),
                "page", String.valueOf(page), "results_per_page", String.valueOf(SearchHandlers.PAGE_SIZE), "selected_gender_index", "2",
                "selected_category_id", call.get("discount_category"), "next_page", last < items.size(),
                "show_main_benefits", call.get("show_main_benefits", "0"));
        return obj("meta", meta, "discounts", discounts);
    }

    private static JsonElement discountCategories(Store store, ApiServer.Call call) {
        JsonArray results = new JsonArray();
        for (JsonElement element : store.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            boolean available = false;
            for (JsonElement couponElement : store.array("coupons")) {
                available |= str(couponElement.getAsJsonObject(), "category_id").equals(str(category, "id"));
            }
            for (JsonObject pkg : store.packages.values()) {
                String first = pkg.getAsJsonArray("service_ids").get(0).getAsString();
                available |= store.categoryOfService(store.services.get(first)).equals(str(category, "id"));
            }
            results.add(obj("category_id", str(category, "id"), "category_name", str(category, "name"),
                    "category_image", store.image(str(category, "image")), "discounts_available", available));
        }
        return obj("data", obj("results", results));
    }

    private static JsonElement applyRechargeCoupon(Store store, ApiServer.Call call) {
        JsonObject coupon = store.coupon(call.get("coupon_code"));
        double amount = parseAmount(call.get("amount"));
        if (coupon == null || !str(coupon, "kind").equals("recharge")) {
            return obj("result", false, "message", "The coupon code " + call.get("coupon_code") + " is not valid.");
        }
        if (amount < coupon.get("minimum_bill").getAsDouble()) {
            return obj("result", false, "message", "Recharge at least Rs. " + str(coupon, "minimum_bill") + " to use " + str(coupon, "code") + ".");
        }
        return obj("result", true, "message", "You get Rs. " + money(Store.couponDiscount(coupon, amount)) + " extra.",
                "discount_id", str(coupon, "id"), "minimum_recharge_value", str(coupon, "minimum_bill"),
                "maximum_value", str(coupon, "maximum_discount"), "value", money(Store.couponDiscount(coupon, amount)));
    }

    private static JsonElement applicableDiscounts(Store store, ApiServer.Call call) {
        JsonArray discounts = new JsonArray();
        for (JsonElement element : store.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (str(coupon, "kind").equals("booking") && Store.appliesToSalon(coupon, call.get("location_provider_id"))) {
                discounts.add(obj("title", str(coupon, "title"), "message", str(coupon, "description"), "coupon_code", str(coupon, "code")));
            }
        }
        return obj("result", discounts.size() > 0, "discounts", discounts);
    }

    // ---- credits ----

    static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject transaction(Store store, String type, double amount, double balance, String narration) {
        return obj("amount", money(amount), "balance", money(balance), "narration", narration, "transaction_type", type,
                "transaction_type_pretty_name", type.equals("C") ? "Credit" : "Debit",
                "transaction_date_time", LocalDateTime.now(store.zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    private static Store.Payment newPayment(Store store, Store.User user, String kind, double amount, String description) {
        Store.Payment payment = new Store.Payment();
        payment.id = store.newId();
        payment.userId = user.id;
        payment.kind = kind;
        payment.amount = amount;
        payment.description = description;
        store.payments.put(payment.id, payment);
        return payment;
    }

    /**
     * Credits a payment once it is paid: the credits wallet, a linked wallet or the plan.
     */
    static void settle(Store store, Store.Payment payment) {
        if (!payment.paid || payment.settled) {
            return;
        }
        payment.settled = true;
        Store.User user = store.users.get(payment.userId);
        if (payment.kind.equals("credits")) {
            user.credits += payment.amount + payment.bonus;
            user.transactions.add(transaction(store, "C", payment.amount, user.credits - payment.bonus, "Recharge " + payment.id));
            if (payment.bonus > 0) {
                user.transactions.add(transaction(store, "C", payment.bonus, user.credits, "Recharge offer " + payment.couponCode));
            }
        } else if (payment.kind.equals("wallet")) {
            Store.WalletLink link = user.wallets.get(payment.walletId);
            if (link != null) {
                link.balance += payment.amount;
            }
        } else if (payment.kind.equals("membership")) {
            user.planId = payment.planId;
            user.planShared = false;
        }
    }

    private static JsonElement rechargeCredits(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        double amount = parseAmount(call.get("amount"));
        double limit = parseAmount(str(store.seed, "wallet_max_amount_limit"));
        if (amount <= 0 || user.credits + amount > limit) {
            return obj("response", obj("is_error", true, "message", arr("Please enter an amount up to Rs. " + money(limit - user.credits) + ".")));
        }
        Store.Payment payment = newPayment(store, user, "credits", amount, "Recharge of your credits");
        JsonObject coupon = obj("result", false, "message", "");
        if (call.has("coupon_code")) {
            JsonObject found = store.coupon(call.get("coupon_code"));
            if (found != null && str(found, "kind").equals("recharge") && amount >= found.get("minimum_bill").getAsDouble()) {
                payment.bonus = Store.couponDiscount(found, amount);
                payment.couponCode = str(found, "code");
                coupon = obj("result", true, "message", "You get Rs. " + money(payment.bonus) + " extra after the payment.");
            } else {
                coupon = obj("result", false, "message", "The coupon code " + call.get("coupon_code") + " is not valid.");
            }
        }
        return obj("response", obj("is_error", false, "coupon_code", coupon,
                "merchant_url", store.baseUrl + "/pay/" + payment.id, "order_id", payment.id,
                "reference_number", payment.id, "message", "Complete the payment to recharge.", "amount", money(amount)));
    }

    private static JsonElement confirmCredits(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.Payment payment = store.payments.get(call.get("payment_id"));
        if (payment == null) {
            for (Store.Payment candidate : store.payments.values()) {
                if (candidate.userId.equals(user.id) && candidate.kind.equals("credits")) {
                    payment = candidate;
                }
            }
        }
        if (payment == null || !payment.userId.equals(user.id)) {
            return obj("response", obj("is_error", true, "message", arr("No recharge was found.")));
        }
        if (!payment.paid) {
            return obj("response", obj("is_error", true, "message", arr("The payment has not been completed yet.")));
        }
        settle(store, payment);
        return obj("response", obj("is_error", false, "message", "Rs. " + money(payment.amount + payment.bonus) + " has been added to your credits.",
                "amount", money(payment.amount + payment.bonus), "reference_number", payment.id),
                "balance", AuthHandlers.balanceJson(store, user));
    }

    private static JsonElement walletTransactions(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String pageType = call.get("page_type", "All");
        JsonArray list = new JsonArray();
        for (int i = user.transactions.size() - 1; i >= 0; i--) {
            JsonObject entry = user.transactions.get(i);
            String type = str(entry, "transaction_type");
            boolean earning = type.equals("C") && !str(entry, "narration").startsWith("Recharge ");
            if (pageType.equals("All") || pageType.equals("Credits") && type.equals("C")
                    || pageType.equals("Debits") && type.equals("D") || pageType.equals("Earnings") && earning) {
                list.add(entry.deepCopy());
            }
        }
        JsonArray page = call.getInt("page", 1) > 1 ? new JsonArray() : list;
        return obj("meta", obj("page", call.get("page", "1"), "has_next_page", false), "result", page.size() > 0,
                "user_wallet_transactions", page);
    }

    private static JsonElement creditHistory(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        JsonArray transactions = new JsonArray();
        for (int i = user.transactions.size() - 1; i >= 0 && call.getInt("page", 1) <= 1; i--) {
            JsonObject entry = user.transactions.get(i);
            transactions.add(obj("transaction_amount", str(entry, "amount"), "transaction_date", str(entry, "transaction_date_time"),
                    "transaction_description", str(entry, "narration"), "transaction_source", "Credits",
                    "transaction_type", str(entry, "transaction_type").equals("C") ? "credit" : "debit", "type_url", ""));
        }
        return obj("data", obj("result", obj("message", transactions.size() == 0 ? "No transactions yet." : "",
                "is_last_page", true, "ziffi_credits", money(user.credits), "page", call.get("page", "1"),
                "transactions", transactions)));
    }

    // ---- third-party wallets ----

    private static JsonArray walletList(Store store, Store.User user) {
        JsonArray data = new JsonArray();
        for (JsonElement element : store.array("wallet_providers")) {
            JsonObject provider = element.getAsJsonObject();
            Store.WalletLink link = user.wallets.get(str(provider, "wallet_id"));
            data.add(obj("pretty_name", str(provider, "pretty_name"), "image_url", store.image("wallet-" + str(provider, "wallet_id") + ".png"),
                    "description", str(provider, "description"), "is_linked", link != null,
                    "balance", link == null ? "" : money(link.balance), "wallet_id", str(provider, "wallet_id"),
                    "user_wallet_link_id", link == null ? "" : link.linkId));
        }
        data.add(obj("pretty_name", "Pay at salon", "image_url", store.image("cash.png"), "description", "Pay in cash or by card at the salon",
                "is_linked", true, "balance", "", "wallet_id", CASH_WALLET, "user_wallet_link_id", CASH_WALLET));
        return data;
    }

    private static JsonElement wallets(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        JsonObject salon = store.salons.get(call.get("location_provider_id"));
        String info = salon == null ? "" : str(salon.getAsJsonObject("cashback"), "text");
        return obj("result", true, "message", "", "data", walletList(store, user), "meta", obj("info", info));
    }

    private static JsonElement walletBalance(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.WalletLink link = user.wallets.get(call.get("wallet_id"));
        if (link == null) {
            return obj("result", false, "message", "This wallet is not linked.", "data", obj("balance", "0", "wallet_id", call.get("wallet_id")));
        }
        return obj("result", true, "message", "", "data", obj("balance", money(link.balance), "wallet_id", link.walletId));
    }

    private static JsonElement linkWallet(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String walletId = call.get("wallet_id");
        if (store.find("wallet_providers", "wallet_id", walletId) == null) {
            return obj("result", false, "message", "This wallet is not supported.");
        }
        if (user.wallets.containsKey(walletId)) {
            return obj("result", false, "message", "This wallet is already linked.");
        }
        if (user.phone.isEmpty()) {
            return obj("result", false, "message", "Please add your phone number first.");
        }
        store.issueOtp("wallet:" + user.id + ":" + walletId, user.phone);
        return obj("result", true, "message", "An OTP has been sent to " + user.phone + ".",
                "meta", obj("wallet_id", walletId, "phone", user.phone).toString());
    }

    private static JsonElement verifyWalletOtp(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String walletId;
        try {
            walletId = str(new JsonParser().parse(call.get("meta")).getAsJsonObject(), "wallet_id");
        } catch (RuntimeException e) {
            walletId = call.get("wallet_id");
        }
        if (!store.takeOtp("wallet:" + user.id + ":" + walletId, call.get("otp"))) {
            throw new ApiServer.ApiError(400, "The OTP you entered is not valid.");
        }
        Store.WalletLink link = new Store.WalletLink();
        link.linkId = store.newId();
        link.walletId = walletId;
        link.balance = parseAmount(str(store.find("wallet_providers", "wallet_id", walletId), "balance"));
        user.wallets.put(walletId, link);
        // The app takes the first wallet of the reply as the one just linked.
        JsonArray linked = new JsonArray();
        for (JsonElement wallet : walletList(store, user)) {
            if (str(wallet.getAsJsonObject(), "wallet_id").equals(walletId)) {
                linked.add(wallet);
            }
        }
        return obj("response", obj("result", true, "message", "Your wallet has been linked.", "data", linked));
    }

    private static JsonElement rechargeWallet(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.WalletLink link = user.wallets.get(call.get("wallet_id"));
        double amount = parseAmount(call.get("amount"));
        if (link == null) {
            return obj("result", false, "message", "Please link this wallet first.");
        }
        if (amount <= 0) {
            return obj("result", false, "message", "Please enter a valid amount.");
        }
        Store.Payment payment = newPayment(store, user, "wallet", amount,
                "Top up of " + str(store.find("wallet_providers", "wallet_id", link.walletId), "pretty_name"));
        payment.walletId = link.walletId;
        return obj("result", true, "message", "", "data", obj("merchant_url", store.baseUrl + "/pay/" + payment.id, "order_id", payment.id));
    }

    private static JsonElement confirmWallet(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.Payment payment = store.payments.get(call.get("order_id"));
        if (payment == null || !payment.userId.equals(user.id)) {
            return obj("result", false, "message", "No payment was found for this order.");
        }
        if (!payment.paid) {
            return obj("result", false, "message", "The payment has not been completed yet.");
        }
        settle(store, payment);
        return obj("result", true, "message", "Your wallet has been recharged.", "data", obj("amount", money(payment.amount)));
    }

    // ---- membership ----

    private static JsonElement benefits(Store store, ApiServer.Call call) {
        JsonObject plan = store.plan(call.get("plan_id", "1"));
        if (plan == null) {
            plan = store.seed.getAsJsonObject("membership").getAsJsonArray("plans").get(0).getAsJsonObject();
        }
        JsonArray results = new JsonArray();
        int index = 0;
        for (JsonElement element : plan.getAsJsonArray("benefits")) {
            JsonObject benefit = element.getAsJsonObject();
            index++;
            results.add(obj("benefit_title", str(benefit, "title"), "background_image", store.image("benefit-bg.png"),
                    "benefit_image", store.image("benefit-" + index + ".png"), "benefit_link_image", store.image("benefit-" + index + ".png"),
                    "benefit_dialog_description", str(benefit, "description"), "benefit_dialog_color", str(benefit, "color"),
                    "benefit_dialog_button_text", "Book now", "benefit_dialog_uri", SearchHandlers.intent("search"),
                    "benefit_dialog_title", str(benefit, "title"), "shared_activation_code", "", "benefit_is_used", false));
        }
        JsonObject data = obj("results", results);
        Store.User user = call.user;
        if (user != null && str(plan, "plan_id").equals(user.planId)) {
            data.addProperty("plan_expiry_date_text", "Valid till " + LocalDate.now(store.zone).plusMonths(plan.get("months").getAsInt())
                    .format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)));
        }
        return obj("data", data);
    }

    private static JsonElement activateMembership(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String code = call.get("activation_code").toUpperCase(Locale.ROOT);
        JsonObject found = null;
        for (JsonElement element : store.seed.getAsJsonObject("membership").getAsJsonArray("codes")) {
            if (str(element.getAsJsonObject(), "code").equals(code)) {
                found = element.getAsJsonObject();
            }
        }
        if (found == null || store.usedCodes.contains(code)) {
            throw new ApiServer.ApiError(400, "The activation code is not valid.");
        }
        store.usedCodes.add(code);
        JsonObject plan = store.plan(str(found, "plan_id"));
        user.planId = str(plan, "plan_id");
        user.planShared = false;
        return obj("data", obj("message", "Welcome to " + str(plan, "plan_title") + "!",
                "results", arr(obj("title", str(plan, "plan_title"), "plan_id", user.planId, "logo", store.image("plan.png"),
                        "parent_plan_id", "null"))));
    }

    /**
     * Buying a plan opens a payment page; the plan is given only once the payment is marked paid.
     */
    private static JsonElement buyMembership(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        JsonObject plan = store.plan(call.get("plan_id", "1"));
        if (plan == null) {
            throw new ApiServer.ApiError(404, "This plan could not be found.");
        }
        Store.Payment payment = newPayment(store, user, "membership", plan.get("price").getAsDouble(), str(plan, "plan_title") + " membership");
        payment.planId = str(plan, "plan_id");
        return obj("results", obj("gifts_id", payment.id, "payment_url", store.baseUrl + "/pay/" + payment.id));
    }
}
