/*
 * Plain holder for one wallet transaction, filled through setters and read through getters.
 * Amount, balance and the date-time are kept as strings, so any sorting or arithmetic must parse
 * them first.
 */
package com.bellafen.android.model;

/**
 * One wallet transaction. amount and balance are the server's numbers as text.
 */
public class WalletTransaction {
    /**
     * Stored as text, so a value such as "12.50" stays exactly as sent and nothing is rounded
     * here.
     */
    private String amount;
    private String balance;
    private String narration;
    private String type;
    private String typePrettyName;
    /**
     * Kept as the received text. This class enforces no date format.
     */
    private String transactionDateTime;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypePrettyName() {
        return typePrettyName;
    }

    public void setTypePrettyName(String typePrettyName) {
        this.typePrettyName = typePrettyName;
    }

    public String getTransactionDateTime() {
        return transactionDateTime;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }
}
