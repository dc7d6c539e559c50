/*
 * Only holds the DATA_HOLDER key string; it has no behaviour.
 */
package com.bellafen.android.Utils;

public class GcmIntentService {
    public static final String DATA_HOLDER = "data_holder";

}
