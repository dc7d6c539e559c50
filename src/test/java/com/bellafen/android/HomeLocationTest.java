/*
 * Drives the app's home screen and its location handling on Robolectric. Each test places the
 * device with placeDevice and starts a logged-in session with logIn, in that order. It then works
 * the screen through tap and type and checks the toolbar, the saved location and the started
 * intents. logIn first clears static singletons, the default event bus and two static popup flags,
 * so state left by an earlier test cannot leak in. Robolectric records a started intent without
 * running it, so each next screen is built by the test from the intent the previous one started.
 */
package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.Utils.LocationUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.LocationPopupFragment;
import com.bellafen.android.fragments.SalonListFragment;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.User;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and the location it searches in: story cards and their routes, the location
 * found on the device, a locality picked by typed text, and a place outside the served city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkerThreadFilter.class)
public class HomeLocationTest {

    @Test
    public void homeShowsTheStoryCardsAndACardOpensItsRoute() throws Exception {
        // A place inside the served city; the next test expects the same coordinates to resolve to
        // Koregaon Park in Pune.
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        // waitFor polls until the home content has loaded, since it is not there yet when the
        // screen is first built.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(home.getWindow().getDecorView(), "Book your next haircut") != null));
        assertNotNull(AppRun.findText(home.getWindow().getDecorView(), "Top rated in Pune"));

        // tap climbs from the label to the nearest view with a click listener, because the label
        // itself may not take taps.
        tap(home, "Explore");
        AppRun.settle(300);
        // The extra names the fragment SearchActivity is to show for this route; the test then
        // builds the list screen from the same intent.
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(SalonListFragment.TAG, route.getStringExtra("displayFragment"));
        Activity list = Robolectric.buildActivity(SearchActivity.class, route).setup().get();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(list.getWindow().getDecorView(), "Lotus Hair Studio") != null));
        // The list route's toolbar title, checked only after the first salon has loaded.
        assertEquals("HAIRCUT IN", ((BaseActivity) list).getToolBarTitle().getText().toString());
    }

    @Test
    public void theDeviceLocationBecomesTheSelectedLocalityAndATypedOneReplacesIt() throws Exception {
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        TextView subtitle = ((BaseActivity) home).getToolBarSubtitle();
        // The device fix becomes a locality asynchronously, so the subtitle is polled rather than
        // read once.
        assertTrue(AppRun.waitFor(() -> "Koregaon Park".equals(subtitle.getText().toString())));
        // The resolved location is also written to a file, with the served city as its city.
        assertEquals("Pune", LocationUtils.getSavedLocationFromFile().getCity());
        assertTrue(ZiffiApplication.getBooleanZiffiPreference("valid_location"));
        // The back-to-top button has no label standing alone beside it.
        assertNull(AppRun.findText(home.getWindow().getDecorView(), "Back to top"));

        // Tapping the subtitle opens the toolbar location field used on the next line.
        subtitle.performClick();
        AppRun.settle(500);
        // A partial name: type advances the main looper past the search debounce so suggestions
        // load, and Baner is then tapped from them.
        type((EditText) home.findViewById(R.id.edt_toolbar_location), "bane");
        tap(home, "Baner");
        assertTrue(AppRun.waitFor(() -> "Baner".equals(subtitle.getText().toString())));
        // The picked locality replaces the device one both on screen and in the saved file.
        assertEquals("Baner", LocationUtils.getSavedLocationFromFile().getLocationTitle());
    }

    @Test
    public void aPlaceOutsideTheServedCityOpensTheLocationPopupToPickAServedCity() throws Exception {
        // A place far outside the served city, so the device location is not accepted as valid.
        placeDevice(28.6139, 77.2090);
        Activity home = logIn();
        // The popup is added as a tagged fragment after the location check, so it is polled by its
        // tag.
        assertTrue(AppRun.waitFor(() -> ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("locationPopup") instanceof LocationPopupFragment));
        assertFalse(ZiffiApplication.getBooleanZiffiPreference("valid_location"));

        DialogFragment popup = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("locationPopup");
        // The city is tapped inside the dialog's own window, which is a separate view tree from
        // the activity's.
        AppRun.findText(popup.getDialog().getWindow().getDecorView(), "Pune").performClick();
        assertTrue(AppRun.waitFor(() -> "Pune".equals(((BaseActivity) home).getToolBarSubtitle().getText().toString())));
        // The saved latitude is the picked city's, not the device's 28.6139, showing the pick
        // replaced the device location.
        assertEquals("18.5204", LocationUtils.getSavedLocationFromFile().getLatitude());
    }

    /** Puts the device at the given place, with location on and its permissions granted. */
    static void placeDevice(double latitude, double longitude) {
        // Grants fine and coarse location at the application level, as for a user who accepted
        // them earlier.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Without a time the fix would carry time 0; the current time makes it a fresh fix.
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow LocationManager returns this fix from getLastKnownLocation for the GPS
        // provider until another is set.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Starts the app as a returning user does: a stored e-mail login, which the splash screen
     * logs in again before it opens the home screen. Singletons and the event bus start empty, as
     * in a new process, so screens of earlier tests get no more events.
     */
    static Activity logIn() throws Exception {
        // Points the app at AppRun's server before any request goes out.
        AppRun.useServer();
        // With the static default instance cleared, the next EventBus.getDefault() builds a new
        // bus, dropping subscribers left by earlier tests' screens.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        LocationUtils.instance = null;
        LocationInstance.instance = null;
        User.reset();
        // Both static cashback popup flags go back to false, as in a new process.
        ReflectionHelpers.setStaticField(BaseFragment.class, "hasRequestForCashbackPopupDialogBeenMade", false);
        ReflectionHelpers.setStaticField(BaseFragment.class, "isShowingCashbackPopupDialog", false);
        // The stored login type and the user's credentials below make the splash log in again
        // instead of showing the login screen.
        ZiffiApplication.setLastLoginType("ziffi");
        User.getInstance().setEmail("9876543210");
        User.getInstance().setPassword("secret123");
        Activity splash = AppRun.launch(null).get();
        // The intent the splash started, which the next line runs as SearchActivity.
        Intent home = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SearchActivity.class, home).setup().get();
        // Lets the home screen's first requests and queued main-looper work finish before a test
        // inspects it.
        AppRun.settle(1000);
        return activity;
    }

    /** Taps the shown text, or the nearest view around it that takes taps. */
    static void tap(Activity activity, String text) {
        View view = AppRun.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is not on the screen:\n" + AppRun.screen(activity), view);
        // Climbs through parents until one has a click listener; if none has one, the root is
        // clicked, which does nothing.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.settle(300);
    }

    /** Types into a search field and lets its debounce run out. */
    static void type(EditText field, String text) {
        field.setText(text);
        // Advancing the main looper's clock by 600 ms runs delayed posts due in that window, such
        // as a debounce timer; settle then lets the resulting request complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppRun.settle(1500);
    }
}
