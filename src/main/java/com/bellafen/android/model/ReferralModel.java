package com.bellafen.android.model;

/**
 * Answer to applying a referral code: the message to show.
 */
public class ReferralModel extends BaseVO {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
