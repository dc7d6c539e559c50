/*
 * Process-wide static username and password, both null until some code assigns them.
 */
package com.bellafen.android.network;

public class AuthCredentials {
    public static String username = null;
    public static String password = null;
}
