package com.bellafen.android.Utils;

/**
 * Holder kept by the screens that ask for runtime permissions. The request codes themselves are
 * passed as literals (112 location, 113 SMS, 114 storage).
 */
public class RunTimePermissionRequestCode {
}
