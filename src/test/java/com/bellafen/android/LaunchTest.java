package com.bellafen.android;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.bellafen.android.fragments.login.LoginSplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheLoginSplashWhenLoggedOut() throws Exception {
        AppRun.useServer();
        Activity activity = AppRun.launch(null).get();
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.lnr_data_container) instanceof LoginSplashFragment);
        assertNotNull(AppRun.findText(activity.getWindow().getDecorView(), "Enter phone number"));
    }
}
