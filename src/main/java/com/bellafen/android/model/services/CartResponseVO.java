/*
 * Holds a cart result as plain fields behind getters and setters: the chosen packages and the
 * chosen services as object lists, plus one price kept as text. No method computes or checks
 * anything, and each setter stores the reference it gets, so the caller and this object share the
 * same list.
 */
package com.bellafen.android.model.services;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.DiscountDetailsVO;

import java.util.ArrayList;

public class CartResponseVO extends BaseVO {

    private ArrayList<DiscountDetailsVO> selectedPackages;
    private ArrayList<ServicesVO> selectedServices;
    /**
     * Kept as a String, so any arithmetic on this price needs parsing by the caller first.
     */
    private String discountedPrice;

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public ArrayList<DiscountDetailsVO> getSelectedPackages() {
        return selectedPackages;
    }

    public void setSelectedPackages(ArrayList<DiscountDetailsVO> selectedPackages) {
        this.selectedPackages = selectedPackages;
    }

    public ArrayList<ServicesVO> getSelectedServices() {
        return selectedServices;
    }

    public void setSelectedServices(ArrayList<ServicesVO> selectedServices) {
        this.selectedServices = selectedServices;
    }
}
