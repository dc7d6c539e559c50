/*
 * Holds one page of WalletTransaction entries with a page number and a flag for whether another
 * page follows. The list is built one entry at a time by addTransaction.
 */
package com.bellafen.android.model;

import java.util.ArrayList;
import java.util.List;

public class WalletTransactionsVO extends BaseVO {

    /**
     * Defaults to "0", so the getter returns a value before any page is set.
     */
    private String pageNumber = "0";
    private boolean hasNextPage;
    private List<WalletTransaction> transactions;

    public List<WalletTransaction> getTransactions() {
        // Returns null until addTransaction has run at least once, because nothing else assigns
        // the list.
        return transactions;
    }

    public void addTransaction(WalletTransaction tx) {
        if (transactions == null) {
            transactions = new ArrayList<>();
        }
        transactions.add(tx);
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean status) {
        hasNextPage = status;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }
}
