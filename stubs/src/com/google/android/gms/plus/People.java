/*
 * Stand-in for Google+ in Google Play services (com.google.android.gms, not served by any registry
 * here): the current person is the owner of the signed-in account, if there is one.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {

    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        String accountName = Plus.AccountApi.getAccountName(client);
        return accountName == null ? null : new Person(accountName);
    }
}
