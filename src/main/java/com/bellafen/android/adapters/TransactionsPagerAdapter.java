package com.bellafen.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellafen.android.fragments.WalletTransactionsFragment;

/**
 * Pager adapter for the transactions view.
 */
public class TransactionsPagerAdapter extends FragmentStatePagerAdapter {

    /** Tab titles. */
    private String[] tabTitles = { "All", "Credits", "Debits", "Earnings" };
    /** Fragments displayed in the tabs. */
    private WalletTransactionsFragment[] fragments;

    public TransactionsPagerAdapter(FragmentManager fm) {
        super(fm);

        // One slot per entry of tabTitles; the position indexes both arrays, from 0 to 3.
        fragments = new WalletTransactionsFragment[4];
    }

    /** Number of tabs. */
    @Override
    public int getCount() {
        return tabTitles.length;
    }

    /** Fragment for the given tab, created on first use. */
    @Override
    public Fragment getItem(int position) {

        // Created lazily and cached, so later calls for the same position return the same
        // fragment.
        if (fragments[position] == null) {
            fragments[position] = WalletTransactionsFragment.newInstance(position);
        }

        return fragments[position];
    }

    /** Title of the given tab. */
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
