/*
 * Plain holder that pairs a service count with a double-valued id; it is not Parcelable and has no
 * logic beyond its accessors.
 */
package com.bellafen.android.model;

public class DataVO {

    private int numberOfServices;
    private double id;

    public int getNumberOfServices() {
        return numberOfServices;
    }

    public void setNumberOfServices(int numberOfServices) {
        this.numberOfServices = numberOfServices;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }
}
