/*
 * Shows a paged list of salon search results in a RecyclerView and routes taps on the cards to
 * booking, services, profile, gallery, filter and location screens. onCreate turns the fragment
 * arguments into requestParams and stores a default filter string. onStart sends the request
 * through ApiRequestFacade whenever no response is held, and the result comes back through
 * onEvent, which flattens it into listItems and builds or refreshes the SalonListAdapter.
 * Scrolling near the end requests the next page with the same requestParams. Returning after the
 * selected location title changed or after onFilterApplied clears the held state, so onStart
 * fetches page one again.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.SalonListAdapter;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.CashbackCardVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.FooterVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LookDescriptionVO;
import com.bellafen.android.model.SalonListResponseVO;
import com.bellafen.android.model.SalonVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.parser.SalonProfileImagesFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the adapter's card listener and as the filter screen's callback; every card callback
 * receives an index into listItems, which may point at a service row or footer rather than at the
 * salon itself.
 */
public class SalonListFragment extends BaseFragment implements SalonListAdapter.SalonCardListener, FilterFragment.FilterApplyListener {

    public static final String TAG = SalonListFragment.class.getSimpleName();

    RecyclerView salonList;
    SalonListAdapter adapter;
    /**
     * Query parameters reused for every page request; they hold the translated search type,
     * "filters" and "page", which resetSearch sets back to "1" and the scroll listener advances.
     */
    HashMap requestParams;
    /**
     * Latest response received; null means no page is loaded, which makes onStart issue a fresh
     * request.
     */
    private SalonListResponseVO searchResponse;
    /**
     * True from sending a request until onEvent handles the response, so scrolling does not fire a
     * second request for the same page.
     */
    private boolean loadingPage;
    /**
     * Flattened rows shared with the adapter: salons, their visible services, footers and cashback
     * cards for the "services" search type, or the raw list data for "default".
     */
    private ArrayList<Object> listItems;
    /**
     * Location title the current results belong to; onStart compares it with the selected location
     * to detect a change.
     */
    private String lastLocationTitle;
    /**
     * Set by onFilterApplied and cleared when page one arrives; while set, onStart resets the
     * search.
     */
    private boolean filtersChanged;
    LookDescriptionVO lookDescription;
    private String gender;
    private LinearLayout errorLayout;
    /**
     * Copied from the last response so onStart can restore the filter button's visibility after
     * onStop hid the toolbar items.
     */
    boolean hideFilters;

    /**
     * Arguments are attached only for a non-null bundle; onCreate reads them back.
     */
    public static SalonListFragment newInstance(Bundle params) {
        SalonListFragment salonListFragment = new SalonListFragment();
        if (params != null) {
            salonListFragment.setArguments(params);
        }
        return salonListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelStorage.getInstance().addTag("SalonListingScreen");
        Bundle bundle = getArguments();
        // Arguments carrying look description data are kept as lookDescription and are not turned
        // into request parameters.
        if (null != bundle && bundle.containsKey("look_description_data")) {
            lookDescription = bundle.getParcelable("look_description_data");
        } else {
            requestParams = AppUtils.getDataFromBundle(bundle);
        }
        listItems = new ArrayList<>();
        // Translate the search type into the matching request parameter
        if (requestParams.containsKey("type")) {
            String searchType = requestParams.get("type").toString();
            if (null != searchType) {
                if (searchType.equals("Spas")) {
                    requestParams.put("f-spa-only", "1");
                } else if (searchType.equals("Offers")) {
                    requestParams.put("f-home-service", "1");
                } else if (searchType.equals("Salons")) {
                    requestParams.put("f-salon-only", "1");
                } else {
                    // Any other type is sent as the free-text query parameter q.
                    requestParams.put("q", searchType);
                }
            }

            // The raw type is dropped after translation, so only the derived parameter is sent;
            // for example, type "Spas" becomes f-spa-only=1.
            requestParams.remove("type");
        }
        // Recording the title at creation lets onStart later notice that another location was
        // picked.
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            lastLocationTitle = LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
        }

        if (User.getInstance().getMainProfile() != null) {
            gender = User.getInstance().getMainProfile().getGender();
            // Only the stored default filter string depends on gender: "male" in any case gets one
            // value, and every other gender, including null, gets the other; nothing is written
            // without a main profile. The preference key ends in a space, and every read and write
            // in this class uses that same key.
            if (gender != null && gender.equalsIgnoreCase("male"))
                ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Search_Filter ", "{\"values\":{\"26\":{\"1\":1},\"28\":{\"1\":1}}}");
            else
                ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Search_Filter ", "{\"values\":{\"26\":{\"2\":1},\"28\":{\"1\":1}}}");

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);
        // hideFilters comes from the previous response, so the button stays hidden on return if
        // that response asked for it.
        if (hideFilters)
            ((BaseActivity) getActivity()).getToolbarFilter().setVisibility(View.GONE);
        else
            ((BaseActivity) getActivity()).getToolbarFilter().setVisibility(View.VISIBLE);

        // Because && binds tighter than ||, filtersChanged alone triggers a reset; otherwise a
        // reset needs a held response, a selected location, a recorded title and a selected title
        // that differs from it, ignoring case.
        if (searchResponse != null && LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null && lastLocationTitle != null && !lastLocationTitle.equalsIgnoreCase(LocationInstance.getInstance().getSelectedLocation().getLocationTitle()) || filtersChanged) {
            resetSearch();
        }
        // This is either the first display or a reset: hide the list, show progress and request
        // page one; the response arrives in onEvent.
        if (searchResponse == null) {
            showAnimatedProgressBar();
            loadingPage = true;
            salonList.setVisibility(View.GONE);
            // The stored filter string, written in onCreate or by the filter screen, goes out with
            // this request and with every later page request.
            String filters = ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ");
            if (filters != null)
                requestParams.put("filters", filters);
            ApiRequestFacade.getInstance().getSalonList(requestParams);
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Searches in");
            if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
                ((BaseActivity) getActivity()).getToolBarSubtitle().setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            }
        } else {
            ((BaseActivity) getActivity()).getToolBarTitle().setText(searchResponse.getSearchTerm().toUpperCase() + " IN");
            if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
                ((BaseActivity) getActivity()).getToolBarSubtitle().setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            }
        }

        // onCreateView inflates a new RecyclerView when the fragment returns from the back stack,
        // so the kept adapter must be attached to it again; after a reset the adapter is null and
        // onEvent creates a new one.
        if (adapter != null) {
            salonList.setAdapter(adapter);
        }
        setupToolbar();
    }

    /**
     * Clears everything tied to the old results and rewinds paging, so onStart then sees
     * searchResponse null and requests page one. Updating lastLocationTitle here stops the same
     * location change from triggering another reset.
     */
    private void resetSearch() {
        searchResponse = null;
        listItems.clear();
        requestParams.put("page", "1");
        adapter = null;
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            lastLocationTitle = LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("SalonListingScreen");
        View view = inflater.inflate(R.layout.salon_list_fragment, container, false);
        // bindViews must run before the view is returned, since onStart and onEvent use salonList
        // and errorLayout.
        bindViews(view);
        return addToBaseFragment(view);
    }


    /**
     * Called at the end of onStart to undo hideToolbarItems from onStop and to refresh the
     * location subtitle and the filter icon.
     */
    private void setupToolbar() {

        customizeToolbarForMembers(true);
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.VISIBLE);
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            ((BaseActivity) getActivity()).getToolBarSubtitle().setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
        }

        setupFilterButton();
    }

    /**
     * Run from onStop so the shared activity toolbar does not keep this screen's title, subtitle
     * and filter controls on the next screen.
     */
    private void hideToolbarItems() {
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getToolbarFilter().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).txtFilter.setVisibility(View.GONE);
    }

    /**
     * Picks one of four icons: an "applied" variant when the stored filter string is valid and
     * differs from one fixed string, otherwise the plain variant, each in a member version when
     * the user has selected plan data.
     */
    private void setupFilterButton() {
        ((BaseActivity) getActivity()).getToolbarFilter().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).txtFilter.setVisibility(View.VISIBLE);
        if (AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ")) && !ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ").equals("{\"values\":{\"28\":{\"1\":2}}}")) {
            if (User.getInstance().getSelectedPlanData() != null)
                ((BaseActivity) getActivity()).txtFilter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.member_selected_filter));
            else
                ((BaseActivity) getActivity()).txtFilter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_applied));
        } else {
            if (User.getInstance().getSelectedPlanData() != null)
                ((BaseActivity) getActivity()).txtFilter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.member_unselected_filter));
            else
                ((BaseActivity) getActivity()).txtFilter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_new));
        }

        ((BaseActivity) getActivity()).getToolbarFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this fragment to FilterFragment lets it call onFilterApplied; the
                // back-stack entry brings this fragment back through onStart, where the reset
                // happens.
                getFragmentManager().beginTransaction()
                        .replace(R.id.lnr_data_container, FilterFragment.newInstance(1, SalonListFragment.this), FilterFragment.TAG)
                        .addToBackStack(SalonListFragment.TAG)
                        .commit();
            }
        });
    }

    private void bindViews(View view) {
        salonList = (RecyclerView) view.findViewById(R.id.salon_list);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_search_error);
        // The error layout starts hidden; both onEvent methods switch between it and the list.
        errorLayout.setVisibility(View.GONE);

        if (null != getActivity())
            salonList.setLayoutManager(new LinearLayoutManager(getActivity()));
        salonList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The layout manager is read once, when the listener is built, after setLayoutManager
            // above.
            LinearLayoutManager layoutManager = (LinearLayoutManager) salonList.getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without a response there is no page number or last-page flag to page from.
                if (null != searchResponse) {
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                    // Example: with salons at indexes 0, 4, 8, 12, 16 and 20 the threshold is 8;
                    // once index 8 or later is completely visible and the response is not the last
                    // page, page getPage() + 1 is requested, and loadingPage blocks repeats until
                    // onEvent.
                    if (lastVisibleItemPosition >= findLoadMoreThreshold() && !searchResponse.isLastPage() && !loadingPage) {
                        loadingPage = true;
                        requestParams.put("page", "" + (searchResponse.getPage() + 1));
                        ApiRequestFacade.getInstance().getSalonList(requestParams);
                    }
                }
            }
        });

    }


    /**
     * Handles each page response: toggles the empty state, stores the response, appends its rows,
     * then creates or refreshes the adapter.
     */
    public void onEvent(SalonListResponseVO response) {
        // The empty check runs before addListItems, so the error layout appears only when this
        // response has no rows and no earlier page added any; an empty later page keeps the list
        // visible.
        if (response != null && (response.getListData() == null || response.getListData().size() == 0) && listItems.isEmpty()) {
            salonList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            salonList.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

        }
        hideFilters = response.isHideFilters();
        if (hideFilters)
            ((BaseActivity) getActivity()).getToolbarFilter().setVisibility(View.GONE);
        else
            ((BaseActivity) getActivity()).getToolbarFilter().setVisibility(View.VISIBLE);

        hideAnimatedProgressBar();
        loadingPage = false;
        // searchResponse must be set before addListItems, which reads the rows from it.
        searchResponse = response;

        MixpanelProperties properties = new MixpanelProperties();
        // Filters are reported only when onStart put them into requestParams.
        if (requestParams.containsKey("filters"))
            properties.addProperty("Filters", requestParams.get("filters").toString());
        MixPanelStorage.getInstance().sendMixPanelProperties("SalonListing", properties);
        addListItems();

        // Page one marks a new search: the filter flag is cleared, and the look description and
        // toolbar title are taken from it.
        if (response.getPage() == 1) {
            filtersChanged = false;
            lookDescription = response.getLookDescription();
            ((BaseActivity) getActivity()).getToolBarTitle().setText(response.getSearchTerm().toUpperCase() + " IN");
        }
        // Later pages were appended to the listItems the adapter already holds, so a refresh is
        // enough; the first response builds the adapter with that response's display flags and
        // scrolls to the top.
        if (null != adapter) {

            adapter.notifyDataSetChanged();
        } else {
            adapter = new SalonListAdapter(listItems, SalonListFragment.this, searchResponse.getLookDescription(), response.getSearchType(),
                    searchResponse.isShowSeeMoreServices(), searchResponse.isShowViewSalonProfile(), searchResponse.isShowReviewCount());
            salonList.setAdapter(adapter);
            salonList.scrollToPosition(0);
        }
        // Tells the adapter whether more pages may follow.
        adapter.setNoMoreItems(response.isLastPage());

    }

    /**
     * Appends the current response's rows to listItems; search types other than "services" and
     * "default" add nothing. For "services", each salon is followed by at most two of its services
     * and a footer, cashback cards pass through and any other object is dropped. Example: a salon
     * with five services adds four rows, namely the salon, services 0 and 1, and a footer with
     * view-more set.
     */
    private void addListItems() {
        if (null != searchResponse && searchResponse.getSearchType().equals("services") && searchResponse.getListData() != null) {
            for (int i = 0; i < searchResponse.getListData().size(); i++) {
                if (searchResponse.getListData().get(i) instanceof SalonVO) {
                    SalonVO salonVO = (SalonVO) searchResponse.getListData().get(i);
                    listItems.add(salonVO);
                    // Only the first two services are shown until the card is expanded
                    if (salonVO.getSalonServices() != null) {
                        for (int j = 0; j < salonVO.getSalonServices().size(); j++) {
                            listItems.add(salonVO.getSalonServices().get(j));
                            if (j == 1)
                                break;
                        }
                    }

                    FooterVO footer = new FooterVO();
                    // View-more is offered only when there are services beyond the two shown.
                    if (salonVO.getSalonServices() != null && salonVO.getSalonServices().size() > 2) {
                        footer.setShowViewMoreServices(true);
                    } else {
                        footer.setShowViewMoreServices(false);
                    }
                    footer.setMembershipAvailable(AppUtils.isStringDataValid(salonVO.getMembershipInfo()));

                    // Cashback text is set only for a valid value other than "0".
                    if (AppUtils.isStringDataValid(salonVO.getCashBackValue()) && !salonVO.getCashBackValue().equalsIgnoreCase("0")) {
                        footer.setCashbackText(salonVO.getCashBackText());
                    }
                    listItems.add(footer);
                } else if (searchResponse.getListData().get(i) instanceof CashbackCardVO) {
                    listItems.add(searchResponse.getListData().get(i));
                }
            }
        } else if (null != searchResponse && searchResponse.getSearchType().equals("default") && searchResponse.getListData() != null) {
            listItems.addAll(searchResponse.getListData());
        }
    }

    /**
     * Walks back from a row index to the nearest salon at or before it; for example, a footer at
     * 13 under a salon at 10 with services at 11 and 12 returns 10. The loop has no lower bound,
     * so a salon must exist at or before the index.
     */
    private int findSalonPosition(int position) {
        while (!(listItems.get(position) instanceof SalonVO)) {
            position--;
        }
        return position;
    }

    // Position of the fourth salon from the end; scrolling past it loads the next page
    private int findLoadMoreThreshold() {
        // Counts salons backwards from the last row and stops at the fourth; with fewer than four
        // salons, position stays 0, so the scroll listener loads as soon as any row is completely
        // visible.
        int salonCount = 0;
        int position = 0;
        for (int i = listItems.size() - 1; i >= 0; i--) {
            if (listItems.get(i) instanceof SalonVO) {
                salonCount++;
            }
            if (salonCount == 4) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Expanding inserts services from index 2 onward directly after the two already shown,
     * starting at salonPosition + 3 and ahead of the footer; collapsing removes the same count
     * from that index. Example: a salon at 10 with five services gets services 2 to 4 at 13, 14
     * and 15, with three insertions notified at 13.
     */
    @Override
    public void onExpandedChanged(boolean expanded, int position) {
        int salonPosition = findSalonPosition(position);
        if (listItems.get(salonPosition) instanceof SalonVO) {
            SalonVO salonVO = (SalonVO) listItems.get(salonPosition);
            if (expanded) {
                for (int i = 2; i < salonVO.getSalonServices().size(); i++) {
                    listItems.add(salonPosition + 1 + i, salonVO.getSalonServices().get(i));
                }
                if (null != adapter) {
                    adapter.notifyItemRangeInserted(salonPosition + 3, salonVO.getSalonServices().size() - 2);
                }

                // Only expansion is reported to analytics.
                MixpanelProperties properties = new MixpanelProperties();
                properties.addProperty("SalonId", salonVO.getId())
                        .addProperty("Expanded", "Yes");
                MixPanelStorage.getInstance().sendMixPanelProperties("SimilarServices", properties);
            } else {
                for (int i = 2; i < salonVO.getSalonServices().size(); i++) {
                    // Removing at a fixed index works because each removal shifts the next extra
                    // service into that slot.
                    listItems.remove(salonPosition + 3);
                }
                if (null != adapter) {
                    adapter.notifyItemRangeRemoved(salonPosition + 3, salonVO.getSalonServices().size() - 2);
                }
            }

        }
    }

    @Override
    public void onServiceClicked(String serviceID, int position) {
        BookingObject bookingObject = new BookingObject();
        // The tapped row may be a service, so the salon above it supplies the provider id for the
        // booking.
        int selectedSalonPosition = findSalonPosition(position);
        bookingObject.setLocationProviderId(((SalonVO) listItems.get(selectedSalonPosition)).getId());
        bookingObject.setVertical("salons-spas");

        getFragmentManager().beginTransaction()
                .replace(R.id.lnr_data_container, AppointmentTimeFragment.newInstance(bookingObject.getVertical(), serviceID, "", bookingObject), AppointmentTimeFragment.TAG)
                .addToBackStack(SalonListFragment.this.TAG)
                .commit();

    }

    @Override
    public void onSeeServicesClicked(int position) {
        // The reported position is salonPosition + 1, a 1-based index into listItems that counts
        // service rows and footers; for example, a salon at index 5 reports "6".
        int salonPosition = findSalonPosition(position);

        Bundle bundle = new Bundle();
        bundle.putString("salon_id", ((SalonVO) listItems.get(salonPosition)).getId());
        // Gender is the profile value read in onCreate or the value later passed to
        // onFilterApplied.
        bundle.putString("Gender", gender);

        MixpanelProperties properties = new MixpanelProperties();
        properties.addProperty("SalonId", ((SalonVO) listItems.get(salonPosition)).getId());
        MixPanelStorage.getInstance().sendMixPanelProperties("SeeAllServices", properties);

        MixPanelStorage.getInstance().setSourceProperties("SalonListingLoaded", ((SalonVO) listItems.get(salonPosition)).getId(), "SeeServicesClicked", String.valueOf(salonPosition + 1));

        getFragmentManager().beginTransaction()
                .replace(R.id.lnr_data_container, ServicesFragment.newInstance(bundle), ServicesFragment.TAG)
                .addToBackStack(SalonListFragment.this.TAG)
                .commit();
    }

    @Override
    public void onViewSalonClicked(int position) {
        // Opens the profile of the salon owning the tapped row, recording source properties first
        // with the same 1-based position as onSeeServicesClicked.
        int salonPosition = findSalonPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("location_provider_id", ((SalonVO) listItems.get(salonPosition)).getId());

        MixPanelStorage.getInstance().setSourceProperties("SalonListingLoaded", ((SalonVO) listItems.get(salonPosition)).getId(), "CardClicked", String.valueOf(salonPosition + 1));

        getFragmentManager().beginTransaction()
                .replace(R.id.lnr_data_container, SalonProfileFragment.newInstance(bundle), "SALON_PROFILE_FRAGMENT")
                .addToBackStack(SalonListFragment.this.TAG)
                .commit();
    }

    @Override
    public void onLookClicked() {
        // The check uses the response's look description, while the dialog receives the
        // lookDescription field, which onEvent sets from page one and onCreate from the arguments.
        if (searchResponse.getLookDescription() != null && searchResponse.getLookDescription().getAttributes() != null && searchResponse.getLookDescription().getAttributes().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("looks_data", lookDescription);
            LookDescriptionDialogFragment lookDescriptionDialogFragment = LookDescriptionDialogFragment.newInstance(bundle);
            lookDescriptionDialogFragment.show(getChildFragmentManager(), LookDescriptionDialogFragment.TAG);
        }
    }

    @Override
    public void onImageClicked(int position) {
        Bundle data = new Bundle();
        int salonPosition = findSalonPosition(position);
        if (listItems.get(salonPosition) instanceof SalonVO) {
            SalonVO salonVO = (SalonVO) listItems.get(salonPosition);
            // URLs that fail isStringDataValid leave null entries, so the array length equals the
            // image count rather than the count of valid URLs.
            String[] images = new String[salonVO.getSalonImages().size()];
            for (int i = 0; i < salonVO.getSalonImages().size(); i++) {
                if (AppUtils.isStringDataValid(salonVO.getSalonImages().get(i).getImageUrl()))
                    images[i] = salonVO.getSalonImages().get(i).getImageUrl();
            }
            data.putStringArray("gallery", images);
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.lnr_data_container, SalonProfileImagesFragment.newInstance(data), SalonProfileImagesFragment.TAG)
                .addToBackStack(SalonListFragment.this.TAG)
                .commit();
    }

    /**
     * Only records the change; the new search runs when this fragment returns and onStart sees
     * filtersChanged, using the filter string the filter screen stored.
     */
    @Override
    public void onFilterApplied(String gender) {
        filtersChanged = true;
        this.gender = gender;
        String filters = ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ");

        MixpanelProperties properties = new MixpanelProperties();
        properties.addProperty("Filters", filters);

        MixPanelStorage.getInstance().sendMixPanelProperties("FilterEnd", properties);
    }

    /**
     * Pairs with setupToolbar in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideToolbarItems();
    }

    /**
     * The subtitle opens the location search; a different location picked there is detected in
     * onStart through lastLocationTitle.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).getToolBarSubtitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.lnr_data_container, LocationSearchFragment.newInstance(null, null), "LocationSelectionFragment")
                        .addToBackStack(SalonListFragment.this.TAG)
                        .commit();
            }
        });
    }

    /**
     * Clears the subtitle listener set in onResume so the next screen's subtitle does not open the
     * location search from here.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity) getActivity()).getToolBarSubtitle().setOnClickListener(null);
    }

    /**
     * A failed request hides the progress indicator and shows the error layout in place of the
     * list.
     */
    @Override
    public void onEvent(ErrorVO error) {
        hideAnimatedProgressBar();
        errorLayout.setVisibility(View.VISIBLE);
        salonList.setVisibility(View.GONE);
    }
}
