/*
 * Holds a message and a list of GenericFilter entries. The list can be replaced whole with
 * setGenericFilters or grown one entry at a time with addGenericFilter.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class ZiffiGenericFilterVo extends BaseVO {

    private String message;
    private ArrayList<GenericFilter> genericFilters;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<GenericFilter> getGenericFilters() {
        return genericFilters;
    }

    public void setGenericFilters(ArrayList<GenericFilter> genericFilters) {
        this.genericFilters = genericFilters;
    }

    public void addGenericFilter(GenericFilter genericFilter) {
        // The list is created on the first add, so getGenericFilters returns null while nothing
        // has been added or set.
        if (genericFilters == null) {
            genericFilters = new ArrayList<>();
        }
        genericFilters.add(genericFilter);
    }
}
