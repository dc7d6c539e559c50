/*
 * Carries a salon's service-category response: salon id, minimum bill, title, gender options,
 * discount details, a coupon flag and the list of categories, each read and written only through
 * plain accessors. Unlike the cart result, the services and packages already selected appear here
 * as string arrays, not object lists. No method derives or validates anything. Getters hand out
 * the stored arrays and lists themselves, so a caller's edits change this object's state.
 */
package com.bellafen.android.model.services;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.GenderModel;

import java.util.ArrayList;

public class ServicesCategoryResponseVO extends BaseVO {

    private String salonId;
    /**
     * Amount kept as text; comparing a bill against it needs parsing by the caller.
     */
    private String salonMinimumBillAmount;
    private String title;
    /**
     * Has no access modifier, so classes in this package can reach it directly as well as through
     * the accessors.
     */
    ArrayList<GenderModel> availableGender;

    private String[] selectedServices;
    private String[] selectedPackages;
    private DiscountDetailsVO discount;
    /**
     * The accessor pair drops the is prefix of the field: isCouponApplicable() reads it and
     * setCouponApplicable() writes it.
     */
    private boolean isCouponApplicable;
    private ArrayList<ServicesCategoryVO> servicesCategories;

    public ArrayList<GenderModel> getAvailableGender() {
        return availableGender;
    }

    public void setAvailableGender(ArrayList<GenderModel> availableGender) {
        this.availableGender = availableGender;
    }

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getSalonMinimumBillAmount() {
        return salonMinimumBillAmount;
    }

    public void setSalonMinimumBillAmount(String salonMinimumBillAmount) {
        this.salonMinimumBillAmount = salonMinimumBillAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getSelectedServices() {
        return selectedServices;
    }

    public void setSelectedServices(String[] selectedServices) {
        this.selectedServices = selectedServices;
    }

    public String[] getSelectedPackages() {
        return selectedPackages;
    }

    public void setSelectedPackages(String[] selectedPackages) {
        this.selectedPackages = selectedPackages;
    }

    public DiscountDetailsVO getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountDetailsVO discount) {
        this.discount = discount;
    }

    public boolean isCouponApplicable() {
        return isCouponApplicable;
    }

    public void setCouponApplicable(boolean couponApplicable) {
        isCouponApplicable = couponApplicable;
    }

    public ArrayList<ServicesCategoryVO> getServicesCategories() {
        return servicesCategories;
    }

    public void setServicesCategories(ArrayList<ServicesCategoryVO> servicesCategories) {
        this.servicesCategories = servicesCategories;
    }
}
