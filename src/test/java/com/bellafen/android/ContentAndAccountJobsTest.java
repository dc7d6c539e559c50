/*
 * Runs the app's content and account jobs end to end as a logged-in user: looks and favourites,
 * wishlist, collections and gallery, help, profile date of birth and photo, addresses, and the
 * notifications inbox. It also covers the empty, expired and invalid cases those jobs rest on.
 * Every test starts from launchLoggedIn, which logs in through the API facade, clears the
 * in-memory user and starts the launcher, with an optional deep link, so the app's own auto-login
 * runs. The open list tracks each controller the test builds: next builds the screen the current
 * one started and backgrounds the old one, leave stops and drops a screen, and closeScreens tears
 * down what remains. Assertions read both the screen and the user records held by AppRun.server().
 */
package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.notification.ZiffiFirebaseMessagingService;
import com.bellafen.android.fragments.LookDetailFragment;
import com.bellafen.android.fragments.NavigationDrawerFragment;
import com.bellafen.android.fragments.SalonListFragment;
import com.bellafen.android.fragments.SalonProfileFragment;
import com.bellafen.android.fragments.SubCategoryListFragment;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.VolleyManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Looks, wishlist, collections and gallery, help, profile and addresses, and the notifications
 * inbox, each run from the launcher by a logged-in user against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentAndAccountJobsTest {

    /**
     * The first account has a wishlist item; the second shows an empty wishlist, inbox and review
     * list. Tests pick whichever account gives the state they need.
     */
    private static final String ASHA = "9876543210";
    private static final String VIKRAM = "9123456780";

    /** The screens the test has open and in front or behind, oldest first. */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void useServer() {
        AppRun.useServer();
    }

    @Test
    public void looksLeadFromCategoriesToADetailWhoseFavouriteIsStored() throws Exception {
        // The link opens the looks screen straight after auto-login.
        Activity looks = launchLoggedIn(ASHA, "secret123", "bellafen://open?intent=looks");
        shown(looks, "Hairstyles");
        tap(looks, "View all");
        tap(looks, "Curtain Bangs");
        // Tapping a look starts a new activity, which next builds and brings to the front.
        Activity detail = next(looks);
        assertTrue(fragment(detail) instanceof LookDetailFragment);
        shown(detail, "Soft bangs parted in the middle.");

        // The icon is identified by the drawable resource it was created from, so the check reads
        // state rather than pixels.
        assertEquals(R.drawable.bookmark_empty, favouriteIcon(detail));
        detail.findViewById(R.id.iv_fav).performClick();
        // The favourite call is asynchronous; the wait ends once the icon flips, and the assertion
        // after it fails if it never did.
        AppRun.waitFor(() -> favouriteIcon(detail) == R.drawable.favourite_selected);
        assertEquals(R.drawable.favourite_selected, favouriteIcon(detail));
        // Marking a favourite also writes the look's id to the Settings preferences under the key
        // "-1".
        assertEquals("613", detail.getSharedPreferences("Settings", 0).getString("-1", ""));
        // Opened again, the look comes back from the replacement as a favourite.
        Activity again = launchLoggedIn(ASHA, "secret123", "bellafen://open?intent=look_details&collection_object_id=613&parent_id=601");
        assertEquals(R.drawable.favourite_selected, favouriteIcon(again));

        tap(again, "Book this look");
        Intent book = shadowOf(again).getNextStartedActivity();
        // Booking a look starts a screen whose displayFragment extra names SalonListFragment.
        assertEquals(SalonListFragment.TAG, book.getStringExtra("displayFragment"));
    }

    @Test
    public void secondTapTakesTheFavouriteBack() throws Exception {
        Activity detail = launchLoggedIn(VIKRAM, "secret456", "bellafen://open?intent=look_details&collection_object_id=621&parent_id=602");
        detail.findViewById(R.id.iv_fav).performClick();
        assertTrue(AppRun.waitFor(() -> favouriteIcon(detail) == R.drawable.favourite_selected));
        // A second tap removes the favourite, and the icon goes back to the empty bookmark.
        detail.findViewById(R.id.iv_fav).performClick();
        AppRun.waitFor(() -> favouriteIcon(detail) == R.drawable.bookmark_empty);
        assertEquals(R.drawable.bookmark_empty, favouriteIcon(detail));
        // After the removal the Settings preferences hold "false" under the empty key.
        assertEquals("false", detail.getSharedPreferences("Settings", 0).getString("", ""));
        // A fresh launch shows that the removal reached the replacement, not just the icon on
        // screen.
        Activity again = launchLoggedIn(VIKRAM, "secret456", "bellafen://open?intent=look_details&collection_object_id=621&parent_id=602");
        assertEquals(R.drawable.bookmark_empty, favouriteIcon(again));
    }

    @Test
    public void wishlistListsTheFavouritesAndOpensOne() throws Exception {
        Activity home = launchLoggedIn(ASHA, "secret123", null);
        // The drawer item swaps the home screen's content in place, so the list is read on the
        // same activity.
        AppRun.drawer(home, "Wishlist");
        AppRun.settle(1500);
        shown(home, "Caramel Balayage");
        tap(home, "Caramel Balayage");
        Activity look = next(home);
        shown(look, "Hand-painted caramel highlights.");
    }

    @Test
    public void collectionCardListsItsSalonsAndOpensOne() throws Exception {
        Activity collection = launchLoggedIn(ASHA, "secret123", "bellafen://open?intent=collections&collection_id=701");
        shown(collection, "Top rated in Pune");
        // Each salon reads its price level, a dot, its rating and "rated" on one line.
        View salon = (View) AppRun.findText(collection.getWindow().getDecorView(), "Baner Beauty Lounge").getParent();
        View rest = salon.findViewById(R.id.collection_price_index_fallback);
        View dot = salon.findViewById(R.id.item_dot);
        TextView rating = (TextView) salon.findViewById(R.id.item_rating);
        View rated = salon.findViewById(R.id.text_rated);
        assertEquals("4.2", rating.getText().toString());
        // Equal tops mean the price level and the rated label share one line; the right and left
        // comparisons check left-to-right order without overlap.
        assertTrue(dot.isShown() && rated.isShown() && rest.getTop() == rated.getTop());
        assertTrue(rest.getRight() <= dot.getLeft() && dot.getRight() <= rating.getLeft() && rating.getRight() <= rated.getLeft());
        tap(collection, "Baner Beauty Lounge");
        // A salon tapped in a collection opens SalonProfileFragment in the same activity's
        // container, not in a new screen.
        assertTrue(fragment(collection) instanceof SalonProfileFragment);
    }

    @Test
    public void galleryCardShowsTheCollectionsImagesAndOpensItsSalons() throws Exception {
        Activity gallery = launchLoggedIn(ASHA, "secret123", "bellafen://open?intent=gallery&collection_id=701");
        RecyclerView images = (RecyclerView) gallery.findViewById(R.id.gallery_list);
        // The replacement gives this collection two images.
        assertEquals(2, images.getAdapter().getItemCount());
        // getChildAt needs rows that are already laid out, which the settle in next has allowed.
        images.getChildAt(0).performClick();
        AppRun.settle(1500);
        shown(gallery, "Lotus Hair Studio");
    }

    @Test
    public void helpLeadsFromTopicsToAnAnswerAndCallsUs() throws Exception {
        Activity home = launchLoggedIn(ASHA, "secret123", null);
        AppRun.drawer(home, "Help");
        AppRun.settle(1500);
        // Topics and questions open in place inside the home activity.
        tap(home, "Bookings");
        tap(home, "How do I cancel a booking?");
        shown(home, "Open My Bookings, pick the booking and tap Cancel.");
        // A plain text answer hides the link view.
        assertFalse(home.findViewById(R.id.question_answer_link).isShown());

        // Back leaves the answer so the call link is on screen again.
        home.onBackPressed();
        AppRun.settle(500);
        tap(home, "For more queries, call us");
        // The dial intent is wrapped in a chooser, so the real intent is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-4000-1234", dial.getDataString());
    }

    @Test
    public void profileKeepsThePickedDateOfBirthAndUploadsThePhoto() throws Exception {
        Activity profile = launchLoggedIn(VIKRAM, "secret456", "bellafen://open?intent=user_profile");
        shown(profile, "Vikram Test");
        shown(profile, "male");
        // Add and Edit never show together: Edit sits with the stored address or date of birth.
        assertFalse(profile.findViewById(R.id.tv_add_address).isShown() && profile.findViewById(R.id.tv_edit_address).isShown());
        assertFalse(profile.findViewById(R.id.tv_add_dob).isShown() && profile.findViewById(R.id.tv_edit_dob).isShown());
        // The stored profile has no date of birth, so the Add link is the one that opens the
        // picker.
        profile.findViewById(R.id.tv_add_dob).performClick();
        AppRun.settle(300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 10 is November, which is why the label reads Nov.
        picker.updateDate(1988, 10, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        shown(profile, "07 Nov 1988");

        // Read storage permission is granted first, so tapping Edit photo goes on to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRun.tap(profile.getWindow().getDecorView(), "Edit photo");
        AppRun.settle(300);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The chooser's result is delivered as if a document were picked, pointing at a real PNG
        // written by photo().
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        AppRun.settle(300);
        profile.findViewById(R.id.btn_save_data).performClick();
        // The wait ends once the replacement holds an uploaded profile image URL and the in-memory
        // user has the same URL.
        AppRun.waitFor(() -> AppRun.server().userOf(VIKRAM).get("image_url").getAsString().contains("/uploads/profile-")
                && AppRun.server().userOf(VIKRAM).get("image_url").getAsString().equals(User.getInstance().getImage()));

        JsonObject user = AppRun.server().userOf(VIKRAM);
        JsonObject main = user.getAsJsonArray("profiles").get(0).getAsJsonObject();
        // The server gets the date with a one-based month and an unpadded day, plus an age that
        // the test recomputes from today with Period.
        assertEquals("1988-11-7", main.get("dob").getAsString());
        assertEquals(String.valueOf(Period.between(LocalDate.of(1988, 11, 7), LocalDate.now()).getYears()), main.get("age").getAsString());
        assertTrue(user.get("image_url").getAsString().contains("/uploads/profile-"));
        assertEquals(user.get("image_url").getAsString(), User.getInstance().getImage());
        // The drawer's profile image gets the same URL, not only the user object.
        assertEquals(user.get("image_url").getAsString(), NavigationDrawerFragment.profileImage.getImageURL());
    }

    @Test
    public void addressIsAddedWithAPickedLocalityAndThenEdited() throws Exception {
        Activity profile = launchLoggedIn(VIKRAM, "secret456", "bellafen://open?intent=user_profile");
        profile.findViewById(R.id.tv_add_address).performClick();
        AppRun.settle(500);
        profile.findViewById(R.id.ll_city_pune).performClick();
        // The locality must be chosen from the suggestions; typed text alone is refused, as the
        // unpicked-locality test shows.
        pickLocality(profile, "Bane", "Baner");
        ((EditText) profile.findViewById(R.id.input_address)).setText("Flat 4, Rose Court");
        ((EditText) profile.findViewById(R.id.input_landmark)).setText("Near the park");
        ((EditText) profile.findViewById(R.id.input_pin)).setText("411045");
        profile.findViewById(R.id.btn_save_data).performClick();
        AppRun.waitFor(() -> latestAddress(VIKRAM) != null);
        assertEquals("Flat 4, Rose Court", latestAddress(VIKRAM).get("address").getAsString());
        // The picked locality is sent by its id, which is 102 for Baner in the replacement.
        assertEquals("102", latestAddress(VIKRAM).get("locality_id").getAsString());
        // The saved address is shown as address, landmark, locality, and then city and pin, one
        // per line.
        shown(profile, "Flat 4, Rose Court\nNear the park\nBaner\nPune - 411045");

        profile.findViewById(R.id.tv_edit_address).performClick();
        AppRun.settle(500);
        EditText address = (EditText) profile.findViewById(R.id.input_address);
        assertEquals("Flat 4, Rose Court", address.getText().toString());
        // In edit mode the stored city is highlighted, which the test reads from the Pune label's
        // text colour.
        assertEquals(ContextCompat.getColor(profile, R.color.orange_yellow),
                ((TextView) profile.findViewById(R.id.tv_city_pune)).getCurrentTextColor());
        address.setText("Flat 9, Rose Court");
        profile.findViewById(R.id.btn_save_data).performClick();
        AppRun.waitFor(() -> latestAddress(VIKRAM).get("address").getAsString().startsWith("Flat 9"));
        assertEquals("Flat 9, Rose Court", latestAddress(VIKRAM).get("address").getAsString());
        // Changing only the address text keeps the locality id picked before.
        assertEquals("102", latestAddress(VIKRAM).get("locality_id").getAsString());
    }

    @Test
    public void notificationStoredFromAPushIsListedAndFollowsItsRoute() throws Exception {
        Activity home = launchLoggedIn(ASHA, "secret123", null);
        // The message goes through the messaging service; store_local marks it to be kept for the
        // inbox.
        push("{\"title\":\"Weekend looks\",\"message\":\"New hairstyles to try\","
                + "\"uri\":\"bellafen://open?intent=looks\",\"store_local\":true}");

        AppRun.drawer(home, "Notifications");
        AppRun.settle(1000);
        shown(home, "New hairstyles to try");
        // Tapping the entry follows its uri, and the looks route opens SubCategoryListFragment in
        // a new screen.
        tap(home, "Weekend looks");
        Activity looks = next(home);
        assertTrue(fragment(looks) instanceof SubCategoryListFragment);
        shown(looks, "Hairstyles");
    }

    // ---- rules the jobs rest on ----

    @Test
    public void emptyWishlistAndInboxShowTheirEmptyStates() throws Exception {
        // The second account has no favourites, notifications or reviews, so each section shows
        // its empty text.
        Activity home = launchLoggedIn(VIKRAM, "secret456", null);
        AppRun.drawer(home, "Wishlist");
        AppRun.settle(1500);
        shown(home, "Your wishlist is empty");
        // The empty message takes the list's place: the list view is hidden, not just empty.
        assertFalse(home.findViewById(R.id.rv_wishlist_images).isShown());
        AppRun.drawer(home, "Notifications");
        AppRun.settle(1000);
        shown(home, "No notifications yet");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRun.drawer(home, "My Account");
        AppRun.settle(1000);
        tap(home, "Reviews");
        shown(home, "No reviews yet");
    }

    @Test
    public void expiredNotificationIsNotListed() throws Exception {
        Activity home = launchLoggedIn(ASHA, "secret123", null);
        // One expiry lies far in the past and the other far in the future, so only the second
        // passes the day check.
        push("{\"title\":\"Old offer\",\"message\":\"Ended long ago\",\"uri\":\"bellafen://open?intent=offers\","
                + "\"expiry_date\":\"2000-01-31\",\"store_local\":true}");
        push("{\"title\":\"Open offer\",\"message\":\"Still on\",\"uri\":\"bellafen://open?intent=offers\","
                + "\"expiry_date\":\"2999-01-31\",\"store_local\":true}");
        AppRun.drawer(home, "Notifications");
        AppRun.settle(1000);
        shown(home, "Open offer");
        // text is used rather than shown, because shown waits and then fails, and here absence is
        // the expected result.
        assertNull(text(home, "Old offer"));
    }

    @Test
    public void addressWithoutAPickedLocalityCannotBeSaved() throws Exception {
        Activity profile = launchLoggedIn(ASHA, "secret123", "bellafen://open?intent=user_profile");
        profile.findViewById(R.id.tv_add_address).performClick();
        AppRun.settle(500);
        profile.findViewById(R.id.ll_city_pune).performClick();
        AutoCompleteTextView locality = (AutoCompleteTextView) profile.findViewById(R.id.actv_locality);
        locality.requestFocus();
        // The text is typed without choosing a suggestion, so no locality is picked.
        locality.setText("Somewhere else");
        ((EditText) profile.findViewById(R.id.input_address)).setText("12 Hill Road");
        ((EditText) profile.findViewById(R.id.input_landmark)).setText("Opposite the school");
        // Focus moves off the locality field, and settle then lets the delayed search and its
        // check run.
        profile.findViewById(R.id.input_address).requestFocus();
        AppRun.settle(1500);
        assertFalse(profile.findViewById(R.id.btn_save_data).isEnabled());
        shown(profile, "Please pick a locality from the list");
        // Nothing reached the replacement: the user still has no latest_address.
        assertNull(latestAddress(ASHA));
    }

    // ---- helpers ----

    /**
     * Logs in as the app does on a start with a stored login: a password login leaves the session
     * cookie and the login type in the app's storage, and the launcher's auto-login resumes it.
     */
    private Activity launchLoggedIn(String phone, String password, String link) throws Exception {
        // Screens from an earlier launch are stopped and dropped first, so only the new launch
        // takes events; iterating over a copy lets leave remove from open.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
            leave(controller);
        }
        // The user singleton is reset so no earlier login leaks in, then given the credentials
        // that loginUser sends.
        User.reset();
        User.getInstance().setEmail(phone);
        User.getInstance().setPassword(password);
        final Object login = ApiRequestFacade.getInstance().loginUser(User.getInstance());
        final boolean[] answered = new boolean[1];
        // loginUser returns the request's tag, and the flag is set only when a finished request
        // carries that same tag, so other traffic cannot end the wait.
        RequestQueue.RequestFinishedListener<Object> listener = request -> answered[0] |= login.equals(request.getTag());
        VolleyManager.getRequestQueue().addRequestFinishedListener(listener);
        AppRun.waitFor(() -> answered[0]);
        // The listener is removed so later requests no longer touch this test's flag.
        VolleyManager.getRequestQueue().removeRequestFinishedListener(listener);
        // The password login must have succeeded before the in-memory user is cleared again.
        assertTrue(User.getInstance().isLoggedIn());
        User.reset();
        // With the user cleared and the ziffi login type recorded, only the stored session is
        // left, so the launcher has to log in by itself as on an app start.
        ZiffiApplication.setLastLoginType("ziffi");
        // A null link starts the plain launcher; otherwise the link arrives as an ACTION_VIEW
        // intent.
        ActivityController<? extends Activity> launcher = AppRun.launch(link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        open.add(launcher);
        // The launcher hands off to another screen, and that screen is the one returned.
        return next(launcher.get());
    }

    /** Opens the screen the given one started, and takes the given one to the background as Android does. */
    private Activity next(Activity from) throws Exception {
        // Waits until a start is recorded, then takes it, so a later call sees only newer starts.
        AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        // The class comes from the intent's component, so any activity the app starts can be
        // built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        // The old screen is stopped only after the new one has been set up, so at each point one
        // screen is in front.
        for (ActivityController<? extends Activity> previous : new ArrayList<>(open)) {
            if (previous.get() == from) {
                leave(previous);
            }
        }
        AppRun.settle(1500);
        return controller.get();
    }

    /** Stops a screen that is no longer in front (it then no longer takes events), and destroys it once finished. */
    private void leave(ActivityController<? extends Activity> controller) {
        // Pause then stop follows the lifecycle; destroy comes only when the activity has called
        // finish, since a backgrounded screen stays alive on Android.
        controller.pause().stop();
        if (controller.get().isFinishing()) {
            controller.destroy();
        }
        open.remove(controller);
    }

    @After
    public void closeScreens() {
        // Every screen still open is torn down, finishing or not, so the next test starts with no
        // live screens.
        for (ActivityController<? extends Activity> controller : open) {
            controller.pause().stop().destroy();
        }
    }

    private static Fragment fragment(Activity activity) {
        // Content fragments sit in lnr_data_container, so this returns what the screen is showing.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.lnr_data_container);
    }

    private static void shown(Activity activity, String text) {
        // Waits for the text first, then asserts with a dump of the screen so a failure shows what
        // was there instead.
        AppRun.waitFor(() -> text(activity, text) != null);
        assertNotNull(text + " is not on screen:\n" + AppRun.screen(activity), text(activity, text));
    }

    private static View text(Activity activity, String text) {
        return AppRun.findText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row (or the clickable view) that shows the text. */
    private static void tap(Activity activity, String label) {
        View view = text(activity, label);
        assertNotNull(label + " is not on screen:\n" + AppRun.screen(activity), view);
        // Climbs from the text view to the first clickable view or direct RecyclerView row, so
        // rows whose clicks are handled by the list are reached too.
        while (!view.isClickable() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.settle(1500);
    }

    private static void pickLocality(Activity activity, String typed, String name) {
        AutoCompleteTextView locality = (AutoCompleteTextView) activity.findViewById(R.id.actv_locality);
        locality.setText(typed);
        // The screen searches 500 ms after the last keystroke.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The wait ends once the suggestion adapter holds at least one row.
        assertTrue(AppRun.waitFor(() -> locality.getAdapter() != null && locality.getAdapter().getCount() > 0));
        assertEquals(name, locality.getAdapter().getItem(0));
        // Selecting row 0 and completing takes the place of tapping the first suggestion, which
        // fills the field with the picked name.
        locality.setListSelection(0);
        locality.performCompletion();
        AppRun.settle(800);
    }

    /** Hands a push message with the given payload to the app's messaging service. */
    private static void push(String payload) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), ZiffiFirebaseMessagingService.class).putExtra("nm", payload);
        // The payload is carried in the nm extra of an intent delivered to the service; create and
        // then startCommand hand it over as a started service.
        Robolectric.buildService(ZiffiFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static int favouriteIcon(Activity activity) {
        // Reads the resource id the drawable was created from, which is how the favourite state is
        // compared.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId();
    }

    private static JsonObject latestAddress(String phone) {
        JsonObject user = AppRun.server().userOf(phone);
        // null means the account has no saved address yet.
        return user.has("latest_address") ? user.getAsJsonObject("latest_address") : null;
    }

    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG is enough to give the upload a real, decodable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
