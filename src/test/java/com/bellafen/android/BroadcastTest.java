/*
 * Drives the app's broadcast receivers with real broadcasts sent to its own package. An install
 * referrer must end up in the request parameters the application keeps, and connectivity changes
 * must show, then remove, the no-network dialog. setUp clears ZiffiApplication.appData before each
 * test so parameters from one test cannot satisfy another. AppRun.settle gives the receivers time
 * to run before the assertions read their results.
 */
package com.bellafen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.bellafen.android.Utils.ZiffiApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * System broadcasts the app's receivers take: the install referrer and network changes.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    @Before
    public void setUp() {
        // Each test is a new start of the app: no request parameters kept from an earlier one.
        ZiffiApplication.appData = null;
        AppRun.useServer();
    }

    @Test
    public void installReferrerGoesOutWithTheNextRequest() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app, so only its own receivers get it.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=play&utm_medium=store&utm_campaign=spring"));
        AppRun.settle(500);
        Map<?, ?> params = ZiffiApplication.getAllAppData();
        // A referrer in query-string form is split into its pairs: utm_source keeps its name,
        // while utm_campaign is stored as install_campaign.
        assertEquals("play", params.get("utm_source"));
        assertEquals("spring", params.get("install_campaign"));

        // A referrer with no key=value pairs is kept whole under the referrer key.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "friend42"));
        AppRun.settle(500);
        assertEquals("friend42", ZiffiApplication.getAllAppData().get("referrer"));
    }

    @Test
    public void noNetworkDialogShowsWhileOffline() throws Exception {
        // A running activity is needed because the dialog is shown through its fragment manager.
        Activity activity = AppRun.launch(null).get();
        setNetwork(false);
        AppRun.settle(300);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("no_network_dialog");
        // Finding the fragment is not enough; its dialog must actually be showing.
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        assertNotNull(AppRun.findText(dialog.getDialog().getWindow().getDecorView(),
                "No internet connection. Please check your network and try again."));

        setNetwork(true);
        AppRun.settle(300);
        // Once back online the dialog fragment is removed, not just hidden, so the tag finds
        // nothing.
        assertNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("no_network_dialog"));
    }

    private static void setNetwork(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled as no active network at all (null), and online as a connected Wi-Fi
        // network.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Changing the shadow alone does not notify the app; the connectivity broadcast is what
        // makes the receiver check again.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(context.getPackageName()));
    }
}
