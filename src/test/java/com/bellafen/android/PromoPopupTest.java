/*
 * Checks the promotion dialog on the home screen. After placing the device and logging in, the
 * test waits for the dialog under its fragment tag and checks its heading and the promotion id
 * written to preferences. It then taps the dialog's button and reads the screen route named by the
 * intent that starts. Finally it logs in again and checks that no dialog appears. The popup helper
 * is the one lookup that both the presence and the absence checks share.
 */
package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bellafen.android.fragments.PromoPopupDialog;
import com.bellafen.android.fragments.SalonListFragment;
import com.bellafen.android.Utils.ZiffiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bellafen.android.HomeLocationTest.logIn;
import static com.bellafen.android.HomeLocationTest.placeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promotion pop-up: shown once when a reply carries one while the location is valid, and its
 * button following the promotion's link.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoPopupTest {

    @Test
    public void theHomeReplysPromotionShowsOnceAndItsButtonFollowsItsLink() throws Exception {
        // Placed before logging in, so the home screen starts with this location already set.
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        // The dialog comes after the home reply, so the test polls instead of looking at once. The
        // result of waitFor is asserted so that a timeout fails here rather than as a null on the
        // next line.
        assertTrue(AppRun.waitFor(() -> popup(home) != null));
        DialogFragment popup = popup(home);
        assertEquals("Glow for less", ((TextView) popup.getDialog().findViewById(R.id.cashback_popup_heading)).getText().toString());
        // Showing the dialog stores the promotion's id in the app preferences under popup_id.
        assertEquals("901", ZiffiApplication.getZiffiStringPreferences("popup_id"));

        popup.getDialog().findViewById(R.id.cashback_popup_start_booking_btn).performClick();
        // Lets the click's work run before the started intent is read from the shadow.
        AppRun.settle(300);
        Intent route = shadowOf(home).getNextStartedActivity();
        // The route names its target screen by fragment tag in the displayFragment extra.
        assertEquals(SalonListFragment.TAG, route.getStringExtra("displayFragment"));

        popup.dismiss();
        Activity again = logIn();
        // A fixed settle instead of waitFor, since the check is that nothing appears; the 2000 ms
        // give the reply time to arrive before the absence is asserted.
        AppRun.settle(2000);
        assertFalse(popup(again) != null);
    }

    /**
     * Returns the fragment under the cashback_popup tag only if it is a PromoPopupDialog, and null
     * in any other case, including when no fragment has that tag.
     */
    private static DialogFragment popup(Activity activity) {
        Object fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("cashback_popup");
        return fragment instanceof PromoPopupDialog ? (DialogFragment) fragment : null;
    }
}
