package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static com.bellafen.stub.Store.arr;
import static com.bellafen.stub.Store.money;
import static com.bellafen.stub.Store.obj;
import static com.bellafen.stub.Store.str;

/**
 * Login, registration, OTPs, password reset and the account endpoints. The session is the cookie
 * ApiServer.SESSION_COOKIE, set when a login or registration succeeds and cleared at logout; the
 * same token is echoed as session_id, which the app stores but never sends back.
 */
final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(ApiServer server, final Store store) {
        server.route("/api/login/", call -> login(store, call));
        server.route("/api/register/", call -> register(store, call));
        server.route("/api/logout/", call -> logout(store, call));
        server.route("/api/login/otp_login/", call -> otpLogin(store, call));
        server.route("/api/login/resetpassword/", call -> requestReset(store, call));
        server.route("/api/login/setpassword/", call -> setPassword(store, call));
        server.route("/api/account/verify/", call -> verifyPhone(store, call));
        server.route("/api/account/edit_profile", call -> editProfile(store, call));
        server.route("/api/account/edit_details/", call -> editDetails(store, call));
        server.route("/api/account/add_profile", call -> addProfile(store, call));
        server.route("/api/account/add_update_phone", call -> addProfile(store, call));
        server.route("/api/account/add_referral", call -> addReferral(store, call));
        server.route("/api/account/get_localities_for_suggestion", call -> localitySuggestions(store, call));
    }

    // ---- login and registration ----

    private static JsonElement login(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        if (call.has("access_provider")) {
            String token = call.get("id_token", call.get("access_token"));
            String key = call.get("access_provider").toLowerCase(Locale.ROOT) + ":" + token;
            // The app's auto-login sends the provider alone: the session of that provider's user resumes.
            if (token.isEmpty() && call.user != null && call.user.socialTokens.stream().anyMatch(t -> t.startsWith(key))) {
                return userReply(store, call.user, call.cookies.get(ApiServer.SESSION_COOKIE));
            }
            for (Store.User user : store.users.values()) {
                if (user.socialTokens.contains(key)) {
                    return startSession(store, call, user);
                }
            }
            // Unknown account: the app goes on to registration, which links it.
            store.pendingSocial.put(call.get("device_id"), key);
            return obj("meta", obj("is_registered", false),
                    "data", obj("first_name", "", "email", "", "gender", ""),
                    "message", obj("result", false));
        }
        if (call.has("otp")) {
            Store.User user = store.userByLogin(call.get("phone"));
            if (user == null) {
                throw new ApiServer.ApiError(404, "No account is registered with this phone number.");
            }
            if (!store.takeOtp("phone:" + user.phone, call.get("otp"))) {
                throw new ApiServer.ApiError(401, "The OTP you entered is not valid.");
            }
            return startSession(store, call, user);
        }
        // A password logs in; an e-mail alone (the app's auto-login resends the one it holds) resumes the session.
        if (call.has("pass")) {
            Store.User user = store.userByLogin(call.get("email"));
            if (user == null || user.password.isEmpty() || !user.password.equals(call.get("pass"))) {
                throw new ApiServer.ApiError(401, "The e-mail/phone or password is not correct.");
            }
            return startSession(store, call, user);
        }
        // No credentials: resumes the session of the cookie, if any.
        if (call.user == null) {
            throw new ApiServer.ApiError(401, "Please login to continue");
        }
        return userReply(store, call.user, call.cookies.get(ApiServer.SESSION_COOKIE));
    }

    private static JsonElement register(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        String phone = call.get("phone");
        String email = call.get("email");
        if (call.has("pass2")) {
            // The e-mail and password form: no phone, no OTP.
            if (!call.get("pass").equals(call.get("pass2"))) {
                throw new ApiServer.ApiError(400, "The passwords do not match.");
            }
            if (email.isEmpty() || call.get("pass").isEmpty()) {
                throw new ApiServer.ApiError(400, "Please enter an e-mail and a password.");
            }
            if (store.userByEmail(email) != null) {
                throw new ApiServer.ApiError(409, "This e-mail is already registered. Please login.");
            }
            Store.User user = newUser(store, call);
            user.password = call.get("pass");
            return startSession(store, call, user);
        }
        if (!phone.matches("\\d{10}")) {
            throw new ApiServer.ApiError(400, "Please enter a valid 10 digit phone number.");
        }
        if (store.userByPhone(phone) != null) {
            throw new ApiServer.ApiError(409, "This phone number is already registered. Please login.");
        }
        if (!email.isEmpty() && store.userByEmail(email) != null) {
            throw new ApiServer.ApiError(409, "This e-mail is already registered. Please login.");
        }
        if (!call.has("otp")) {
            if (call.get("first_name").isEmpty()) {
                throw new ApiServer.ApiError(400, "Please enter your name.");
            }
            store.issueOtp("phone:" + phone, phone);
            return obj("data", obj("result", "true", "message", "A verification code has been sent to " + phone));
        }
        if (!store.takeOtp("phone:" + phone, call.get("otp"))) {
            throw new ApiServer.ApiError(401, "The OTP you entered is not valid.");
        }
        Store.User user = newUser(store, call);
        String social = store.pendingSocial.remove(call.get("device_id"));
        if (social != null && call.has("social_data")) {
            user.socialTokens.add(social);
        }
        return startSession(store, call, user);
    }

    private static Store.User newUser(Store store, ApiServer.Call call) {
        Store.User user = new Store.User();
        user.id = store.newId();
        user.profileId = store.newId();
        user.firstName = call.get("first_name");
        user.phone = call.get("phone");
        user.email = call.get("email");
        user.gender = call.get("gender");
        user.referralCode = "BF" + user.id;
        String referral = call.get("referral_code");
        for (Store.User other : store.users.values()) {
            if (!referral.isEmpty() && other.referralCode.equalsIgnoreCase(referral)) {
                user.referredBy = other.id;
            }
        }
        store.users.put(user.id, user);
        return user;
    }

    private static JsonElement logout(Store store, ApiServer.Call call) {
        String token = call.cookies.get(ApiServer.SESSION_COOKIE);
        if (token != null) {
            store.sessions.remove(token);
        }
        call.setCookie = ApiServer.SESSION_COOKIE + "=; Path=/; Max-Age=0";
        return obj("result", true, "message", "You have been logged out.");
    }

    private static JsonElement otpLogin(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        String phone = call.get("phone");
        Store.User user = store.userByLogin(phone);
        if (user == null && !phone.matches("\\d{10}")) {
            throw new ApiServer.ApiError(400, "Please enter a valid 10 digit phone number.");
        }
        if (user == null) {
            if (call.get("resend").equals("true") && store.pendingOtps.containsKey("phone:" + phone)) {
                // A resend during registration.
                store.issueOtp("phone:" + phone, phone);
                return obj("data", obj("result", "true", "message", "A verification code has been sent to " + phone));
            }
            return obj("meta", obj("is_registered", "false"));
        }
        store.issueOtp("phone:" + user.phone, user.phone);
        return obj("data", obj("result", "true", "message", "A verification code has been sent to " + user.phone));
    }

    private static JsonElement startSession(Store store, ApiServer.Call call, Store.User user) {
        String token = store.openSession(user);
        call.setCookie = ApiServer.SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly";
        return userReply(store, user, token);
    }

    // ---- password reset ----

    private static JsonElement requestReset(Store store, ApiServer.Call call) {
        String source = call.get("source_type");
        boolean isEmail = source.contains("@");
        Store.User user = isEmail ? store.userByEmail(source) : store.userByPhone(source);
        if (user == null) {
            return obj("result", obj("status", false, "is_email", isEmail, "is_mobile", !isEmail,
                    "message", "No account was found for " + source + "."));
        }
        store.issueOtp("reset:" + user.id, source);
        return obj("result", obj("status", true, "is_email", isEmail, "is_mobile", !isEmail,
                "message", "A verification code has been sent to " + source + ".", "user_id", user.id));
    }

    private static JsonElement setPassword(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = store.users.get(call.get("id"));
        String key = "reset:" + call.get("id");
        if (user == null || !call.get("code").equals(store.pendingOtps.get(key))) {
            throw new ApiServer.ApiError(400, "The verification code is not valid.");
        }
        if (!call.has("pass")) {
            return obj("result", obj("status", true, "message", "The code is verified. Please choose a new password."));
        }
        if (!call.get("pass").equals(call.get("pass2"))) {
            throw new ApiServer.ApiError(400, "The passwords do not match.");
        }
        store.takeOtp(key, call.get("code"));
        user.password = call.get("pass");
        return obj("result", obj("status", true, "message", "Your password has been changed."));
    }

    // ---- account ----

    private static JsonElement verifyPhone(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String phone = call.get("profile-phone", user.phone);
        if (!call.get("verify").equals("verify")) {
            store.issueOtp("verify:" + phone, phone);
            return obj("is_phone_verified", false, "message", arr("A verification code has been sent to " + phone + "."));
        }
        if (!store.takeOtp("verify:" + phone, call.get("verification-code"))) {
            return obj("is_phone_verified", false, "message", arr("The verification code is not valid."));
        }
        Store.User owner = store.userByPhone(phone);
        if (owner != null && owner != user) {
            return obj("is_phone_verified", false, "message", arr("This phone number belongs to another account."));
        }
        user.phone = phone;
        JsonObject reply = obj("is_phone_verified", true);
        if (user.planId != null) {
            reply.add("selected_plan_details", planJson(store, user));
        }
        return reply;
    }

    private static JsonElement editProfile(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        if (call.has("gender")) {
            user.gender = call.get("gender");
        }
        return userReply(store, user, call.cookies.get(ApiServer.SESSION_COOKIE));
    }

    private static JsonElement editDetails(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        if (call.params.containsKey("profile_address")) {
            user.profileAddress = call.get("profile_address");
        }
        if (call.params.containsKey("dob")) {
            user.dob = call.get("dob");
        }
        byte[] image = call.files.get("image");
        if (image != null) {
            String name = "profile-" + user.id + "-" + store.newId() + ".jpg";
            store.uploads.put(name, image);
            user.imageUrl = store.baseUrl + "/uploads/" + name;
        }
        return obj("data", obj("result", true, "message", "Your profile has been updated.",
                "data", obj("image_url", user.imageUrl)));
    }

    private static JsonElement addProfile(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        if (call.has("phone") && !call.get("phone").equals(user.phone)) {
            Store.User owner = store.userByPhone(call.get("phone"));
            if (owner != null && owner != user) {
                throw new ApiServer.ApiError(409, "This phone number belongs to another account.");
            }
            user.phone = call.get("phone");
        }
        if (call.has("first_name")) {
            user.firstName = call.get("first_name");
        }
        if (call.has("gender")) {
            user.gender = call.get("gender");
        }
        return userReply(store, user, call.cookies.get(ApiServer.SESSION_COOKIE));
    }

    private static JsonElement addReferral(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        String code = call.get("referral_code");
        for (Store.User other : store.users.values()) {
            if (other != user && !code.isEmpty() && other.referralCode.equalsIgnoreCase(code)) {
                user.referredBy = other.id;
                return obj("message", "The referral code has been applied.");
            }
        }
        throw new ApiServer.ApiError(400, "The referral code is not valid.");
    }

    private static JsonElement localitySuggestions(Store store, ApiServer.Call call) {
        String term = call.get("locality_term").toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement element : store.array("localities")) {
            JsonObject locality = element.getAsJsonObject();
            if (str(locality, "name").toLowerCase(Locale.ROOT).contains(term)) {
                result.add(obj("id", str(locality, "id"), "name", str(locality, "name")));
            }
        }
        return obj("data", obj("result", result));
    }

    // ---- user shapes ----

    /**
     * The reply UserParser takes as a successful login: the user under message.user_data, the
     * session and the root flags.
     */
    static JsonObject userReply(Store store, Store.User user, String token) {
        return obj("message", obj("result", true, "user_data", userJson(store, user),
                        "config", obj("categories_last_updated", "1700000000")),
                "session_name", ApiServer.SESSION_COOKIE,
                "session_id", token == null ? "" : token,
                "balance", balanceJson(store, user),
                "profile_verified", true,
                "gender_missing", user.gender.isEmpty(),
                "phone_missing", user.phone.isEmpty(),
                "phone_verified", !user.phone.isEmpty(),
                "show_referral_screen", false);
    }

    static JsonObject balanceJson(Store store, Store.User user) {
        return obj("user_wallet_status", true,
                "total_display_balance", money(user.credits),
                "ziffi_balance", money(user.credits),
                "wallet_max_amount_limit", str(store.seed, "wallet_max_amount_limit"));
    }

    static JsonObject userJson(Store store, Store.User user) {
        JsonObject referral = store.seed.getAsJsonObject("referral");
        JsonObject json = obj("id", user.id,
                "email", user.email,
                "image_url", user.imageUrl.isEmpty() ? store.image("avatar.png") : user.imageUrl,
                "phone", user.phone,
                "date_last_login", user.lastLogin,
                "preferred_city_name", str(store.city(), "name"),
                "reviews_minimum_word_count", "3",
                "should_track", false,
                "profiles", arr(obj("id", user.profileId, "first_name", user.firstName, "phone", user.phone,
                        "gender", user.gender.equals("1") ? "male" : user.gender.equals("2") ? "female" : user.gender,
                        "address", user.profileAddress, "dob", user.dob,
                        "is_dob_updated", !user.dob.isEmpty(), "age", age(user.dob), "main", "1")),
                "referral_details", obj("coupon_code", user.referralCode,
                        "value_male", str(referral, "value_male"), "value_female", str(referral, "value_female"),
                        "tnc", str(referral, "tnc"),
                        "referral_url", store.baseUrl + "/refer/" + user.referralCode,
                        "referral_messages", arr("Invite your friends with your code " + user.referralCode + ".",
                                "A friend gets Rs. " + str(referral, "value_female") + " off the first booking (Rs. "
                                        + str(referral, "value_male") + " for men). " + str(referral, "tnc"),
                                "Up to Rs. " + Math.max(referral.get("value_female").getAsInt(), referral.get("value_male").getAsInt())
                                        + " for each friend")));
        if (user.planId != null) {
            json.add("selected_plan_details", planJson(store, user));
        } else {
            JsonObject plan = store.seed.getAsJsonObject("membership").getAsJsonArray("plans").get(0).getAsJsonObject();
            json.add("available_plan_details", obj("plan_id", str(plan, "plan_id"), "plan_title", str(plan, "plan_title"),
                    "logo", store.image("plan.png")));
        }
        Store.Address latest = null;
        for (Store.Address address : user.addresses.values()) {
            latest = address;
        }
        if (latest != null) {
            json.add("latest_address", BookingHandlers.addressJson(store, latest));
        }
        int count = 0;
        int services = 0;
        int offers = 0;
        double total = 0;
        Store.Appointment last = null;
        for (Store.Appointment appointment : store.appointments.values()) {
            if (appointment.userId.equals(user.id) && !appointment.status.equals("cancelled")) {
                count++;
                services += appointment.serviceIds.size() + appointment.packageIds.size();
                offers += appointment.discount > 0 ? 1 : 0;
                total += appointment.total;
                last = appointment;
            }
        }
        if (last != null) {
            json.add("last_appointment_data", obj("total_cost", money(last.total),
                    "booking_date", last.start.toLocalDate().format(Store.DATE),
                    "booking_date_display", BookingHandlers.displayDate(last.start),
                    "location_provider_name", str(store.salons.get(last.salonId), "name")));
        }
        json.add("total_appointments_data", obj("total_cost", money(total), "total_appointments", String.valueOf(count),
                "total_offers_availed", String.valueOf(offers), "total_services", String.valueOf(services)));
        JsonArray wallets = new JsonArray();
        for (Store.WalletLink link : user.wallets.values()) {
            JsonObject provider = store.find("wallet_providers", "wallet_id", link.walletId);
            wallets.add(obj("balance", money(link.balance), "pretty_name", str(provider, "pretty_name"), "wallet_id", link.walletId));
        }
        json.add("third_party_wallets", wallets);
        return json;
    }

    static JsonObject planJson(Store store, Store.User user) {
        JsonObject plan = store.plan(user.planId);
        return obj("plan_id", user.planId, "plan_title", str(plan, "plan_title"), "logo", store.image("plan.png"),
                "is_shared_plan", user.planShared ? "1" : "0",
                "main_benefit_discount_details", plan == null ? new JsonObject() : plan.getAsJsonObject("main_benefit"));
    }

    /** The age for a date of birth as the app sends it, e.g. "1988-11-7" (the day unpadded). */
    private static String age(String dob) {
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(dob, java.time.format.DateTimeFormatter.ofPattern("u-M-d"));
            return String.valueOf(java.time.Period.between(born, java.time.LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
