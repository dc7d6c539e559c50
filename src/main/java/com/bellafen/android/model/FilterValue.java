/*
 * Represents one filter option with display text, id, several flags, a minimum value, an
 * orientation, a sort order and a selected-state id. Options can nest: a FilterValue may hold
 * child FilterValues, so the options form a tree. The whole tree is flattened into a Parcel and
 * rebuilt by recursing through the same CREATOR for each child.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FilterValue implements Parcelable{
    private String displayText;
    private String id;
    private boolean isVisible, isSelect;
    private String min;
    /**
     * isChecked is set to false explicitly; like the other boolean fields, it would default to
     * false anyway.
     */
    private boolean isGroup, isChecked=false;
    private String orientation, selectedStateId;
    /**
     * Child options of the same type; this field stays null until the first addSubFilter call or
     * until a non-null list is read from a Parcel.
     */
    private ArrayList<FilterValue> subFilters;
    /**
     * sortOrder has no accessor in this class, but it is still written to and read from the
     * Parcel.
     */
    private String sortOrder;

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Creates the child list on first use and appends to it; children are kept in the order they
     * are added, and duplicates are not checked.
     */
    public void addSubFilter(FilterValue filterValue){
        if(subFilters==null){
            subFilters = new ArrayList<>();
        }
        subFilters.add(filterValue);
    }

    public String getSelectedStateId() {
        return selectedStateId;
    }

    public void setSelectedStateId(String selectedStateId) {
        this.selectedStateId = selectedStateId;
    }

    public FilterValue() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayText);
        dest.writeString(this.id);
        dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.min);
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.orientation);
        dest.writeString(this.sortOrder);
        dest.writeString(this.selectedStateId);
        // Each child is flattened by calling its own writeToParcel, so a deep tree is written by
        // recursion.
        dest.writeTypedList(this.subFilters);
    }

    /**
     * Reads back in the same order as writeToParcel; each flag is true for any non-zero byte.
     */
    protected FilterValue(Parcel in) {
        this.displayText = in.readString();
        this.id = in.readString();
        this.isVisible = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
        this.min = in.readString();
        this.isGroup = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
        this.orientation = in.readString();
        this.sortOrder = in.readString();
        this.selectedStateId = in.readString();
        // Passing this class's own CREATOR lets each child, and its children in turn, be rebuilt
        // recursively; a null child list stays null.
        this.subFilters = in.createTypedArrayList(FilterValue.CREATOR);
    }

    public static final Parcelable.Creator<FilterValue> CREATOR = new Parcelable.Creator<FilterValue>() {
        @Override
        public FilterValue createFromParcel(Parcel source) {
            return new FilterValue(source);
        }

        @Override
        public FilterValue[] newArray(int size) {
            return new FilterValue[size];
        }
    };
}
