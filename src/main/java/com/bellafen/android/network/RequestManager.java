package com.bellafen.android.network;

import com.bellafen.android.model.PasswordResetVO;

import java.util.HashMap;

/**
 * Older front for a few NetworkDao calls, kept for the screens that still use it. Each method
 * passes its arguments unchanged to one NetworkDao method and returns that method's request tag.
 */
public class RequestManager {
    private static RequestManager instance;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * The looks collections for the given parameters (parent_id, TAG, ...).
     */
    public Object getLooksCategory(HashMap parameters) {
        return NetworkDao.getInstance().getFormattedCollections(parameters);
    }

    /**
     * Sets the new password with the id and code of the reset.
     */
    public Object resetPassword(PasswordResetVO passwordResetVO) {
        return NetworkDao.getInstance().setPassword(passwordResetVO);
    }

    /**
     * Sends the logged-in user's id with the app data for analytics.
     */
    public Object sendUserId(HashMap parameters) {
        return NetworkDao.getInstance().sendMixpanelData(parameters);
    }

    /**
     * Asks for a new verification code for the phone.
     */
    public Object requestOtp(String phone) {
        return NetworkDao.getInstance().resendVerificationCode(phone);
    }
}
