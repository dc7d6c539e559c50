/*
 * Holds one page of service search results on top of BaseVO: the page number, whether it is the
 * last page, a task name and the list of ServicesVO items.
 */
package com.bellafen.android.model.services;

import com.bellafen.android.model.BaseVO;

import java.util.ArrayList;

/**
 * One page of service search results.
 */
public class ServicesSearchResponseVO extends BaseVO {
    /**
     * An int that is 0 until setPage is called. lastPage likewise defaults to false.
     */
    private int page;
    private boolean lastPage;
    private String masterTaskName;
    private ArrayList<ServicesVO> services;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setMasterTaskName(String masterTaskName) {
        this.masterTaskName = masterTaskName;
    }

    public ArrayList<ServicesVO> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServicesVO> services) {
        this.services = services;
    }
}
