/*
 * Walks the category search flow end to end. A located, logged-in home screen is given a
 * pre_search route for one vertical, and the search screen it starts is built. A sub-category is
 * then picked from the Hair dialog, and a result is tapped to open its profile. The results helper
 * does this setup and returns the search screen. Each test follows the next started activity by
 * building it with Robolectric, because started activities are only recorded, not launched. The
 * tests run on a tall 400 by 2400 dp screen.
 */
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
import com.bellafen.android.fragments.ServiceProviderProfileFragment;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Category search: the pre_search route's categories, a sub-category's search results, and the
 * profile a result opens (a salon's, or a diagnostic centre's with its tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CategorySearchTest {

    @Test
    public void aCategoryLeadsToResultsAndAResultToItsProfile() throws Exception {
        Activity search = results("salons-spas", "Haircut");
        // Results load asynchronously, so the test waits for a known provider name before touching
        // the list.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(search.getWindow().getDecorView(), "Baner Beauty Lounge") != null));
        // The toolbar title shows the picked sub-category, not the vertical.
        assertEquals("Haircut", ((BaseActivity) search).getToolBarTitle().getText().toString());

        tap(search, "Lotus Hair Studio");
        // Robolectric only records the started intent, so the profile screen is built from it
        // here.
        Intent profile = shadowOf(search).getNextStartedActivity();
        Activity salon = Robolectric.buildActivity(AppointmentsActivity.class, profile).setup().get();
        // The wait ends once a customer comment from the provider's profile data is on screen.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(salon.getWindow().getDecorView(),
                "Lovely haircut, the stylist listened carefully.") != null));
        assertEquals("Lotus Hair Studio", ((TextView) salon.findViewById(R.id.provider_name)).getText().toString());
    }

    @Test
    public void aDiagnosticCentreResultOpensTheProviderProfileWithItsTests() throws Exception {
        // The same Hair sub-category, run in the diagnostic vertical, returns diagnostic centres.
        Activity search = results("diagnostic-centers", "Hair Colour");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(search.getWindow().getDecorView(), "Viman Nagar Path Labs") != null));

        tap(search, "Viman Nagar Path Labs");
        Intent profile = shadowOf(search).getNextStartedActivity();
        Activity centre = Robolectric.buildActivity(AppointmentsActivity.class, profile).setup().get();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(centre.getWindow().getDecorView(), "Allergy tests") != null));
        // A diagnostic centre opens in ServiceProviderProfileFragment, which also lists the
        // centre's packages and tests.
        assertTrue(((FragmentActivity) centre).getSupportFragmentManager().findFragmentById(R.id.lnr_data_container) instanceof ServiceProviderProfileFragment);
        assertNotNull(AppRun.findText(centre.getWindow().getDecorView(), "Full body checkup from Rs. 999"));
        assertNotNull(AppRun.findText(centre.getWindow().getDecorView(), "Hair Colour Allergy Test"));
    }

    /** Opens the pre_search route of a vertical, picks a Hair sub-category and returns the results screen. */
    private static Activity results(String vertical, String subCategory) throws Exception {
        // The device location is set before logIn, so the home screen created during login sees
        // it.
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        ((HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT"))
                .onDataReceived("bellafen://open?intent=pre_search&vertical=" + vertical);
        Intent route = shadowOf(home).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchActivity.class, route).setup().get();
        // settle lets the search screen load; the main looper is then advanced by 600 ms so
        // delayed posted work also runs before the tap.
        AppRun.settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(search, "Hair");
        // The sub-categories appear in a dialog, so the text is looked up in the latest dialog's
        // window rather than the activity.
        View sub = AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), subCategory);
        // The text view may not be the clickable element, so the loop climbs parents until one has
        // a click listener.
        while (!sub.hasOnClickListeners()) {
            sub = (View) sub.getParent();
        }
        sub.performClick();
        return search;
    }
}
