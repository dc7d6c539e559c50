package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * Available slots returned by the availability request.
 */
public class AvailabilityVO extends BaseVO {
    private ArrayList<Slot> slots;

    public AvailabilityVO() {
    }

    public void setSlots(ArrayList<Slot> slots) {
        this.slots = slots;
    }
}
