/*
 * Shows wallet transaction history as tabbed pages: a ViewPager backed by a lazily created
 * TransactionsPagerAdapter, with a PagerSlidingTabStrip bound to it, opened on the page index
 * given to newInstance. onResume sets the host activity's toolbar title and hides its subtitle.
 */
package com.bellafen.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.TransactionsPagerAdapter;
import com.astuetz.PagerSlidingTabStrip;

public class WalletHistoryFragment extends BaseFragment {
    private TransactionsPagerAdapter historyAdapter;
    /**
     * Static, so every instance shares the page index from the latest newInstance call, and the
     * value is not kept in the fragment's arguments.
     */
    static int pageIndex;

    public static WalletHistoryFragment newInstance(int pageNo) {
        WalletHistoryFragment fragment = new WalletHistoryFragment();
        pageIndex = pageNo;
        return fragment;
    }

    public WalletHistoryFragment() {
    }

    /**
     * Created on first use with the child fragment manager, because the pages are nested inside
     * this fragment.
     */
    public TransactionsPagerAdapter getHistoryAdapter() {
        if (historyAdapter == null)
            historyAdapter = new TransactionsPagerAdapter(getChildFragmentManager());
        return historyAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_history_layout, container, false);
        MixPanelStorage.getInstance().addScreenTagToPathArray("WalletHistory");
        ViewPager pager = (ViewPager) view.findViewById(R.id.wallet_history_pager);
        pager.setAdapter(getHistoryAdapter());
        pager.setCurrentItem(pageIndex);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setViewPager(pager);

        return addToBaseFragment(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        ((BaseActivity) getActivity()).getToolBarTitle().setText(getResources().getString(R.string.paymentOptions) + " Transactions");
        ((BaseActivity) getActivity()).getToolBarSubtitle().setText("");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
    }


}
