/*
 * Holds one page of credit transactions along with a heading text and a total amount. A page
 * number and a last-page flag support paging. Each field is a plain value set through its setter.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class ZiffiCreditsResponseVO extends BaseVO {
    /**
     * Has no default, so getPageNumber returns null until setPageNumber is called.
     */
    private String pageNumber ;
    private boolean isLastPage;
    private String headingText;
    /**
     * The amount is kept as a String, so any parsing or formatting is left to the caller.
     */
    private String ziffiCreditsAmount ;
    private ArrayList<ZiffiCreditsListDataVO> transactionData ;

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    /**
     * The setter is named setIsLastPage while the getter is isLastPage, so callers must use these
     * exact names.
     */
    public void setIsLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public String getHeadingText() {
        return headingText;
    }

    public void setHeadingText(String headingText) {
        this.headingText = headingText;
    }

    public String getZiffiCreditsAmount() {
        return ziffiCreditsAmount;
    }

    public void setZiffiCreditsAmount(String ziffiCreditsAmount) {
        this.ziffiCreditsAmount = ziffiCreditsAmount;
    }

    public ArrayList<ZiffiCreditsListDataVO> getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(ArrayList<ZiffiCreditsListDataVO> transactionData) {
        this.transactionData = transactionData;
    }
}
