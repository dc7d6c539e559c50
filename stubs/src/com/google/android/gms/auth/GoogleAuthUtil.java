/*
 * Stand-in for Google Play services auth (com.google.android.gms, not served by any registry here).
 * Hands on to the host's AccountManager: the token is the one the host holds for that Google
 * account and scope (a run or test puts the account and its token there); without one, the
 * sign-in fails.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String token = AccountManager.get(context).peekAuthToken(new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
        if (token == null) {
            throw new GoogleAuthException("No Google sign-in for " + accountName);
        }
        return token;
    }
}
