/*
 * Stand-in for Google Analytics in Google Play services (com.google.android.gms, not served by any
 * registry here): takes the install referrer broadcast and records nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
