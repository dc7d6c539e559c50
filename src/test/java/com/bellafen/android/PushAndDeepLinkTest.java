package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.notification.ZiffiFirebaseMessagingService;
import com.bellafen.android.Utils.notification.ZiffiInstanceIDListenerService;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.AppointmentTimeFragment;
import com.bellafen.android.fragments.DealsOffersFragment;
import com.bellafen.android.fragments.HomeFragment;
import com.bellafen.android.fragments.SalonProfileFragment;
import com.bellafen.android.fragments.login.LoginSplashFragment;
import com.bellafen.android.model.User;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, deep links and deferred links: each starts where Android starts it and ends on
 * the screen of its route; and what analytics keep of a login.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndDeepLinkTest {

    @Before
    public void setUp() {
        // Each test is a new start of the app: no request parameters kept from an earlier one.
        ZiffiApplication.appData = null;
        AppRun.useServer();
        User.reset();
    }

    @Test
    public void pushMessagesOpenTheirRoutesFromTheNotification() throws Exception {
        storeLogin();
        Activity salon = openFromNotification("{\"title\":\"Lotus Hair Studio\",\"message\":\"New looks this week\","
                + "\"uri\":\"bellafen://open?intent=profile&location_provider_id=501&vertical=salons-spas\"}", "New looks this week", 0);
        assertTrue(salon instanceof AppointmentsActivity);
        assertTrue(content(salon) instanceof SalonProfileFragment);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(salon.getWindow().getDecorView(), "Lotus Hair Studio") != null));

        // A message meant for another account shows nothing; one for this account shows.
        assertEquals(0, deliver("{\"logged_in_user_id\":\"1002\",\"message\":\"Not yours\"}").getActiveNotifications().length);

        // A ga_value that is no whole number still posts the notification, and opens it.
        Activity offers = openFromNotification("{\"logged_in_user_id\":\"1001\",\"title\":\"Offers\",\"message\":\"Offers near you\","
                + "\"ga_category\":\"offers\",\"ga_label\":\"weekend\",\"ga_value\":\"promo\","
                + "\"banner_image\":\"" + AppRun.server().baseUrl() + "/images/offer.png\","
                + "\"notification_action\":[{\"display_text\":\"My bookings\",\"action_img\":\"\","
                + "\"action_intent\":\"bellafen://open?intent=appointments\"}],"
                + "\"uri\":\"bellafen://open?intent=offers\"}", "Offers near you", 1);
        assertTrue(offers instanceof SearchActivity);
        assertTrue(content(offers) instanceof DealsOffersFragment);

        // A silent push hides its own notification, not the next message's.
        ServiceController<ZiffiFirebaseMessagingService> service = Robolectric.buildService(ZiffiFirebaseMessagingService.class,
                new Intent().putExtra("nm", "{\"silent\":true,\"message\":\"Quiet\"}")).create().startCommand(0, 1);
        service.withIntent(new Intent().putExtra("mp_message", "Back in stock")).startCommand(0, 2);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Back in stock", shadowOf(manager.getActiveNotifications()[manager.getActiveNotifications().length - 1].getNotification()).getContentText().toString());
    }

    @Test
    public void instanceIdTokenGoesOutWithEveryRequest() {
        Robolectric.buildService(ZiffiInstanceIDListenerService.class, new Intent()).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                ZiffiApplication.getAllAppData().get("device_registration_id"));
    }

    @Test
    public void viewIntentOpensItsRouteWhenLoggedIn() throws Exception {
        storeLogin();
        Activity offers = follow(AppRun.launch(view("bellafen://open?intent=offers")));
        assertTrue(content(offers) instanceof DealsOffersFragment);

        // A link's values are unescaped once: "%2B" stays a plus.
        Activity page = follow(AppRun.launch(view("bellafen://open?intent=web_ui&webUrl="
                + URLEncoder.encode(AppRun.server().baseUrl() + "/ask/501", "UTF-8") + "&title=Cut%2BColour")));
        assertEquals("Cut+Colour", ((BaseActivity) page).getToolBarTitle().getText().toString());
    }

    @Test
    public void webLinkIsResolvedByTheServerFirst() throws Exception {
        storeLogin();
        ActivityController<? extends Activity> first = AppRun.launch(view("https://www.bellafen.example/salons/502"));
        Activity salon = follow(first);
        assertTrue(content(salon) instanceof SalonProfileFragment);
        assertEquals("502", content(salon).getArguments().getString("location_provider_id"));

        // The next link's answer goes to its own launch alone.
        Activity offers = follow(AppRun.launch(view("https://www.bellafen.example/offers")));
        assertTrue(content(offers) instanceof DealsOffersFragment);
        assertNull(shadowOf(first.get()).getNextStartedActivity());
    }

    /** After a link to another screen, a booking's slot screen reads its own services; a book_again link reads the link's. */
    @Test
    public void slotScreenAfterALinkReadsItsOwnRoute() throws Exception {
        storeLogin();
        Activity salon = follow(AppRun.launch(view("bellafen://open?intent=profile&location_provider_id=502&vertical=salons-spas")));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(salon.getWindow().getDecorView(), "Baner Beauty Lounge") != null));
        AppRun.findText(salon.getWindow().getDecorView(), "Book").performClick();
        AppRun.pump(2500);
        AppRun.showService(salon.getWindow().getDecorView(), "Haircut and Blow Dry");
        ((View) AppRun.findText(salon.getWindow().getDecorView(), "Haircut and Blow Dry").getParent())
                .findViewById(R.id.services_main_layout).performClick();
        AppRun.pump(1000);
        salon.findViewById(R.id.services_appointment_time_btn).performClick();
        AppRun.pump(2500);
        assertTrue(content(salon) instanceof AppointmentTimeFragment);
        assertTheNextDayHasSlots(salon);

        Activity again = follow(AppRun.launch(view("bellafen://open?intent=book_again&vertical=salons-spas"
                + "&location_provider_task_price_ids%5B0%5D=5021")));
        assertTrue(content(again) instanceof AppointmentTimeFragment);
        assertTheNextDayHasSlots(again);
    }

    private static void assertTheNextDayHasSlots(Activity activity) {
        activity.findViewById(R.id.slots_listing_next).performClick();
        AppRun.pump(1000);
        View slot = activity.findViewById(R.id.slots_list_item_time_text);
        assertTrue(AppRun.screen(activity), slot != null && slot.isShown());
    }

    @Test
    public void storedDeferredLinkIsFollowedAfterLogin() throws Exception {
        storeLogin();
        ZiffiApplication.setZiffiStringPreference("deferred_deep_link", "bellafen://open?intent=offers");
        Activity offers = follow(AppRun.launch(null));
        assertTrue(content(offers) instanceof DealsOffersFragment);
        assertNull(ZiffiApplication.getZiffiStringPreferences("deferred_deep_link"));
    }

    @Test
    public void loginSetsTheUserStatsAsMixpanelSuperProperties() throws Exception {
        storeLogin();
        AppRun.launch(null);
        assertTrue(AppRun.waitFor(() -> User.getInstance().getMixPanelDataVO() != null));
        assertEquals("1001", MixPanelHelper.getMixedPanelAPI().getSuperProperties().getString("SuperUserId"));
    }

    /** The rules the routes rest on: a link waits for a login, and an unknown route goes home. */
    @Test
    public void linkWhileLoggedOutWaitsForLoginAndUnknownRouteGoesHome() throws Exception {
        ActivityController<? extends Activity> login = AppRun.launch(view("bellafen://open?intent=offers"));
        assertTrue(content(login.get()) instanceof LoginSplashFragment);
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        loginByPhone(login.get());
        Activity offers = follow(login);
        assertTrue(content(offers) instanceof DealsOffersFragment);

        // A later start of the app, in a new process: the stored login resumes the session.
        User.reset();
        Activity home = follow(AppRun.launch(view("bellafen://open?intent=no_such_screen")));
        assertTrue(content(home) instanceof HomeFragment);
    }

    /** Logs the seeded user in through the phone and OTP screens, as a user would. */
    private static void loginByPhone(Activity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        AppRun.findText(activity.getWindow().getDecorView(), "Enter phone number").performClick();
        AppRun.settle(300);
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("9876543210");
        activity.findViewById(R.id.btn_continue).performClick();
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.et_otp) != null));
        ((EditText) activity.findViewById(R.id.et_otp)).setText(AppRun.server().lastOtp("9876543210"));
        AppRun.settle(1000);
    }

    /** Keeps the seeded user's login as the app keeps it, so the launcher logs in by itself. */
    private static void storeLogin() {
        User.getInstance().setEmail("9876543210");
        User.getInstance().setPassword("secret123");
        ZiffiApplication.setLastLoginType("ziffi");
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** Delivers the push, checks its notification (text, action buttons) and opens the app from its content intent. */
    private static Activity openFromNotification(String payload, String text, int actions) throws Exception {
        NotificationManager manager = deliver(payload);
        // The launcher cleared earlier notifications, so this message's is the only one.
        assertEquals(1, manager.getActiveNotifications().length);
        Notification notification = manager.getActiveNotifications()[0].getNotification();
        assertEquals(text, shadowOf(notification).getContentText().toString());
        assertEquals(actions, notification.actions == null ? 0 : notification.actions.length);
        return follow(AppRun.launch(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    private static NotificationManager deliver(String payload) {
        Intent message = new Intent().putExtra("nm", payload);
        Robolectric.buildService(ZiffiFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Waits for the activity to start the next screen and starts it; a launcher that finished
     * itself is destroyed, as Android does.
     */
    private static Activity follow(ActivityController<? extends Activity> controller) {
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null));
        Activity started = Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        AppRun.settle(1000);
        return started;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment content(Activity activity) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.lnr_data_container);
        assertNotNull(fragment);
        return fragment;
    }
}
