package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.activity.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in from the launcher with a phone number and the OTP the replacement issued, or with a
 * password, and the messages of wrong input.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    /** The launcher's phone screen with the given number sent: the OTP screen once it shows. */
    static Activity otpScreenFor(String phone) throws Exception {
        AppRun.useServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        Activity activity = AppRun.launch(null).get();
        AppRun.findText(activity.getWindow().getDecorView(), "Enter phone number").performClick();
        AppRun.settle(200);
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText(phone);
        activity.findViewById(R.id.btn_continue).performClick();
        AppRun.waitFor(() -> activity.findViewById(R.id.et_otp) != null);
        return activity;
    }

    static void assertHomeOpens(Activity activity) {
        assertTrue(AppRun.screen(activity), AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static boolean shows(Activity activity, String text) {
        return AppRun.findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Waits for the text while the clock runs on, so that a message still up times out and makes way. */
    static boolean showsSoon(Activity activity, String text) {
        return AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(activity, text);
        });
    }

    /**
     * Waits until the message has timed out, as a user reads it before trying again: a message
     * sent while another is up waits in the snackbar queue, which holds it only weakly.
     */
    static boolean goneSoon(Activity activity, String text) {
        return AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !shows(activity, text);
        });
    }

    @Test
    public void phoneAndOtpLogInOpensHome() throws Exception {
        Activity activity = otpScreenFor("9876543210");
        assertEquals("9876543210 to sign in.", ((TextView) activity.findViewById(R.id.tv_phone_number)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_otp)).setText(AppRun.server().lastOtp("9876543210"));
        assertHomeOpens(activity);
        assertEquals("ziffi", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("loggedtInType", null));
    }

    @Test
    public void passwordLogInOpensHome() throws Exception {
        Activity activity = otpScreenFor("9123456780");
        activity.findViewById(R.id.tv_have_password).performClick();
        AppRun.settle(300);
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret456");
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertHomeOpens(activity);
    }

    @Test
    public void wrongPhoneOrOtpShowsItsMessageAndResendIssuesANewCode() throws Exception {
        AppRun.useServer();
        Activity activity = AppRun.launch(null).get();
        AppRun.findText(activity.getWindow().getDecorView(), "Enter phone number").performClick();
        AppRun.settle(200);
        activity.findViewById(R.id.btn_continue).performClick();
        assertTrue(showsSoon(activity, "Please enter a valid phone number"));
        assertNull(activity.findViewById(R.id.et_otp));
        assertTrue(goneSoon(activity, "Please enter a valid phone number"));
        // The first window is closed, as a phone stops it: still started, its phone screen would hear
        // the OTP's error too and show it first, which queues the OTP screen's message.
        AppRun.closeAll();

        activity = otpScreenFor("9876543210");
        String first = AppRun.server().lastOtp("9876543210");
        ((EditText) activity.findViewById(R.id.et_otp)).setText(first.equals("1111") ? "2222" : "1111");
        Activity otp = activity;
        assertTrue(showsSoon(otp, "The OTP you entered is not valid."));
        assertTrue(shows(activity, "Invalid Code"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tv_resend_otp).performClick();
        assertTrue(AppRun.waitFor(() -> !first.equals(AppRun.server().lastOtp("9876543210"))));
        ((EditText) activity.findViewById(R.id.et_otp)).setText(first);
        assertTrue(showsSoon(otp, "Invalid Code"));
        ((EditText) activity.findViewById(R.id.et_otp)).setText(AppRun.server().lastOtp("9876543210"));
        assertHomeOpens(activity);
    }

    @Test
    public void deniedSmsPermissionStillSendsTheCodeForTypingIn() throws Exception {
        AppRun.useServer();
        Activity activity = AppRun.launch(null).get();
        AppRun.findText(activity.getWindow().getDecorView(), "Enter phone number").performClick();
        AppRun.settle(200);
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("9876543210");
        activity.findViewById(R.id.btn_continue).performClick();
        AppRun.settle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(113, asked.requestCode);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        assertNull(activity.findViewById(R.id.et_otp));

        activity.onRequestPermissionsResult(113, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.et_otp) != null));
        assertTrue(shows(activity, "Resend OTP"));
        ((EditText) activity.findViewById(R.id.et_otp)).setText(AppRun.server().lastOtp("9876543210"));
        assertHomeOpens(activity);
    }

    @Test
    public void emptyOrWrongPasswordShowsItsMessage() throws Exception {
        Activity activity = otpScreenFor("9123456780");
        activity.findViewById(R.id.tv_have_password).performClick();
        AppRun.settle(300);
        // An empty password goes out as none, which the request cannot carry: the app's own message.
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(showsSoon(activity, "Some unexpected error has occurred"));
        assertTrue(goneSoon(activity, "Some unexpected error has occurred"));
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret999");
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(AppRun.screen(activity), showsSoon(activity, "The e-mail/phone or password is not correct."));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
