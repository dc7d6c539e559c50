package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * In-memory state of the API replacement: the catalogue read from seed.json (city, localities,
 * salons with services and packages, coupons, looks, FAQ, membership...) and everything the app
 * changes (users, sessions, OTPs, appointments, reviews, addresses, wallets, payments, reports).
 * Every access happens under the lock of this object.
 */
class Store {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final int BOOKING_DAYS = 7;

    final File dataDir;
    final JsonObject seed;
    /** The app reads slot times and dates in IST (ZiffiApplication.IST), so the server keeps them in it too. */
    static final ZoneId ZONE = ZoneId.of("Asia/Calcutta");
    final ZoneId zone = ZONE;
    final Random random = new SecureRandom();
    String baseUrl = "";
    private int nextId = 20000;

    final Map<String, JsonObject> salons = new LinkedHashMap<>();
    final Map<String, JsonObject> services = new LinkedHashMap<>();
    final Map<String, JsonObject> packages = new LinkedHashMap<>();
    final Map<String, String> salonOfItem = new HashMap<>();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> pendingOtps = new HashMap<>();
    final Map<String, String> lastOtps = new HashMap<>();
    final Map<String, String> pendingSocial = new HashMap<>();
    final Map<String, Appointment> appointments = new LinkedHashMap<>();
    final Map<String, Review> reviews = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final JsonArray reports = new JsonArray();
    final List<String> installReferrers = new ArrayList<>();
    final Set<String> usedCodes = new LinkedHashSet<>();

    /** A registered user with one (main) profile. */
    static class User {
        String id;
        String profileId;
        String firstName = "";
        String phone = "";
        String email = "";
        String password = "";
        String gender = "";
        String dob = "";
        String profileAddress = "";
        String imageUrl = "";
        String planId;
        boolean planShared;
        double credits;
        String referralCode = "";
        String referredBy = "";
        String lastLogin = "";
        final Set<String> socialTokens = new LinkedHashSet<>();
        final Map<String, WalletLink> wallets = new LinkedHashMap<>();
        final Map<String, Address> addresses = new LinkedHashMap<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final List<JsonObject> transactions = new ArrayList<>();
    }

    /** A third-party wallet linked to a user after the OTP check. */
    static class WalletLink {
        String linkId;
        String walletId;
        double balance;
    }

    /** A saved address of a profile. */
    static class Address {
        String id;
        String profileId;
        String name = "";
        String gender = "";
        String phone = "";
        String localityId = "";
        String address = "";
        String landmark = "";
        String pincode = "";
    }

    /** A booking: it holds its slot while confirmed. */
    static class Appointment {
        String code;
        String userId;
        String profileId;
        String salonId;
        String vertical = "salons-spas";
        LocalDateTime start;
        int minutes;
        List<String> serviceIds = new ArrayList<>();
        List<String> packageIds = new ArrayList<>();
        String couponCode = "";
        double subtotal;
        double discount;
        double total;
        String status = "confirmed";
        String customerName = "";
        String addressId = "";
        String walletLinkId = "";
        String cancelReason = "";
        String noShowReason = "";
    }

    /** A review of a salon (or of the app, object type ziffi). */
    static class Review {
        String id;
        String userId;
        String byName = "";
        String objectType = "salon_spa";
        String objectId;
        String appointmentCode = "";
        String rating = "";
        String text = "";
        long created;
        String status = "published";
        int seedUpvotes;
        final Set<String> upvoters = new LinkedHashSet<>();
        final Map<String, String> images = new LinkedHashMap<>();
    }

    /** A payment started by the app. Only ApiServer.markPaid sets paid. */
    static class Payment {
        String id;
        String userId;
        String kind;
        String walletId = "";
        String planId = "";
        String couponCode = "";
        double amount;
        double bonus;
        String description = "";
        boolean paid;
        boolean settled;
    }

    /** The priced content of a cart, with the coupon's outcome. */
    static class Cart {
        final List<JsonObject> services = new ArrayList<>();
        final List<JsonObject> packages = new ArrayList<>();
        double subtotal;
        double discount;
        int minutes;
        String couponCode = "";
        boolean couponApplied;
        String couponMessage = "";
        JsonObject coupon;

        double total() {
            return subtotal - discount;
        }
    }

    private Store(File dataDir, JsonObject seed) {
        this.dataDir = dataDir;
        this.seed = seed;
        for (JsonElement element : seed.getAsJsonArray("salons")) {
            JsonObject salon = element.getAsJsonObject();
            String salonId = str(salon, "id");
            salons.put(salonId, salon);
            for (JsonElement service : salon.getAsJsonArray("services")) {
                services.put(str(service.getAsJsonObject(), "id"), service.getAsJsonObject());
                salonOfItem.put(str(service.getAsJsonObject(), "id"), salonId);
            }
            for (JsonElement pkg : salon.getAsJsonArray("packages")) {
                packages.put(str(pkg.getAsJsonObject(), "id"), pkg.getAsJsonObject());
                salonOfItem.put(str(pkg.getAsJsonObject(), "id"), salonId);
            }
            for (JsonElement review : salon.getAsJsonArray("reviews")) {
                JsonObject seeded = review.getAsJsonObject();
                Review stored = new Review();
                stored.id = str(seeded, "id");
                stored.byName = str(seeded, "by");
                stored.objectId = salonId;
                stored.rating = str(seeded, "rating");
                stored.text = str(seeded, "text");
                stored.created = System.currentTimeMillis() - seeded.get("days_ago").getAsLong() * 86400000L;
                stored.seedUpvotes = seeded.get("upvotes").getAsInt();
                reviews.put(stored.id, stored);
            }
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject seeded = element.getAsJsonObject();
            User user = new User();
            user.id = str(seeded, "id");
            user.profileId = str(seeded, "profile_id");
            user.firstName = str(seeded, "first_name");
            user.phone = str(seeded, "phone");
            user.email = str(seeded, "email");
            user.password = str(seeded, "password");
            user.gender = str(seeded, "gender");
            user.dob = str(seeded, "dob");
            user.credits = seeded.get("credits").getAsDouble();
            user.referralCode = "BF" + user.id;
            if (seeded.has("favourites")) {
                for (JsonElement favourite : seeded.getAsJsonArray("favourites")) {
                    user.favourites.add(favourite.getAsString());
                }
            }
            users.put(user.id, user);
        }
        for (JsonElement element : seed.getAsJsonArray("appointments")) {
            JsonObject seeded = element.getAsJsonObject();
            Appointment appointment = new Appointment();
            appointment.code = str(seeded, "code");
            appointment.userId = str(seeded, "user_id");
            appointment.profileId = users.get(appointment.userId).profileId;
            appointment.customerName = users.get(appointment.userId).firstName;
            appointment.salonId = str(seeded, "salon_id");
            appointment.start = LocalDate.now(ZONE).minusDays(seeded.get("days_ago").getAsLong()).atTime(LocalTime.parse(str(seeded, "time")));
            for (JsonElement id : seeded.getAsJsonArray("service_ids")) {
                appointment.serviceIds.add(id.getAsString());
            }
            Cart cart = cart(appointment.salonId, appointment.serviceIds, appointment.packageIds, null, users.get(appointment.userId));
            appointment.minutes = cart.minutes;
            appointment.subtotal = cart.subtotal;
            appointment.total = cart.total();
            appointments.put(appointment.code, appointment);
        }
    }

    static Store load(File dataDir) throws IOException {
        byte[] data;
        File file = new File(dataDir, "seed.json");
        if (file.isFile()) {
            data = ApiServer.readFile(file);
        } else {
            InputStream in = Store.class.getResourceAsStream("/seed.json");
            if (in == null) {
                throw new IOException("seed.json not found in " + dataDir.getAbsolutePath());
            }
            data = ApiServer.readAll(in);
        }
        return new Store(dataDir, new JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    byte[] readFile(String name) throws IOException {
        File file = new File(dataDir, name);
        if (file.isFile()) {
            return ApiServer.readFile(file);
        }
        InputStream in = Store.class.getResourceAsStream("/" + name);
        return in == null ? new byte[0] : ApiServer.readAll(in);
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    // ---- users, sessions and OTPs ----

    User sessionUser(String token) {
        if (token == null) {
            return null;
        }
        String userId = sessions.get(token);
        return userId == null ? null : users.get(userId);
    }

    /**
     * Opens a session for the user and returns its token.
     */
    String openSession(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, user.id);
        user.lastLogin = LocalDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return token;
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (!phone.isEmpty() && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (!email.isEmpty() && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Finds a user by phone or e-mail, as the password login and the test hooks name them.
     */
    User userByLogin(String login) {
        User user = userByPhone(login);
        return user != null ? user : userByEmail(login);
    }

    User userByProfile(String profileId) {
        for (User user : users.values()) {
            if (user.profileId.equals(profileId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Issues a fresh 4-digit code under the key and prints it for the phone (or e-mail) it goes
     * to, as the SMS gateway would send it.
     */
    String issueOtp(String key, String sentTo) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        pendingOtps.put(key, code);
        lastOtps.put(sentTo, code);
        System.out.println("OTP for " + sentTo + ": " + code);
        return code;
    }

    /**
     * Checks a code against the one pending under the key. A matching code is used up.
     */
    boolean takeOtp(String key, String code) {
        String expected = pendingOtps.get(key);
        if (expected != null && expected.equals(code)) {
            pendingOtps.remove(key);
            return true;
        }
        return false;
    }

    // ---- catalogue ----

    JsonArray array(String key) {
        return seed.getAsJsonArray(key);
    }

    JsonObject city() {
        return seed.getAsJsonObject("city");
    }

    JsonObject find(String arrayKey, String idKey, String id) {
        for (JsonElement element : array(arrayKey)) {
            if (str(element.getAsJsonObject(), idKey).equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject locality(String id) {
        return find("localities", "id", id);
    }

    JsonObject category(String id) {
        return find("categories", "id", id);
    }

    JsonObject masterTask(String id) {
        return find("master_tasks", "id", id);
    }

    JsonObject coupon(String code) {
        for (JsonElement element : array("coupons")) {
            if (str(element.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject plan(String planId) {
        for (JsonElement element : seed.getAsJsonObject("membership").getAsJsonArray("plans")) {
            if (str(element.getAsJsonObject(), "plan_id").equals(planId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject look(String id) {
        for (JsonElement element : array("looks")) {
            JsonObject look = element.getAsJsonObject();
            if (str(look, "id").equals(id)) {
                return look;
            }
            for (JsonElement child : look.getAsJsonArray("children")) {
                if (str(child.getAsJsonObject(), "id").equals(id)) {
                    return child.getAsJsonObject();
                }
            }
        }
        return null;
    }

    String localityName(JsonObject salon) {
        JsonObject locality = locality(str(salon, "locality_id"));
        return locality == null ? "" : str(locality, "name");
    }

    String categoryOfService(JsonObject service) {
        JsonObject task = masterTask(str(service, "master_task_id"));
        return task == null ? "" : str(task, "category_id");
    }

    String image(String name) {
        return baseUrl + "/images/" + name;
    }

    /**
     * Whether a service suits the gender asked for ("male"/"female", "1"/"2"; empty means any).
     */
    static boolean suitsGender(JsonObject service, String gender) {
        String wanted = gender.toLowerCase(Locale.ROOT);
        if (wanted.equals("1")) {
            wanted = "male";
        } else if (wanted.equals("2")) {
            wanted = "female";
        }
        String offered = str(service, "gender");
        return wanted.isEmpty() || offered.equals("unisex") || offered.equals(wanted);
    }

    // ---- slots ----

    LocalTime opens(JsonObject salon) {
        return LocalTime.parse(str(salon, "opens"));
    }

    LocalTime closes(JsonObject salon) {
        return LocalTime.parse(str(salon, "closes"));
    }

    long epoch(LocalDateTime time) {
        return time.atZone(zone).toEpochSecond();
    }

    /**
     * Free places at each slot start over the coming days: the salon's chairs less the confirmed
     * appointments overlapping [start, start + minutes), two or more given as 2, the most the app
     * reads. Slots already past, or ending after
     * closing time, are left out; an appointment being rescheduled does not count.
     */
    LinkedHashMap<Long, Integer> availability(JsonObject salon, int minutes, String excludeCode) {
        LinkedHashMap<Long, Integer> slots = new LinkedHashMap<>();
        int step = salon.get("slot_minutes").getAsInt();
        int chairs = salon.get("chairs").getAsInt();
        LocalDateTime now = LocalDateTime.now(zone);
        for (int day = 0; day < BOOKING_DAYS; day++) {
            LocalDate date = LocalDate.now(zone).plusDays(day);
            LocalDateTime close = date.atTime(closes(salon));
            for (LocalDateTime start = date.atTime(opens(salon)); !start.plusMinutes(minutes).isAfter(close); start = start.plusMinutes(step)) {
                if (!start.isAfter(now)) {
                    continue;
                }
                int free = chairs - busy(str(salon, "id"), start, start.plusMinutes(Math.max(minutes, 1)), excludeCode);
                slots.put(epoch(start), Math.min(Math.max(free, 0), 2));
            }
        }
        return slots;
    }

    /**
     * The most appointments at once in [from, to) at the salon.
     */
    int busy(String salonId, LocalDateTime from, LocalDateTime to, String excludeCode) {
        int most = 0;
        for (LocalDateTime t = from; t.isBefore(to); t = t.plusMinutes(5)) {
            int count = 0;
            for (Appointment appointment : appointments.values()) {
                if (appointment.salonId.equals(salonId) && appointment.status.equals("confirmed")
                        && !appointment.code.equals(excludeCode)
                        && !t.isBefore(appointment.start) && t.isBefore(appointment.start.plusMinutes(appointment.minutes))) {
                    count++;
                }
            }
            most = Math.max(most, count);
        }
        return most;
    }

    // ---- cart and coupons ----

    /**
     * Prices the chosen services and packages of a salon and applies the coupon, if any, to the
     * cart's total: it must exist, be meant for bookings at this salon (and for members only when
     * the user has a plan) and the bill must reach its minimum.
     */
    Cart cart(String salonId, List<String> serviceIds, List<String> packageIds, String couponCode, User user) {
        Cart cart = new Cart();
        for (String id : serviceIds) {
            JsonObject service = services.get(id);
            if (service != null && (salonId == null || salonId.equals(salonOfItem.get(id)))) {
                cart.services.add(service);
                cart.subtotal += service.get("discounted_price").getAsDouble();
                cart.minutes += service.get("minutes").getAsInt();
            }
        }
        for (String id : packageIds) {
            JsonObject pkg = packages.get(id);
            if (pkg != null && (salonId == null || salonId.equals(salonOfItem.get(id)))) {
                cart.packages.add(pkg);
                cart.subtotal += pkg.get("price").getAsDouble();
                cart.minutes += pkg.get("minutes").getAsInt();
            }
        }
        if (couponCode != null && !couponCode.trim().isEmpty()) {
            cart.couponCode = couponCode.trim().toUpperCase(Locale.ROOT);
            JsonObject coupon = coupon(cart.couponCode);
            if (coupon == null || !str(coupon, "kind").equals("booking")) {
                cart.couponMessage = "The coupon code " + cart.couponCode + " is not valid.";
            } else if (!appliesToSalon(coupon, salonId)) {
                cart.couponMessage = "The coupon " + cart.couponCode + " is not valid at this salon.";
            } else if (str(coupon, "for_members").equals("1") && (user == null || user.planId == null)) {
                cart.couponMessage = "The coupon " + cart.couponCode + " is for members only.";
            } else if (cart.subtotal < coupon.get("minimum_bill").getAsDouble()) {
                cart.couponMessage = "A minimum bill of Rs. " + money(coupon.get("minimum_bill").getAsDouble())
                        + " is needed for " + cart.couponCode + ".";
            } else {
                cart.coupon = coupon;
                cart.couponApplied = true;
                cart.discount = couponDiscount(coupon, cart.subtotal);
                cart.couponMessage = "Coupon applied. You save Rs. " + money(cart.discount) + ".";
            }
        }
        return cart;
    }

    static boolean appliesToSalon(JsonObject coupon, String salonId) {
        JsonArray salonIds = coupon.getAsJsonArray("salon_ids");
        if (salonIds.size() == 0 || salonId == null) {
            return true;
        }
        for (JsonElement id : salonIds) {
            if (id.getAsString().equals(salonId)) {
                return true;
            }
        }
        return false;
    }

    static double couponDiscount(JsonObject coupon, double amount) {
        double value = coupon.get("value").getAsDouble();
        double discount = str(coupon, "type").equals("percent") ? Math.floor(amount * value / 100) : value;
        return Math.min(Math.min(discount, coupon.get("maximum_discount").getAsDouble()), amount);
    }

    // ---- JSON helpers ----

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.ROOT, "%.2f", amount);
    }

    /**
     * Builds an object from key/value pairs: strings, numbers, booleans and JSON elements.
     */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.add((String) pairs[i], element(pairs[i + 1]));
        }
        return object;
    }

    static JsonArray arr(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(element(value));
        }
        return array;
    }

    static JsonElement element(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        return new JsonPrimitive(value.toString());
    }
}
