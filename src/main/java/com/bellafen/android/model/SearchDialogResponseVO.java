/*
 * Wraps a list of search dialog items behind a getter and setter, with no parcelling of its own.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class SearchDialogResponseVO extends BaseVO {

    /**
     * Stays null until set. The setter stores the caller's list itself.
     */
    ArrayList<SearchDialogItemVO> searchDialogItems;

    public ArrayList<SearchDialogItemVO> getSearchDialogItems() {
        return searchDialogItems;
    }

    public void setSearchDialogItems(ArrayList<SearchDialogItemVO> searchDialogItems) {
        this.searchDialogItems = searchDialogItems;
    }
}
