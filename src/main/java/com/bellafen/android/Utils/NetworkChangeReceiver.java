/*
 * Turns each connectivity broadcast into an app-wide event, so screens can react without a
 * receiver of their own.
 */
package com.bellafen.android.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import com.bellafen.android.model.NoNetworkConnectionVO;

/**
 * On every connectivity broadcast, hands a NoNetworkConnectionVO holding the current state,
 * connected or not, to EventBus.
 */
public
class NetworkChangeReceiver extends BroadcastReceiver {


    public static final String KEY_IS_NETWORK_CONNECTED = "isNetworkConnected";

    @Override
    public void onReceive(Context context, Intent intent) {
        NoNetworkConnectionVO noNetworkConnectionVO = new NoNetworkConnectionVO();
        // The state is read from AppUtils at the time of the broadcast; the intent's extras are
        // not used.
        if (AppUtils.isNetworkConnected(context)) {
            noNetworkConnectionVO.setIsNetworkConnected(true);

        } else {
            noNetworkConnectionVO.setIsNetworkConnected(false);
        }
        EventBus.getDefault().post(noNetworkConnectionVO);
    }
}
