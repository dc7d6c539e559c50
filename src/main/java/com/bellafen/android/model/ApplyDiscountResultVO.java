/*
 * Carries the result of applying a discount: whether it applies, a message, the discount id, and
 * minimum, maximum and chosen recharge values.
 */
package com.bellafen.android.model;

public class ApplyDiscountResultVO extends BaseVO {
    /**
     * Defaults to false until setApplicable is called.
     */
    private boolean applicable;
    private String message;
    private String discountId;
    /**
     * The three recharge amounts are held as strings, so any numeric check or comparison has to
     * parse them first; each stays null until set.
     */
    private String minimumRechargeValue;
    private String maximumRechargeValue;
    private String rechargeValue;

    public boolean isApplicable() {
        return applicable;
    }

    public void setApplicable(boolean applicable) {
        this.applicable = applicable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getMinimumRechargeValue() {
        return minimumRechargeValue;
    }

    public void setMinimumRechargeValue(String minimumRechargeValue) {
        this.minimumRechargeValue = minimumRechargeValue;
    }

    public String getMaximumRechargeValue() {
        return maximumRechargeValue;
    }

    public void setMaximumRechargeValue(String maximumRechargeValue) {
        this.maximumRechargeValue = maximumRechargeValue;
    }

    public String getRechargeValue() {
        return rechargeValue;
    }

    public void setRechargeValue(String rechargeValue) {
        this.rechargeValue = rechargeValue;
    }
}
