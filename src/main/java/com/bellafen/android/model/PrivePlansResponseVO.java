/*
 * Wraps a list of PrivePlanVO items on top of BaseVO; the list is null until setPrivePlans is
 * called.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class PrivePlansResponseVO extends BaseVO {

    private ArrayList<PrivePlanVO> privePlans;

    public ArrayList<PrivePlanVO> getPrivePlans() {
        return privePlans;
    }

    public void setPrivePlans(ArrayList<PrivePlanVO> privePlans) {
        this.privePlans = privePlans;
    }
}
