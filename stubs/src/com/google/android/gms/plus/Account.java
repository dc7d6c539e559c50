/*
 * Stand-in for Google+ in Google Play services (com.google.android.gms, not served by any registry
 * here): the account the client signs in with is the first Google account of the host's
 * AccountManager.
 */
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {

    Account() {
    }

    public String getAccountName(GoogleApiClient client) {
        android.accounts.Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0].name;
    }

    /**
     * The stand-in keeps no default account of its own: the host's accounts are asked each time.
     */
    public void clearDefaultAccount(GoogleApiClient client) {
    }
}
