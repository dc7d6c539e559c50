package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OTP screen reading the code from the SMS that the system broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpAutoReadTest {

    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    /** Packs text into GSM 7-bit septets (plain letters, digits, spaces and dashes only). */
    private static byte[] septets(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int c = text.charAt(i) & 0x7f;
            packed[bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return packed;
    }

    /** The SMS_RECEIVED broadcast of a message from an alphanumeric sender, as the radio delivers it. */
    private static Intent smsFrom(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        byte[] address = septets(sender);
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0); // alphanumeric address
        pdu.write(address, 0, address.length);
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit text
        pdu.write(new byte[]{0x62, 0x21, 0x51, 0x10, 0x00, 0x00, 0x00}, 0, 7); // time stamp
        byte[] text = septets(body);
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }

    @Test
    public void codeFromTheServicesSmsFillsTheOtpAndLogsIn() throws Exception {
        Activity activity = LoginTest.otpScreenFor("9876543210");
        String otp = AppRun.server().lastOtp("9876543210");
        EditText field = (EditText) activity.findViewById(R.id.et_otp);

        RuntimeEnvironment.getApplication().sendBroadcast(smsFrom("AD-BANKSMS", "Your code is " + otp));
        AppRun.settle(500);
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RuntimeEnvironment.getApplication().sendBroadcast(smsFrom("AD-MZIFFI", "Your login code is " + otp + " valid for 10 minutes"));
        LoginTest.assertHomeOpens(activity);
    }
}
