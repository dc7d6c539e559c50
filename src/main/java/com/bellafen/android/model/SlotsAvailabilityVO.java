/*
 * Groups a list of Slots with a vertical string and a flag, all set and read through plain
 * accessors with no checks.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class SlotsAvailabilityVO extends BaseVO {

    private String vertical;
    private boolean showAddServices;
    /**
     * Stays null until setSlots is called. The setter keeps the caller's list itself.
     */
    private ArrayList<Slots> slots;

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public boolean isShowAddServices() {
        return showAddServices;
    }

    public void setShowAddServices(boolean showAddServices) {
        this.showAddServices = showAddServices;
    }

    public ArrayList<Slots> getSlots() {
        return slots;
    }

    public void setSlots(ArrayList<Slots> slots) {
        this.slots = slots;
    }
}
