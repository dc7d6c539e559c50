/*
 * Plain holder for one credits-history entry: amount, date, description, source, type and an icon
 * URL for the type. Each is a string with a matching getter and setter.
 */
package com.bellafen.android.model;

/**
 * One entry of the credits history.
 */
public class ZiffiCreditsListDataVO {
    /**
     * Every value, the amount and date included, is kept as text, so comparing or summing them
     * needs parsing by the caller.
     */
    private String transactionAmount;
    private String transactionDate;
    private String transactionDescription;
    private String transactionSource;
    private String transactionType;
    /**
     * An image location kept as text. This class neither loads nor checks it.
     */
    private String transactionTypeIconUrl;

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    public String getTransactionSource() {
        return transactionSource;
    }

    public void setTransactionSource(String transactionSource) {
        this.transactionSource = transactionSource;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionTypeIconUrl() {
        return transactionTypeIconUrl;
    }

    public void setTransactionTypeIconUrl(String transactionTypeIconUrl) {
        this.transactionTypeIconUrl = transactionTypeIconUrl;
    }
}
