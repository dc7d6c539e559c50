/*
 * Supplies one page fragment per service category to a ViewPager. The category whose id is "0"
 * gets a package fragment and every other category gets a category fragment. Fragments are built
 * lazily in getItem and kept in an array sized to the category list at construction, and each one
 * is given the shared ServicesUtils and the location provider id. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds its pages after every data-set change notification.
 */
package com.bellafen.android.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.ServiceCategoryFragment;
import com.bellafen.android.fragments.ServicesPackageFragment;
import com.bellafen.android.model.services.ServicesCategoryVO;

import java.util.ArrayList;

public class ServicesPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    /**
     * Its size fixes the fragment cache length at construction; assigning a new list later does
     * not resize that array.
     */
    public ArrayList<ServicesCategoryVO> categories;
    ServicesUtils servicesUtils;
    String locationProviderId;
    /**
     * Lazily filled cache indexed by page position; it stays null when categories was null at
     * construction.
     */
    BaseFragment[] fragments;

    public ServicesPagerAdapter(android.support.v4.app.FragmentManager fm,ArrayList<ServicesCategoryVO> categories, ServicesUtils servicesUtils,String locationProviderId) {
        super(fm);
        this.categories = categories;
        if(categories != null){
            fragments = new BaseFragment[categories.size()];
        }
        this.servicesUtils = servicesUtils;
        this.locationProviderId = locationProviderId;
    }

    // Position of a page object; POSITION_NONE means it is always recreated
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // Page fragment for the given position, created once and cached
    @Override
    public Fragment getItem(int position) {
        if(fragments[position] == null) {
            // Category id "0" selects the package listing instead of a per-category service list.
            if (categories.get(position).getCategoryId().equals("0")) {
                fragments[position] = ServicesPackageFragment.newInstance(null);
            }
            else {
                // The category and provider ids are stored in the arguments bundle and are also
                // passed through the setters below.
                Bundle args = new Bundle();
                args.putString("category_id", categories.get(position).getCategoryId());
                args.putString("location_provider_id", locationProviderId);
                fragments[position] = ServiceCategoryFragment.newInstance(null);
                fragments[position].setArguments(args);
            }
            if(fragments[position] instanceof ServiceCategoryFragment){
                ((ServiceCategoryFragment)fragments[position]).setServicesUtils(servicesUtils);
                ((ServiceCategoryFragment)fragments[position]).setCategory(categories.get(position).getCategoryId(), locationProviderId);
            }
            else{
                ((ServicesPackageFragment)fragments[position]).setServicesUtils(servicesUtils);
                ((ServicesPackageFragment)fragments[position]).setSalonId(locationProviderId);
            }
        }
        return fragments[position];
    }

    // Number of pages
    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }
}
