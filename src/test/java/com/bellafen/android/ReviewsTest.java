/*
 * Drives the review editor and My Reviews as the seeded user, and reads back what the API
 * replacement stored. setUp puts a temporary copy of the stub image behind a fake media provider,
 * so the photo picker lists exactly one picture. runUpload then runs the UploadReviewService that
 * the editor started, pumping the clock until the service stops itself. Reviews are seeded and
 * deleted outside the app through send, which logs in over HTTP in a session of its own. reviewOf
 * finds the stored review by salon id, and photo holds the bytes that the upload checks compare
 * against.
 */
package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.bellafen.android.Utils.UploadReviewService;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.model.SearchResultSalonVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.LocalDataStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reviews with photos as user 9876543210 writes them: from a salon's profile or My Account
 * "Reviews", through the review editor and the photo picker, uploaded by UploadReviewService to
 * the API replacement. Each test works on a salon of its own, as a user has one review a salon.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

    /**
     * The seeded account that all reviews here belong to; send and logIn both log in with it and
     * the same password.
     */
    private static final String PHONE = "9876543210";
    /**
     * Re-read in each setUp and compared byte for byte with what the server serves back for an
     * uploaded image.
     */
    private static byte[] photo;

    @Before
    public void setUp() throws Exception {
                // Points the app at the replacement again, because some tests switch api_base_url
                // to an address with no server.
                AppRun.useServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The path is relative to the working directory, so these tests must run from the
        // directory that holds stubs/server.
        photo = Files.readAllBytes(new File("stubs/server/image.png").toPath());
        File picture = File.createTempFile("photo", ".png");
        Files.write(picture.toPath(), photo);
        MatrixCursor images = new MatrixCursor(new String[]{"_data", "_id"});
        images.addRow(new Object[]{picture.getPath(), 41});
        // Registered under the media authority, so the picker's MediaStore queries reach this
        // one-row cursor, whose _data column gives the temporary file's path.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(images));
    }

    /**
     * Closes the screens the test opened, without drawing frames (a progress row may animate on them),
     * so that they do not hear the next test's events and show its reviews.
     */
    @After
    public void tearDown() {
        // Stops frames before the screens are torn down, so an animated progress row cannot keep
        // them drawing.
        ShadowChoreographer.setPaused(true);
        AppRun.closeAll();
    }

    @Test
    public void aReviewWithAPhotoFromTheSalonProfileIsUploaded() throws Exception {
        Activity profile = openEditorFromProfile("503", "Kothrud Grooming Co");
        rate((RatingBar) profile.findViewById(R.id.rb_add_review_rating), 4);
        ((EditText) profile.findViewById(R.id.et_add_review_text)).setText("Quick and tidy");
        addPhoto(profile);
        assertTrue(profile.findViewById(R.id.rv_add_review_images).isShown());

        profile.findViewById(R.id.tv_add_review_submit).performClick();
        // Submitting only starts the service; runUpload is what performs the upload.
        runUpload(profile);

        JsonObject review = reviewOf("503");
        JsonObject info = review.getAsJsonArray("review_info").get(0).getAsJsonObject();
        assertEquals("Quick and tidy", info.get("review_txt").getAsString());
        assertEquals("4", info.get("rating").getAsString());
        String image = review.getAsJsonArray("images").get(0).getAsJsonObject().get("image_path").getAsString();
        // Both sides are decoded as ISO-8859-1, which maps each byte to one char, so equal strings
        // mean equal bytes.
        assertEquals(new String(photo, StandardCharsets.ISO_8859_1), get(image));
    }

    @Test
    public void editingAReviewInMyReviewsChangesItsTextAndDeletesItsPhoto() throws Exception {
        // Seeded through the server with a photo attached separately, so the editor opens on an
        // existing review that has one image.
        String reviewId = addReview("501", "Good colour");
        uploadPhoto(reviewId);
        Activity home = openMyReviews();
        assertNotNull(AppRun.findText(home.getWindow().getDecorView(), "Good colour"));
        home.findViewById(R.id.review_edit).performClick();
        AppRun.settle(1000);
        assertEquals("Good colour", ((EditText) home.findViewById(R.id.et_add_review_text)).getText().toString());

        ((EditText) home.findViewById(R.id.et_add_review_text)).setText("Good colour, lasted weeks");
        home.findViewById(R.id.review_cross).performClick();
        // Paused before submitting: the upload's progress row animates, so from here on frames
        // advance only through the clock steps in runUpload.
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.tv_add_review_submit).performClick();
        runUpload(home);

        JsonObject review = reviewOf("501");
        // The same review_id shows that editing updated the review instead of adding a second one.
        assertEquals(reviewId, review.get("review_id").getAsString());
        assertEquals("Good colour, lasted weeks", review.getAsJsonArray("review_info").get(0).getAsJsonObject().get("review_txt").getAsString());
        assertEquals(0, review.getAsJsonArray("images").size());
    }

    @Test
    public void aPhotoAddedInMyReviewsCanBeDeletedRightAway() throws Exception {
        addReview("504", "Calm and clean");
        Activity home = openMyReviews();
        home.findViewById(R.id.review_edit).performClick();
        AppRun.settle(1000);
        addPhoto(home);
        home.findViewById(R.id.tv_add_review_submit).performClick();
        runUpload(home);
        // The extra pump lets the list reload after the upload, so the second edit opens the
        // uploaded review with the photo id the server gave it.
        AppRun.pump(1500);
        assertEquals(1, reviewOf("504").getAsJsonArray("images").size());

        // The listed review is the one just uploaded, with its photo's own id.
        home.findViewById(R.id.review_edit).performClick();
        AppRun.pump(1000);
        home.findViewById(R.id.review_cross).performClick();
        home.findViewById(R.id.tv_add_review_submit).performClick();
        runUpload(home);
        assertEquals(0, reviewOf("504").getAsJsonArray("images").size());
    }

    @Test
    public void deletingAReviewInMyReviewsRemovesIt() throws Exception {
        String kept = addReview("507", "Neat nail art");
        Thread.sleep(5); // so that the review to delete is the newer one, listed first
        addReview("502", "Too crowded");
        Activity home = logIn();
        // A user who has uploaded a review in the app has an empty list of drafts stored.
        LocalDataStore.getInstance().saveReviewDraft(new ReviewVO(), true);
        showMyReviews(home);
        // Frames are paused before deleting, for the same reason as in runUpload: the list's rows
        // may animate.
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.review_delete).performClick();
        AppRun.pump(500);
        // Deleting goes through a confirmation dialog; the review is removed only after
        // delete_yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        AppRun.pump(2000);

        assertNull(reviewOf("502"));
        // Back in the app, the review that took the deleted one's place is still listed as it is.
        AppRun.restart(home);
        AppRun.pump(1000);
        assertNotNull(AppRun.findText(home.getWindow().getDecorView(), "Neat nail art"));
        // Removes the kept review at the end, so that salon 507 has no review of this user's left
        // over.
        send("/api/reviews/delete", "application/x-www-form-urlencoded", ("review_id=" + kept).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void myReviewsThatCannotBeFetchedStopLoading() throws Exception {
        Activity home = logIn();
        // An address where no server is expected, so the My Reviews fetch fails; commit writes the
        // preference synchronously, before the screen asks for it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base_url", "http://127.0.0.1:1").commit();
        showMyReviews(home);
        // Restored only after the screen has been shown, so the failed fetch is the one whose
        // loader is checked.
        AppRun.useServer();
        assertFalse(home.findViewById(R.id.progress_animated_loader).isShown());
    }

    @Test
    public void leavingTheEditorUnfinishedKeepsADraftInMyReviews() throws Exception {
        Activity profile = openEditorFromProfile("501", "Lotus Hair Studio");
        ((EditText) profile.findViewById(R.id.et_add_review_text)).setText("Half written");
        // Going back with only text entered leaves the review unsent, and the draft is then looked
        // for in My Reviews.
        profile.onBackPressed();
        AppRun.settle(500);

        Activity home = showMyReviews(profile);
        assertNotNull(AppRun.findText(home.getWindow().getDecorView(), "Half written"));
    }

    @Test
    public void aReviewWithoutRatingOrTextIsNotSent() throws Exception {
        Activity profile = openEditorFromProfile("502", "Baner Beauty Lounge");
        profile.findViewById(R.id.tv_add_review_submit).performClick();
        AppRun.settle(300);
        assertNotNull(AppRun.findText(profile.getWindow().getDecorView(), "Please rate the salon"));

        rate((RatingBar) profile.findViewById(R.id.rb_add_review_rating), 3);
        ((EditText) profile.findViewById(R.id.et_add_review_text)).setText("   ");
        // Text of spaces only counts as empty: the submit button stays shown and no upload is
        // started.
        profile.findViewById(R.id.tv_add_review_submit).performClick();
        AppRun.settle(300);
        assertTrue(profile.findViewById(R.id.tv_add_review_submit).isShown());
        assertFalse(startedUpload(profile));
    }

    @Test
    public void aFailedUploadIsKeptAsAFailedDraft() throws Exception {
        Activity profile = openEditorFromProfile("502", "Baner Beauty Lounge");
        rate((RatingBar) profile.findViewById(R.id.rb_add_review_rating), 2);
        ((EditText) profile.findViewById(R.id.et_add_review_text)).setText("Waited an hour");
        profile.findViewById(R.id.tv_add_review_submit).performClick();
        AppRun.settle(500);
        // Switched after submitting but before the service runs, so the upload itself fails and
        // the review is kept as a FAILED draft.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base_url", "http://127.0.0.1:1").commit();
        runUpload(profile);
        AppRun.useServer();

        // The failed draft is expected first in the stored draft list.
        ReviewVO draft = LocalDataStore.getInstance().loadReviewDrafts().get(0);
        assertEquals("Waited an hour", draft.getReviewTxt());
        assertEquals("FAILED", draft.getStatus());
    }

    private static Activity openEditorFromProfile(String salonId, String name) throws Exception {
        Activity home = logIn();
        SearchResultSalonVO salon = new SearchResultSalonVO();
        salon.setId(salonId);
        salon.setName(name);
        // The salon reaches the profile through the salon_details extra, with only its id and name
        // set.
        Intent intent = new Intent(home, AppointmentsActivity.class).putExtra("salon_details", salon);
        Activity profile = AppRun.open(AppointmentsActivity.class, intent);
        AppRun.settle(2000);
        profile.findViewById(R.id.profile_add_reviews_btn).performClick();
        AppRun.settle(1000);
        return profile;
    }

    private static Activity openMyReviews() throws Exception {
        return showMyReviews(logIn());
    }

    /** My Account "Reviews", from the drawer of the given screen. */
    private static Activity showMyReviews(Activity home) throws Exception {
        AppRun.drawer(home, "My Account");
        AppRun.pump(1000);
        home.findViewById(R.id.accounts_reviews_layout).performClick();
        AppRun.pump(2000);
        return home;
    }

    private static boolean startedUpload(Activity activity) {
        // Drains the started-service queue and returns true at the first UploadReviewService
        // intent; other services are skipped and discarded.
        for (Intent service = shadowOf(activity).getNextStartedService(); service != null;
             service = shadowOf(activity).getNextStartedService()) {
            if (service.getComponent() != null && service.getComponent().getClassName().equals(UploadReviewService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the upload the editor started, as Android would run the service, until it stops (a minute at
     * most), so that no upload is left in flight for the next test.
     */
    private static void runUpload(Activity activity) {
        // A review being uploaded is animated for as long as the upload lasts, so from here
        // frames are run in steps of the clock (AppRun.pump) rather than until none is left.
        ShadowChoreographer.setPaused(true);
        Intent service = null;
        // Keeps the last UploadReviewService intent, draining the whole queue so that none is left
        // for a later read.
        for (Intent started = shadowOf(activity).getNextStartedService(); started != null;
             started = shadowOf(activity).getNextStartedService()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(UploadReviewService.class.getName())) {
                service = started;
            }
        }
        assertNotNull("no upload started", service);
        // Built from the intent the editor started, so the service gets the review that the editor
        // put in it.
        ServiceController<UploadReviewService> upload = Robolectric.buildService(UploadReviewService.class, service).create();
        upload.startCommand(0, 1);
        // Pumps in 100 ms steps until the service has called stopSelf or 60 s of wall-clock time
        // have passed; the assertion below tells these two outcomes apart.
        for (long end = System.currentTimeMillis() + 60000; !shadowOf(upload.get()).isStoppedBySelf()
                && System.currentTimeMillis() < end; ) {
            AppRun.pump(100);
        }
        // Destroyed in either case, so no service outlives the test.
        upload.destroy();
        assertTrue("the upload did not end", shadowOf(upload.get()).isStoppedBySelf());
    }

    /** Picks the gallery's first picture for the review in the editor and saves the choice. */
    private static void addPhoto(Activity activity) {
        activity.findViewById(R.id.tv_add_review_add_photos).performClick();
        AppRun.settle(1000);
        RecyclerView gallery = (RecyclerView) activity.findViewById(R.id.generic_gallery_fragment_recycler_view);
        // The gallery lists the provider's single row, so its first child is the temporary
        // picture.
        gallery.getChildAt(0).findViewById(R.id.generic_gallery_list_item_image).performClick();
        // fl_save_address confirms the picked photo for the review.
        activity.findViewById(R.id.fl_save_address).performClick();
        AppRun.settle(1000);
    }

    /** Taps the rating bar on the given star. */
    private static void rate(RatingBar bar, int stars) {
        // Touches the centre of the chosen star. With a content width of 200 and 5 stars, choosing
        // 4 stars gives x = paddingLeft + 200 × 3.5 / 5 = paddingLeft + 140.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and then UP at the same point, 50 ms apart, so the bar reads a tap at that star.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static JsonObject reviewOf(String salonId) {
        // Matches object_id against the salon id and returns the first match. It returns null when
        // the user has no review there, which the deletion test relies on.
        for (JsonElement review : AppRun.server().reviewsOf(PHONE)) {
            if (salonId.equals(review.getAsJsonObject().get("object_id").getAsString())) {
                return review.getAsJsonObject();
            }
        }
        return null;
    }

    /** Writes a review through the replacement's own endpoint and returns its id. */
    private static String addReview(String salonId, String text) throws Exception {
        // Spaces become + for the form encoding, and other characters are sent unescaped. The
        // review_info[0] keys carry a rating of 4 and the text.
        String reply = send("/api/reviews/add/", "application/x-www-form-urlencoded",
                ("object_type=salons-spas&object_id=" + salonId + "&review_info[0][review_context_id]=1"
                        + "&review_info[0][rating]=4&review_info[0][review_txt]=" + text.replace(" ", "+"))
                        .getBytes(StandardCharsets.UTF_8));
        // Pulls the digits of review_id out of the JSON reply; if the reply has no such field,
        // replaceAll finds no match and returns the whole reply unchanged.
        return reply.replaceAll("(?s).*\"review_id\":\"(\\d+)\".*", "$1");
    }

    private static void uploadPhoto(String reviewId) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A hand-built multipart body with boundary b: a review_id field, then an image part
        // holding the raw PNG bytes, closed by --b--.
        body.write(("--b\r\nContent-Disposition: form-data; name=\"review_id\"\r\n\r\n" + reviewId
                + "\r\n--b\r\nContent-Disposition: form-data; name=\"image\"; filename=\"photo.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(photo);
        body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        send("/api/reviews/upload_image", "multipart/form-data; boundary=b", body.toByteArray());
    }

    /** Posts to the replacement in a session of its own as the test user. */
    private static String send(String path, String type, byte[] body) throws Exception {
        // Every call logs in first. The session cookie is carried over by hand: the part of
        // Set-Cookie before the first semicolon goes into the next request's Cookie header.
        HttpURLConnection login = (HttpURLConnection) new URL(AppRun.server().baseUrl() + "/api/login/").openConnection();
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write(("email=" + PHONE + "&pass=secret123").getBytes(StandardCharsets.UTF_8));
        }
        // The login reply is read and closed; its Set-Cookie header remains readable from the
        // connection afterwards.
        login.getInputStream().close();
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With \A as the delimiter, next returns the whole body as one token; an empty body
            // makes next throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Logs in as the app does at start-up with a stored login, and returns the screen it opens. */
    private static Activity logIn() throws Exception {
        // A fixed ANDROID_ID, so the device identity the app reports is the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // The login type and credentials set here are what the launcher uses to log in on its own.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("loggedtInType", "ziffi").commit();
        User.getInstance().setEmail(PHONE);
        User.getInstance().setPassword("secret123");
        Activity splash = AppRun.launch(null).get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls up to 50 × 200 ms = 10 s of pumped clock for the next screen. If none starts, next
        // stays null and the line below fails with a NullPointerException.
        for (int i = 0; next == null && i < 50; i++) {
            AppRun.pump(200);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity home = AppRun.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        AppRun.settle(1000);
        return home;
    }

    /** The device's picture gallery (MediaStore), holding the given rows. */
    private static final class Gallery extends ContentProvider {
        /**
         * Returned as it is for every query, whatever the uri, projection or selection.
         */
        private final Cursor images;

        Gallery(Cursor images) {
            this.images = images;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return images;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/png, and insert, delete and update change nothing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
