/*
 * Logs in, checks the navigation drawer's rows, logs out from the drawer and follows the started
 * intents to the login splash. The session value read before logout is sent again to the server's
 * login endpoint at the end. A 401 there shows the session ended on the server and not only in
 * local preferences.
 */
package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.fragments.login.LoginSplashFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    @Test
    public void drawerLogoutEndsTheSessionAndShowsTheLoginSplash() throws Exception {
        Activity home = AppRun.loginAs("9123456780").get();
        // Read before logout, because logout clears the stored login.
        String session = PreferenceManager.getDefaultSharedPreferences(home).getString("ZiffiSessionValue", null);
        assertNotNull(session);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppRun.settle(100);
        for (String row : new String[] {"Home", "My Account", "Wishlist", "Offers", "My Bookings", "Payment Options",
                "Refer and Earn", "Notifications", "Salons and Spas", "Doctors", "Diagnostics", "Help"}) {
            assertNotNull(row, AppRun.findText(home.findViewById(R.id.navigation_drawer), row));
        }
        assertNotNull(AppRun.findText(home.findViewById(R.id.navigation_drawer), "Version 1.0"));
        AppRun.drawer(home, "Logout");
        AppRun.settle(1000);

        // Logout removes the stored login type.
        assertNull(PreferenceManager.getDefaultSharedPreferences(home).getString("loggedtInType", null));
        assertTrue(home.isFinishing());
        Intent next;
        // Logout may start more than one activity; this skips intents until the one for
        // LoginRegistrationBaseActivity, and ends on null if none matches.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !LoginRegistrationBaseActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        FragmentActivity login = (FragmentActivity) AppRun.launch(next).get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.lnr_data_container) instanceof LoginSplashFragment);

        HttpURLConnection call = (HttpURLConnection) new URL(AppRun.server().baseUrl() + "/api/login/").openConnection();
        call.setRequestMethod("POST");
        call.setRequestProperty("Cookie", "BFSESSID=" + session);
        // The session cookie from before logout is now refused with 401.
        assertEquals(401, call.getResponseCode());
    }
}
