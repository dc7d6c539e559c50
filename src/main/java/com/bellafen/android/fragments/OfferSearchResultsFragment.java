/*
 * Shows paged offer search results for text typed into the host activity's toolbar search box. A
 * debounced TextWatcher starts a first-page search once typing pauses, loadOffers builds the
 * request parameters and sends them through ApiRequestFacade, and onEvent takes the returned
 * DiscountListing, either building the adapter or appending a later page. A scroll listener asks
 * for the next page as the list nears its end. Two flags, isRequestAllowed and isRequestPending,
 * keep a second request from starting while one is in flight. onStart and onStop attach and detach
 * the watcher and show and hide the shared toolbar views. Row taps open a branch picker dialog or
 * resolve a deep link into a new activity through showScreen.
 */
package com.bellafen.android.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.OfferSearchAdapter;
import com.bellafen.android.adapters.SalonBranchAdapter;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.DiscountListing;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationProviderData;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.SpeedyLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * fragment to show search results of the query entered by user on search ui layout
 *
 */

public class OfferSearchResultsFragment extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener,
        SalonBranchAdapter.SalonBranchListener, OfferSearchAdapter.OfferClickListener {
    public static final String TAG = OfferSearchResultsFragment.class.getSimpleName();
    private static boolean sInitialized = false;
    /**
     * Static, so the query outlives this instance and is shared by every instance; prepareToolbar
     * puts it back into the search box, pagination reuses it, and the clear button and onDestroy
     * reset it to an empty string.
     */
    public static String searchQuery;
    /**
     * Built once in setupSearchWatcher; the same object is removed and re-added in onStart, onStop
     * and onClick, so removal finds the registered copy.
     */
    TextWatcher searchTextWatcher;
    EditText searchEditText;
    ImageView clearSearchButton;
    /**
     * Rebuilt by every loadOffers call; the adapter gets the map from the first response, and the
     * branch dialog reads its "filters" entry for the analytics event.
     */
    HashMap requestParams;
    private RecyclerView resultsRecyclerView;
    private ProgressBar loadingIndicator;
    private OfferSearchAdapter offerAdapter;
    private SpeedyLinearLayoutManager layoutManager;
    /**
     * Holds the first page's offers and is handed to the adapter; a new search clears it, which is
     * how onEvent tells a first page from a later one.
     */
    private ArrayList<DiscountDetailsVO> offers;
    /**
     * The most recent listing received; its meta page number and next-page flag drive the scroll
     * pagination.
     */
    private DiscountListing discountListing;
    /**
     * Selected branch per offer, one entry per first-page offer, each starting at 0; it is passed
     * to the adapter and read when the branch dialog opens.
     */
    private ArrayList<Integer> branchIndexes;
    private NotificationDLHelper notificationHelper;
    private Dialog branchDialog;
    private RecyclerView branchesRecyclerView;
    private TextView cancelDialogText;
    private LinearLayoutManager branchLayoutManager;
    private SalonBranchAdapter branchAdapter;
    private LinearLayout initialStateLayout, noResultLayout;
    private boolean isLoading = false;
    HashMap<String, Object> filterParams = new HashMap<String, Object>();
    private TextView normalNoOfferText;
    private TextView changeFilterText;
    boolean isFirstPage = true;
    /**
     * Set true in onStart and when a non-null listing arrives, and false just before each request,
     * so at most one search or page load is started at a time.
     */
    private boolean isRequestAllowed = false;
    /**
     * Reset to 1 for each new search; later pages are numbered from the listing's meta page, not
     * from this field.
     */
    private int currentPage = 1;

    /**
     * First visible row position, recorded on every scroll and restored in onStart so the list
     * returns to where it was.
     */
    private int scrollOffset = 0;

    /**
     * True from loadOffers until onEvent takes a response; onCreate and onStop clear it, so a
     * listing arriving after onStop is ignored.
     */
    private boolean isRequestPending = false;

    public OfferSearchResultsFragment() {
    }

    /**
     * The bundle becomes the fragment arguments; its "filter_bundle" string is read by loadOffers
     * and updateEmptyState.
     */
    public static OfferSearchResultsFragment newInstance(Bundle InstanceState) {
        OfferSearchResultsFragment searchResultsFragmentInstance = new OfferSearchResultsFragment();
        if (InstanceState != null) {
            searchResultsFragmentInstance.setArguments(InstanceState);
        }

        return searchResultsFragmentInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance starts with no request in flight, so onEvent ignores any listing until
        // this fragment sends its own request.
        isRequestPending = false;

        // Empties the shared toolbar box before this fragment's watcher is attached, so leftover
        // text from another screen does not start a search here.
        if (getActivity() != null && ((BaseActivity) getActivity()).mToolbarSearchEditText != null) {
            ((BaseActivity) getActivity()).mToolbarSearchEditText.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records this screen in the analytics path before the layout is built.
        MixPanelStorage.getInstance().addScreenTagToPathArray("OfferSearch");
        View searchOfferResultsView = inflater.inflate(R.layout.new_offer_search_results_fragment, container, false);
        loadingIndicator = (ProgressBar) searchOfferResultsView
                .findViewById(R.id.pb_loading_indicator);

        resultsRecyclerView = (RecyclerView) searchOfferResultsView.findViewById(R.id.rv_search_offer_list);
        layoutManager = new SpeedyLinearLayoutManager(getActivity());

        resultsRecyclerView.setLayoutManager(layoutManager);

        // The search box and clear button belong to the host activity, which must be a
        // BaseActivity; this fragment only borrows them and handles the clear button's clicks.
        searchEditText = ((BaseActivity) getActivity()).mToolbarSearchEditText;
        clearSearchButton = ((BaseActivity) getActivity()).clearSearch;
        clearSearchButton.setOnClickListener(this);

        initialStateLayout = (LinearLayout) searchOfferResultsView
                .findViewById(R.id.ll_search_offer_initial_state);
        initialStateLayout.setVisibility(View.VISIBLE);
        noResultLayout = (LinearLayout) searchOfferResultsView
                .findViewById(R.id.ll_search_offer_no_result);
        normalNoOfferText = (TextView) searchOfferResultsView.findViewById(R.id.tv_normal_no_offer_text);
        changeFilterText = (TextView) searchOfferResultsView.findViewById(R.id.tv_change_filter_text);

        noResultLayout.setVisibility(View.GONE);
        changeFilterText.setVisibility(View.GONE);

        // Both setup calls need views assigned above: the watcher touches the loading indicator
        // and layouts, and the scroll listener is added to resultsRecyclerView.
        setupSearchWatcher();

        setupScrollListener();

        ((BaseActivity) getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).mToolbarSearchEditText.setVisibility(View.VISIBLE);

        // Slides the toolbar search layout in from the right each time the view is built.
        showSearchToolbar();

        // The inflated layout is returned wrapped by addToBaseFragment rather than directly.
        return addToBaseFragment(searchOfferResultsView);
    }

    public void setupSearchWatcher() {

        // The watcher is created once per instance; onStart attaches it (removing any copy first)
        // and onStop detaches it.
        if (searchTextWatcher == null) {
            // Each edit cancels the previously posted search and posts a new one, so only the last
            // edit in a burst of typing leads to a request.
            searchTextWatcher = new TextWatcher() {

                // With 500 ms, typing "spa" quickly and then stopping starts one search about half
                // a second after the last key.
                private long debounceDelay = 500; //delay in milliseconds
                // The Handler binds to the looper of the thread that builds the watcher, here the
                // main thread during onCreateView, so the posted search can touch views.
                private Handler handler = new Handler();
                private Runnable pendingSearch;

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // The clear button appears only while the box holds text, and any keystroke
                    // hides the loading indicator until a search actually starts.
                    if (searchEditText.getText().length() != 0) {
                        clearSearchButton
                                .setVisibility(View.VISIBLE);
                    } else {
                        clearSearchButton
                                .setVisibility(View.GONE);
                    }
                    loadingIndicator.setVisibility(View.INVISIBLE);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    // Drops the search posted for the previous edit, so a stale search never runs.
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                    }
                    pendingSearch = new Runnable() {
                        public void run() {
                            // Runs only once the text has stayed unchanged for the full delay. It
                            // needs at least three characters and no request in flight; while a
                            // request is in flight it is tried again after another delay. The
                            // editable is read when the runnable runs, so it searches the latest
                            // text, not the text at the time of the edit.
                            if (editable.length() > 2 && isRequestAllowed) {

                                // Blocks further searches and page loads until onEvent receives a
                                // non-null listing.
                                isRequestAllowed = false;

                                // Saved statically so scroll pagination and a later onStart reuse
                                // the same query.
                                searchQuery = editable.toString();
                                // Emptying offers, and branchIndexes below, makes onEvent treat
                                // the next listing as a first page: it refills both lists and
                                // calls setupAdapter instead of appending.
                                if (offers != null) {
                                    offers.clear();
                                    if (offerAdapter != null)
                                        offerAdapter.notifyDataSetChanged();
                                }


                                if (branchIndexes != null)
                                    branchIndexes.clear();
                                // Only the first page is requested here; onEvent's reply fills the
                                // list from the top.
                                currentPage = 1;
                                // The loading indicator alone stays visible until updateEmptyState
                                // picks the list or the no-result layout.
                                loadingIndicator.setVisibility(View.VISIBLE);
                                resultsRecyclerView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.GONE);
                                initialStateLayout.setVisibility(View.GONE);
                                loadOffers(searchQuery, currentPage);

                            } else if (editable.length() > 2 && isRequestPending) {
                                // A request is still in flight, so this search is tried again
                                // after another delay.
                                handler.postDelayed(this, debounceDelay);
                            }

                            // Below two characters the initial state returns; exactly two
                            // characters neither searches nor resets, so "ab" leaves the views as
                            // they were.
                            if (editable.length() < 2) {
                                resultsRecyclerView.setVisibility(View.GONE);
                                initialStateLayout
                                        .setVisibility(View.VISIBLE);
                                noResultLayout.setVisibility(View.GONE);
                            }


                        }
                    };
                    // Every edit schedules the search after the full delay, restarting the wait.
                    handler.postDelayed(pendingSearch, debounceDelay);
                }
            };


            // Adding here and removing before re-adding in onStart leaves a single registration
            // after the first start.
            searchEditText.addTextChangedListener(searchTextWatcher);
        }


    }


    public void setupScrollListener() {


        resultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                                                    @Override
                                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                                        // Removes the item animator on each scroll, so row
                                                        // changes during scrolling are drawn without
                                                        // animation.
                                                        recyclerView.setItemAnimator(null);
                                                        offerAdapter.notifyItemRangeChanged(0, 0);


                                                        int currentVisiblePosition = ((LinearLayoutManager) resultsRecyclerView
                                                                .getLayoutManager())
                                                                .findLastCompletelyVisibleItemPosition();
                                                        // Pagination fires once the last fully visible
                                                        // row is within three of the end. With 20 offers
                                                        // that is position 17 or later, even when a fling
                                                        // skips past position 17.
                                                        if (currentVisiblePosition >= offers
                                                                .size() - 3) {
                                                            /* load the next page when the list nears its end. */
                                                            try {
                                                                // The current page comes from the listing's meta
                                                                // data as a string; with meta page "2" and a next
                                                                // page flagged, page 3 is requested. A value that
                                                                // does not parse skips loading for this scroll
                                                                // event.
                                                                int currentLoadingPage = Integer.parseInt(discountListing
                                                                        .getMetaPage());

                                                                // Needs a next page and no request in flight; the
                                                                // flag is cleared first so later scroll events
                                                                // cannot request the same page again.
                                                                if (discountListing.isMetaNextPage() && isRequestAllowed) {
                                                                    isRequestAllowed = false;
                                                                    currentLoadingPage++;
                                                                    loadOffers(searchQuery, currentLoadingPage);
                                                                }


                                                            } catch (NumberFormatException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                        // Kept so onStart can scroll back to this row after
                                                        // the fragment returns.
                                                        scrollOffset = layoutManager.findFirstVisibleItemPosition();

                                                        super.onScrolled(recyclerView, dx, dy);
                                                    }

                                                    @Override
                                                    public void onScrollStateChanged(
                                                            RecyclerView recyclerView, int newState) {
                                                        super.onScrollStateChanged(recyclerView, newState);

                                                    }

                                                }

        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the watcher is already attached from onCreateView, so text restored
        // here posts a debounced search that runs after requests are allowed below.
        prepareToolbar(getActivity());
        MixPanelStorage.getInstance().addScreenTagToPathArray("OfferSearchResults");
        // Allows the first search; onStop does not clear this flag, only the pending one.
        isRequestAllowed = true;
        // Removing before adding keeps exactly one watcher registered even if it is still
        // attached.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher);

        // Returns the list to the first visible row recorded while scrolling, with no pixel
        // offset.
        layoutManager.scrollToPositionWithOffset(scrollOffset, 0);
    }

    /**
     * Restyles the shared toolbar for search: hamburger and back button, title and subtitle
     * hidden, search box visible, focused and showing the saved query or a hint.
     */
    private void prepareToolbar(Activity a) {
        if (a != null) {
            ((AppCompatActivity) a).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            ((BaseActivity) a).showHamburgerIcon();
        }
        // Text is black when there is no user or no selected plan, and white otherwise; onStop
        // turns it back to black.
        if (User.getInstance() == null || User.getInstance().getSelectedPlanData() == null) {
            searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_87_percent));
        } else {
            searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));

        }

        // Putting the saved query back into the box keeps the box and the shown results in step
        // when the fragment returns.
        if (AppUtils.isStringDataValid(searchQuery)) {
            searchEditText.setText(searchQuery);

        } else {
            searchEditText.setText("");
            searchEditText.setHint("Search Deals and Offers");
        }

        ((BaseActivity) getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).mToolbarSearchEditText.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getTitleBotLine().setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            // Width is density times 370, for example 740 px at density 2; it is multiplied by 0
            // here, so the layout is put back instantly at its resting position.
            float width = metrics.density * 370;
            ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(0 * width).setDuration(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


        ((BaseActivity) getActivity()).clearSearch.setVisibility(View.GONE);


        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);

        ((BaseActivity) getActivity()).showBackButton();

        // Focuses the box and asks for the soft keyboard so the user can type at once.
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        // The clear button follows the restored text, just as the watcher does for typed text.
        if (searchEditText.getText().length() > 0) {
            clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            clearSearchButton.setVisibility(View.GONE);
        }

    }

    /**
     * Runs a two-step slide: the layout jumps right by width with no duration, and when that ends
     * it moves back to 0 over 250 ms, so it slides in from the right.
     */
    public void showSearchToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            // At density 3 the layout starts 1110 px to the right before sliding back into place.
            final float width = metrics.density * 370;

            ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(1 * width).setDuration(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The second step starts only after the instant move ends, so the slide begins
                    // from the off-screen position.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(0 * width).setDuration(250);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * The map is new on each call, so coordinates and the fixed "vertical" value are always added.
     * Filters are added only when "filter_bundle" is non-empty and not "{}". For example
     * loadOffers("spa", 2) sends q "spa" and page "2".
     */
    public void loadOffers(final String enteredText, final int pageNo) {
        requestParams = new HashMap<>();
        if (requestParams.get("coordinates") == null) {
            requestParams.put("coordinates", LocationInstance.getInstance().getCoordinates());
        }
        if (requestParams.get("vertical") == null)
            requestParams.put("vertical", "salons-spas");

        if (getArguments() != null && getArguments().containsKey("filter_bundle") && AppUtils.isStringDataValid(getArguments().getString("filter_bundle")) && !getArguments().getString("filter_bundle").equals("{}")) {
            requestParams.put("filters", getArguments().getString("filter_bundle"));
        }
        requestParams.put("q", enteredText);
        requestParams.put("page", "" + pageNo);

        // Marks a request as in flight so onEvent accepts the next listing; the request is kept in
        // fragmentRequestSet held by BaseFragment.
        isRequestPending = true;
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getDiscountListings(requestParams));
    }

    /**
     * Receives the listing for a request sent by loadOffers; if no request is pending the listing
     * is ignored entirely.
     */
    public void onEvent(DiscountListing listing) {

        if (isRequestPending) {

            isRequestPending = false;
            // A null listing clears the pending flag without allowing new requests, then falls
            // through to updateEmptyState.
            if (listing != null) {
                isRequestAllowed = true;
                discountListing = listing;
                if (branchIndexes == null)
                    branchIndexes = new ArrayList<>();
                // An empty or null list marks a first page: its offers are copied and one 0 is
                // added to branchIndexes per offer, so 20 offers give 20 zeros. Later pages go to
                // the adapter's addOffers along with the next-page flag.
                if (offers == null || offers.size() == 0) {
                    if (offers == null)
                        offers = new ArrayList<>();
                    offers.addAll(listing.getDiscountDetailsVOArrayList());
                    for (int i = 0; i < listing.getDiscountDetailsVOArrayList().size(); i++) {
                        branchIndexes.add(0);
                    }
                    // The adapter is built only when the first page has offers; otherwise the
                    // no-result layout is shown.
                    if (offers != null && offers.size() > 0) {
                        setupAdapter();
                    }
                } else {
                    offerAdapter.addOffers(listing.getDiscountDetailsVOArrayList(), listing.isMetaNextPage());
                }
            }

            // Runs for both first and later pages, hiding the loading indicator and choosing
            // between the list and the no-result layout.
            updateEmptyState();
        }

    }

    /**
     * The adapter is created once from the first response's offers, branch indexes, next-page flag
     * and request parameters; later calls only refresh it. It is reattached each time.
     */
    public void setupAdapter() {
        if (offerAdapter == null)
            offerAdapter = new OfferSearchAdapter(0, null, offers,
                    getActivity(), this, branchIndexes, discountListing.isMetaNextPage(), requestParams);
        else {
            offerAdapter.notifyDataSetChanged();
        }
        resultsRecyclerView.setAdapter(offerAdapter);
    }

    /**
     * No offers shows the no-result layout, with the change-filter text when a non-empty
     * "filter_bundle" argument exists and the plain text otherwise; any offers show the list.
     */
    public void updateEmptyState() {
        if (offers == null || offers.size() <= 0) {
            loadingIndicator.setVisibility(View.GONE);
            resultsRecyclerView.setVisibility(View.GONE);
            initialStateLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            if (getArguments() != null && getArguments().containsKey("filter_bundle") && AppUtils.isStringDataValid(getArguments().getString("filter_bundle")) && !getArguments().getString("filter_bundle").equals("{}")) {
                changeFilterText.setVisibility(View.VISIBLE);
                normalNoOfferText.setVisibility(View.GONE);
            } else {
                changeFilterText.setVisibility(View.GONE);
                normalNoOfferText.setVisibility(View.VISIBLE);
            }
        } else {
            loadingIndicator.setVisibility(View.GONE);
            resultsRecyclerView.setVisibility(View.VISIBLE);
            initialStateLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Stops accepting responses, detaches the watcher and returns the shared toolbar to its
     * non-search look.
     */
    @Override
    public void onStop() {
        super.onStop();
        // A listing arriving after this point is ignored by onEvent.
        isRequestPending = false;
        // Detached before the text is cleared below, so clearing posts no search.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_87_percent));
        ((BaseActivity) getActivity()).getTitleBotLine().setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            // The layout is moved right by width at once, then hidden together with the search box
            // and clear button.
            float width = metrics.density * 370;
            ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(1 * width).setDuration(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        ((BaseActivity) getActivity()).mToolbarSearchLayout.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).mToolbarSearchEditText.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).mToolbarSearchEditText.setText("");
        ((BaseActivity) getActivity()).clearSearch.setVisibility(View.GONE);
        // Gives the app bar a 5-unit elevation on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((BaseActivity) getActivity()).getAppBar().setElevation(5f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static query so the next instance does not restore this search.
        searchQuery = "";
    }


    /**
     * Handles the borrowed toolbar clear button, registered in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search:
                // Clears the saved query and shows the initial state in place of old results.
                searchQuery = "";
                resultsRecyclerView.setVisibility(View.GONE);
                initialStateLayout.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                // The watcher is detached while the text is cleared, so clearing posts no search,
                // then reattached for further typing.
                searchEditText.removeTextChangedListener(searchTextWatcher);
                searchEditText.getText().clear();
                clearSearchButton.setVisibility(View.GONE);
                searchEditText.addTextChangedListener(searchTextWatcher);
                searchEditText.requestFocus();

                // Keeps the keyboard up so the user can type a new query at once.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                break;
            default:
                break;
        }
    }

    /**
     * called when view inside offerSearchAdapter is clicked and is not an intent.
     *
     * @param parentPosition position of view's parent.
     * @param offerPosition  position of offer.
     * @param clickedView    view which is clicked.
     * @param viewId         id of the clickedView.
     */
    @Override
    public void onOfferViewAction(int parentPosition, int offerPosition, View clickedView, int viewId) {

        switch (viewId) {
            // The branch dialog opens only when the tapped offer has more than one location;
            // otherwise the tap does nothing.
            case R.id.tv_salon_other_branch:
                ArrayList<LocationProviderData> locationProviderDataArrayList = null;
                int currentIndex = 0;
                if (offers != null && offers.size() > 0 && offers.get(offerPosition).getLocationProviderDataArrayList() != null &&
                        offers.get(offerPosition).getLocationProviderDataArrayList().size() > 1) {
                    locationProviderDataArrayList = offers.get(offerPosition).getLocationProviderDataArrayList();
                    // The current branch comes from branchIndexes, and a null entry is stored as 0
                    // first.
                    if (branchIndexes != null && branchIndexes.size() > 0) {
                        if (branchIndexes.get(offerPosition) == null)
                            branchIndexes.set(offerPosition, 0);
                        currentIndex = branchIndexes.get(offerPosition);
                    }

                    // Sends an analytics event with the screen, the first location's id, the offer
                    // id and any filters from the last request.
                    MixpanelProperties properties = new MixpanelProperties();
                    properties.addProperty("Screen", "OfferSearch");
                    if (locationProviderDataArrayList != null && locationProviderDataArrayList.size() > 0) {
                        properties.addProperty("SalonId", locationProviderDataArrayList.get(0).getId());
                    }
                    properties.addProperty("OfferId", offers.get(offerPosition).getId());
                    if (requestParams != null && requestParams.containsKey("filters")) {
                        properties.addProperty("Filter", requestParams.get("filters").toString());
                    }
                    MixPanelStorage.getInstance().sendMixPanelProperties("OfferBranchChangeTap", properties);

                    // A new dialog is built on each tap, listing the offer's locations with the
                    // current branch marked; a selection calls back into onSalonBranchSelected.
                    branchDialog = new Dialog(getActivity());
                    branchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    branchDialog.setContentView(R.layout.salon_branch_list);

                    cancelDialogText = (TextView) branchDialog.findViewById(R.id.tv_cancel_dialog);
                    branchesRecyclerView = (RecyclerView) branchDialog.findViewById(R.id.rv_branches_list);

                    branchLayoutManager = new LinearLayoutManager(getActivity());
                    branchAdapter = new SalonBranchAdapter(locationProviderDataArrayList, getActivity(), offerPosition, currentIndex, this);
                    branchesRecyclerView.setLayoutManager(branchLayoutManager);

                    branchesRecyclerView.setAdapter(branchAdapter);

                    cancelDialogText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            branchDialog.dismiss();
                        }
                    });

                    branchDialog.show();
                }
                break;
            // Asks other screens to change the filter by posting a "change_filter" EventBusVO on
            // the default EventBus.
            case R.id.tv_change_filter:
                EventBusVO eventBusVO = new EventBusVO("change_filter", null);
                EventBus.getDefault().post(eventBusVO);
                break;
        }
    }

    /**
     * called when view inside offerSearchAdapter is clicked and is an intent.
     *
     * @param parentPosition     position of view's parent.
     * @param offerActionTypePos position of offer.
     * @param actionUrl          deep link data to resolve.
     * @param viewId             id of the clickedView.
     */
    @Override
    public void onOfferIntentAction(int parentPosition, int offerActionTypePos, String actionUrl, int viewId) {
        // Book and know-more taps are handled the same way: the helper is created once with this
        // fragment as listener, then resolves the action URL into a GCMDataHolder and acts on it.
        switch (viewId) {
            case R.id.tv_book:
                if (notificationHelper == null)
                    notificationHelper = new NotificationDLHelper(null, this);
                GCMDataHolder bookHolder = notificationHelper.resolveStringData(actionUrl);
                notificationHelper.resolveHolder(bookHolder);
                break;

            case R.id.tv_know_more:
                if (notificationHelper == null)
                    notificationHelper = new NotificationDLHelper(null, this);
                GCMDataHolder knowMoreHolder = notificationHelper.resolveStringData(actionUrl);
                notificationHelper.resolveHolder(knowMoreHolder);
                break;
        }
    }


    /**
     * Closes the branch dialog and refreshes only the changed offer row, passing the chosen branch
     * index as the change payload.
     */
    @Override
    public void onSalonBranchSelected(int offerIndex, int branchIndex) {
        branchDialog.dismiss();
        offerAdapter.notifyItemChanged(offerIndex, branchIndex);
    }


    @Override
    public void showScreen(Class cls, String displayFragment, GCMDataHolder dataHolder) {
        // The target activity receives both the resolved holder and the fragment tag under the
        // displayFragment extra.
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", displayFragment);
        // The activity is started from this fragment's activity context.
        startActivity(intent);
    }
}
