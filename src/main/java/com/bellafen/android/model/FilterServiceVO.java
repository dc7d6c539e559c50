/*
 * Holds a list of SubCategory entries and a local flag that starts as false. Entries are added one
 * at a time through a helper that creates the list on first use.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class FilterServiceVO extends BaseVO{
    boolean isLocal = false;
    ArrayList<SubCategory> subCategories;

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * Creates the list the first time it is called, so callers can append without a null check; an
     * item passed as null is still added.
     */
    public void addSubCategories(SubCategory subCategories){
        if(this.subCategories== null){
            this.subCategories = new ArrayList<>();
        }
        this.subCategories.add(subCategories);
    }

}
