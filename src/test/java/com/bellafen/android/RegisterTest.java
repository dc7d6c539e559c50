/*
 * Walks a new phone number through registration. The test reaches the OTP screen through
 * LoginTest, fills the form with fillForm and confirms the phone in the dialog that fillForm
 * returns. It then enters the OTP read back from the API replacement and expects home to open. The
 * second test edits the number in that dialog to one that is already registered, and checks that
 * the form stays on screen with the server's message.
 */
package com.bellafen.android;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Registering an unknown phone number from the launcher: the form, the OTP the replacement issued,
 * then home.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    /** Fills the registration form that is on screen and taps Next: the dialog confirming the phone. */
    static Dialog fillForm(Activity activity, String name, String email) {
        ((EditText) activity.findViewById(R.id.et_full_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        // Female is chosen by clicking its row layout.
        activity.findViewById(R.id.rl_gender_female).performClick();
        // Next opens the dialog that confirms the phone instead of sending anything; the settle
        // lets that dialog show before getLatestDialog reads it.
        activity.findViewById(R.id.ll_next).performClick();
        AppRun.settle(300);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unknownPhoneRegistersWithTheOtpAndOpensHome() throws Exception {
        Activity activity = LoginTest.otpScreenFor("9000000101");
        // An unknown number lands on the registration form, not on OTP entry.
        assertNull(activity.findViewById(R.id.et_otp));
        assertFalse(activity.findViewById(R.id.et_referral).isShown());
        AppRun.tap(activity.getWindow().getDecorView(), "Have a referral code?");
        assertTrue(activity.findViewById(R.id.et_referral).isShown());
        fillForm(activity, "Neha Rao", "neha.rao@example.com").findViewById(R.id.tv_send_otp_ok).performClick();
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.et_otp) != null));
        // The server has no user for this number until the OTP is entered, so registering happens
        // only on the OTP step.
        assertNull(AppRun.server().userOf("9000000101"));
        ((EditText) activity.findViewById(R.id.et_otp)).setText(AppRun.server().lastOtp("9000000101"));
        LoginTest.assertHomeOpens(activity);
        assertEquals("Neha Rao", AppRun.server().userOf("9000000101").getAsJsonArray("profiles")
                .get(0).getAsJsonObject().get("first_name").getAsString());
    }

    @Test
    public void alreadyRegisteredPhoneShowsItsMessage() throws Exception {
        Activity activity = LoginTest.otpScreenFor("9000000102");
        Dialog dialog = fillForm(activity, "Ravi Iyer", "ravi.iyer@example.com");
        dialog.findViewById(R.id.tv_edit_no).performClick();
        ((EditText) dialog.findViewById(R.id.et_dialog_phone)).setText("9876543210");
        dialog.findViewById(R.id.tv_send_otp_ok).performClick();
        // showsSoon polls for the message. After the message, the OTP field must still be absent
        // and the form fields still present.
        assertTrue(LoginTest.showsSoon(activity, "This phone number is already registered. Please login."));
        assertNull(activity.findViewById(R.id.et_otp));
        assertNotNull(activity.findViewById(R.id.et_full_name));
    }
}
