/*
 * Stand-in for Google Play services (com.google.android.gms, not served by any registry here):
 * names an API that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
