/*
 * Checks which screen the launcher shows on start: the login splash when no login is stored,
 * otherwise the splash fragment, which logs in again, starts SearchActivity and finishes. tearDown
 * closes every activity AppRun opened, so one test's screens do not outlive it.
 */
package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.SplashFragment;
import com.bellafen.android.fragments.login.LoginSplashFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    @Test
    public void launcherShowsTheLoginSplashWhenLoggedOut() throws Exception {
        // No stored login is set up here, so the launcher falls back to the login splash.
        AppRun.useServer();
        Activity activity = AppRun.launch(null).get();
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof LoginSplashFragment);
        assertNotNull(AppRun.findText(activity.getWindow().getDecorView(), "Enter phone number"));
    }

    @Test
    public void launcherLogsInAgainWithAStoredLoginAndOpensHome() throws Exception {
        AppRun.loginAs("9876543210");
        Activity activity = AppRun.launch(null).get();
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof SplashFragment);
        // Home is started only after the re-login completes, so it is polled with peek, which
        // leaves the intent queued for the next line to take.
        assertTrue(AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), home.getComponent().getClassName());
        // The launcher finishes itself once home is started, so going back does not return to it.
        assertTrue(activity.isFinishing());
    }
}
