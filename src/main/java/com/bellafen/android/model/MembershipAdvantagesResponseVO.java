/*
 * Wraps a list of MembershipAdvantagesVO. data stays null until setData runs, and getData returns
 * that same list object rather than a copy.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class MembershipAdvantagesResponseVO extends BaseVO {

    private ArrayList<MembershipAdvantagesVO> data;

    public ArrayList<MembershipAdvantagesVO> getData() {
        return data;
    }

    public void setData(ArrayList<MembershipAdvantagesVO> data) {
        this.data = data;
    }
}
