/*
 * Collects a filter group's name, id, display text and values. addFilter appends values in call
 * order, and duplicates are kept.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * One filter group of the filter page with its values, in the order the server sent them.
 */
public class GenericFilter {
    private String name;
    private String groupId;
    private String displayText;
    /**
     * Created up front and never replaced, so getFilterValues never returns null. It returns the
     * live list, so changes made by a caller show up here.
     */
    private ArrayList<FilterValue> filterValues = new ArrayList<>();

    public GenericFilter() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public ArrayList<FilterValue> getFilterValues() {
        return filterValues;
    }

    public void addFilter(FilterValue filterValue) {
        filterValues.add(filterValue);
    }
}
