package com.bellafen.android.model;

/**
 * The recharge amounts offered to the user as quick picks.
 */
public class PopularDenominationsVO extends BaseVO {
    private String userId;
    private String[] amounts;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getAmounts() {
        return amounts;
    }

    public void setAmounts(String[] amounts) {
        this.amounts = amounts;
    }
}
