/*
 * Plain Serializable holder of cashback details, so it can travel whole inside a Bundle or Intent
 * extra. Every field is a string except the status flag. status and percentage have setters but no
 * getters. amount and amountFormattedText are set independently, so nothing here keeps them in
 * step.
 */
package com.bellafen.android.model;

/**
 * Cashback earned with a booked appointment. The amount is kept as text.
 */
public class CashbackVo implements java.io.Serializable {
    private boolean status;
    /**
     * Text, not a number, so callers must parse it themselves.
     */
    private String amount;
    private String cashbackText;
    private String percentage;
    private String tncText;
    private String amountFormattedText;

    public CashbackVo() {
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCashbackText() {
        return cashbackText;
    }

    public void setCashbackText(String cashbackText) {
        this.cashbackText = cashbackText;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getTncText() {
        return tncText;
    }

    public void setTncText(String tncText) {
        this.tncText = tncText;
    }

    public String getAmountFormattedText() {
        return amountFormattedText;
    }

    public void setAmountFormattedText(String amountFormattedText) {
        this.amountFormattedText = amountFormattedText;
    }
}
