/*
 * Shows one tab of the user's wallet history, chosen by position: 0 is all, 1 credits, 2 debits
 * and 3 earnings. Pages are fetched with loadTransactions, first from onStart and then whenever
 * scrolling nears the end of the list. The loading flag stops a second request from starting until
 * a reply or an ErrorVO clears it. Each tab's reply has its own response type, and each onEvent
 * overload passes it to handleTransactions only when position matches.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.WalletTransactionAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletTransactionsAllVO;
import com.bellafen.android.model.WalletTransactionsCreditsVO;
import com.bellafen.android.model.WalletTransactionsDebitsVO;
import com.bellafen.android.model.WalletTransactionsEarningsVO;
import com.bellafen.android.model.WalletTransactionsVO;
import com.bellafen.android.network.ApiRequestFacade;

public class WalletTransactionsFragment extends BaseFragment {

    /**
     * Kept across view recreation. onCreateView creates it only when it is null, so rows loaded
     * earlier survive.
     */
    private WalletTransactionAdapter adapter;
    /**
     * Stays -1 when there are no arguments, in which case loadTransactions sends no request.
     */
    private int position = -1;
    private boolean allPagesLoaded = false;
    /**
     * The last page number the server reported. The scroll listener asks for the page after it.
     */
    private int currentPage = 1;
    private boolean loading = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position Zero based index of the transaction type to display (all, credits, debits, earnings)
     * @return A new instance of WalletTransactionsFragment.
     */
    public static WalletTransactionsFragment newInstance(int position) {
        WalletTransactionsFragment fragment = new WalletTransactionsFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("WalletTransaction");
        View view = inflater.inflate(R.layout.wallet_transaction_layout, container, false);

        //Bind views
        ListView listView = (ListView) view.findViewById(R.id.wallet_transactions_list);

        //Configure the adapter and set to the listview
        if (adapter == null)
            adapter = new WalletTransactionAdapter(getActivity());
        listView.setAdapter(adapter);

        //Setup the pagination listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int threshold = 3;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && !allPagesLoaded) {
                    //this is the last item case
                    if (visibleItemCount != 0 && totalItemCount - visibleItemCount <= threshold + firstVisibleItem) {
                        loadPage(currentPage + 1);
                        // Set right after the request so further scroll callbacks do not request
                        // the same page again.
                        loading = true;
                    }
                }
            }
            public void loadPage(int page) {
                loadTransactions(page);
            }
        });

        return addToBaseFragment(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ZiffiAnalytics.trackScreen("walletScreen");
        // Loads only when the adapter is missing or reports exactly one item. Otherwise the
        // retained rows are shown as they are.
        if (adapter == null || adapter.getCount() == 1) {
            loadTransactions(currentPage);
            loading = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //Internal Callbacks
    public void loadTransactions(int pageNumber) {
        // Only the first page shows the fragment progress bar. Later pages load while the list
        // stays visible.
        if (pageNumber == 1)
            showFragmentProgressBar();

        // Only positions 0 to 3 send a request. Earnings ask for type "C" with the extra values 3
        // and 10, while all passes no type.
        if (position == 0)
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getWalletTransactions(User.getInstance().getId(), null, null, pageNumber, "All"));
        else if (position == 1)
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getWalletTransactions(User.getInstance().getId(), "C", null, pageNumber, "Credits"));
        else if (position == 2)
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getWalletTransactions(User.getInstance().getId(), "D", null, pageNumber, "Debits"));
        else if (position == 3)
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getWalletTransactions(User.getInstance().getId(), "C", new int[]{3, 10}, pageNumber, "Earnings"));
    }

    //Event Callbacks
    public void onEvent(WalletTransactionsAllVO response) {
        // The progress bar is hidden for any reply of this type, even one meant for another tab.
        hideFragmentProgressBar();
        if (position == 0)
            handleTransactions(response);
    }

    public void onEvent(WalletTransactionsCreditsVO response) {
        hideFragmentProgressBar();
        if (position == 1)
            handleTransactions(response);
    }

    public void onEvent(WalletTransactionsDebitsVO response) {
        hideFragmentProgressBar();
        if (position == 2)
            handleTransactions(response);
    }

    public void onEvent(WalletTransactionsEarningsVO response) {
        hideFragmentProgressBar();
        if (position == 3)
            handleTransactions(response);
    }

    private void handleTransactions(WalletTransactionsVO response) {
        // Cleared before the error check so a failed page can be requested again on the next
        // scroll.
        loading = false;
        if (response.getErrorMessage() == null) {
            // Page 1 or below replaces the list instead of appending to it, so a reload from
            // onStart does not duplicate rows.
            if (AppUtils.returnStringDataAsInteger(response.getPageNumber()) <= 1)
                adapter.clear();
            currentPage = AppUtils.returnStringDataAsInteger(response.getPageNumber());
            adapter.addTransactions(response.getTransactions());
            // allPagesLoaded is never reset, so once the last page arrives this instance stops
            // loading on scroll.
            if (!response.isHasNextPage()) {
                allPagesLoaded = true;
                adapter.setHidden(true);
            }
        }
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);
        // Clears the flag after the base handling so scrolling can retry a request that failed.
        loading = false;
    }
}
