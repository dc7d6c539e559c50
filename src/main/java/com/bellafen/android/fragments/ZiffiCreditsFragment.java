/*
 * Loads credit transactions page by page from ApiRequestFacade and shows them in a list, or an
 * empty state with the heading text from the response. onStart sends the first request when
 * nothing has been loaded yet; otherwise it shows again what was loaded before.
 * onEvent(ZiffiCreditsResponseVO) takes each page and updates currentPage, isLastPage and
 * isLoading. The scroll listener set up in setupViews uses those fields to request page
 * currentPage + 1 near the end of the list, without overlapping requests or going past the last
 * page.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.CreditsAdapter;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiCreditsListDataVO;
import com.bellafen.android.model.ZiffiCreditsResponseVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the paged list of credit transactions, or an empty state when there are none.
 */
public class ZiffiCreditsFragment extends BaseFragment {
    public static final String TAG = ZiffiCreditsFragment.class.getName();
    View rootView;
    RecyclerView creditsRecyclerView;
    TextView emptyStateText, referButton, emptyStateSubtext;
    RelativeLayout emptyStateLayout, femaleEmptyStateLayout;
    private CreditsAdapter creditsAdapter;
    ZiffiCreditsResponseVO creditsResponse;
    /**
     * True from sending a page request until its response arrives; while true, scrolling sends no
     * further request.
     */
    private boolean isLoading;
    /**
     * Taken from the latest response; once true, scrolling requests no more pages.
     */
    private boolean isLastPage;
    /**
     * Query parameters for every request, built from the fragment arguments. The page entry is
     * overwritten before each request.
     */
    HashMap requestParams;
    /**
     * Last page number reported by the server. It is 0 before any response, so the first request
     * asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Null until the first response; onStart treats null as nothing loaded yet.
     */
    private ArrayList<ZiffiCreditsListDataVO> transactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // AppUtils converts the argument Bundle into the request parameter map.
            requestParams = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Adds this screen to the Mixpanel path each time the view is created.
        MixPanelStorage.getInstance().addScreenTagToPathArray("ZiffiCredits");
        rootView = inflater.inflate(R.layout.ziffi_credits_fragment, container, false);
        setupViews();

        return addToBaseFragment(rootView);
    }

    public static ZiffiCreditsFragment newInstance(Bundle args) {
        ZiffiCreditsFragment fragment = new ZiffiCreditsFragment();
        // With null args the fragment gets no arguments, so requestParams is created in onStart
        // instead.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start fetches. When the fragment returns from the back stack, the view is
        // rebuilt and the loaded data is reused.
        if (transactions == null) {
            if (requestParams == null) requestParams = new HashMap();
            showAnimatedProgressBar();
            // For example, currentPage 0 gives page "1".
            requestParams.put("page", "" + (currentPage + 1));
            ApiRequestFacade.getInstance().getWalletTransactionHistory(requestParams);
            isLoading = true;
        }else{
            if (transactions.size() > 0) {
                // The recreated RecyclerView has no adapter, so the kept one is attached again.
                creditsRecyclerView.setAdapter(creditsAdapter);
            }else{
                emptyStateLayout.setVisibility(View.VISIBLE);
                emptyStateText.setText(creditsResponse.getHeadingText());
                // The female empty-state layout is hidden only for gender "male", ignoring case;
                // any other value shows it.
                if (User.getInstance().getGender().equalsIgnoreCase("male")) {
                    femaleEmptyStateLayout.setVisibility(View.GONE);
                } else {
                    femaleEmptyStateLayout.setVisibility(View.VISIBLE);
                }
                creditsRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    public void onEvent(ZiffiCreditsResponseVO creditsResponse){
        hideAnimatedProgressBar();
        if (transactions==null){
            transactions = new ArrayList<>();
            transactions.addAll(creditsResponse.getTransactionData());
        }else{
            transactions.addAll(creditsResponse.getTransactionData());
        }
        // Cleared before the checks below, so the next page can be requested once this one has
        // been handled.
        isLoading = false;
        if (creditsResponse != null) {
            this.creditsResponse = creditsResponse;
            isLastPage = creditsResponse.isLastPage();
            // Only a first page with no transactions shows the empty state; an empty later page
            // keeps the loaded list.
            if (creditsResponse.getTransactionData() != null && creditsResponse.getTransactionData().size() != 0) {
                emptyStateLayout.setVisibility(View.INVISIBLE);
                creditsRecyclerView.setVisibility(View.VISIBLE);
                // Follows the server's page number: "2" sets currentPage to 2, so the next scroll
                // request asks for page 3. A null page number leaves currentPage unchanged.
                if (creditsResponse.getPageNumber() != null) {
                    currentPage = Integer.parseInt(creditsResponse.getPageNumber());
                }
                if (creditsAdapter != null) {
                    // Later pages are appended to the existing adapter together with the last-page
                    // flag.
                    creditsAdapter.addCredits(creditsResponse.getTransactionData(), creditsResponse.isLastPage());
                    if (transactions!=null) {
                        transactions.addAll(creditsResponse.getTransactionData());

                    }
                } else {
                    // First non-empty page: the adapter also receives the credit amount and the
                    // heading text from this response.
                    creditsAdapter = new CreditsAdapter(getActivity(), creditsResponse.getTransactionData(), isLastPage, creditsResponse.getZiffiCreditsAmount(), creditsResponse.getHeadingText());
                    creditsRecyclerView.setAdapter(creditsAdapter);
                    creditsAdapter.notifyDataSetChanged();
                    transactions = creditsResponse.getTransactionData();

                }
            } else if (creditsAdapter != null) {
                // Passes the last-page flag to the adapter with no new rows.
                creditsAdapter.addCredits(new ArrayList<ZiffiCreditsListDataVO>(), creditsResponse.isLastPage());
            } else {
                emptyStateLayout.setVisibility(View.VISIBLE);
                emptyStateText.setText(creditsResponse.getHeadingText());
                if (User.getInstance().getGender().equalsIgnoreCase("male")) {
                    femaleEmptyStateLayout.setVisibility(View.GONE);
                } else {
                    femaleEmptyStateLayout.setVisibility(View.VISIBLE);
                }
                creditsRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // BaseFragment.onResume restyles the shared toolbar first, so the title and back button
        // are set after it.
        super.onResume();
        ((BaseActivity) getActivity()).getToolBarTitle().setText("Zooty Cash");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showBackButton();
    }

    public void setupViews() {
        creditsRecyclerView = (RecyclerView) rootView.findViewById(R.id.credits_recycler_view);
        emptyStateText = (TextView) rootView.findViewById(R.id.credits_empty_state_text);
        emptyStateLayout = (RelativeLayout) rootView.findViewById(R.id.credits_empty_state_layout);
        emptyStateSubtext = (TextView) rootView.findViewById(R.id.credits_empty_state_text3);
        referButton = (TextView) rootView.findViewById(R.id.credits_refer_btn);
        femaleEmptyStateLayout = (RelativeLayout) rootView.findViewById(R.id.credits_empty_state_female_layout);
        // The refer text and button appear only when the user has a referral object.
        if (User.getInstance().getReferalObject()!=null){
            emptyStateSubtext.setVisibility(View.VISIBLE);
            referButton.setVisibility(View.VISIBLE);
        }else{
            emptyStateSubtext.setVisibility(View.GONE);
            referButton.setVisibility(View.GONE);
        }
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the content container with ReferralFragment and adds the change to the
                // back stack. Back then returns here, and onStart reuses the loaded list.
                getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, ReferralFragment.newInstance(), "referFragment").addToBackStack(TAG).commit();
            }
        });
        LinearLayoutManager newsFeedLayoutManager = new LinearLayoutManager(getActivity());
        creditsRecyclerView.setLayoutManager(newsFeedLayoutManager);
        creditsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Position of the last fully visible row.
                int lastVisibleItemPostion = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Load the next page when the list is scrolled near its end
                if (lastVisibleItemPostion > creditsAdapter.getItemCount() - 3) {
                    // For example, with 20 items, positions 18 and 19 pass the check because they
                    // are greater than 17. The flags then block a second request while one is
                    // pending or after the last page.
                    if (!isLoading && !isLastPage) {
                        // Asks for the page after the one last loaded; for example, page 3 after
                        // page 2.
                        requestParams.put("page", "" + (currentPage + 1));
                        ApiRequestFacade.getInstance().getWalletTransactionHistory(requestParams);
                        isLoading = true;
                    }
                }
            }
        });
    }
}
