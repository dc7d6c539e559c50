package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellafen.stub.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offers and deals from the drawer, run from the launcher as a logged-in user against the API
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    private final ApiServer server = AppRun.server();

    @After
    public void closeScreen() {
        AppRun.closeAll();
    }

    @Test
    public void drawerOffersListTheCategoriesOffersAndATypedSearchFindsOne() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        activity.findViewById(R.id.nav_offers).performClick();
        View root = activity.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply FIRST100 while booking") != null));
        assertNotNull(AppRun.findText(root, "Hair"));
        assertNotNull(AppRun.findText(root, "Skin"));

        activity.findViewById(R.id.fl_toolbar_search_icon).performClick();
        AppRun.settle(1000);
        ((TextView) activity.findViewById(R.id.edt_toolbar_search)).setText("skin care");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply GLOW20 while booking") != null));
        assertNull(AppRun.findText(root, "Apply FIRST100 while booking"));
    }

    @Test
    public void anOffersKnowMoreOpensItsSalon() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        activity.findViewById(R.id.nav_offers).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(activity.getWindow().getDecorView(), "Know more") != null));
        AppRun.findText(activity.getWindow().getDecorView(), "Know more").performClick();
        Intent salon = shadowOf(activity).getNextStartedActivity();
        assertNotNull(salon);
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(Class.forName(salon.getComponent().getClassName()).asSubclass(Activity.class), salon).setup();
        AppRun.settle(2500);
        Activity profile = opened.get();
        assertNotNull(AppRun.findText(profile.getWindow().getDecorView(), "Lotus Hair Studio"));
        assertNotNull(AppRun.findText(profile.getWindow().getDecorView(), "Lovely haircut, the stylist listened carefully."));
        opened.pause().stop().destroy();
    }

    @Test
    public void theOfferFilterNarrowsTheList() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        activity.findViewById(R.id.nav_offers).performClick();
        View root = activity.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply GLOW20 while booking") != null));
        activity.findViewById(R.id.fl_toolbar_filter).performClick();
        AppRun.settle(1000);
        activity.findViewById(R.id.ll_gender_male).performClick();
        activity.findViewById(R.id.rl_apply_layout).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply GLOW20 while booking") == null
                && AppRun.findText(root, "Apply FIRST100 while booking") != null));
    }

}
