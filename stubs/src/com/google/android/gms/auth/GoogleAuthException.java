/*
 * Stand-in for Google Play services auth (com.google.android.gms, not served by any registry here).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
