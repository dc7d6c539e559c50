/*
 * Drives the Refer and Earn and Add Prive Gold drawer entries on a resumed session. It checks both
 * the screens and what leaves the app: the share chooser and its text, the arguments of the
 * Facebook share activity, and the plan that the API replacement records for the user. Each test
 * opens its own screen through AppRun, and closeScreen closes them all afterwards. The server
 * field reaches the replacement's user records for checks the UI cannot show.
 */
package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellafen.stub.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Referral and membership, run from the launcher's drawer as a logged-in user against the API
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralMembershipTest {

    /**
     * Read after the UI steps to see what the app sent; nothing here seeds data through it.
     */
    private final ApiServer server = AppRun.server();

    @After
    public void closeScreen() {
        // Closes every screen the test opened, so none of them stays open into the next test.
        AppRun.closeAll();
    }

    @Test
    public void referShowsTheUsersCodeAndHandsTheShareTextToTheHost() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "Refer and Earn");
        AppRun.settle(1000);
        assertEquals("BF1001", ((TextView) activity.findViewById(R.id.referral_code)).getText().toString());
        activity.findViewById(R.id.referral_more_txt).performClick();
        // The share goes out as a chooser that wraps an ACTION_SEND intent, so the inner intent is
        // taken from EXTRA_INTENT before its text is checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("BF1001"));

        activity.findViewById(R.id.referral_learn_more_txt).performClick();
        AppRun.settle(500);
        // The Learn more text lives in a dialog, so its views are read from the latest dialog's
        // window and not from the activity.
        View learnMore = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Invite your friends with your code BF1001.", textOf(learnMore, R.id.referral_dialog_top_text));
        assertEquals("A friend gets Rs. 150 off the first booking (Rs. 100 for men). Credits are added after your friend's first booking.",
                textOf(learnMore, R.id.referral_dialog_bot_text));
        assertEquals("Up to Rs. 150 for each friend", textOf(learnMore, R.id.referral_amount));
    }

    /**
     * Expects the id to be a TextView inside view; a missing id throws a NullPointerException
     * here.
     */
    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void referOnFacebookOpensTheShareDialogWithTheAppLink() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "Refer and Earn");
        AppRun.settle(1000);
        // INTERNET is granted before the tap. The Facebook flow is checked only through the
        // activity intent it starts, read from the shadow without running that activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AppRun.tap(activity.getWindow().getDecorView(), "Facebook");
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        Bundle args = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        // The shared link is nested two levels deep: in the params bundle inside the platform
        // method arguments.
        assertEquals("https://www.healthapp.example", args.getBundle("params").getString("link"));
    }

    @Test
    public void memberEntryActivatesAMembershipWithACodeAndShowsItsBenefits() throws Exception {
        // A second seeded account, because aWrongMembershipCodeShowsTheError asserts that
        // 9876543210 has no selected_plan_details; activating a plan on that account would break
        // that test.
        Activity activity = AppRun.resume("9123456780", "secret456", null);
        AppRun.drawer(activity, "Add Prive Gold");
        AppRun.settle(1500);
        ((TextView) activity.findViewById(R.id.et_code)).setText("GOLD2024");
        activity.findViewById(R.id.tv_join_btn).performClick();
        AppRun.settle(2000);
        assertNotNull(AppRun.findText(activity.getWindow().getDecorView(), "Free head massage"));
        // The server record is checked too, so a screen that lists benefits without a stored plan
        // still fails.
        assertTrue(server.userOf("9123456780").has("selected_plan_details"));

        AppRun.tap(activity.getWindow().getDecorView(), "Free head massage");
        AppRun.settle(500);
        assertNotNull(AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "One free head massage every month."));
    }

    @Test
    public void aWrongMembershipCodeShowsTheError() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "Add Prive Gold");
        AppRun.settle(1500);
        ((TextView) activity.findViewById(R.id.et_code)).setText("WRONG1");
        activity.findViewById(R.id.tv_join_btn).performClick();
        AppRun.settle(1500);
        assertEquals("The activation code is not valid.", ((TextView) activity.findViewById(R.id.tv_error)).getText().toString().trim());
        // A rejected code must leave the user's record without a plan.
        assertTrue(!server.userOf("9876543210").has("selected_plan_details"));
    }

}
