/*
 * Listens for incoming SMS broadcasts and pulls one-time codes out of them. Each PDU in the "pdus"
 * extra becomes an SmsMessage. A message is accepted only when its sender has the form of two
 * characters, a hyphen, then "MZIFFI" or "MZOOTY" (any case), and its body mentions a code or OTP.
 * The first run of digits is then posted on EventBus inside an OTPCodeVO.
 */
package com.bellafen.android.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.bellafen.android.model.OTPCodeVO;

public class OTPMessageReceiver extends BroadcastReceiver {

	final SmsManager sms = SmsManager.getDefault();

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		// One instance serves all PDUs in the broadcast, so each accepted message posts the same
		// object with its code overwritten.
		final OTPCodeVO otpCodeVO = new OTPCodeVO();
		try {
			if (bundle != null) {

				final Object[] pdusObj = (Object[]) bundle.get("pdus");

				for (int i = 0; i < pdusObj.length; i++) {

					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					if (currentMessage != null) {
						String phoneNumber = currentMessage
								.getDisplayOriginatingAddress();
						String message = currentMessage.getDisplayMessageBody();
						// For a sender like "AD-MZIFFI", the hyphen sits at index 2 and
						// substring(3) gives "MZIFFI".
						if (message.length() > 3 && phoneNumber.indexOf('-') == 2) {
							if (phoneNumber.substring(3).equalsIgnoreCase("MZIFFI") || phoneNumber.substring(3).equalsIgnoreCase("MZOOTY")) {
								if (message.contains("Code") || message.contains("otp") || message.contains("code") || message.contains("OTP")) {
									otpCodeVO.setOtpCode(extractCode(message.toString()));
									EventBus.getDefault().post(otpCodeVO);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends processing of the remaining PDUs in this broadcast; it is only
			// logged.
			Log.e("SmsReceiver", "Exception smsReceiver" + e);
		}
	}

	/**
	 * Returns the first contiguous run of digits: "Your code 4821 expires in 10 min" gives "4821".
	 * A message with no digits gives "".
	 */
	public String extractCode(String message) {
		boolean codeStarted = false;
		String code = "";
		for ( int i = 0; i < message.length(); i++ ) {
			if ( message.charAt(i) >= '0' && message.charAt(i) <= '9' ) {
				code += message.charAt(i);
				codeStarted = true;
			} else if ( codeStarted ) {
				return code;
			}
		}
		return code;
	}


}
