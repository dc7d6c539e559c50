/*
 * Lists offers for the selected location in a paged RecyclerView with gender and filter controls.
 * Requests go through the shared API facade using requestParams, which carries filters,
 * coordinates, vertical and page. Responses come back as ZiffiOffersVO or ErrorVO events while the
 * fragment is registered on EventBus, from onResume to onPause. offersVO caches the last page's
 * metadata. onStart reuses it, or calls loadOffers for page 1 when a location, filter or gender
 * change has cleared it. Scrolling near the end asks for the next page, and the loading flag stops
 * scrolling from requesting another page while one is pending. Tapping an offer either opens
 * package details or resolves the offer's intent string.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.OfferAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiOffersVO;
import com.bellafen.android.network.ApiRequestFacade;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class OffersFragment extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener,
        OfferAdapter.OnGenderChangeListener, OfferAdapter.OnOfferClickListener, FilterFragment.FilterApplyListener {
    RecyclerView offersRecyclerView;
    ArrayList<ZiffiOffer> offers;
    OfferAdapter adapter;
    ZiffiOffersVO offersVO;
    TextView titleView, subtitleView;
    LinearLayout emptyStateLayout;
    FrameLayout toolbarFilter;
    View contentView;
    /**
     * Starts as the profile gender or "male"; loadOffers maps "male" to "1" and any other value to
     * "2".
     */
    String gender;
    String locationTitle;

    /**
     * Shared by the first-page and next-page requests; it is built only from the fragment
     * arguments, and later code writes into it unchecked, so the fragment is meant to be created
     * with arguments through newInstance.
     */
    HashMap requestParams;

    NotificationDLHelper notificationHelper;

    String selectedGenderIndex;
    /**
     * True while a next-page request is pending; both response handlers clear it.
     */
    private boolean loading = false;
    HashMap selectedFilters = new HashMap();
    /**
     * Filter JSON last built by loadOffers, including the gender entry it merges in.
     */
    String filters = null;

    /**
     * Set when a filter is applied and cleared once an offers response arrives.
     */
    boolean refreshPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.offer_list_fragment, container, false);
        initViews(contentView);
        return addToBaseFragment(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "male" when the user, profile or profile gender is missing.
        if (User.getInstance() != null && User.getInstance().getMainProfile() != null && User.getInstance().getMainProfile().getGender() != null)
            gender = User.getInstance().getMainProfile().getGender();
        else
            gender = "male";

        MixPanelStorage.getInstance().addTag("OfferListingPage");

        if (getArguments() != null) {
            // Arguments are copied into requestParams, and any "filters" value is also saved as
            // the applied-filter preference that loadOffers reads back.
            requestParams = AppUtils.getDataFromBundle(getArguments());
            if(requestParams.get("filters")!=null)
              ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Offer_Filter "  , (String)requestParams.get("filters"));
        }
        if(requestParams != null){
            String f = (String) requestParams.get("filters");
            if(f != null){
                filters = f;
                ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Offer_Filter "  , f);
            }
        }

        // Remembers the location title at creation so onStart can tell whether another location
        // was picked in the meantime.
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
            locationTitle = LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
    }

    public static OffersFragment newInstance(Bundle args) {
        OffersFragment fragment = new OffersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initViews(View contentView) {
        offersRecyclerView = (RecyclerView) contentView.findViewById(R.id.offers_recylcer_view);
        offersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyStateLayout = (LinearLayout) contentView.findViewById(R.id.offer_list_empty_state_layout);

        offersRecyclerView.hasFixedSize();
        // The adapter is kept when the view is recreated, so cached offers are still shown after
        // returning to this fragment.
        if (adapter == null)
            adapter = new OfferAdapter(new ArrayList<ZiffiOffer>(1), getActivity(), gender);

        offersRecyclerView.setAdapter(adapter);

        adapter.setListeners(this, this);
        // The filter button lives in the host toolbar, so the host must be a BaseActivity.
        toolbarFilter = ((BaseActivity) getActivity()).getToolbarFilter();
        toolbarFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZiffiAnalytics.trackSingleValueEvent("OfferPage" , "Filter" , null);

                // Opens the filter screen with this fragment as its FilterApplyListener; the
                // back-stack entry brings the user back here.
                getFragmentManager().beginTransaction().addToBackStack("OfferFragment").setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left).replace(R.id.lnr_data_container, FilterFragment.newInstance(2, OffersFragment.this)).commit();
            }
        });

        // Requests the next page once the list is scrolled close to its end
        offersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last fully visible row is one of the final two, e.g. with 20
                // items positions 18 or 19 (greater than 17), and only if no page is pending and
                // page metadata is cached.
                if (lm.findLastCompletelyVisibleItemPosition() > (adapter.getItemCount() - 3) && !loading && offersVO != null) {
                    int currentPage = AppUtils.returnStringDataAsInteger(offersVO.getPage());
                    int results = AppUtils.returnStringDataAsInteger(offersVO.getResultsPerPage());
                    int totalResults = AppUtils.returnStringDataAsInteger(offersVO.getTotalResults());

                    // Requests another page only while results remain: page 2 at 10 per page with
                    // 25 total gives 25 - 20 = 5 > 0, so page 3 is fetched; on page 3, 25 - 30 is
                    // negative and nothing more is asked.
                    if ((totalResults - (currentPage * results)) > 0) {
                        requestParams.put("page", "" + (currentPage + 1));
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().getOffers(requestParams));
                        emptyStateLayout.setVisibility(View.GONE);
                        // The filter button stays disabled until one of the response handlers
                        // makes it clickable again.
                        toolbarFilter.setClickable(false);
                        loading = true;
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches titleView and subtitleView from the host toolbar; onResume uses them and runs
        // after onStart.
        updateToolbar(getActivity());

        // Decides whether the cached page can be reused: a missing stored title, or a selected
        // location whose title changed, clears offersVO, and a change also puts the new
        // coordinates into requestParams.
        if (locationTitle != null) {
            if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
                if (!locationTitle.equals(LocationInstance.getInstance().getSelectedLocation().getLocationTitle())) {
                    locationTitle = LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
                    requestParams.put("coordinates", LocationInstance.getInstance().getCoordinates());
                    offersVO = null;
                }
            }
        } else
            offersVO = null;

        // With a cached page only the end flag and empty state are restored and no request is
        // sent; without one, page 1 is loaded.
        if (offersVO != null) {
            // End is reached once the pages fetched cover the total.
            if (AppUtils.returnStringDataAsInteger(offersVO.getPage()) * AppUtils.returnStringDataAsInteger(offersVO.getResultsPerPage()) >= AppUtils.returnStringDataAsInteger(offersVO.getTotalResults()))
                adapter.setEndReached(true);
            else
                adapter.setEndReached(false);

            // An empty cached list resets the adapter to an empty list and shows the empty state.
            if (offersVO.getOffers() != null && offersVO.getOffers().size() > 0) {
                emptyStateLayout.setVisibility(View.GONE);
            } else {
                adapter.setOffers(new ArrayList<ZiffiOffer>());
                emptyStateLayout.setVisibility(View.VISIBLE);
            }
        } else
            loadOffers();
    }

    /**
     * EventBus handler for an offers response on any page. It first clears loading, re-enables the
     * filter button and shows the content, then picks between an empty state, replacing the list
     * or appending to it.
     */
    public void onEvent(ZiffiOffersVO offersVO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            hideAnimatedProgressBar();
        loading = false;

        HashMap mixpanelMap = new HashMap();
        mixpanelMap.put("SearchGender" , gender);

        // Queues the OfferListView event with the current gender; it is sent below only for page 1
        // or an empty result.
        MixPanelStorage.getInstance().addMixPanelEventData(mixpanelMap , "OfferListView", false);

        hideFragmentProgressBar();
        toolbarFilter.setClickable(true);
        contentView.setVisibility(View.VISIBLE);

        if (offersVO == null) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            adapter.setOffers(null);
        } else {

            // A response without a valid index keeps the earlier selectedGenderIndex.
            if (AppUtils.isStringDataValid(offersVO.getSelectedGenderIndex()))
                selectedGenderIndex = offersVO.getSelectedGenderIndex();

            offers = offersVO.getOffers();

            if (offers != null) {
                // offersVO is cached only when the response has an offers list, so a null list
                // leaves the earlier page metadata in place for scrolling.
                this.offersVO = offersVO;

                // End is reached once the pages fetched so far, including this one, cover the total.
                if (AppUtils.returnStringDataAsInteger(this.offersVO.getPage()) * AppUtils.returnStringDataAsInteger(this.offersVO.getResultsPerPage()) >= AppUtils.returnStringDataAsInteger(this.offersVO.getTotalResults()))
                    adapter.setEndReached(true);
                else
                    adapter.setEndReached(false);

                if (offersVO.getOffers() != null && offersVO.getOffers().size() > 0) {

                    emptyStateLayout.setVisibility(View.GONE);
                    // Page 1 replaces the list and scrolls to the top; any later page is appended,
                    // e.g. page 3 adds its rows after those of pages 1 and 2.
                    if (AppUtils.returnStringDataAsInteger(offersVO.getPage()) == 1) {
                        adapter.setOffers(offersVO.getOffers());
                        offersRecyclerView.getLayoutManager().scrollToPosition(0);

                        MixPanelStorage.getInstance().sendMixPanelEventData("OfferListView");
                    } else {
                        adapter.appendOffers(offersVO.getOffers());
                    }
                } else {
                    // A present but empty list gives the adapter an empty list rather than null.
                    adapter.setOffers(new ArrayList<ZiffiOffer>());
                    emptyStateLayout.setVisibility(View.VISIBLE);

                    MixPanelStorage.getInstance().sendMixPanelEventData("OfferListView");
                }
            } else {
                emptyStateLayout.setVisibility(View.VISIBLE);
                adapter.setOffers(null);
            }
        }
        refreshPending = false;
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            hideAnimatedProgressBar();
        hideFragmentProgressBar();
        loading = false;
        contentView.setVisibility(View.VISIBLE);
        toolbarFilter.setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is removed here and added back in onResume, so events posted while the
        // fragment is paused do not reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onOfferClick(ZiffiOffer offer, int position) {
        if(offer!=null)
            ZiffiAnalytics.trackSingleValueEvent("OfferPage" , "OfferClick" , offer.getId());
        // Package offers, meaning non-empty services and isPackage equal to "1" in any case, open
        // a details screen; every other offer goes through its intent string.
        if (offer.getServices() != null && offer.getServices().length() != 0 && offer.getIsPackage() != null && offer.getIsPackage().toString().equalsIgnoreCase("1")) {
            OfferDetailsFragment offerDetailsFragment = OfferDetailsFragment.newInstance(offer, position);
            FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
            TrackingHelper.setParentTrackingFunnelName("offer_package_funnel");
            ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("offer_listing"));
            transaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            transaction1.addToBackStack("OfferFragment").replace(R.id.lnr_data_container, offerDetailsFragment, "OfferDetailsFragment").commit();
        } else {
            TrackingHelper.setParentTrackingFunnelName("offer_coupon_funnel");
            ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("offer_listing"));

            // An offer with no intent is only tracked and nothing opens.
            if (offer.getIntent() != null) {
                // Created once and reused, with this fragment passed as its DataResolverListener.
                if (notificationHelper == null)
                    notificationHelper = new NotificationDLHelper(null, this);

                GCMDataHolder holder = notificationHelper.resolveStringData(offer.getIntent());

                String dataIntent = holder.getDataIntent();

                HashMap mixpanelMap = new HashMap();
                if(offer.getTitle()!= null)
                    mixpanelMap.put("CardTitle" , offer.getTitle());
                // CardRank is 1-based: the card at position 0 is rank 1.
                mixpanelMap.put("CardRank" , (position + 1));
                // The analytics event depends on the resolved data intent; only "search" and
                // "profile" queue an event.
                if (dataIntent != null && dataIntent.equals("search")) {
                    MixPanelStorage.getInstance().addMixPanelEventData(mixpanelMap , "SalonCollectionView" , false);

                } else if (dataIntent != null && dataIntent.equals("profile")) {
                    MixPanelStorage.getInstance().addMixPanelEventData(mixpanelMap , "SalonProfileView" , false);
                }

                notificationHelper.resolveHolder(holder);
            }

        }
    }

    @Override
    public void onFilterApplied(String m) {
        // Clearing the cache makes the next onStart reload page 1 with the filter now stored.
        offersVO = null;
        refreshPending = true;
    }

    @Override
    public void onGenderChanged(String genderKey) {

        ZiffiAnalytics.trackSingleValueEvent("OfferPage" , "GenderFilter" , genderKey);

        // A gender change drops the selected filters and the cache and reloads right away, without
        // waiting for onStart.
        selectedFilters.clear();
        offersVO = null;
        if (!gender.equalsIgnoreCase(genderKey))
            gender = genderKey;

        loadOffers();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check keeps this fragment from being registered twice, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The filter button is shown unless the arguments contain a hide_main_filter entry.
        if (requestParams == null || requestParams.get("hide_main_filter") == null)
            toolbarFilter.setVisibility(View.VISIBLE);


        // The applied-filter icon is shown when a stored filter exists and differs from this one
        // exact JSON string; otherwise the plain filter icon is used.
        if (ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Offer_Filter ") != null && !ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Offer_Filter ").equals("{\"values\":{\"5\":{\"1\":2}}}")) {
            ((BaseActivity) getActivity()).txtFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_applied));
        } else {
            ((BaseActivity) getActivity()).txtFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_new));
        }

        ((BaseActivity) getActivity()).showBackButton();
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        titleView.setText("Offers");
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
            subtitleView.setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the params_map preference and hides and unhooks the shared toolbar views, so the
        // next screen in the host starts with them hidden.
        ZiffiApplication.setZiffiStringPreference("params_map", null);

        toolbarFilter.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        subtitleView.setOnClickListener(null);
        titleView.setOnClickListener(null);
    }

    /**
     * Does nothing without an activity; the host must be both an AppCompatActivity and a
     * BaseActivity.
     */
    private void updateToolbar(Activity activity) {
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) activity).mToolbarIconLayout.setVisibility(View.GONE);
            ((BaseActivity) activity).showHamburgerIcon();

            titleView = ((BaseActivity) activity).getToolBarTitle();
            subtitleView = ((BaseActivity) activity).getToolBarSubtitle();
        }
    }


    @Override
    public void onClick(View v) {

        // Title and subtitle taps both open location search; if a different location is chosen
        // there, onStart reloads the offers.
        ZiffiAnalytics.trackSingleValueEvent("OfferPage" , "Locality Settings" , null);

        getFragmentManager().beginTransaction().addToBackStack("OfferFragment").replace(R.id.lnr_data_container, LocationSearchFragment.newInstance("salons-spas", null), "LocationSelectionFragment").commit();
    }

    /**
     * Starts a fresh first-page load. It hides the content and the empty state, locks the filter
     * button, builds the filter JSON with the gender entry and sends page 1. Coordinates and
     * vertical are filled in only when they are not already set.
     */
    public void loadOffers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            showAnimatedProgressBar();
        else
            showFragmentProgressBar();
        emptyStateLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.INVISIBLE);
        toolbarFilter.setClickable(false);

        String genderToParse = "\"1\"";
        // "male" in any case maps to "1"; every other gender key maps to "2".
        if (gender.equalsIgnoreCase("male"))
            genderToParse = "\"1\"";
        else
            genderToParse = "\"2\"";

        // Read fresh from the preference each time, so the gender entry added below never stacks
        // on one added earlier.
        filters =  ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Offer_Filter ");

        // The gender filter is inserted right after the leading {"values":{ of the stored filter JSON
        if(filters != null){
            // Expects the stored string to begin with the 11-character prefix {"values":{. For
            // example, {"values":{"5":{"1":2}}} with gender male becomes
            // {"values":{"6":{"1":1},"5":{"1":2}}}.
            filters = filters.substring(0 , 11) + "\"6\":{" + genderToParse + ":1}," + filters.substring(11);
            requestParams.put("filters" , filters);
        } else {
            // Without a stored filter only the gender entry is sent, e.g. {"values":{"6":{"2":1}}}
            // for a non-male gender.
            filters = "{\"values\":{\"6\":{" + genderToParse + ":1}}}";
            requestParams.put("filters" , filters);
        }
        if (requestParams.get("coordinates") == null)
            requestParams.put("coordinates", LocationInstance.getInstance().getCoordinates());
        if (requestParams.get("vertical") == null)
            requestParams.put("vertical", "salons-spas");
        // Always restarts at page 1; scrolling advances from there.
        requestParams.put("page", "1");
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getOffers(requestParams));
    }

    @Override
    public void showScreen(Class targetClass, String displayFragment, GCMDataHolder holder) {
        Intent intent = new Intent(getActivity(), targetClass);
        intent.putExtra("data_holder", holder);
        intent.putExtra("displayFragment", displayFragment);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the analytics tag added in onCreate.
        MixPanelStorage.getInstance().removeTag();
    }
}
