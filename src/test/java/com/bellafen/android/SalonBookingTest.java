/*
 * Robolectric tests that drive the salon app through its booking flows: salon profile, choosing
 * services and packages, offers and coupons, picking a slot, paying at the salon or by wallet,
 * rescheduling, and home-service addresses. Before each test, start() clears the cart, points the
 * app at the server that AppRun provides, and logs a user in. The private helpers then move
 * through the screens in the order a user would: openSalonList, openProfile, the book button,
 * chooseService, openSummaryFromCart and payAtTheSalon. The activity field is their shared state,
 * and root, text, textOf and current all read whichever activity was assigned to it last. post and
 * AppRun.server() go to the same server directly, so the tests can compare what the screens show
 * with the availability, bookings and payments the server holds.
 */
package com.bellafen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.AppointmentTimeFragment;
import com.bellafen.android.fragments.BookTheLookEnlargedFragment;
import com.bellafen.android.fragments.BookingConfirmationFragment;
import com.bellafen.android.fragments.CartDialog;
import com.bellafen.android.fragments.CouponCodeDialogFragment;
import com.bellafen.android.fragments.LowBalanceDialogFragment;
import com.bellafen.android.fragments.MyBookingDetailsFragment;
import com.bellafen.android.fragments.PreBookSummaryFragment;
import com.bellafen.android.fragments.WalletListingFragment;
import com.bellafen.android.fragments.WalletOtpDialog;
import com.bellafen.android.fragments.WalletRechargeFragment;
import com.bellafen.android.fragments.SalonListFragment;
import com.bellafen.android.fragments.ServicesOfferDialog;
import com.bellafen.android.fragments.TagListFragment;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.User;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Salon profile, services and cart, slots, booking summary with coupons, and booking, as a
 * logged-in user runs them from the salon list against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SalonBookingTest {

    /**
     * Phone number of the user that start() logs in as; the server lookups bookingsOf and lastOtp
     * are keyed by it, so the lookups in a test that logs in with another phone would need that
     * phone instead.
     */
    private static final String PHONE = "9876543210";

    /**
     * The activity that every view helper searches. Opening a new screen by building an activity
     * reassigns it, and from then on root(), text() and current() see only that newer activity.
     */
    private Activity activity;

    /**
     * The order matters: the cart is cleared, then AppRun.useServer() runs, and only then does
     * logIn launch the app and wait for the user id.
     */
    @Before
    public void start() throws Exception {
        // Each test is a fresh start of the app: no cart is left from an earlier test in this JVM.
        ServicesUtils.getInstance().reset();
        // Must run before logIn, whose launch has to produce the user id that logIn waits for.
        AppRun.useServer();
        logIn(PHONE, "secret123", "1001");
    }

    /** The app's start after an earlier login with phone and password: its stored login type and credentials. */
    private static void logIn(String phone, String password, final String userId) throws Exception {
        // The preference key is used exactly as spelled. commit() writes synchronously, so the
        // value is already stored when the launcher activity starts on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("loggedtInType", "ziffi").commit();
        // The login id goes into the email field; for these users it is the phone number.
        User.getInstance().setEmail(phone);
        User.getInstance().setPassword(password);
        // Launching with no intent starts the app's launcher activity; get() returns it so the
        // activity it starts can be checked.
        Activity launcher = AppRun.launch(null).get();
        // Waits until the signed-in user's id matches the expected one, for example "1001" for
        // PHONE; waitFor returns false if that never happens, and the assertion then fails.
        assertTrue(AppRun.waitFor(() -> userId.equals(User.getInstance().getId())));
        // After a successful login the launcher moves on to SearchActivity; Robolectric records
        // the intent rather than starting it.
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void salonProfileShowsDetailsReviewsOffersMapAndDirections() throws Exception {
        // Leaves activity pointing at a SearchActivity that shows the salon list for "Haircut"
        // with Lotus Hair Studio in it.
        openSalonList("Haircut");
        openProfile();
        // The profile's address, reviews and offers appear only after loading, so each is waited
        // for rather than read at once.
        assertTrue(AppRun.waitFor(() -> text("12 North Main Road, Koregaon Park, Pune") != null));
        // Price level 3 of 4: three signs, then the fourth in a lighter colour, on one line.
        TextView level = (TextView) root().findViewById(R.id.provider_price_rating);
        TextView rest = (TextView) root().findViewById(R.id.provider_price_rating_fallback);
        // The empty string turns the CharSequence concatenation into a String. Together the two
        // views must read as four rupee signs separated by spaces.
        assertEquals("\u20b9 \u20b9 \u20b9 \u20b9", (level.getText() + "" + rest.getText()).trim());
        // Equal bottoms place both views on the same line.
        assertEquals(level.getBottom(), rest.getBottom());
        // The filled signs end before the remaining sign begins, and the two are drawn in
        // different colours.
        assertTrue(level.getRight() <= rest.getLeft() && level.getCurrentTextColor() != rest.getCurrentTextColor());
        assertTrue(AppRun.waitFor(() -> text("Lovely haircut, the stylist listened carefully.") != null));
        assertNotNull(text("Write or edit your review"));
        assertTrue(AppRun.waitFor(() -> text("Rs. 100 off your first booking") != null));
        assertTrue(AppRun.waitFor(() -> text("Hair Spa - Deep Conditioning") != null));

        // The profile is the fragment in the data container; its first child fragment is expected
        // to be the map.
        Fragment profile = current();
        SupportMapFragment mapFragment = (SupportMapFragment) profile.getChildFragmentManager().getFragments().get(0);
        final List<GoogleMap> maps = new ArrayList<>();
        // The callback only collects the map. The pump that follows gives it time to run, and
        // maps.get(0) fails if it has not run by then.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                maps.add(map);
            }
        });
        AppRun.pump(300);
        List<Marker> markers = maps.get(0).getMarkers();
        assertEquals(1, markers.size());
        // Coordinates are compared within 1e-6 degrees, so 18.537 must match the marker to six
        // decimal places.
        assertEquals(18.537, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(73.8925, markers.get(0).getPosition().longitude, 1e-6);

        // The URI the directions button is expected to send: coordinates, then a query with the
        // salon name in brackets and its spaces encoded as %20.
        String place = "geo:18.5370,73.8925?q=18.5370,73.8925(Lotus%20Hair%20Studio)";
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse(place));
        // Registers a made-up maps app with Robolectric's package manager so that an activity
        // resolves for the geo intent.
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "com.example.maps";
        mapsApp.activityInfo.name = "com.example.maps.MapActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(geo, mapsApp);
        root().findViewById(R.id.provider_get_direction).performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(place, directions.getData().toString());

        // Asking a question opens a new SearchActivity that shows the generic web view fragment.
        root().findViewById(R.id.profile_ask_question_btn).performClick();
        AppRun.pump(500);
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("GenericWebViewFragment", question.getStringExtra("displayFragment"));
        // Robolectric only records started intents, so the question screen is built here from the
        // recorded intent.
        Activity asked = Robolectric.buildActivity(SearchActivity.class, question).setup().get();
        AppRun.pump(500);
        String page = shadowOf((WebView) asked.findViewById(R.id.web_view_generic)).getLastLoadedUrl();
        // AppRun.page returns the content for the URL the web view loaded, and the salon's name
        // must appear in it.
        assertTrue(AppRun.page(page).contains("Ask Lotus Hair Studio a question"));
        assertEquals("Ask a question", ((BaseActivity) asked).getToolBarTitle().getText().toString());

        // The profile shows two of the salon's four reviews; "More reviews" lists them all.
        assertNull(text("My colour came out just as I asked."));
        // Opens the full reviews list inside the same activity, which is why the toolbar of
        // activity is checked afterwards.
        text("More reviews").performClick();
        AppRun.pump(1500);
        assertTrue(AppRun.waitFor(() -> text("My colour came out just as I asked.") != null));
        BaseActivity base = (BaseActivity) activity;
        // The reviews screen shows the toolbar title "Reviews" and a navigation icon for going
        // back.
        assertTrue(base.getToolBarTitle().isShown());
        assertEquals("Reviews", base.getToolBarTitle().getText().toString());
        assertNotNull(base.getActionBarToolBar().getNavigationIcon());
    }

    @Test
    public void bookingFromTheProfileFillsTheCartWithAChosenServiceAndALooksService() {
        openSalonList("Haircut");
        openProfile();
        // Opens the services screen, with one tab for each category.
        root().findViewById(R.id.profile_book_btn).performClick();
        AppRun.pump(2500);
        assertTrue(AppRun.waitFor(() -> text("HAIR") != null));
        assertTrue(AppRun.waitFor(() -> text("SKIN") != null));
        assertTrue(AppRun.waitFor(() -> text("SPA") != null));
        // The counter uses the singular "Service" for zero and one, and "Services" from two
        // upward.
        assertEquals("0 Service", textOf(R.id.selected_services_number));
        chooseService("Haircut - Senior Stylist");
        assertEquals("1 Service", textOf(R.id.selected_services_number));
        // Choosing the senior stylist haircut sets the discounted total shown in the bar to ₹ 800.
        assertEquals("\u20b9 800", textOf(R.id.selected_services_discounted_amount));
        // The row's "Show / hide services" hides and shows again the haircut's services.
        AppRun.tap(root(), "Show / hide services");
        AppRun.pump(800);
        assertNull(text("Haircut - Senior Stylist"));
        AppRun.tap(root(), "Show / hide services");
        AppRun.pump(800);
        assertNotNull(text("Haircut - Senior Stylist"));
        // The haircut row, shown again, keeps its "view more" area hidden.
        assertFalse(row(text("HAIRCUT")).findViewById(R.id.services_view_more_layout).isShown());

        // At the end of the hair tab, a looks row opens on three of the salon's four hairstyles; all are a "view more" away.
        RecyclerView hair = (RecyclerView) row(text("HAIRCUT")).getParent();
        // Scrolling to the last item makes the list bind the looks row at the end of the hair tab.
        hair.scrollToPosition(hair.getAdapter().getItemCount() - 1);
        AppRun.pump(500);
        assertNull(text("No services found"));
        // Tapping the row's top layout expands it to show the looks.
        row(text("HAIRSTYLES")).findViewById(R.id.services_top_layout).performClick();
        AppRun.pump(800);
        View looks = row(text("HAIRSTYLES"));
        // A looks row has no service line: no name, price or checkbox of its own.
        assertFalse(looks.findViewById(R.id.services_main_layout).isShown() || looks.findViewById(R.id.services_check).isShown());
        // Three looks are shown in the row, one fewer than the salon has.
        assertEquals(3, ((RecyclerView) looks.findViewById(R.id.rv_bookthelook_services)).getAdapter().getItemCount());
        AppRun.tap(looks, "View more");
        AppRun.pump(2500);
        // "View more" replaces the services screen with the full list of looks.
        assertTrue(current() instanceof TagListFragment);
        // The looks screen's cart books at this salon.
        root().findViewById(R.id.cart_full_layout).performClick();
        AppRun.pump(800);
        // The cart is a dialog fragment owned by the current fragment, so it is found through that
        // fragment's child manager by tag.
        dialogOf(current(), CartDialog.TAG).findViewById(R.id.cart_appointment_time_btn).performClick();
        AppRun.pump(2500);
        // 501 is Lotus Hair Studio's provider id, the same value the reschedule test passes as
        // location_provider_id.
        assertEquals("501", ((BookingObject) current().getArguments().getParcelable("booking_object")).getLocationProviderId());
        // Going back from the slots returns to the looks list, where a single look can be opened.
        activity.onBackPressed();
        AppRun.pump(1000);
        row(text("Copper Glow")).performClick();
        AppRun.pump(1500);
        assertTrue(current() instanceof BookTheLookEnlargedFragment);
        // A look's service rows have no "View more".
        assertNull(text("View more"));
        // Adds a service from the look, so the cart now holds the haircut and the colour: two
        // services.
        row(text("Global Hair Colour")).performClick();
        AppRun.pump(500);
        assertEquals("2 Services", textOf(R.id.selected_services_number));
        root().findViewById(R.id.cart_full_layout).performClick();
        AppRun.pump(800);
        dialogOf(current(), CartDialog.TAG).findViewById(R.id.cart_appointment_time_btn).performClick();
        AppRun.pump(2500);
        assertTrue(current() instanceof AppointmentTimeFragment);
        // Next moves the slot list one day on from the day it opened on, where firstSlot() finds
        // shown slots.
        root().findViewById(R.id.slots_listing_next).performClick();
        AppRun.pump(1000);
        assertTrue(firstSlot().isShown());
    }

    @Test
    public void theCartTakesASearchedServiceAPackageAndTheSalonOfferAtTheReplacementsTotal() {
        openSalonList("Haircut");
        openProfile();
        root().findViewById(R.id.profile_book_btn).performClick();
        AppRun.pump(2500);
        // The focused search box's cursor would otherwise ask for a frame every millisecond.
        ShadowChoreographer.setPaused(true);
        ((BaseActivity) activity).mToolbarSearchIcon.performClick();
        AppRun.pump(800);
        ((BaseActivity) activity).mToolbarSearchEditText.setText("spa");
        AppRun.pump(2000);
        // Picks the matching service from the search results; the Done button then returns to the
        // tabs.
        chooseService("Hair Spa - Deep Conditioning");
        root().findViewById(R.id.search_service_done_btn).performClick();
        AppRun.pump(1500);
        ((View) text("PACKAGES").getParent().getParent()).performClick();
        AppRun.pump(2000);
        // The salon's own package, not Baner Beauty Lounge's.
        assertNull(text("Mani Pedi Combo"));
        // Adds the salon's "Cut and Spa" package, which together with the spa service gives two
        // services.
        row(text("Cut and Spa")).performClick();
        AppRun.pump(500);
        assertEquals("2 Services", textOf(R.id.selected_services_number));
        // ₹ 2700 is the sum of the list prices before any offer.
        assertEquals("\u20b9 2700", textOf(R.id.selected_services_discounted_amount));

        // The offers banner names the number of offers available, here two.
        AppRun.tap(root(), "2 OFFERS AVAILABLE");
        AppRun.pump(800);
        View offers = dialogOf(current(), ServicesOfferDialog.TAG);
        // The coupon's row inside the offers dialog's own view tree.
        View coupon = row(AppRun.findText(offers, "Rs. 100 off your first booking"));
        // The coupon's row shows its discount and no package prices.
        assertNotNull(AppRun.findText(coupon, "OFF"));
        assertFalse(coupon.findViewById(R.id.ctv_actual_price).isShown() || coupon.findViewById(R.id.ctv_base_price).isShown());
        coupon.findViewById(R.id.service_offer_apply).performClick();
        AppRun.pump(3000);
        // Rs. 100 off the replacement's Rs. 1000 + Rs. 1500, not off the app's own sum of list prices.
        assertEquals("\u20b9 2400", textOf(R.id.selected_services_discounted_amount));
        assertNotNull(text("OFFER APPLIED"));
        root().findViewById(R.id.cart_full_layout).performClick();
        AppRun.pump(800);
        View cart = dialogOf(current(), CartDialog.TAG);
        // The cart shows amounts with no space after the rupee sign, unlike the services bar. The
        // discount of ₹300 is the list total of 2700 minus the subtotal of 2400.
        assertEquals("\u20b92700", ((TextView) cart.findViewById(R.id.total_service_cost)).getText().toString());
        assertEquals("\u20b92400", ((TextView) cart.findViewById(R.id.cart_subtotal_text)).getText().toString());
        assertEquals("\u20b9300", ((TextView) cart.findViewById(R.id.total_discount)).getText().toString());
    }

    @Test
    public void slotsAreThoseTheReplacementOffers() {
        // Leaves activity on the services screen with the senior stylist haircut in the cart.
        openCart("Haircut - Senior Stylist");
        root().findViewById(R.id.services_appointment_time_btn).performClick();
        AppRun.pump(2500);
        root().findViewById(R.id.slots_listing_next).performClick();
        AppRun.pump(1000);
        // The screen opens on the first day with a free start, as the replacement reckons it from
        // the salon's hours, chairs and bookings so far; Next shows the day after it.
        long next = firstSlot("location_provider_task_price_ids[0]=5011") + 24 * 3600;
        // The header uses the app's own "EEE, MMM d" formatter, so the expected text is built with
        // the same formatter.
        assertEquals(ZiffiApplication.getDateTimeFormatter("EEE, MMM d").format(new Date(next * 1000)), textOf(R.id.slots_listing_date_text));
        long first = Long.MAX_VALUE;
        JsonObject availability = post("/api/appointments/get-availability/",
                "location_provider_task_price_ids[0]=5011").getAsJsonObject("availability");
        // Days are compared in India's time zone, so a start is counted on the same calendar day
        // the salon uses.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // Keeps the earliest available start whose day is the one the screen shows; first stays
        // Long.MAX_VALUE if there is none.
        for (String epoch : availability.keySet()) {
            if (day.format(new Date(Long.parseLong(epoch) * 1000)).equals(day.format(new Date(next * 1000)))) {
                first = Math.min(first, Long.parseLong(epoch));
            }
        }
        // Slots show a 12-hour time without AM or PM, for example 9:30.
        SimpleDateFormat time = new SimpleDateFormat("h:mm");
        time.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals(time.format(new Date(first * 1000)), firstSlot().getText().toString());

        // Once the slots are left, their lists no longer hear of a picked slot.
        RecyclerView.Adapter slots = ((RecyclerView) row(firstSlot()).getParent()).getAdapter();
        activity.onBackPressed();
        AppRun.pump(1000);
        assertFalse(EventBus.getDefault().isRegistered(slots));
    }

    @Test
    public void summaryTakesAValidCouponAndShowsWhyAnotherIsRejected() {
        openSummary("Haircut - Senior Stylist");
        assertEquals("Lotus Hair Studio", textOf(R.id.tv_prebook_salon_name));
        // The summary shows its total in the "Rs. 700" form.
        assertEquals("Rs. 700", textOf(R.id.tv_prebook_total));

        View dialog = openCouponDialog();
        // A rejected code puts its message under the code field and leaves the total unchanged.
        applyCoupon(dialog, "BOGUS");
        assertEquals("*The coupon code BOGUS is not valid.", ((TextView) dialog.findViewById(R.id.promo_code_edt_error)).getText().toString());
        assertEquals("Rs. 700", textOf(R.id.tv_prebook_total));

        applyCoupon(dialog, "FIRST100");
        // FIRST100 takes 100 off the total: 700 - 100 = 600.
        assertEquals("Rs. 600", textOf(R.id.tv_prebook_total));
        assertEquals("Coupon FIRST100 applied", textOf(R.id.tv_prebook_coupon));
    }

    @Test
    public void payingAtTheSalonBooksTheSlot() {
        openSummary("Haircut - Senior Stylist");
        // A snapshot of the free places at each start, keyed by epoch seconds, taken before
        // booking.
        JsonObject before = post("/api/appointments/get-availability/", "location_provider_task_price_ids[0]=5011").getAsJsonObject("availability");
        payAtTheSalon();

        Fragment confirmation = current();
        assertTrue(confirmation instanceof BookingConfirmationFragment);
        assertEquals("Lotus Hair Studio", textOf(R.id.tv_salon_name));
        assertNotNull(text("Takes 45 min"));
        // The confirmation screen carries the booked appointment in its arguments; its code
        // identifies the booking on the server.
        BookedAppointmentVO booked = confirmation.getArguments().getParcelable("BookedAppointment");
        JsonElement stored = null;
        // Scans the user's bookings on the server for that code; if several matched, the last one
        // would be kept.
        for (JsonElement booking : AppRun.server().bookingsOf(PHONE)) {
            if (booking.getAsJsonObject().get("appointment_code").getAsString().equals(booked.getAppointmentCode())) {
                stored = booking;
            }
        }
        assertNotNull(stored);
        assertEquals("confirmed", stored.getAsJsonObject().get("status").getAsString());
        // The schedule line is the stored display date and display time joined by " | ".
        assertEquals(textOf(R.id.tv_schedule), stored.getAsJsonObject().get("display_date").getAsString() + " | "
                + stored.getAsJsonObject().get("display_time").getAsString());
        // The booking takes one of the salon's chairs at its slot: the replacement offers one free place fewer there.
        String start = String.valueOf(LocalDateTime.parse(stored.getAsJsonObject().get("date").getAsString() + "T"
                + stored.getAsJsonObject().get("time").getAsString()).atZone(ZoneId.of("Asia/Kolkata")).toEpochSecond());
        JsonObject after = post("/api/appointments/get-availability/", "location_provider_task_price_ids[0]=5011").getAsJsonObject("availability");
        // The count at the booked start must drop by exactly one.
        assertEquals(before.get(start).getAsInt() - 1, after.get(start).getAsInt());
    }

    @Test
    public void aHomeServiceBookingTakesAnAddress() throws Exception {
        // Logs in a second user, 1002, on top of the login that start() made; the rest of this
        // test acts as that user.
        logIn("9123456780", "secret456", "1002");
        openSalonList("Beard Trim", "Kothrud Grooming Co");
        openProfile("Kothrud Grooming Co");
        root().findViewById(R.id.profile_book_btn).performClick();
        AppRun.pump(2500);
        // The profile hid the app bar; the services screen shows it again, with its title.
        assertTrue(root().findViewById(R.id.txt_toolbar_title).isShown());
        chooseService("Beard Trim and Shape");
        // Books the first slot on the day after the first offered day and ends on the pre-booking
        // summary.
        openSummaryFromCart();
        // For a home service, proceeding does not leave the summary; it is expected to need an
        // address first.
        root().findViewById(R.id.tv_prebook_proceed).performClick();
        AppRun.pump(500);
        assertTrue(current() instanceof PreBookSummaryFragment);

        // Opens the address form. The name, address, phone and gender below are the fields it
        // fills before saving.
        root().findViewById(R.id.tv_prebook_add_address).performClick();
        AppRun.pump(2500);
        ((EditText) root().findViewById(R.id.et_locality)).setText("Kothrud");
        ((EditText) root().findViewById(R.id.et_address)).setText("7 Paud Road");
        ((EditText) root().findViewById(R.id.et_name)).setText("Vikram Test");
        ((EditText) root().findViewById(R.id.et_phone)).setText("9123456780");
        root().findViewById(R.id.rb_male).performClick();
        AppRun.pump(300);
        AppRun.tap(root(), "SAVE");
        AppRun.pump(2500);
        assertTrue(current() instanceof PreBookSummaryFragment);
        // Once saved, the summary shows the name and the address on two lines.
        assertTrue(AppRun.waitFor(() -> text("Vikram Test\n7 Paud Road") != null));
        payAtTheSalon();

        BookedAppointmentVO booked = current().getArguments().getParcelable("BookedAppointment");
        // The booking carries the address that was just saved.
        assertEquals("7 Paud Road", booked.getProfileAddress());
    }

    @Test
    public void reschedulingABookingMovesItsSlot() {
        openSummary("Haircut - Senior Stylist");
        payAtTheSalon();
        BookedAppointmentVO booked = current().getArguments().getParcelable("BookedAppointment");

        // The same data a notification would carry for opening a booking's details: its code,
        // salon and vertical.
        HashMap<String, String> params = new HashMap<>();
        params.put("appointment_code", booked.getAppointmentCode());
        params.put("location_provider_id", "501");
        params.put("vertical", "salons-spas");
        GCMDataHolder holder = new GCMDataHolder();
        holder.setDataMap(params);
        Intent details = new Intent(RuntimeEnvironment.getApplication(), AppointmentsActivity.class)
                .putExtra("displayFragment", MyBookingDetailsFragment.TAG).putExtra("data_holder", holder);
        // From here on, the view helpers search AppointmentsActivity instead of the earlier
        // screen.
        activity = Robolectric.buildActivity(AppointmentsActivity.class, details).setup().get();
        AppRun.pump(2500);
        // Rescheduling opens the slot list for this booking, beginning at the first offered day.
        root().findViewById(R.id.btn_my_booking_reschedule).performClick();
        AppRun.pump(2500);
        // Two days on, the first slot.
        root().findViewById(R.id.slots_listing_next).performClick();
        AppRun.pump(1000);
        root().findViewById(R.id.slots_listing_next).performClick();
        AppRun.pump(1000);
        firstSlot().performClick();
        AppRun.pump(500);
        root().findViewById(R.id.slot_listing_schedule_booking_button).performClick();
        AppRun.pump(2500);
        payAtTheSalon();

        assertTrue(current() instanceof BookingConfirmationFragment);
        JsonObject stored = null;
        // Finds the rescheduled booking by its unchanged code among the first user's bookings.
        for (JsonElement booking : AppRun.server().bookingsOf(PHONE)) {
            if (booking.getAsJsonObject().get("appointment_code").getAsString().equals(booked.getAppointmentCode())) {
                stored = booking.getAsJsonObject();
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // The first start the server offers for rescheduling this booking; two Next taps move two
        // days on from its day.
        long start = firstSlot("appointment_code=" + booked.getAppointmentCode() + "&location_provider_id=501");
        // The stored date must be that first day plus two days, counted in India's time zone.
        assertEquals(day.format(new Date((start + 2 * 24 * 3600) * 1000)), stored.get("date").getAsString());
        assertEquals("confirmed", stored.get("status").getAsString());
    }

    /**
     * A man who books at a salon for both, on the way from home, sees men's services first; the toolbar's gender menu
     * turns the list to women's.
     */
    @Test
    @Config(shadows = WorkerThreadFilter.class)
    public void aManSeesMensServicesFirstAndTheGenderMenuTurnsTheList() throws Exception {
        // Resumes the app as the second user instead of building a search intent, so the search
        // goes through the toolbar as a user would type it.
        activity = AppRun.resume("9123456780", "secret456", null);
        ((BaseActivity) activity).mToolbarSearchIcon.performClick();
        AppRun.settle(1000);
        // Types "hair" and picks the "Haircut" suggestion, using the helpers of the home location
        // tests.
        HomeLocationTest.type((EditText) activity.findViewById(R.id.edt_toolbar_search), "hair");
        HomeLocationTest.tap(activity, "Haircut");
        assertTrue(AppRun.waitFor(() -> text("Lotus Hair Studio") != null));
        openProfile();
        root().findViewById(R.id.profile_book_btn).performClick();
        AppRun.pump(2500);
        // The men's list includes the stylist haircut, and the senior stylist haircut, shown only
        // to women, is absent.
        assertTrue(AppRun.showService(root(), "Haircut - Stylist"));
        assertNull(text("Haircut - Senior Stylist"));
        AppRun.tap(root(), "For Men");
        AppRun.pump(800);
        // The gender menu is a popup window; the "For Women" text's grandparent is its item in the
        // menu's list.
        View women = (View) AppRun.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "For Women")
                .getParent().getParent();
        ListView menu = (ListView) women.getParent();
        // Uses the child index as the item position, which matches while the list's first child is
        // position 0.
        menu.performItemClick(women, menu.indexOfChild(women), 0);
        AppRun.pump(2500);
        // After the switch, the toolbar label reads "For Women" and the list holds the women's
        // services instead.
        assertEquals("For Women", textOf(R.id.txt_change_gender));
        assertTrue(AppRun.showService(root(), "Haircut - Senior Stylist"));
        assertNull(text("Haircut - Stylist"));
    }

    @Test
    public void aCouponNeedsItsMinimumBill() {
        openSalonList("Haircut");
        openProfile();
        root().findViewById(R.id.profile_book_btn).performClick();
        AppRun.pump(2500);
        // The tab around the custom title view takes the tap.
        ((View) text("SPA").getParent().getParent()).performClick();
        AppRun.pump(1500);
        chooseService("Head Massage with Oil");
        openSummaryFromCart();
        // Rs. 450 falls short of the Rs. 500 minimum that FIRST100 needs, so the code is rejected
        // and the total stays the same.
        assertEquals("Rs. 450", textOf(R.id.tv_prebook_total));
        View dialog = openCouponDialog();
        applyCoupon(dialog, "FIRST100");
        assertEquals("*A minimum bill of Rs. 500 is needed for FIRST100.", ((TextView) dialog.findViewById(R.id.promo_code_edt_error)).getText().toString());
        assertEquals("Rs. 450", textOf(R.id.tv_prebook_total));
    }

    @Test
    public void payingByWalletGoesThroughThePaymentPageWhichStaysUnpaid() {
        openSummary("Haircut - Senior Stylist");
        root().findViewById(R.id.tv_prebook_proceed).performClick();
        AppRun.pump(2500);
        // Choosing the wallet opens an OTP dialog on the wallets screen.
        row(text("PayWallet")).performClick();
        AppRun.pump(1500);
        Fragment wallets = current();
        // The code is read from the server's last OTP for this user, as if it had come by SMS.
        View otp = dialogOf(wallets, WalletOtpDialog.TAG);
        ((EditText) otp.findViewById(R.id.wallet_otp_edt_txt)).setText(AppRun.server().lastOtp(PHONE));
        otp.findViewById(R.id.text_verify_otp).performClick();
        AppRun.pump(1500);
        // The linked wallet holds Rs. 350 of the Rs. 700 to pay.
        View lowBalance = dialogOf(wallets, LowBalanceDialogFragment.TAG);
        lowBalance.findViewById(R.id.low_balance_recharge_text).performClick();
        AppRun.pump(1500);
        // The recharge screen shows the current balance of Rs. 350.
        assertEquals("Rs. 350", textOf(R.id.recharge_options_current_balance_text));
        // Less than the booking needs is refused, with the amount that it needs.
        EditText amount = (EditText) root().findViewById(R.id.recharge_options_amount_edit_text);
        // The amount field comes filled with the amount the booking needs, and the error message
        // quotes it.
        String needed = amount.getText().toString();
        // Text in the same "Rs." form, but the amount is below what is needed, so it is refused.
        amount.setText("Rs. 100");
        root().findViewById(R.id.recharge_options_button).performClick();
        // Read without pumping, so the check must run on the click itself.
        assertEquals("Please enter an amount of at least " + needed, textOf(R.id.recharge_options_error_text));
        amount.setText(needed);
        root().findViewById(R.id.recharge_options_button).performClick();
        // A valid amount creates a payment on the server, and its page opens in a web view.
        AppRun.pump(2500);

        WalletRechargeFragment page = (WalletRechargeFragment) current();
        // The newest payment id, which belongs to the recharge just made.
        String payment = AppRun.server().paymentIds().get(AppRun.server().paymentIds().size() - 1);
        WebView webView = (WebView) root().findViewById(R.id.webView);
        // The web view loads the payment page that the server serves for that id.
        assertEquals(AppRun.server().baseUrl() + "/pay/" + payment, shadowOf(webView).getLastLoadedUrl());
        // What the payment page calls when the user is done with it.
        page.paymentCompleted();
        AppRun.pump(1500);
        // With the payment still unpaid, completing it shows an alert rather than topping the
        // wallet up.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Recharge failed", shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("The payment has not been completed yet."));

        // Once the billing side has the money, the same call tops the wallet up and goes back to
        // the wallets to book.
        AppRun.server().markPaid(payment);
        // The same call as before, now finding the payment paid, tops up the wallet and returns to
        // the wallet list.
        page.paymentCompleted();
        AppRun.pump(2500);
        assertTrue(current() instanceof WalletListingFragment);
    }

    // ---- the screens on the way, as the user goes through them ----

    /** The salon list of a search, by the route the app's search links take. */
    private void openSalonList(String query) {
        openSalonList(query, "Lotus Hair Studio");
    }

    /**
     * Opens the salon list through a SearchActivity intent whose data holder carries the query as
     * "q", and waits until the given salon appears.
     */
    private void openSalonList(String query, String salon) {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", query);
        GCMDataHolder holder = new GCMDataHolder();
        holder.setDataMap(params);
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("displayFragment", SalonListFragment.TAG).putExtra("data_holder", holder);
        activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        AppRun.pump(2000);
        assertTrue(AppRun.waitFor(() -> text(salon) != null));
    }

    private void openProfile() {
        openProfile("Lotus Hair Studio");
    }

    /**
     * Goes from the salon's card to its profile through two taps and checks the profile's name;
     * activity must show the salon list.
     */
    private void openProfile(String salon) {
        text("Salon details").performClick();
        AppRun.pump(500);
        text("View salon profile").performClick();
        AppRun.pump(2500);
        assertEquals(salon, textOf(R.id.provider_name));
    }

    /**
     * The route to the services screen with one service in the cart, starting from a fresh salon
     * list.
     */
    private void openCart(String service) {
        openSalonList("Haircut");
        openProfile();
        root().findViewById(R.id.profile_book_btn).performClick();
        AppRun.pump(2500);
        chooseService(service);
    }

    /**
     * Scrolls the service into view, then taps the row's main layout, or the row itself where it
     * has no main layout, as a package row has.
     */
    private void chooseService(String service) {
        AppRun.showService(root(), service);
        View row = (View) text(service).getParent();
        View mainLayout = row.findViewById(R.id.services_main_layout);
        (mainLayout != null ? mainLayout : row).performClick();
        AppRun.pump(1000);
    }

    private void openSummary(String service) {
        openCart(service);
        openSummaryFromCart();
    }

    /**
     * Takes the current cart to the slots, moves one day on, picks the first shown slot and
     * schedules it, which leads to the pre-booking summary.
     */
    private void openSummaryFromCart() {
        root().findViewById(R.id.services_appointment_time_btn).performClick();
        AppRun.pump(2500);
        root().findViewById(R.id.slots_listing_next).performClick();
        AppRun.pump(1000);
        firstSlot().performClick();
        AppRun.pump(500);
        root().findViewById(R.id.slot_listing_schedule_booking_button).performClick();
        AppRun.pump(2500);
    }

    /**
     * The coupon dialog is a child of the summary fragment; its decor view is returned so that its
     * fields can be found by id.
     */
    private View openCouponDialog() {
        root().findViewById(R.id.tv_prebook_coupon).performClick();
        AppRun.pump(800);
        DialogFragment dialog = (DialogFragment) current().getChildFragmentManager().findFragmentByTag(CouponCodeDialogFragment.TAG);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Types the code and applies it; the pump lets the server's answer reach the dialog and the
     * summary.
     */
    private void applyCoupon(View dialog, String code) {
        ((EditText) dialog.findViewById(R.id.promo_code_edt)).setText(code);
        dialog.findViewById(R.id.promo_code_apply).performClick();
        AppRun.pump(1500);
    }

    /**
     * From the summary, proceeds to the payment choices, picks paying at the salon and confirms,
     * ending on the confirmation screen.
     */
    private void payAtTheSalon() {
        root().findViewById(R.id.tv_prebook_proceed).performClick();
        AppRun.pump(2500);
        row(text("Pay at salon")).performClick();
        AppRun.pump(500);
        root().findViewById(R.id.new_wallet_listing_confirm_booking_button).performClick();
        AppRun.pump(2500);
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Finds a dialog fragment among the host's child fragments by tag and returns its window's
     * decor view.
     */
    private static View dialogOf(Fragment host, String tag) {
        return ((DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * The first shown slot time in depth-first order of the view tree; it fails with an index
     * error if no slot is shown.
     */
    private TextView firstSlot() {
        List<TextView> slots = new ArrayList<>();
        collect(root(), R.id.slots_list_item_time_text, slots);
        return slots.get(0);
    }

    /** The first free start (epoch seconds) the replacement offers for the given form. */
    private static long firstSlot(String form) {
        long first = Long.MAX_VALUE;
        for (String epoch : post("/api/appointments/get-availability/", form).getAsJsonObject("availability").keySet()) {
            first = Math.min(first, Long.parseLong(epoch));
        }
        return first;
    }

    /**
     * Collects shown views with the id, depth first. A hidden view is skipped together with
     * everything below it, so slots in hidden lists are never counted.
     */
    private static void collect(View view, int id, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * The fragment currently in the data container of whichever activity was opened last.
     */
    private Fragment current() {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.lnr_data_container);
    }

    /**
     * The decor view holds the toolbar as well as the content, so toolbar views are found too.
     */
    private View root() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns null when no view shows the text, which the tests use to check that something is
     * absent.
     */
    private View text(String text) {
        return AppRun.findText(root(), text);
    }

    private String textOf(int id) {
        return ((TextView) root().findViewById(id)).getText().toString();
    }

    /**
     * Sends the form to the server as a raw body; setDoOutput makes the request a POST. The answer
     * must be a JSON object.
     */
    private static JsonObject post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            // Turns any I/O error into a test failure, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }
}
