/*
 * Holds a referrer string and an intent string on top of BaseVO. getIntent/setIntent and
 * getmIntent/setmIntent are two accessor pairs over the same mIntent field, so either pair sees
 * the other's writes.
 */
package com.bellafen.android.model;

public class ResolveIntent extends BaseVO {
    private String referrerString;
    private String mIntent;

    public String getIntent() {
        return mIntent;
    }

    public void setIntent(String mIntent) {
        this.mIntent = mIntent;
    }

    public String getmIntent() {
        return mIntent;
    }

    public void setmIntent(String mIntent) {
        this.mIntent = mIntent;
    }

    public String getReferrerString() {
        return referrerString;
    }

    public void setReferrerString(String referrerString) {
        this.referrerString = referrerString;
    }
}
