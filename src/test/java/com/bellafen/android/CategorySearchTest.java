package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.bellafen.android.HomeLocationTest.logIn;
import static com.bellafen.android.HomeLocationTest.placeDevice;
import static com.bellafen.android.HomeLocationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Category search: the pre_search route's categories, a sub-category's search results, and the
 * profile a result opens (a salon's, for the salons-spas vertical the replacement serves).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CategorySearchTest {

    @Test
    public void aCategoryLeadsToResultsAndAResultToItsProfile() throws Exception {
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        ((HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT"))
                .onDataReceived("bellafen://open?intent=pre_search&vertical=salons-spas");
        Intent route = shadowOf(home).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchActivity.class, route).setup().get();
        AppRun.settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(search, "Hair");
        View sub = AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Haircut");
        while (!sub.hasOnClickListeners()) {
            sub = (View) sub.getParent();
        }
        sub.performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(search.getWindow().getDecorView(), "Baner Beauty Lounge") != null));
        assertEquals("Haircut", ((BaseActivity) search).getToolBarTitle().getText().toString());

        tap(search, "Lotus Hair Studio");
        Intent profile = shadowOf(search).getNextStartedActivity();
        Activity salon = Robolectric.buildActivity(AppointmentsActivity.class, profile).setup().get();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(salon.getWindow().getDecorView(),
                "Lovely haircut, the stylist listened carefully.") != null));
        assertEquals("Lotus Hair Studio", ((TextView) salon.findViewById(R.id.provider_name)).getText().toString());
    }
}
