/*
 * Shows a paged list of search results inside the host BaseActivity and keeps the toolbar title,
 * subtitle and filter button in step with them. The newInstance arguments describe the search.
 * loadSearchResults and requestSearch build a SearchResultsVO and a request map and pass them to
 * ApiRequestFacade, and onEvent receives a SearchResultsVO or an ErrorVO back and feeds the
 * adapter. The fields currentSearch, needsReload and refreshPending and the static isLoading are
 * shared by the lifecycle methods, the scroll listener and the gender and filter callbacks.
 * Together they decide whether a start reloads, whether the next page is fetched and what flag the
 * adapter gets. onResume customizes the toolbar and onStop undoes it.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.LocationUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.SearchResultsAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.SearchResultSalonVO;
import com.bellafen.android.model.SearchResultsVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SearchResultsFragment extends BaseFragment implements View.OnTouchListener,
        SearchResultsAdapter.GenderSelectionListener, FilterFragment.FilterApplyListener, Runnable {
    public static final String TAG = SearchResultsFragment.class.getSimpleName();
    /**
     * Static, so one flag is shared by every instance of this fragment. requestSearch sets it, and
     * responses and onResume clear it. While it is set, the scroll listener asks for no further
     * page.
     */
    private static boolean isLoading;
    public String searchTerm;
    FrameLayout toolbarFilter;
    String gender;
    LinearLayout emptyStateLayout;
    /**
     * Passed to adapter.updateResults with a successful response, then cleared. A gender change,
     * an applied filter and a location change set it.
     */
    boolean refreshPending;

    HashMap<String, Object> extraData = new HashMap<>();
    final Handler handler = new Handler();
    View rootView;
    String locationTitle;
    String appliedFilters = null;
    SearchResultsVO searchResults;
    /**
     * Starts true so the first loadSearchResults makes a request. A successful response or an
     * ErrorVO clears it, and an applied filter or a location change sets it again.
     */
    boolean needsReload = true;
    /**
     * One map is reused for every request, so each caller clears it first; otherwise keys from an
     * earlier search, such as "location", would stay in the next one.
     */
    HashMap requestParams = new HashMap();
    /**
     * 0 until the first onStart has loaded; onStart then sets it to 1, so later starts compare
     * locations before reloading.
     */
    int initState = 0;
    /**
     * Starts true, so a salon vertical keeps the filter button hidden in onResume until a response
     * reports isHideFilter as false.
     */
    boolean hideFilter = true;
    HashMap<String, Object> analyticsData = new HashMap<>();
    private RecyclerView recyclerView;
    private SearchResultsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SearchResultsVO currentSearch;
    private EditText searchEditText;

    /**
     * Delegates to the full factory with empty provider_type and source.
     */
    public static SearchResultsFragment newInstance(String searchTerm, String image_link, String searchLocation,
                                                    String currentLocationCoordinates,
                                                    String selectedVertical, String city_id) {
        return SearchResultsFragment.newInstance(searchTerm, image_link, searchLocation, currentLocationCoordinates, selectedVertical, city_id, "", "");

    }


    /**
     * Puts the values into the arguments bundle that the rest of the fragment reads with
     * getArguments.
     */
    public static SearchResultsFragment newInstance(String searchTerm, String image_link, String searchLocation,
                                                    String currentLocationCoordinates,
                                                    String selectedVertical, String city_id, String provider_type, String source) {
        SearchResultsFragment newFragment = new SearchResultsFragment();
        Bundle b = new Bundle();
        b.putString("searchTerm", searchTerm);
        b.putString("searchImageLink", image_link);
        b.putString("provider_type", provider_type);
        b.putString("source", source);
        if (searchLocation != null) {
            // "Current Location" is replaced by the selected location's title when one exists;
            // otherwise the literal text is kept.
            if (searchLocation.equals("Current Location")) {
                if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
                    b.putString("searchLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
                } else {
                    b.putString("searchLocation", searchLocation);
                }
            } else {
                b.putString("searchLocation", searchLocation);
            }
        } else if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            b.putString("searchLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
        }
        b.putString("currentLocationCoordinates", currentLocationCoordinates);
        b.putString("selectedCityId", city_id);
        b.putString("selectedVertical", selectedVertical);
        newFragment.setArguments(b);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag added here is removed again in onDestroy.
        MixPanelStorage.getInstance().addTag("SearchResultsPage");
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("salon_listing"));
        MixPanelHelper.setUserLastScreen(TAG);
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
            locationTitle = LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
        initState = 0;
        // The profile gender is the starting value; onGenderSelected later replaces it and
        // requestSearch turns it into the gender filter.
        if (User.getInstance().getMainProfile() != null)
            gender = User.getInstance().getMainProfile().getGender();
    }


    /**
     * With needsReload set, hides the list, shows a progress bar and requests page "0" of a fresh
     * search. Without it, only the empty state is shown when no results are held.
     */
    private void loadSearchResults() {

        if (needsReload) {
            rootView.setVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                showAnimatedProgressBar();
            } else {
                showFragmentProgressBar();
            }

            currentSearch = new SearchResultsVO();
            if (getArguments().getString("searchTerm") != null)
                currentSearch.setQ(getArguments().getString("searchTerm"));
            currentSearch.setVertical(getArguments().getString("selectedVertical"));
            // Page, total and per-page all start at "0", so the scroll listener computes 0 results
            // left and does not page until a response replaces currentSearch.
            currentSearch.setPage("0");
            currentSearch.setTotal_results("0");
            currentSearch.setResults_per_page("0");
            currentSearch.setCoordinates(LocationInstance.getInstance().getCoordinates());

            // The location name from the arguments is used only when LocationInstance has no
            // coordinates; requestSearch sends one or the other, never both.
            if(currentSearch.getCoordinates() == null)
            {
                currentSearch.setLocation(getArguments().getString("searchLocation"));
            }
            requestParams.clear();
            requestSearch(currentSearch);


        } else {
            if (currentSearch == null || currentSearch.getSearchResultList() == null || (currentSearch != null && currentSearch.getSearchResultList() != null && currentSearch.getSearchResultList().isEmpty()))
                emptyStateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses the toolbar changes made in onResume, hiding the subtitle, filter and empty state
     * and removing the title and subtitle click listeners, so the next screen does not inherit
     * them.
     */
    @Override
    public void onStop() {
        super.onStop();
        emptyStateLayout.setVisibility(View.GONE);
        toolbarFilter.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getToolBarTitle().setOnClickListener(null);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setOnClickListener(null);
        undoCustomizeToolbarForMembers(true);


    }

    @Override
    public void onStart() {
        super.onStart();
        requestParams.clear();
        ((BaseActivity) getActivity()).addNavToFragment();
        // The adapter's gender toggle may not be ready; any exception is printed and start-up goes
        // on.
        try {
            adapter.genderToggleLayout.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseActivity) getActivity()).getToolBarTitle().setEnabled(true);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setEnabled(true);
        // The first start always loads. Later starts with an unchanged location title call
        // loadSearchResults, which requests again only if needsReload is set, for example after a
        // filter was applied.
        if (initState == 0) {
            loadSearchResults();
            initState = 1;
        } else if (locationTitle != null &&
                LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null
                && (locationTitle.equalsIgnoreCase(LocationInstance.getInstance().getSelectedLocation().getLocationTitle()))) {
            loadSearchResults();
        } else {
            refreshPending = true;
            needsReload = true;
            ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "LocalitySetting", null);

            recyclerView.scrollToPosition(0);

            if (LocationUtils.getSavedLocationFromFile() != null)
                locationTitle = LocationUtils.getSavedLocationFromFile().getLocationTitle();
            loadSearchResults();

        }
    }

    /**
     * The title shows the last response's query, or the generic search text, with the selected
     * location as subtitle.
     */
    @Override
    public void onResume() {

        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            if (searchResults != null && AppUtils.isStringDataValid(searchResults.getQ()))
                setToolbarText("" + searchResults.getQ(), LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            else
                setToolbarText("" + getResources().getString(R.string.search_result_search), LocationInstance.getInstance().getSelectedLocation().getLocationTitle());

        }
        customizeToolbarForMembers(true);

        super.onResume();
        ((BaseActivity) getActivity()).getToolBarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.lnr_data_container, LocationSearchFragment.newInstance(getArguments().getString("selectedVertical"), null)).commit();
            }
        });

        ((BaseActivity) getActivity()).getToolBarSubtitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.lnr_data_container, LocationSearchFragment.newInstance(getArguments().getString("selectedVertical"), null)).commit();
            }
        });

        setupToolbar(getActivity());


        // For a salon vertical the filter shows only when the last response did not hide it. Other
        // verticals never show it, and a null vertical always shows it.
        if (getArguments().getString("selectedVertical") != null) {
            if (getArguments().getString("selectedVertical").equalsIgnoreCase("salons-spas") || getArguments().getString("selectedVertical").equalsIgnoreCase("salons_spas")) {
                if (!hideFilter)
                    toolbarFilter.setVisibility(View.VISIBLE);
            } else
                toolbarFilter.setVisibility(View.GONE);

        } else {

            toolbarFilter.setVisibility(View.VISIBLE);
        }
        // Clears a flag that a request left pending while the fragment was away, so scrolling can
        // page again.
        isLoading = false;
        // The icon is shown as applied only when a stored filter exists and differs from the one
        // fixed JSON string compared here. A selected plan picks the member variants of the icons.
        if (AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ")) && !ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ").equals("{\"values\":{\"28\":{\"1\":2}}}")) {

            if (User.getInstance().getSelectedPlanData() != null) {
                ((BaseActivity) getActivity()).txtFilter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.member_selected_filter));
            } else
                ((BaseActivity) this.getActivity()).txtFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_applied));

        } else {

            if (User.getInstance().getSelectedPlanData() != null) {
                ((BaseActivity) getActivity()).txtFilter.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.member_unselected_filter));
            } else
                ((BaseActivity) this.getActivity()).txtFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_new));


        }
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.VISIBLE);
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
            LocationInstance.getInstance().getSelectedLocation().getLocationTitle();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search bar is set up before the arguments are read into searchTerm. searchTerm is
        // then used by requestSearch to pick the flag or "q" parameter.
        MixPanelStorage.getInstance().addScreenTagToPathArray("SalonSearch");
        rootView = inflater.inflate(R.layout.search_result_list_fragment, container, false);
        setupSearchBar(rootView);
        searchTerm = getArguments().getString("searchTerm");
        // bind views
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_search_result);
        emptyStateLayout = (LinearLayout) rootView.findViewById(R.id.search_list_empty_state_layout);


        layoutManager = new LinearLayoutManager(getActivity());
        // True when the vertical is missing or is salons-spas or salons_spas; the adapter takes it
        // as a constructor argument.
        boolean isSalon = false;
        if (getArguments().getString("selectedVertical") != null) {
            if (getArguments().getString("selectedVertical").equalsIgnoreCase("salons-spas") || getArguments().getString("selectedVertical").equalsIgnoreCase("salons_spas")) {
                isSalon = true;
            }
        } else {
            isSalon = true;
        }
        recyclerView.setLayoutManager(layoutManager);
        // When the view is built again while this instance is kept, the adapter and its loaded
        // results are reused rather than replaced.
        if (adapter == null) {
            SearchResultsVO tempData = new SearchResultsVO();
            tempData.setSearchResultList(new ArrayList<>(1));
            adapter = new SearchResultsAdapter(this.getActivity(), getFragmentManager(), tempData, getActivity(), this, gender, isSalon, getArguments().getString("searchTerm"), getArguments().getString("provider_type"), getArguments().getString("source"));

        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Load the next page once the list is scrolled near its end
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    if (currentSearch != null && AppUtils.isStringDataValid(currentSearch.getPage()) && AppUtils.isStringDataValid(currentSearch.getResults_per_page()) && AppUtils.isStringDataValid(currentSearch.getTotal_results())) {
                        int pageCovered = Integer.parseInt(currentSearch.getPage());
                        int resultsPerPage = Integer.parseInt(currentSearch.getResults_per_page());
                        int totalResults = Integer.parseInt(currentSearch.getTotal_results());
                        int leftResults = totalResults - (pageCovered * resultsPerPage);

                        if (leftResults > 0) {
                            // Each scroll event near the end would otherwise request the same next
                            // page again while the first request is pending.
                            if (!isLoading) {
                                currentSearch.setPage(Integer.toString(++pageCovered));
                                requestParams.clear();

                                requestSearch(currentSearch);
                            }
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The filter button belongs to the activity's toolbar; requestSearch disables it while a
        // request runs and the response handlers enable it again.
        toolbarFilter = ((BaseActivity) this.getActivity()).getToolbarFilter();
        toolbarFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "Filter", null);
                // FilterFragment reports back through onFilterApplied; the reload follows when
                // this fragment starts again.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left).addToBackStack(null).replace(R.id.lnr_data_container, FilterFragment.newInstance(1, SearchResultsFragment.this)).commit();
            }
        });

        return addToBaseFragment(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MixPanelStorage.getInstance().removeTag();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Cancels any pending post of itself. When the fragment found by TAG is visible, it shows a
     * progress bar and hides the list; otherwise it posts itself again to check later.
     */
    @Override
    public void run() {
        handler.removeCallbacks(this);
        if (getFragmentManager().findFragmentByTag(TAG).isVisible()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                showAnimatedProgressBar();
            } else {
                showFragmentProgressBar();
            }
            rootView.setVisibility(View.INVISIBLE);
        } else {
            handler.post(this);
        }

    }

    /**
     * Called by the adapter when the user picks a gender.
     */
    @Override
    public void onGenderSelected(String gender) {
        ZiffiAnalytics.trackSingleValueEvent("SearchResultScreen", "GenderClick", gender);
        // A new search is built only when the gender differs, ignoring case. It starts from page
        // "0" and discards results already paged in. The gender already chosen keeps the current
        // search, so paging goes on.
        if (!gender.equalsIgnoreCase(this.gender)) {
            // A new search object is built, and the stored filter JSON is read again before the
            // request is made.
            currentSearch = null;

            this.gender = gender;
            refreshPending = true;

            currentSearch = new SearchResultsVO();
            currentSearch.setQ(getArguments().getString("searchTerm"));
            currentSearch.setVertical(getArguments().getString("selectedVertical"));
            // Unlike loadSearchResults, this search also carries the city id from the arguments.
            currentSearch.setCity_id(getArguments().getString("selectedCityId"));

            currentSearch.setPage("0");
            currentSearch.setTotal_results("0");
            currentSearch.setResults_per_page("0");
            currentSearch.setCoordinates(LocationInstance.getInstance().getCoordinates());

            if(currentSearch.getCoordinates() == null)
            {
                currentSearch.setLocation(getArguments().getString("searchLocation"));
            }

            appliedFilters = ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ");
            requestParams.clear();

            requestSearch(currentSearch);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                showAnimatedProgressBar();
            } else {
                showFragmentProgressBar();
            }
        }
    }

    /**
     * Only marks state; no request is made here. Clearing currentSearch stops scroll paging until
     * the reload made on the next onStart returns.
     */
    @Override
    public void onFilterApplied(String jsonData) {
        needsReload = true;
        currentSearch = null;
        refreshPending = true;
        appliedFilters = ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ");
    }

    /**
     * Fills requestParams from the given search, the gender, the stored filter, searchTerm and all
     * arguments, then starts the API call and stores the request in fragmentRequestSet.
     */
    private void requestSearch(SearchResultsVO currentSearch) {
        emptyStateLayout.setVisibility(View.GONE);


        // Set before any check, so a null search still leaves the flag set with no request sent.
        isLoading = true;
        if (currentSearch != null) {


            if (currentSearch.getCity_id() != null)
                requestParams.put("city_id", currentSearch.getCity_id());


            requestParams.put("vertical", currentSearch.getVertical());

            if (currentSearch.getPage() != null)
                requestParams.put("page", currentSearch.getPage());
            if (currentSearch.getCoordinates() != null)
                requestParams.put("coordinates", currentSearch.getCoordinates());
            else if (AppUtils.isStringDataValid(currentSearch.getLocation()))
                requestParams.put("location", currentSearch.getLocation());

            // Only "male", in any case, maps to "1"; null and every other value map to "2". The
            // quotes are part of the value because it becomes a JSON key.
            String genderVal;
            if (gender == null) {
                genderVal = "\"2\"";
            } else {
                if (gender.equalsIgnoreCase("male")) {
                    genderVal = "\"1\"";
                } else {
                    genderVal = "\"2\"";
                }
            }
            // The vertical put above is replaced by the argument's value.
            requestParams.put("vertical", getArguments().getString("selectedVertical"));

            if (getArguments() != null) {
                appliedFilters = ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ");
                if (appliedFilters != null) {
                    // Insert the gender filter right after the leading {"values":{ of the stored filter JSON
                    appliedFilters = appliedFilters.substring(0, 11) + "\"26\":{" + genderVal + ":1}," + appliedFilters.substring(11);
                    requestParams.put("filters", appliedFilters);
                } else {
                    // With no stored filter, the gender entry is the whole filter.
                    appliedFilters = "{\"values\":{\"26\":{" + genderVal + ":1}}}";
                    requestParams.put("filters", appliedFilters);
                }

            }

            // Three fixed terms become flag parameters instead of a "q" text query; any other term
            // is sent as "q".
            if (searchTerm != null) {
                if (searchTerm.equals("Spas"))
                    requestParams.put("f-spa-only", "1");
                else if (searchTerm.equals("Offers"))
                    requestParams.put("f-home-service", "1");
                else if (searchTerm.equals("Salons"))
                    requestParams.put("f-salon-only", "1");
                else
                    requestParams.put("q", searchTerm);
            }

            // Copied last, so any argument key matching an earlier parameter name replaces it in
            // the request.
            Set<Map.Entry<String, Object>> data = AppUtils.getDataFromBundle(this.getArguments()).entrySet();
            for (Map.Entry<String, Object> item : data) {
                requestParams.put(item.getKey(), (String) item.getValue());

            }


            toolbarFilter.setClickable(false);
            fragmentRequestSet.add(ApiRequestFacade.getInstance().searchResults(currentSearch, requestParams));
        }
    }

    /**
     * The subtitle shows the detecting text until a response or onResume supplies the selected
     * location title.
     */
    private void setupSearchBar(View rootView) {

        searchEditText = (EditText) rootView.findViewById(R.id.edt_search);
        if (AppUtils.isStringDataValid(getArguments().getString("searchTerm")))
            setToolbarText("" + getArguments().getString("searchTerm"), getResources().getString(R.string.detctecting));
        else
            setToolbarText("" + getResources().getString(R.string.search_result_search), getResources().getString(R.string.detctecting));
        searchEditText.setText(getArguments().getString("searchTerm"));
        // The fragment's onTouch returns false, so touches still reach the edit text as usual.
        searchEditText.setOnTouchListener(this);

    }

    /**
     * Handles a search response, both for the first page and for later pages, updating the
     * toolbar, filter visibility, analytics and the adapter.
     */
    public void onEvent(SearchResultsVO data) {
        searchResults = data;
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            if (data != null && AppUtils.isStringDataValid(data.getQ()))
                setToolbarText("" + data.getQ(), LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            else
                setToolbarText("Search", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
        }
        hideFilter = data.isHideFilter();
        if (!data.isHideFilter())
            toolbarFilter.setVisibility(View.VISIBLE);
        else
            toolbarFilter.setVisibility(View.GONE);


        // Analytics go out only for page "1", so later pages are not counted again.
        if (data.getPage() != null && data.getPage().equals("1")) {
            if (data.getTotal_results() != null) {
                analyticsData.put("NoOfSalonsInResultPage", data.getTotal_results());
            }
            if (data != null && data.getSearchResultList() != null) {
                // Counts the results whose isMemberShip is true. An item that is not a
                // SearchResultSalonVO throws ClassCastException, which is caught, so that item is
                // not counted.
                int count = 0;
                for (int x = 0; x < data.getSearchResultList().size(); x++) {
                    try {
                        if (((SearchResultSalonVO) data.getSearchResultList().get(x)).isMemberShip())
                            count++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    analyticsData.put("NoOfPriveSalonsInFirst10Results", "" + count);
                }
            }
            if (gender != null) {
                analyticsData.put("SearchGender", gender);
            }
            MixPanelStorage.getInstance().addMixPanelEventData(analyticsData, "SalonCollectionView", true);
            MixPanelStorage.getInstance().sendMixPanelEventData("SalonCollectionView");
        }

        // Only the animated bar is hidden here; on older versions the plain progress bar is left
        // as shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hideAnimatedProgressBar();
        }
        toolbarFilter.setClickable(true);
        rootView.setVisibility(View.VISIBLE);
        // A response with an error message leaves needsReload unchanged, so a pending reload is
        // retried on the next start. The empty state is shown meanwhile, and paging may go on.
        if (data.getErrorMessage() == null) {
            needsReload = false;
            isLoading = false;
            // Keeping the response as currentSearch gives the scroll listener its page, per-page
            // and total counts for the next page.
            currentSearch = data;
            emptyStateLayout.setVisibility(View.GONE);
            adapter.updateResults(data, gender, refreshPending);
            refreshPending = false;


        } else {
            isLoading = false;
            adapter.updateResults(null, gender, true);
            emptyStateLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * A failed request ends loading, clears the search and shows the empty state with an emptied
     * adapter. Because needsReload is cleared, the next start does not retry the search by itself.
     */
    @Override
    public void onEvent(ErrorVO data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hideAnimatedProgressBar();
        }
        needsReload = false;
        toolbarFilter.setClickable(true);
        hideFragmentProgressBar();
        rootView.setVisibility(View.VISIBLE);
        isLoading = false;
        currentSearch = null;
        if (currentSearch == null || currentSearch.getSearchResultList() == null)
            emptyStateLayout.setVisibility(View.VISIBLE);
        else
            emptyStateLayout.setVisibility(View.GONE);
        adapter.updateResults(null, gender, true);
    }

    /**
     * Hides the up arrow and the activity's toolbar icon layout; a null activity is skipped.
     */
    private void setupToolbar(Activity activity) {
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) activity).mToolbarIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title in normal type and shows it. A null subtitle hides the subtitle view, and any
     * other value shows it.
     */
    private void setToolbarText(String title, String subtitle) {

        ((BaseActivity) getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        ((BaseActivity) getActivity()).getToolBarTitle().setText(title);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setText(subtitle);

        ((BaseActivity) this.getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);

        if (subtitle != null)
            ((BaseActivity) this.getActivity()).getToolBarSubtitle().setVisibility(View.VISIBLE);

        else
            ((BaseActivity) this.getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
    }


}
