/*
 * Gives Android manifest permission names as final instance fields, so a caller reads them from a
 * PermissionsList object rather than from the class itself.
 */
package com.bellafen.android.Utils;

import android.Manifest;

/**
 * Names of the runtime permissions the app asks for.
 */
public class PermissionsList {

    public final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public final String READ_SMS = Manifest.permission.READ_SMS;
    public final String RECEIVE_SMS = Manifest.permission.RECEIVE_SMS;
    public final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
}
