/*
 * Builds the tabs of a category pager and supplies one fragment per tab, optionally starting with
 * an "offers" tab before one tab per category. The constructor fills two parallel lists, titles
 * and categoryIds, whose shared length becomes the fixed tab count. getItem creates a fragment for
 * a position on first request and caches it. On every call it pushes the current offer data into
 * that fragment: a per-category offer list for service tabs, or the shared offers list for the
 * offers tab. The setters replace that data and call notifyDataSetChanged so the pager asks for
 * items again.
 */
package com.bellafen.android.adapters;

import android.support.v4.app.Fragment;

import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.ServiceListingFragment2;
import com.bellafen.android.fragments.ServiceOfferListFragment;
import com.bellafen.android.model.CategoryVo;
import com.bellafen.android.model.ServiceListingVO;
import com.bellafen.android.model.ZiffiOffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tab positions index titles and categoryIds in parallel; id 0 marks the offers tab and any other
 * id is a parsed category id.
 */
public class CategoryPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter{
     int tabCount = 0;
    private  List<String> titles = new ArrayList<>();
    private ArrayList<Integer> categoryIds = new ArrayList<>();
    private ServiceListingVO serviceListing;
    private ArrayList<ZiffiOffer> offers;
    /**
     * Raw map keyed by category id as a String, such as "12", whose values getItem casts to
     * ArrayList<ZiffiOffer>; it must not be null when getItem runs.
     */
    private HashMap offersByCategory = new HashMap<>();
    private boolean needsRefresh = false;
    private ArrayList<ZiffiOffer> initialOffers;
    /**
     * Fragments created so far, keyed by tab position, so a position is served by the same
     * instance on later calls.
     */
    private HashMap<Integer, BaseFragment> fragmentCache;
    String sourceScreen;
    private String filterName;
    private boolean offersEnabled = false;

    public CategoryPagerAdapter(android.support.v4.app.FragmentManager fm, List<CategoryVo> categoriesList, ArrayList<ZiffiOffer> initialOffers, String filterName, HashMap offersByCategory, String sourceName, ArrayList<ZiffiOffer> newOfferList, boolean offersEnabled, ServiceListingVO serviceList){
        super(fm);
        // The offers tab goes first and only when initialOffers is non-null. Example:
        // initialOffers set and categories with ids " 12" and "7" give titles ["offers", name1,
        // name2], categoryIds [0, 12, 7] and tabCount 3.
        if(initialOffers!=null){
            titles.add("offers");
            categoryIds.add(0);

        }
        if(newOfferList!=null){
            this.offers = new ArrayList<>();
            this.offers.addAll(newOfferList);
        }
        if(serviceList!=null){
        serviceListing = serviceList;
        }

        this.offersEnabled = offersEnabled;

        for(int i=0; i<categoriesList.size(); i++){
            titles.add(categoriesList.get(i).getCategoryName());
            // Category ids are trimmed and parsed, so a non-numeric id throws
            // NumberFormatException here.
            categoryIds.add(Integer.parseInt(categoriesList.get(i).getCategoryId().trim()));
        }

        sourceScreen = sourceName;
        this.filterName = filterName;
        this.offersByCategory = offersByCategory;
        // tabCount is fixed at construction; neither setter changes the number of tabs.
        this.tabCount = this.titles.size();
        this.initialOffers = initialOffers;

        this.needsRefresh =  true;
        // The size argument is only an initial capacity; the map grows if there are more tabs.
        fragmentCache = new HashMap<Integer, BaseFragment>(categoriesList.size());
    }

    public void setOffersByCategory(HashMap offersByCategory)
    {
        this.offersByCategory = offersByCategory;
        notifyDataSetChanged();
        this.needsRefresh = true;
    }

    public void setOffers(ArrayList<ZiffiOffer> newOffersList)
    {
        this.offers = new ArrayList<>();
        notifyDataSetChanged();
        this.offers.addAll(newOffersList);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        if(!fragmentCache.containsKey(position)) {
            // The offers tab gets an offer-list fragment built from initialOffers; every other tab
            // gets a ServiceListingFragment2.
            if (categoryIds.get(position) == 0) {

                ServiceOfferListFragment  offerListFragment;
                offerListFragment = ServiceOfferListFragment.newInstance(categoryIds.get(position).toString(), filterName, initialOffers, null, offersEnabled, sourceScreen);
                fragmentCache.put(position, offerListFragment);
            } else if(serviceListing != null){

                try {
                    // Only the tab whose id equals the preloaded listing's category id receives
                    // serviceListing; other tabs, and any failure parsing that id, fall back to a
                    // fragment without it.
                    if (categoryIds.get(position) == Integer.parseInt(serviceListing.getCategoryId().trim())) {
                        ServiceListingFragment2 serviceListingFragment;
                        serviceListingFragment = ServiceListingFragment2.newInstance(serviceListing, categoryIds.get(position).toString(), filterName, null, sourceScreen);
                        fragmentCache.put(position, serviceListingFragment);
                    } else {
                        ServiceListingFragment2 serviceListingFragment;
                        serviceListingFragment = ServiceListingFragment2.newInstance(categoryIds.get(position).toString(), filterName, null, sourceScreen);
                        fragmentCache.put(position, serviceListingFragment);
                    }
                }catch (Exception e){
                    ServiceListingFragment2 serviceListingFragment;
                    serviceListingFragment = ServiceListingFragment2.newInstance(categoryIds.get(position).toString(), filterName, null, sourceScreen);
                    fragmentCache.put(position, serviceListingFragment);
                }
            }
            else {
                ServiceListingFragment2 serviceListingFragment;
                serviceListingFragment = ServiceListingFragment2.newInstance(categoryIds.get(position).toString(), filterName, null, sourceScreen);
                fragmentCache.put(position, serviceListingFragment);
            }
        }

        ArrayList<ZiffiOffer> oldFilteredOffers = null;

        // The offers for this tab are copied into a new list, so the fragment never holds the
        // map's own list; with no entry it receives null.
        if(offersByCategory.get(categoryIds.get(position).toString()) != null)
        {
            oldFilteredOffers = new ArrayList<ZiffiOffer>();
            oldFilteredOffers.addAll((ArrayList<ZiffiOffer>)offersByCategory.get(categoryIds.get(position).toString()));
        }

        if(fragmentCache.get(position) instanceof ServiceListingFragment2){
            ((ServiceListingFragment2) fragmentCache.get(position)).setClickedServices((ArrayList) oldFilteredOffers);
        }
        else{
            // A null offers list is replaced by an empty one so the offers tab always gets a
            // non-null list.
            if(offers == null)
            {
                offers = new ArrayList<ZiffiOffer>();
            }
            ((ServiceOfferListFragment) fragmentCache.get(position)).setClickedOffers(offers);
        }
        return fragmentCache.get(position);
    }

    @Override

    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
