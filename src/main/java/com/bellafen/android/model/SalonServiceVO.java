/*
 * Holds one service shown under a salon card, with its id, name, price and duration.
 */
package com.bellafen.android.model;

/**
 * A service listed under a salon card in the salon list.
 */
public class SalonServiceVO {
    private String serviceId;
    private String serviceName;
    /**
     * Price and duration are kept as text as set, with no parsing or unit, so code that sums or
     * compares them must convert first.
     */
    private String price;
    private String duration;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
