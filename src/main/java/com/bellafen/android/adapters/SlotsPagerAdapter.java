/*
 * Provides four slot-listing pages, one each for morning, afternoon, evening and night, in that
 * order. getItem builds each page's fragment on its first request, using the current slot list and
 * the shared selection listener. It then reuses that fragment from a map keyed by position.
 * setSlots changes only the list used for fragments that have not been built yet.
 */
package com.bellafen.android.adapters;

import android.support.v4.app.Fragment;

import com.bellafen.android.fragments.SlotsListingFragment;
import com.bellafen.android.model.Slots;

import java.util.ArrayList;
import java.util.HashMap;

public class SlotsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    android.support.v4.app.FragmentManager fragmentManager;
    /**
     * The array order sets the page order and the part-of-day string each page is built with;
     * getCount returns its length.
     */
    private String partOfDays[] = new String[]{"MORNING","AFTERNOON","EVENING","NIGHT"};
    ArrayList<Slots> slots;
    SlotsListingFragment.SlotSelectionListener listener;
    /**
     * Cache of built pages keyed by position; entries are never removed.
     */
    HashMap<Integer,SlotsListingFragment> fragments;

    public SlotsPagerAdapter(android.support.v4.app.FragmentManager fm,SlotsListingFragment.SlotSelectionListener listener,ArrayList<Slots> slots) {
        super(fm);
        fragmentManager = fm;
        this.listener = listener;
        this.slots = slots;
        fragments = new HashMap<>(partOfDays.length);
    }

    // Page fragment for the given position, created once and cached
    @Override
    public Fragment getItem(int position) {
        // The four branches do the same work and differ only in the part-of-day string passed to
        // each page.
        if(!fragments.containsKey(position)) {
            if (partOfDays[position].equalsIgnoreCase("MORNING")) {
                SlotsListingFragment morning = SlotsListingFragment.newInstance(partOfDays[position], slots);
                morning.setListener(listener);
                fragments.put(position, morning);
            } else if (partOfDays[position].equalsIgnoreCase("AFTERNOON")) {
                SlotsListingFragment afternoon = SlotsListingFragment.newInstance(partOfDays[position], slots);
                afternoon.setListener(listener);
                fragments.put(position, afternoon);
            } else if (partOfDays[position].equalsIgnoreCase("EVENING")) {
                SlotsListingFragment evening = SlotsListingFragment.newInstance(partOfDays[position], slots);
                evening.setListener(listener);
                fragments.put(position, evening);
            } else if (partOfDays[position].equalsIgnoreCase("NIGHT")) {
                SlotsListingFragment night = SlotsListingFragment.newInstance(partOfDays[position], slots);
                night.setListener(listener);
                fragments.put(position, night);
            }
        }
        return fragments.get(position);
    }

    // Number of pages
    @Override
    public int getCount() {
        return partOfDays.length;
    }

    /**
     * Cached fragments are not rebuilt, so the new list reaches only the pages created after this
     * call.
     */
    public void setSlots(ArrayList<Slots> slots){
        this.slots = slots;
    }
}
