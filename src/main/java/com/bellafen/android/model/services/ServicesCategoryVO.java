/*
 * Holds one service category's id, display name and a flag for whether a discount is available,
 * each read and written through a getter and setter. It has no Parcel support.
 */
package com.bellafen.android.model.services;

/**
 * A service category of a salon, shown as a tab of the services screen.
 */
public class ServicesCategoryVO {
    private String categoryId;
    private String categoryName;
    /**
     * Defaults to false when never set.
     */
    private boolean discountAvailable;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isDiscountAvailable() {
        return discountAvailable;
    }

    public void setDiscountAvailable(boolean discountAvailable) {
        this.discountAvailable = discountAvailable;
    }
}
