/*
 * Wraps a services response as a category id and the master tasks under it, with plain accessors
 * and no logic. The getter returns the stored list itself, not a copy.
 */
package com.bellafen.android.model.services;

import com.bellafen.android.model.BaseVO;

import java.util.ArrayList;

public class ServicesResponseVO extends BaseVO {
    private String categoryId;
    private ArrayList<ServicesMasterTaskVO> masterTasks;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<ServicesMasterTaskVO> getMasterTasks() {
        return masterTasks;
    }

    public void setMasterTasks(ArrayList<ServicesMasterTaskVO> masterTasks) {
        this.masterTasks = masterTasks;
    }
}
