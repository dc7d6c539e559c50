package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.bellafen.stub.Store.arr;
import static com.bellafen.stub.Store.money;
import static com.bellafen.stub.Store.obj;
import static com.bellafen.stub.Store.str;

/**
 * Slots and the booking lifecycle: availability, pre-booking summary, booking, rescheduling, my
 * bookings, booking details, cancelling, no-show, problem reports, cabs and the addresses used
 * for home services. A confirmed appointment holds a chair of its salon for its duration.
 */
final class BookingHandlers {

    private BookingHandlers() {
    }

    static void register(ApiServer server, final Store store) {
        server.route("/api/appointments/get-availability/", call -> availability(store, call));
        server.route("/api/appointments/pre_book_summary/", call -> preBookSummary(store, call));
        server.route("/api/appointments/add-appointment/", call -> book(store, call, null));
        server.route("/api/appointments/reschedule/", call -> book(store, call, call.get("appointmentcode", call.get("appointment_code"))));
        server.route("/api/appointments/bookedhistory/", call -> history(store, call));
        server.route("/api/appointments/post_book_summary/", call -> postBookSummary(store, call));
        server.route("/api/appointments/cancel/", call -> cancel(store, call));
        server.route("/api/appointments/no_show", call -> noShow(store, call));
        server.route("/api/appointments/get_report_issues", call -> reportIssues(store, call));
        server.route("/api/appointments/add_report_issues", call -> addReport(store, call));
        server.route("/api/appointments/mix_panel", call -> userStats(store, call));
        server.route("/api/cabs/get_estimate", call -> cabEstimate(store, call));
        server.route("/api/users/get_addresses/", call -> addresses(store, call));
        server.route("/api/users/add_address/", call -> saveAddress(store, call, false));
        server.route("/api/users/edit_address/", call -> saveAddress(store, call, true));
        server.route("/api/salons_spas/home_salon_localities/", call -> homeLocalities(store, call));
    }

    static String displayDate(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.ENGLISH));
    }

    static String displayTime(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH));
    }

    private static Store.Appointment ownAppointment(Store store, ApiServer.Call call, String code) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.Appointment appointment = store.appointments.get(code);
        if (appointment == null || !appointment.userId.equals(user.id)) {
            throw new ApiServer.ApiError(404, "This appointment could not be found.");
        }
        return appointment;
    }

    // ---- slots ----

    /**
     * Free places per slot start (epoch seconds) for the chosen services' salon and total
     * duration. The app sends no salon id: the services or packages name it.
     */
    private static JsonElement availability(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        List<String> serviceIds = call.list("location_provider_task_price_ids");
        List<String> packageIds = call.list("package_discount_ids");
        String code = call.get("appointment_code");
        Store.Appointment rescheduled = store.appointments.get(code);
        if (rescheduled != null && serviceIds.isEmpty() && packageIds.isEmpty()) {
            serviceIds = rescheduled.serviceIds;
            packageIds = rescheduled.packageIds;
        }
        String salonId = call.get("location_provider_id");
        for (String id : serviceIds) {
            salonId = salonId.isEmpty() ? nullToEmpty(store.salonOfItem.get(id)) : salonId;
        }
        for (String id : packageIds) {
            salonId = salonId.isEmpty() ? nullToEmpty(store.salonOfItem.get(id)) : salonId;
        }
        JsonObject salon = store.salons.get(salonId);
        if (salon == null) {
            throw new ApiServer.ApiError(400, "Please select a service first.");
        }
        Store.Cart cart = store.cart(salonId, serviceIds, packageIds, null, call.user);
        JsonObject slots = new JsonObject();
        for (Map.Entry<Long, Integer> slot : store.availability(salon, Math.max(cart.minutes, 15), code).entrySet()) {
            slots.addProperty(String.valueOf(slot.getKey()), String.valueOf(slot.getValue()));
        }
        return obj("availability", slots, "metadata", obj("show_add_services", rescheduled == null));
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static LocalDateTime slotTime(ApiServer.Call call) throws ApiServer.ApiError {
        try {
            return LocalDate.parse(call.get("appt_date"), Store.DATE).atTime(LocalTime.parse(call.get("appt_time")));
        } catch (DateTimeParseException e) {
            throw new ApiServer.ApiError(400, "Please select a date and time for the appointment.");
        }
    }

    /**
     * Throws 409 unless [start, start + minutes) lies in the salon's hours, in the future and
     * within the booking window, with a chair free throughout.
     */
    private static void checkSlot(Store store, JsonObject salon, LocalDateTime start, int minutes, String excludeCode) throws ApiServer.ApiError {
        LocalDateTime end = start.plusMinutes(minutes);
        boolean inHours = !start.toLocalTime().isBefore(store.opens(salon)) && !end.toLocalTime().isAfter(store.closes(salon))
                && end.toLocalDate().equals(start.toLocalDate());
        boolean inWindow = start.isAfter(LocalDateTime.now(store.zone))
                && start.toLocalDate().isBefore(LocalDate.now(store.zone).plusDays(Store.BOOKING_DAYS));
        if (!inHours || !inWindow || store.busy(str(salon, "id"), start, end, excludeCode) >= salon.get("chairs").getAsInt()) {
            throw new ApiServer.ApiError(409, "The selected slot is no longer available. Please pick another time.");
        }
    }

    // ---- summary and booking ----

    private static JsonElement preBookSummary(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        JsonObject salon = SalonHandlers.salon(store, call);
        String salonId = str(salon, "id");
        Store.Cart cart = store.cart(salonId, call.list("location_provider_task_price_ids"), call.list("package_discount_ids"),
                call.get("coupon_code"), user);
        if (cart.services.isEmpty() && cart.packages.isEmpty()) {
            throw new ApiServer.ApiError(400, "Please select a service first.");
        }
        JsonObject reply = obj("location_provider_id", salonId, "service_provider_name", str(salon, "name"),
                "has_home_service", salon.get("home_service").getAsBoolean(), "can_edit_service", true,
                "cashback_text", str(salon.getAsJsonObject("cashback"), "text"), "location", store.localityName(salon));
        if (call.has("appt_date")) {
            LocalDateTime start = slotTime(call);
            checkSlot(store, salon, start, cart.minutes, call.get("appointment_code"));
            reply.addProperty("appt_date", call.get("appt_date"));
            reply.addProperty("appt_time", call.get("appt_time"));
            reply.addProperty("display_date", displayDate(start));
            reply.addProperty("display_time", displayTime(start));
        }
        if (!cart.couponCode.isEmpty()) {
            reply.add("coupon_details", obj("result", cart.couponApplied, "coupon_code", cart.couponCode, "message", cart.couponMessage));
        }
        JsonArray discounts = new JsonArray();
        for (JsonElement element : store.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (str(coupon, "kind").equals("booking") && Store.appliesToSalon(coupon, salonId)) {
                discounts.add(obj("coupon_code", str(coupon, "code"), "title", str(coupon, "title"), "message", str(coupon, "description")));
            }
        }
        reply.add("applicable_discounts", obj("result", discounts.size() > 0, "discounts", discounts));
        reply.addProperty("message", cart.couponMessage);
        reply.add("to_pay", obj("amount", money(cart.total())));
        reply.add("total", obj("amount", money(cart.subtotal)));
        reply.addProperty("show_remove_button", cart.couponApplied);
        reply.add("prices", arr(
                obj("name", "Services total", "amount", money(cart.subtotal), "visible", true,
                        "show_membership_icon", false, "show_overlay", false),
                obj("name", "Discount", "amount", "-" + money(cart.discount), "visible", cart.discount > 0,
                        "show_membership_icon", false, "show_overlay", false),
                obj("name", "To pay", "amount", money(cart.total()), "visible", true,
                        "show_membership_icon", false, "show_overlay", false)));
        JsonArray packages = new JsonArray();
        for (JsonObject pkg : cart.packages) {
            packages.add(obj("id", str(pkg, "id"), "name", str(pkg, "title"), "amount", money(pkg.get("price").getAsDouble())));
        }
        reply.add("packages", packages);
        JsonArray services = new JsonArray();
        for (JsonObject service : cart.services) {
            services.add(obj("id", str(service, "id"), "amount", money(service.get("discounted_price").getAsDouble()),
                    "name", str(service, "name"), "service_time", str(service, "minutes") + " min",
                    "gallery_images", arr(obj("image_path", store.image("service-" + str(service, "id") + ".png")))));
        }
        reply.add("services", services);
        return reply;
    }

    /**
     * Books (or, with a code, moves) an appointment: the slot must be free, the cart is priced
     * with its coupon and the appointment is confirmed.
     */
    private static JsonElement book(Store store, ApiServer.Call call, String rescheduleCode) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.Appointment appointment;
        List<String> serviceIds = call.list("location_provider_task_price_ids");
        List<String> packageIds = call.list("package_discount_ids");
        if (rescheduleCode != null) {
            appointment = ownAppointment(store, call, rescheduleCode);
            if (!appointment.status.equals("confirmed")) {
                throw new ApiServer.ApiError(409, "Only a confirmed appointment can be rescheduled.");
            }
            if (serviceIds.isEmpty() && packageIds.isEmpty()) {
                serviceIds = appointment.serviceIds;
                packageIds = appointment.packageIds;
            }
        } else {
            appointment = new Store.Appointment();
        }
        JsonObject salon = rescheduleCode != null && !call.has("location_provider_id")
                ? store.salons.get(appointment.salonId) : SalonHandlers.salon(store, call);
        String customer = call.get("customer_id", user.profileId);
        if (!customer.equals(user.profileId)) {
            throw new ApiServer.ApiError(403, "This profile does not belong to you.");
        }
        Store.Cart cart = store.cart(str(salon, "id"), serviceIds, packageIds,
                call.has("coupon_code") || rescheduleCode == null ? call.get("coupon_code") : appointment.couponCode, user);
        if (cart.services.isEmpty() && cart.packages.isEmpty()) {
            throw new ApiServer.ApiError(400, "Please select a service first.");
        }
        if (!cart.couponCode.isEmpty() && !cart.couponApplied) {
            throw new ApiServer.ApiError(400, cart.couponMessage);
        }
        LocalDateTime start = slotTime(call);
        checkSlot(store, salon, start, cart.minutes, rescheduleCode == null ? "" : rescheduleCode);
        if (rescheduleCode == null) {
            do {
                appointment.code = "BF" + (100000 + store.random.nextInt(900000));
            } while (store.appointments.containsKey(appointment.code));
            appointment.userId = user.id;
            store.appointments.put(appointment.code, appointment);
        }
        appointment.profileId = customer;
        appointment.salonId = str(salon, "id");
        appointment.vertical = call.get("vertical", "salons-spas");
        appointment.start = start;
        appointment.minutes = cart.minutes;
        appointment.serviceIds = new ArrayList<>(serviceIds);
        appointment.packageIds = new ArrayList<>(packageIds);
        appointment.couponCode = cart.couponApplied ? cart.couponCode : "";
        appointment.subtotal = cart.subtotal;
        appointment.discount = cart.discount;
        appointment.total = cart.total();
        appointment.customerName = call.get("customer_name", user.firstName);
        appointment.addressId = call.get("profile_address_id", appointment.addressId);
        appointment.walletLinkId = call.get("user_wallet_link_id", appointment.walletLinkId);
        return bookedJson(store, appointment, cart);
    }

    private static JsonObject bookedJson(Store store, Store.Appointment appointment, Store.Cart cart) {
        JsonObject salon = store.salons.get(appointment.salonId);
        Store.User user = store.users.get(appointment.userId);
        JsonObject services = new JsonObject();
        for (JsonObject service : cart.services) {
            services.add(str(service, "id"), obj("gallery_images", arr(obj("image_path", store.image("service-" + str(service, "id") + ".png"))),
                    "is_package", false, "service_name", str(store.masterTask(str(service, "master_task_id")), "name"),
                    "cost", money(service.get("discounted_price").getAsDouble()), "task_price_id", str(service, "id"),
                    "service_time", str(service, "minutes"), "provider_name", "Any stylist",
                    "service_display_name", str(service, "name")));
        }
        for (JsonObject pkg : cart.packages) {
            services.add(str(pkg, "id"), obj("gallery_images", arr(obj("image_path", store.image("package-" + str(pkg, "id") + ".png"))),
                    "is_package", true, "service_name", "Package", "cost", money(pkg.get("price").getAsDouble()),
                    "package_discount_id", str(pkg, "id"), "service_time", str(pkg, "minutes"),
                    "provider_name", "Any stylist", "service_display_name", str(pkg, "title")));
        }
        JsonObject cashback = salon.getAsJsonObject("cashback");
        Store.Address address = user.addresses.get(appointment.addressId);
        JsonObject details = obj("vertical", appointment.vertical, "status", appointment.status,
                "status_text", statusText(appointment), "appointment_code", appointment.code,
                "date", appointment.start.toLocalDate().format(Store.DATE), "time", appointment.start.toLocalTime().format(Store.TIME),
                "display_date", displayDate(appointment.start), "display_time", displayTime(appointment.start),
                "timestamp", String.valueOf(store.epoch(appointment.start)),
                "location_provider_id", appointment.salonId, "address", str(salon, "address"),
                "profile_address", address == null ? "" : address.address,
                "location_provider_name", str(salon, "name"), "cost", money(appointment.total),
                "discount", money(appointment.discount), "accepts_wallet", salon.get("accepts_wallet").getAsBoolean(),
                "latitude", str(salon, "latitude"), "longitude", str(salon, "longitude"),
                "price_index", str(salon, "price_index"), "type", str(salon, "type"), "rating", str(salon, "rating"),
                "provider_city", str(store.city(), "name"), "coupon_code", appointment.couponCode,
                "total_cost", money(appointment.subtotal), "appt_payment_mode", paymentMode(store, appointment),
                "services", services,
                "cashback", obj("status", cashback.get("status").getAsBoolean(), "percentage", str(cashback, "value"),
                        "amount", "0", "text", str(cashback, "text"), "tnc_text", "", "amount_formatted", "Rs. 0"),
                "cab_default_details", obj("cab_logo", store.image("cab.png"), "cab_button_text", "Book a cab",
                        "cab_error_header", "No cabs", "cab_error_message", "No cabs are available right now."),
                "selected_payment_option_details", obj("title", paymentMode(store, appointment)),
                "cab", cabJson(store, appointment, salon));
        JsonObject appointmentDetails = new JsonObject();
        appointmentDetails.add(appointment.code, details);
        appointmentDetails.add("cashback", obj("status", false, "amount", "0", "tnc_text", "", "amount_formatted", "Rs. 0"));
        return obj("appointment_details", appointmentDetails);
    }

    /**
     * Payment is at the salon; a linked wallet chosen for the booking is noted but not charged
     * (the stand-in takes no payment).
     */
    private static String paymentMode(Store store, Store.Appointment appointment) {
        Store.User user = store.users.get(appointment.userId);
        for (Store.WalletLink link : user.wallets.values()) {
            if (link.linkId.equals(appointment.walletLinkId)) {
                return str(store.find("wallet_providers", "wallet_id", link.walletId), "pretty_name") + " (payment pending)";
            }
        }
        return "Pay at salon";
    }

    static String statusText(Store.Appointment appointment) {
        if (appointment.status.equals("cancelled")) {
            return "Cancelled";
        } else if (appointment.status.equals("no_show")) {
            return "Not visited";
        }
        return appointment.start.isBefore(LocalDateTime.now(Store.ZONE)) ? "Completed" : "Confirmed";
    }

    /**
     * The three steps shown for a booking: state 1 done, 2 cancelled, 0 not yet.
     */
    private static JsonArray statusBlocks(Store.Appointment appointment) {
        boolean past = appointment.start.isBefore(LocalDateTime.now(Store.ZONE));
        if (appointment.status.equals("cancelled")) {
            return arr(obj("text", "Booked", "state", "1"), obj("text", "Cancelled", "state", "2"), obj("text", "Completed", "state", "0"));
        } else if (appointment.status.equals("no_show")) {
            return arr(obj("text", "Booked", "state", "1"), obj("text", "Confirmed", "state", "1"), obj("text", "Not visited", "state", "2"));
        }
        return arr(obj("text", "Booked", "state", "1"), obj("text", "Confirmed", "state", "1"), obj("text", "Completed", "state", past ? "1" : "0"));
    }

    private static JsonObject cabJson(Store store, Store.Appointment appointment, JsonObject salon) {
        boolean available = appointment.status.equals("confirmed") && appointment.start.isAfter(LocalDateTime.now(store.zone));
        return obj("cab_logo", store.image("cab.png"), "cab_service", "Ride to " + str(salon, "name"),
                "cab_booking_available", available, "end_latitude", str(salon, "latitude"),
                "end_longitude", str(salon, "longitude"), "nickname", str(salon, "name"));
    }

    private static JsonArray reviewOf(Store store, Store.Appointment appointment) {
        JsonArray review = new JsonArray();
        for (Store.Review stored : store.reviews.values()) {
            if (appointment.code.equals(stored.appointmentCode)) {
                review.add(obj("review_info", arr(obj("rating", stored.rating))));
            }
        }
        return review;
    }

    /**
     * An appointment as my bookings lists it, under the heading Upcoming or Previous by its time.
     */
    static JsonObject historyJson(Store store, Store.Appointment appointment) {
        JsonObject salon = store.salons.get(appointment.salonId);
        return obj("vertical", appointment.vertical, "status", appointment.status, "status_text", statusText(appointment),
                "status_header", appointment.start.isAfter(LocalDateTime.now(store.zone)) ? "Upcoming" : "Previous", "appointment_code", appointment.code,
                "date", appointment.start.toLocalDate().format(Store.DATE), "time", appointment.start.toLocalTime().format(Store.TIME),
                "display_date", displayDate(appointment.start), "display_time", displayTime(appointment.start),
                "location_provider_id", appointment.salonId, "address", str(salon, "address"),
                "location_provider_name", str(salon, "name"), "total_cost", money(appointment.subtotal),
                "cost", money(appointment.total), "status_blocks", statusBlocks(appointment),
                "review", reviewOf(store, appointment),
                "meta", obj("vertical", appointment.vertical, "city_id", str(store.city(), "id"), "q", str(salon, "name"), "is_profile", true),
                "cab", cabJson(store, appointment, salon));
    }

    private static JsonElement history(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        List<Store.Appointment> own = new ArrayList<>();
        for (Store.Appointment appointment : store.appointments.values()) {
            if (appointment.userId.equals(user.id)) {
                own.add(appointment);
            }
        }
        own.sort((a, b) -> b.start.compareTo(a.start));
        int page = Math.max(1, call.getInt("page", 1));
        int first = Math.min((page - 1) * SearchHandlers.PAGE_SIZE, own.size());
        int last = Math.min(first + SearchHandlers.PAGE_SIZE, own.size());
        JsonObject appointments = new JsonObject();
        for (Store.Appointment appointment : own.subList(first, last)) {
            appointments.add(appointment.code, historyJson(store, appointment));
        }
        return obj("meta", obj("page", String.valueOf(page), "total_results", String.valueOf(own.size()),
                "results_per_page", String.valueOf(SearchHandlers.PAGE_SIZE), "results", String.valueOf(last - first)),
                "appointments", appointments);
    }

    private static JsonElement postBookSummary(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        Store.Appointment appointment = store.appointments.get(call.get("appointment_code"));
        if (appointment == null || !appointment.userId.equals(user.id)) {
            return obj("data", new JsonObject());
        }
        JsonObject salon = store.salons.get(appointment.salonId);
        Store.Cart cart = store.cart(appointment.salonId, appointment.serviceIds, appointment.packageIds, null, user);
        JsonArray bill = new JsonArray();
        JsonArray serviceDetails = new JsonArray();
        for (JsonObject service : cart.services) {
            bill.add(obj("field_name", str(service, "name"), "field_value", "Rs. " + money(service.get("discounted_price").getAsDouble())));
            serviceDetails.add(obj("is_package", false, "salon_id", appointment.salonId, "service_name", str(service, "name"),
                    "package_discount_id", "", "gallery_images", SalonHandlers.galleryImages(store, service),
                    "stylists", arr(obj("name", "Any stylist", "price", money(service.get("discounted_price").getAsDouble()),
                            "service_time", str(service, "minutes") + " min", "available", true,
                            "location_provider_task_price_id", str(service, "id")))));
        }
        for (JsonObject pkg : cart.packages) {
            bill.add(obj("field_name", str(pkg, "title"), "field_value", "Rs. " + money(pkg.get("price").getAsDouble())));
            serviceDetails.add(obj("is_package", true, "salon_id", appointment.salonId, "service_name", str(pkg, "title"),
                    "package_discount_id", str(pkg, "id"),
                    "gallery_images", arr(obj("image_path", store.image("package-" + str(pkg, "id") + ".png"),
                            "thumbnail_path", store.image("package-" + str(pkg, "id") + "-small.png"))),
                    "stylists", arr(obj("name", "Any stylist", "price", money(pkg.get("price").getAsDouble()),
                            "service_time", str(pkg, "minutes") + " min", "available", true,
                            "location_provider_task_price_id", ""))));
        }
        if (appointment.discount > 0) {
            bill.add(obj("field_name", "Discount (" + appointment.couponCode + ")", "field_value", "- Rs. " + money(appointment.discount)));
        }
        bill.add(obj("field_name", "Total", "field_value", "Rs. " + money(appointment.total)));
        boolean upcoming = appointment.status.equals("confirmed") && appointment.start.isAfter(LocalDateTime.now(store.zone));
        JsonArray reasons = new JsonArray();
        for (JsonElement reason : store.array("cancel_reasons")) {
            reasons.add(reason.deepCopy());
        }
        JsonObject cashback = salon.getAsJsonObject("cashback");
        double distance = SearchHandlers.distance(salon, SearchHandlers.origin(store, call));
        JsonObject result = obj("vertical", appointment.vertical, "appointment_code", appointment.code,
                "payment_code", "", "status", appointment.status, "status_text", statusText(appointment),
                "total_cost", money(appointment.subtotal), "discount", money(appointment.discount),
                "display_text", "Rs. " + money(appointment.total) + " to pay at the salon",
                "payment_details", arr(obj("title", "Bill details", "data", bill)),
                "appointment_date", appointment.start.toLocalDate().format(Store.DATE),
                "appointment_time", appointment.start.toLocalTime().format(Store.TIME),
                "appointment_code_text", "Appointment ID - " + appointment.code,
                "appointment_display_date_time_text", displayDate(appointment.start) + " at " + displayTime(appointment.start),
                "distance_text", String.format(Locale.ROOT, "%.1f km away", distance),
                "location_provider_id", appointment.salonId, "location_provider_name", str(salon, "name"),
                "location", store.localityName(salon), "distance", String.format(Locale.ROOT, "%.1f", distance),
                "address", str(salon, "address"), "latitude", str(salon, "latitude"), "longitude", str(salon, "longitude"),
                "is_home_service", !appointment.addressId.isEmpty() && salon.get("home_service").getAsBoolean(),
                "can_rebook", true, "can_reschedule", upcoming, "can_cancel", upcoming,
                "cab_booking_applicable", upcoming, "cab_logo", store.image("cab.png"), "cab_button_text", "Book a cab",
                "can_report_issues", true,
                "cashback", obj("amount", "0", "text", str(cashback, "text"), "status", cashback.get("status").getAsBoolean(), "tnc_text", ""),
                "cab_error", obj("error_header", "No cabs", "error_message", "No cabs are available right now."),
                "selected_payment_option_details", obj("display_text", paymentMode(store, appointment), "image_url", store.image("cash.png")),
                "cab", cabJson(store, appointment, salon),
                "service_details", serviceDetails, "status_blocks", statusBlocks(appointment),
                "can_cancel_reasons", reasons);
        return obj("data", obj("results", arr(result)));
    }

    private static JsonElement cancel(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.Appointment appointment = ownAppointment(store, call, call.get("appointmentcode", call.get("appointment_code")));
        if (!appointment.status.equals("confirmed") || !appointment.start.isAfter(LocalDateTime.now(store.zone))) {
            throw new ApiServer.ApiError(409, "This appointment can no longer be cancelled.");
        }
        appointment.status = "cancelled";
        appointment.cancelReason = call.get("reason");
        return obj("data", obj("appointmentcode", appointment.code, "message", "Your appointment " + appointment.code + " has been cancelled."));
    }

    private static JsonElement noShow(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.Appointment appointment = ownAppointment(store, call, call.get("appointment_code"));
        if (!appointment.status.equals("confirmed")) {
            throw new ApiServer.ApiError(409, "This appointment is already " + statusText(appointment).toLowerCase(Locale.ROOT) + ".");
        }
        appointment.status = "no_show";
        appointment.noShowReason = call.get("reason");
        return obj("data", obj("appointment_code", appointment.code), "message", "Thanks for letting us know.");
    }

    private static JsonElement reportIssues(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        ownAppointment(store, call, call.get("appointment_code"));
        JsonArray results = new JsonArray();
        for (JsonElement issue : store.array("report_issues")) {
            results.add(issue.deepCopy());
        }
        return obj("data", obj("results", results));
    }

    private static JsonElement addReport(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.Appointment appointment = ownAppointment(store, call, call.get("appointment_code"));
        if (!call.has("issues")) {
            throw new ApiServer.ApiError(400, "Please select a problem to report.");
        }
        store.reports.add(obj("appointment_code", appointment.code, "issues", call.get("issues"),
                "status", call.get("appointment_status", appointment.status)));
        return obj("data", obj("message", "Thanks, we have noted the problem and will get back to you."));
    }

    /**
     * The user's booking figures the app hands to its analytics.
     */
    private static JsonElement userStats(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        int confirmed = 0;
        int cancelled = 0;
        int services = 0;
        double value = 0;
        double offersValue = 0;
        int offers = 0;
        Store.Appointment last = null;
        List<String> categories = new ArrayList<>();
        for (Store.Appointment appointment : store.appointments.values()) {
            if (!appointment.userId.equals(user.id)) {
                continue;
            }
            if (appointment.status.equals("cancelled")) {
                cancelled++;
                continue;
            }
            confirmed++;
            services += appointment.serviceIds.size() + appointment.packageIds.size();
            value += appointment.total;
            if (appointment.discount > 0) {
                offers++;
                offersValue += appointment.discount;
            }
            last = appointment;
            for (String id : appointment.serviceIds) {
                String category = str(store.category(store.categoryOfService(store.services.get(id))), "name");
                if (!categories.contains(category)) {
                    categories.add(category);
                }
            }
        }
        int reviewCount = 0;
        for (Store.Review review : store.reviews.values()) {
            reviewCount += user.id.equals(review.userId) ? 1 : 0;
        }
        int referrals = 0;
        for (Store.User other : store.users.values()) {
            referrals += user.id.equals(other.referredBy) ? 1 : 0;
        }
        return obj("data", obj("results", obj("total_confirmed_appointments", confirmed,
                "total_cancelled_appointments", cancelled, "total_confirmed_services_booked", services,
                "total_categories_booked", categories.size(), "categories_booked_csv", String.join(",", categories),
                "total_confirmed_appointment_value", money(value), "total_credits_used", "0",
                "total_confirmed_offers_bought", offers, "total_offers_value", money(offersValue),
                "review_count", reviewCount,
                "last_booking_date", last == null ? "" : last.start.toLocalDate().format(Store.DATE),
                "last_confirmed_appointment_date", last == null ? "" : last.start.toLocalDate().format(Store.DATE),
                "last_confirmed_booked_salon", last == null ? "" : str(store.salons.get(last.salonId), "name"),
                "last_confirmed_appointment_value", last == null ? "0" : money(last.total),
                "referred_user", !user.referredBy.isEmpty(), "no_of_referrals", referrals,
                "membership_plan_id", user.planId == null ? "" : user.planId,
                "last_app_open_date", LocalDate.now(store.zone).format(Store.DATE))));
    }

    private static JsonElement cabEstimate(Store store, ApiServer.Call call) {
        double km;
        try {
            km = SearchHandlers.distanceKm(Double.parseDouble(call.get("start_latitude")), Double.parseDouble(call.get("start_longitude")),
                    Double.parseDouble(call.get("end_latitude")), Double.parseDouble(call.get("end_longitude")));
        } catch (NumberFormatException e) {
            km = 5;
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : store.array("cabs")) {
            JsonObject cab = element.getAsJsonObject();
            double fare = cab.get("base").getAsDouble() + cab.get("per_km").getAsDouble() * km;
            results.add(obj("localized_display_name", str(cab, "name"),
                    "estimate", "Rs. " + (long) Math.floor(fare) + "-" + (long) Math.ceil(fare * 1.2),
                    "surge_multiplier", "1.0", "estimate_time", String.valueOf(cab.get("eta_minutes").getAsInt() * 60),
                    "product_id", str(cab, "product_id"),
                    "intent", "cabs://ride?product_id=" + str(cab, "product_id") + "&dropoff=" + call.get("nickname").replace(" ", "%20"),
                    "image", store.image("cab-" + str(cab, "product_id") + ".png"),
                    "alternate_url", store.baseUrl + "/ride/" + str(cab, "product_id")
                            + "?dropoff=" + call.get("nickname").replace(" ", "%20"),
                    "package_name", str(cab, "package_name")));
        }
        return obj("data", obj("results", results));
    }

    // ---- addresses ----

    static JsonObject addressJson(Store store, Store.Address address) {
        JsonObject locality = store.locality(address.localityId);
        return obj("id", address.id, "address", address.address, "main", "1", "pincode", address.pincode,
                "landmark", address.landmark, "locality_name", str(locality, "name"), "locality_id", address.localityId,
                "city_name", str(store.city(), "name"), "city_id", str(store.city(), "id"));
    }

    private static JsonElement addresses(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        JsonObject salon = store.salons.get(call.get("salon_id"));
        JsonArray results = new JsonArray();
        for (Store.Address address : user.addresses.values()) {
            boolean selectable = salon == null || salon.has("home_localities")
                    && SearchHandlers.contains(salon.getAsJsonArray("home_localities"), address.localityId);
            results.add(obj("id", address.id, "profile_id", address.profileId, "address", address.address,
                    "first_name", address.name, "phone", address.phone, "selectable", selectable));
        }
        return obj("results", results);
    }

    private static JsonElement saveAddress(Store store, ApiServer.Call call, boolean edit) throws ApiServer.ApiError {
        Store.User user = call.requireUser();
        if (!call.get("profile_id", user.profileId).equals(user.profileId)) {
            throw new ApiServer.ApiError(403, "This profile does not belong to you.");
        }
        if (call.get("address").isEmpty() || store.locality(call.get("locality_id")) == null) {
            throw new ApiServer.ApiError(400, "Please enter the address and pick a locality.");
        }
        Store.Address address;
        if (edit) {
            address = user.addresses.get(call.get("profile_address_id"));
            if (address == null) {
                throw new ApiServer.ApiError(404, "This address could not be found.");
            }
            user.addresses.remove(address.id);
        } else {
            address = new Store.Address();
            address.id = store.newId();
            address.profileId = user.profileId;
        }
        address.name = call.get("name", user.firstName);
        address.gender = call.get("gender", user.gender);
        address.phone = call.get("phone", user.phone);
        address.localityId = call.get("locality_id");
        address.address = call.get("address");
        address.landmark = call.get("landmark");
        address.pincode = call.get("pincode");
        user.addresses.put(address.id, address);
        return obj("result", true, "data", obj("result", obj("latest_address", addressJson(store, address))));
    }

    private static JsonElement homeLocalities(Store store, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject salon = SalonHandlers.salon(store, call);
        JsonArray results = new JsonArray();
        if (salon.has("home_localities")) {
            for (JsonElement id : salon.getAsJsonArray("home_localities")) {
                results.add(obj("location_id", id.getAsString(), "location_name", str(store.locality(id.getAsString()), "name")));
            }
        }
        return obj("results", results);
    }
}
