/*
 * Stand-in for Google+ in Google Play services (com.google.android.gms, not served by any registry here).
 */
package com.google.android.gms.plus.model.people;

public final class Person {

    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
