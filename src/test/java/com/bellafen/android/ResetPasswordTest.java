/*
 * Covers a full password reset against the API replacement. registerUser creates a fresh user by
 * posting the register form twice over plain HTTP: once to get an OTP issued, and once more with
 * that OTP. The test then goes through the password screen, the reset request, OTP entry, a
 * mismatched and then a matching new password, and the confirmation alert. It ends with a sign-in
 * using the new password, which must reach home.
 */
package com.bellafen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resetting a forgotten password from the password screen with the code the replacement issued,
 * then logging in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    /**
     * Posts a form body and fails unless the reply is 200. Callers must URL-encode the values
     * themselves.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        // The body stream is closed before the response code is read; reading that code is what
        // completes the request.
        try (OutputStream out = call.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, call.getResponseCode());
    }

    /** A user of its own (registered with the replacement directly), so that other tests keep their passwords. */
    private static void registerUser(String phone) throws Exception {
        // Only the email is URL-encoded, because of its @. The phone goes in as it is, so it must
        // contain only digits.
        String form = "phone=" + phone + "&first_name=Kiran&gender=1&email=" + URLEncoder.encode("kiran" + phone + "@example.com", "UTF-8");
        post("/api/register/", form);
        // Repeats the same form with the OTP that the first post caused the server to issue, so
        // lastOtp must be read after the first post.
        post("/api/register/", form + "&otp=" + AppRun.server().lastOtp(phone));
    }

    private static void openPasswordScreen(Activity activity) {
        activity.findViewById(R.id.tv_have_password).performClick();
        AppRun.settle(300);
    }

    @Test
    public void resetWithTheCodeSetsTheNewPasswordThatThenLogsIn() throws Exception {
        registerUser("9000000301");
        Activity activity = LoginTest.otpScreenFor("9000000301");
        openPasswordScreen(activity);
        activity.findViewById(R.id.tv_reset_password).performClick();
        AppRun.settle(300);
        ((EditText) activity.findViewById(R.id.et_email_phone)).setText("9000000301");
        activity.findViewById(R.id.ll_submit).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(activity.getWindow().getDecorView(),
                "To reset your password please enter\nyour 4 digit verification code sent to") != null));
        ((EditText) activity.findViewById(R.id.et_otp)).setText(AppRun.server().lastOtp("9000000301"));
        // Entering the OTP moves on to the new-password fields without a tap, so the test polls
        // until those fields exist.
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.et_pass1) != null));

        EditText pass1 = (EditText) activity.findViewById(R.id.et_pass1);
        EditText pass2 = (EditText) activity.findViewById(R.id.et_pass2);
        pass1.setText("kiran-new1");
        pass2.setText("kiran-new2");
        activity.findViewById(R.id.ll_submit).performClick();
        // The mismatch is caught on the device: the error sits on the second field, and the test
        // expects no alert until the passwords match.
        assertEquals("Password doesn't match", pass2.getError().toString());
        pass2.setText("kiran-new1");
        activity.findViewById(R.id.ll_submit).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your password has been changed.", shadowOf(done).getMessage().toString());
        // Accepting the alert leads back to the phone entry, where the login starts again from the
        // number.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(500);

        AppRun.findText(activity.getWindow().getDecorView(), "Enter phone number").performClick();
        AppRun.settle(200);
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("9000000301");
        activity.findViewById(R.id.btn_continue).performClick();
        // For a number that has a password, the continue step offers the password option, which is
        // how the new password gets used.
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.tv_have_password) != null));
        openPasswordScreen(activity);
        ((EditText) activity.findViewById(R.id.et_password)).setText("kiran-new1");
        activity.findViewById(R.id.btn_sign_in).performClick();
        LoginTest.assertHomeOpens(activity);
    }
}
