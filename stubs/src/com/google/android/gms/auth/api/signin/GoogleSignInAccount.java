/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, not served by any registry here):
 * the signed-in account that a run or test hands in with the sign-in result.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
