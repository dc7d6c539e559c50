/*
 * Holds one connectivity flag that starts true, so a fresh instance reports a connection until
 * setIsNetworkConnected(false) is called.
 */
package com.bellafen.android.model;

public class NoNetworkConnectionVO extends BaseVO {
    private boolean isNetworkConnected = true;

    public boolean isNetworkConnected() {
        return isNetworkConnected;
    }

    public void setIsNetworkConnected(boolean networkConnected) {
        isNetworkConnected = networkConnected;
    }
}
