/*
 * Exercises My Bookings and the actions a booking offers, driving the app's screens and checking
 * the results on AppRun's server. book and post create bookings directly through the server's HTTP
 * endpoints, each in a session of its own. logIn then starts the app with a stored login, and
 * openBookings or openDetails reach the list or a booking's details. rowOf finds a booking's row
 * among the list's laid-out rows, and booking reads its stored status back from the server. The
 * static slot counter gives each booking made in the class its own day and time.
 */
package com.bellafen.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.fragments.AppointmentTimeFragment;
import com.bellafen.android.fragments.FeedbackFragment;
import com.bellafen.android.fragments.HomeFragment;
import com.bellafen.android.model.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My bookings and what a booking offers: details, book again, cancel, feedback and no-show,
 * problem reports and cabs, run from the launcher against the API replacement as user 9876543210
 * (and 9123456780, whose seeded past booking is listed).
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

    /**
     * The user most tests log in and book as.
     */
    private static final String PHONE = "9876543210";
    private static final String VIKRAM = "9123456780";
    /** Vikram's booking of twelve days ago, seeded in the replacement. */
    private static final String PAST = "BF240511";
    /**
     * Count of bookings made so far; book turns it into a day and a half-hour time, then advances
     * it.
     */
    private static int slot;

    @Before
    public void setUp() {
        // Each test starts by pointing the app at AppRun's server.
        AppRun.useServer();
    }

    @Test
    public void myBookingsListsUpcomingAndPastBookingsAndBooksAPastOneAgain() throws Exception {
        // Books an upcoming appointment for the second user, whose seeded past booking lets one
        // list show both kinds.
        String code = book(VIKRAM, "secret456");
        Activity bookings = openBookings(VIKRAM, "secret456");
        assertNull(AppRun.findText(bookings.getWindow().getDecorView(), "Back to top"));
        View upcoming = rowOf(bookings, code);
        assertEquals("UPCOMING", ((TextView) upcoming.findViewById(R.id.my_booking_details_date_heading)).getText().toString());
        // Rating stars are hidden for an upcoming booking and shown for the past one below.
        assertFalse(upcoming.findViewById(R.id.booking_list_item_rating1).isShown());
        RecyclerView list = (RecyclerView) bookings.findViewById(R.id.my_booking_list);
        // Scrolling to the last item lays out the past row, because rowOf searches only the rows
        // currently attached.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.settle(300);
        View past = rowOf(bookings, PAST);
        assertNotNull(AppRun.findText(past, "PREVIOUS"));
        assertTrue(past.findViewById(R.id.booking_list_item_rating1).isShown());

        past.performClick();
        AppRun.settle(1500);
        View screen = bookings.getWindow().getDecorView();
        assertNotNull(AppRun.findText(screen, "Appointment ID - " + PAST));
        assertNotNull(AppRun.findText(screen, "Beard Trim and Shape"));
        // A past booking offers no cancel button, but it does offer a problem report.
        assertFalse(bookings.findViewById(R.id.btn_my_booking_cancel_appointment).isShown());
        assertNotNull(AppRun.findText(screen, "Report a problem"));

        // Book again leads to the time choice for a new appointment.
        AppRun.findText(screen, "Book again").performClick();
        AppRun.settle(1500);
        assertTrue(((FragmentActivity) bookings).getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof AppointmentTimeFragment);
    }

    @Test
    public void cancelWithAReasonCancelsTheBookingAndShowsIt() throws Exception {
        String code = book();
        Activity bookings = openDetails(code);
        assertFalse(bookings.findViewById(R.id.cv_payment_mode).isShown());
        // A booking without a discount still shows how far the salon is.
        assertTrue(bookings.findViewById(R.id.tv_my_booking_details_distance).isShown());
        bookings.findViewById(R.id.btn_my_booking_cancel_appointment).performClick();
        AppRun.settle(500);
        // The latest dialog is the cancel-reason dialog the button just opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppRun.findText(dialog, "I booked by mistake"));
        AppRun.findText(dialog, "I found a better price elsewhere").performClick();
        // The free-text reason field shows only once Other is picked; short looper pumps separate
        // the picks.
        assertNull(AppRun.findText(dialog, "Other reason"));
        AppRun.pump(100);
        AppRun.findText(dialog, "Other").performClick();
        assertNotNull(AppRun.findText(dialog, "Other reason"));
        AppRun.pump(100);
        AppRun.findText(dialog, "My plans changed").performClick();
        AppRun.findText(dialog, "Submit").performClick();
        // waitFor polls the server's stored status, but its result is not checked here, so the
        // next line asserts it.
        AppRun.waitFor(() -> "cancelled".equals(booking(code).get("status").getAsString()));

        assertEquals("cancelled", booking(code).get("status").getAsString());
        AppRun.settle(1000);
        // Back returns from the details to the list, whose row must now read CANCELLED.
        bookings.onBackPressed();
        AppRun.settle(1500);
        assertNotNull(AppRun.findText(rowOf(bookings, code), "CANCELLED"));
    }

    @Test
    @Config(shadows = TextToastShadow.class)
    public void cancellingAnAlreadyCancelledBookingShowsTheReplacementsRefusal() throws Exception {
        String code = book();
        Activity bookings = openDetails(code);
        // Cancels first through the server in a separate session, so the app's own cancel below is
        // refused.
        post(PHONE, "secret123", "/api/appointments/cancel/", "appointmentcode=" + code + "&reason=test");
        bookings.findViewById(R.id.btn_my_booking_cancel_appointment).performClick();
        AppRun.settle(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.findText(dialog, "I booked by mistake").performClick();
        AppRun.findText(dialog, "Submit").performClick();
        // The refusal arrives as a toast, which the test waits for.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The server's message is compared without surrounding whitespace, and the booking stays
        // cancelled.
        assertEquals("This appointment can no longer be cancelled.", ShadowToast.getTextOfLatestToast().trim());
        assertEquals("cancelled", booking(code).get("status").getAsString());
    }

    @Test
    public void feedbackFromAStoredPushStoresTheRatingAndComment() throws Exception {
        String code = book();
        Activity home = feedbackScreen(code);
        // Four stars for the booking experience and five for the salon experience.
        home.findViewById(R.id.booking_experience_star4).performClick();
        home.findViewById(R.id.salon_experience_star5).performClick();
        ((android.widget.EditText) home.findViewById(R.id.feedback_review_txt)).setText("Neat haircut, on time");
        home.findViewById(R.id.feedback_submit_btn).performClick();
        // Submitting replaces the feedback screen with the home fragment.
        AppRun.waitFor(() -> ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof HomeFragment);

        // The review text reached the server under this user.
        assertTrue(AppRun.server().reviewsOf(PHONE).toString().contains("Neat haircut, on time"));
        assertTrue(((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof HomeFragment);
    }

    @Test
    public void didNotVisitReportsANoShowWithTheChosenReason() throws Exception {
        String code = book();
        Activity home = feedbackScreen(code);
        // Skip opens the no-show dialog, whose reasons come from the noShowReasons parameter of
        // the stored link.
        home.findViewById(R.id.feedback_skip_btn).performClick();
        AppRun.settle(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The link lists no Other reason, so no free-text field is shown.
        assertNull(AppRun.findText(dialog, "Other reason"));
        AppRun.findText(dialog, "I could not make it").performClick();
        AppRun.findText(dialog, "Submit").performClick();
        // Submitting the chosen reason leaves the booking stored as no_show.
        AppRun.waitFor(() -> "no_show".equals(booking(code).get("status").getAsString()));

        assertEquals("no_show", booking(code).get("status").getAsString());
    }

    @Test
    public void reportErrorSendsTheCheckedProblem() throws Exception {
        String code = book();
        Activity bookings = openDetails(code);
        AppRun.tap(bookings.getWindow().getDecorView(), "Report a problem");
        AppRun.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View issue = AppRun.findText(dialog.getWindow().getDecorView(), "The salon was closed");
        ((View) issue.getParent()).findViewById(R.id.issues_item_check_box).performClick();
        AppRun.findText(dialog.getWindow().getDecorView(), "Report").performClick();
        AppRun.waitFor(() -> AppRun.server().reports().toString().contains(code));

        // The stored report carries this booking's code and the checked issue, in the server's
        // issues format.
        assertTrue(AppRun.server().reports().toString().contains("\"appointment_code\":\"" + code + "\",\"issues\":\"4|\""));
        AppRun.settle(500);
        // Once a problem is reported, the details no longer offer a report.
        assertNull(AppRun.findText(bookings.getWindow().getDecorView(), "Report a problem"));
    }

    @Test
    public void bookACabListsTheRidesAndOpensTheChosenOne() throws Exception {
        String code = book();
        Activity bookings = openDetails(code);
        bookings.findViewById(R.id.ll_my_booking_details_book_uber).performClick();
        AppRun.settle(1500);
        View screen = bookings.getWindow().getDecorView();
        assertNotNull(AppRun.findText(screen, "Sedan"));
        RecyclerView rides = (RecyclerView) bookings.findViewById(R.id.cabs_recycler_view);
        // findContainingItemView climbs from the Mini label to its whole row, which takes the tap.
        rides.findContainingItemView(AppRun.findText(rides, "Mini")).performClick();

        Intent ride = shadowOf(bookings).getNextStartedActivity();
        // Other intents may be started first; this skips them until the ACTION_VIEW one for the
        // ride.
        while (!Intent.ACTION_VIEW.equals(ride.getAction())) {
            ride = shadowOf(bookings).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, ride.getAction());
        // Without the cab app: the replacement's page for that ride to the salon.
        assertTrue(AppRun.page(ride.getDataString()).contains("Mini to Kothrud Grooming Co"));
    }

    /** The feedback screen as the app opens it at start-up for a feedback push stored earlier. */
    private static Activity feedbackScreen(String code) throws Exception {
        // A single no-show reason, in the JSON form the link carries; it is URL-encoded below with
        // the other values.
        String reasons = "[{\"reason_type\":\"1\",\"reason\":\"I could not make it\"}]";
        String link = "bellafen://open?intent=feedback&salonId=503&vertical=salons-spas&apptCode=" + code
                + "&salonName=Kothrud%20Grooming%20Co&timings=8%3A00%20AM&location=Kothrud&status=true"
                + "&cause=" + URLEncoder.encode("Late|Rude", "UTF-8")
                + "&noShowReasons=" + URLEncoder.encode(reasons, "UTF-8");
        // The link is stored under the user id followed by feedback, so the two keys must agree;
        // commit writes them before the launch reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lastLoggedInUserId", "1001").putString("1001feedback", link).commit();
        // With a stored feedback link, start-up opens the feedback fragment, which is asserted
        // next.
        Activity home = logIn(PHONE, "secret123");
        assertTrue(((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof FeedbackFragment);
        return home;
    }

    private static Activity openBookings(String phone, String password) throws Exception {
        Activity home = logIn(phone, password);
        AppRun.drawer(home, "My Bookings");
        AppRun.settle(300);
        // The drawer row starts an intent that Robolectric only records, so the bookings activity
        // is built from it here.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity bookings = Robolectric.buildActivity(AppointmentsActivity.class, next).setup().get();
        AppRun.settle(1500);
        return bookings;
    }

    private static Activity openDetails(String code) throws Exception {
        Activity bookings = openBookings(PHONE, "secret123");
        // Opens the booking's details within the same activity.
        rowOf(bookings, code).performClick();
        AppRun.settle(1500);
        return bookings;
    }

    /** The row of my bookings that shows the appointment. */
    private static View rowOf(Activity bookings, String code) {
        RecyclerView list = (RecyclerView) bookings.findViewById(R.id.my_booking_list);
        // Only rows attached to the RecyclerView are searched, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.findText(list.getChildAt(i), "Appointment ID - " + code) != null) {
                return list.getChildAt(i);
            }
        }
        // The failure message includes a dump of the screen, to show what was listed instead.
        throw new AssertionError("No row for " + code + " in\n" + AppRun.screen(bookings));
    }

    /**
     * Looks up the booking by code in the server's list for PHONE; returns null when no booking
     * has that code.
     */
    private static JsonObject booking(String code) {
        for (JsonElement booking : AppRun.server().bookingsOf(PHONE)) {
            if (code.equals(booking.getAsJsonObject().get("appointment_code").getAsString())) {
                return booking.getAsJsonObject();
            }
        }
        return null;
    }

    private static String book() throws Exception {
        return book(PHONE, "secret123");
    }

    /** Books a 30-minute haircut at Kothrud Grooming Co through the replacement's booking endpoint. */
    private static String book(String phone, String password) throws Exception {
        // Slots fill half-hours from 08:00 to 20:30, 26 a day, starting two days ahead: slot 3
        // gives 09:30:00 two days on, slot 27 gives 08:30:00 three days on.
        String day = LocalDate.now().plusDays(2 + slot / 26).toString();
        String time = String.format("%02d:%02d:00", 8 + (slot % 26) / 2, (slot % 2) * 30);
        slot++;
        String reply = post(phone, password, "/api/appointments/add-appointment/", "location_provider_id=503"
                + "&location_provider_task_price_ids[0]=5031&appt_date=" + day + "&appt_time=" + time);
        // Pulls the appointment_code value out of the JSON reply; if the pattern does not match,
        // the whole reply is returned unchanged.
        return reply.replaceAll("(?s).*\"appointment_code\":\"(\\w+)\".*", "$1");
    }

    /** Posts a form to the replacement in a session of its own as the given user. */
    private static String post(String phone, String password, String path, String body) throws Exception {
        String login = "email=" + phone + "&pass=" + password;
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.server().baseUrl() + "/api/login/").openConnection();
        // With doOutput set, HttpURLConnection sends the form as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(login.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the login request, which makes its headers available.
        connection.getInputStream().close();
        // Keeps only the name=value part of the first Set-Cookie header, for the next request.
        String cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        connection = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", cookie);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole response body at once.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Logs in as the app does at start-up with a stored login, and returns the screen it opens. */
    private static Activity logIn(String phone, String password) throws Exception {
        // A fixed ANDROID_ID, so the app reads the same device id on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // A stored login type plus the user's email and password make the splash log in again at
        // launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("loggedtInType", "ziffi").commit();
        User.getInstance().setEmail(phone);
        User.getInstance().setPassword(password);
        Activity splash = AppRun.launch(null).get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The activity is built from whatever class the splash's intent names, such as the home
        // screen.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        AppRun.settle(1000);
        return home;
    }
}
