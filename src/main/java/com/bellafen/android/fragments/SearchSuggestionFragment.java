/*
 * Runs the search-suggestion screen under the host activity's toolbar search field. On start it
 * asks ApiRequestFacade for suggestions for the selected vertical. The first response, headed by a
 * "Top searches" row, fills allSuggestions, which the reset paths copy into currentSuggestions
 * whenever that list is empty. Typing goes through a debounced TextWatcher: two or more characters
 * run the adapter's filter with a progress indicator, fewer restore the top list, and the adapter
 * reports back through onResultsChanged. Choosing a row records analytics, then either resolves
 * its URI through NotificationDLHelper or opens SalonListFragment on the back stack. The field and
 * watcher are shared with the activity, so onResume attaches and shows them, and onStop detaches
 * and hides them.
 */
package com.bellafen.android.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.SearchSuggestionAdapter;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.SearchSuggestionDetailsVO;
import com.bellafen.android.model.SearchSuggestionRequestVO;
import com.bellafen.android.model.SearchSuggestionResponseVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.parser.DeepLinkingDataParser;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchSuggestionFragment extends BaseFragment implements View.OnClickListener ,
        NotificationDLHelper.DataResolverListener,SearchSuggestionAdapter.SearchResultsListener, SearchSuggestionAdapter.SuggestionClickListener {

    private ListView resultsList;
    /**
     * Stays false until the first SearchSuggestionResponseVO arrives. onStart sends a suggestions
     * request only while it is false, and onEvent uses it to tell the first response from later
     * ones.
     */
    private boolean hasSuggestionsLoaded = false;
    private SearchSuggestionAdapter suggestionAdapter;
    private Filter suggestionFilter;
    private ArrayList<SearchSuggestionDetailsVO> cachedSuggestions;
    /**
     * After the first response this holds the "Top searches" row followed by the response items;
     * later responses replace it with the items alone. Reset paths copy it item by item into
     * currentSuggestions, so the two lists are separate but share the item objects.
     */
    ArrayList<SearchSuggestionDetailsVO> allSuggestions;
    /**
     * This is the list last handed to the adapter through updateResults. The reset paths in
     * onResume, onClick and the debounced runnable refill it from allSuggestions only when it is
     * null or empty; otherwise it is reused unchanged.
     */
    ArrayList<SearchSuggestionDetailsVO> currentSuggestions;
    EditText searchEditText;
    TextWatcher searchTextWatcher;
    private LinearLayout progressContainer;
    private TextView emptyText;
    private ProgressBar progressBar;
    private String lastSearch;
    /**
     * Static, so one flag is shared by every instance of this fragment. The watcher reads it when
     * the text changes, and the debounced runnable uses that value.
     */
    private static boolean suppressTextWatcher = false;
    /**
     * Kept for the fragment's lifetime and never cleared, so keys from an earlier selection,
     * Intent included, stay until overwritten.
     */
    HashMap<String, Object> eventProperties = new HashMap<String, Object>();
    private String userLocation;

    private String screenName;
    ImageView clearSearchButton;
    HashMap dataFromBundle;
    /**
     * True while the unfiltered top list is shown, false once a query of two or more characters is
     * filtered. onSuggestionSelected uses it to choose between the TopSearches and SearchClick
     * events.
     */
    boolean isTopSearchMode = true;
    /**
     * Only selectedVertical and selectedCityId are set here, so the last_search argument read in
     * setupSearchBar stays null.
     */
    public static SearchSuggestionFragment newInstance(String selectedVertical, String selectedCityId) {

        SearchSuggestionFragment searchResultsFragment = new SearchSuggestionFragment();
        Bundle args = new Bundle();
        args.putString("selectedVertical", selectedVertical);
        args.putString("selectedCityId", selectedCityId);
        searchResultsFragment.setArguments(args);
        return searchResultsFragment;

    }
    /**
     * A null bundle leaves the fragment with no arguments at all.
     */
    public static SearchSuggestionFragment newInstance(Bundle args) {
        SearchSuggestionFragment searchResultsFragment = new SearchSuggestionFragment();
        if (args != null) {
            searchResultsFragment.setArguments(args);
        }
        return searchResultsFragment;
    }

    /**
     * Empty until a query of two or more characters is filtered or a term suggestion is chosen;
     * shorter queries leave it as it was. onStart runs the full search-bar setup only while it is
     * empty, and onResume writes it back into the toolbar field.
     */
    String lastSearchTerm = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and popped in onDestroy, so the two calls bracket the fragment's life.
        MixPanelStorage.getInstance().addTag("SuggestionPage");
        if(getArguments()!=null) {
            dataFromBundle = AppUtils.getDataFromBundle(getArguments());
        }
        // Only the three known verticals set screenName. For any other value it stays null, and
        // that null goes to setUserLastScreen and later serves as the event category in
        // onSuggestionSelected.
        if (getArguments() != null) {
            if (getArguments().getString("selectedVertical").equalsIgnoreCase("salons-spas")) {
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("salon_spa_search_suggestion"));
                screenName="SalonAndSpasScreen";
            } else if (getArguments().getString("selectedVertical").equalsIgnoreCase("doctors")) {
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("doctors_search_suggestion"));
                screenName="DoctorsScreen";
            } else if (getArguments().getString("selectedVertical").equalsIgnoreCase("diagnostic-centers")) {
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("diagnostics_search_suggestion"));
                screenName="DiagnosticsScreen";
            }
            MixPanelHelper.setUserLastScreen(screenName);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("SearchSuggestion");
        View fragment = inflater.inflate(R.layout.search_suggestion_fragment, container, false);
        resultsList = (ListView) fragment.findViewById(R.id.lst_search);

        // Any key-down on the list selects the first row, if there is one. The rank is that of the
        // first row. Returning false lets the list still handle
        // the key.
        resultsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    SearchSuggestionDetailsVO firstSuggestion = (SearchSuggestionDetailsVO) resultsList.getItemAtPosition(0);
                    if(firstSuggestion!=null) {
                        onSuggestionSelected(firstSuggestion,true,0,resultsList.getCount());
                    }
                }
                return false;
            }
        });

        // The search field and clear button belong to the host activity's toolbar, so the host
        // must be a BaseActivity. Changes made here stay visible to other screens until onStop and
        // onDestroyView reset them.
        searchEditText = ((BaseActivity) getActivity()).mToolbarSearchEditText;
        clearSearchButton = ((BaseActivity) getActivity()).clearSearch;
        clearSearchButton.setOnClickListener(this);

        progressContainer = (LinearLayout) fragment.findViewById(R.id.lnr_search_progress_bar);
        emptyText = (TextView) fragment.findViewById(R.id.txt_no_search_suggestion);
        progressBar = (ProgressBar) progressContainer.findViewById(R.id.pb_loading_indicator);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupToolbar(getActivity());
        // The text is white when the user has selected plan data, otherwise 87 percent black;
        // onStop always puts the black back.
        if(User.getInstance() != null && User.getInstance().getSelectedPlanData() != null){
            searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
        }else{
            searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_87_percent));

        }
        // An empty lastSearchTerm means a fresh start, so hint, adapter, filter and watcher are
        // set up. Otherwise a query is being restored: the watcher is attached before setText, so
        // writing the term schedules a debounced search, and the list and empty text stay hidden
        // until results arrive.
        if(lastSearchTerm==null||lastSearchTerm.length()==0) {
            setupSearchBar();



            if (getArguments().getString("selectedVertical").equalsIgnoreCase("salons-spas")) {
            } else if (getArguments().getString("selectedVertical").equalsIgnoreCase("doctors")) {
            } else if (getArguments().getString("selectedVertical").equalsIgnoreCase("diagnostic-centers")) {

            }
        }else{
           searchEditText.addTextChangedListener(searchTextWatcher);
           searchEditText.setText(lastSearchTerm);
            resultsList.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }
        // Before the first response a request is sent; afterwards the lists already held are shown
        // again without a network call.
        if (!hasSuggestionsLoaded) {
            SearchSuggestionRequestVO requestVO = new SearchSuggestionRequestVO();


            // With bundle data the request carries only the vertical. Otherwise latitude and
            // longitude come from splitting the coordinates string at its comma, so "12.97,77.59"
            // gives lat "12.97" and longitude "77.59".
            if(dataFromBundle!=null){
                requestVO.setVertical(dataFromBundle.get("selectedVertical").toString());
                ApiRequestFacade.getInstance().searchSuggestions(requestVO);
            }else {
                requestVO.setVertical(getArguments().getString("selectedVertical"));
                String currentLoc = LocationInstance.getInstance().getCoordinates();
                String[] latAndLongArr = currentLoc.split(",");
                requestVO.setLat(latAndLongArr[0]);
                requestVO.setLongitude(latAndLongArr[1]);
        }
            ApiRequestFacade.getInstance().searchSuggestions(requestVO);


        } else {
          // A new adapter is built on allSuggestions only when none exists yet; an existing
          // adapter gets currentSuggestions instead.
          if(suggestionAdapter==null&&allSuggestions!=null) {
            suggestionAdapter = new SearchSuggestionAdapter(allSuggestions, this, getArguments().getString("selectedVertical"), true,this);
        }else{
            suggestionAdapter.updateResults(currentSuggestions);
        }

            resultsList.setAdapter(suggestionAdapter);

        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // The watcher is detached first, so the text reset in onDestroyView and any edits while
        // stopped schedule no search. onStart or onResume attaches it again.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_87_percent));
        ((BaseActivity)getActivity()).getTitleBotLine().setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if(getActivity() != null)
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float density = displayMetrics.density;
            // 370 dp in pixels, e.g. density 3.0 gives 1110 px, and the layout jumps there at once
            // with duration 0. The do-nothing listener replaces any listener left by onResume, so
            // the end of this jump does not start the slide back.
            float offsetSearchPosition = density * 370;
            ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(offsetSearchPosition).setDuration(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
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
        ((BaseActivity)getActivity()).clearSearch.setVisibility(View.GONE);
        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((BaseActivity) getActivity()).getAppBar().setElevation(5f);
        }



    }

 
  
    /**
     * The first response builds currentSuggestions as a "Top searches" row followed by the
     * response items (three items give four rows) and copies it into allSuggestions. Later
     * responses replace allSuggestions with the items alone and show currentSuggestions unchanged,
     * so they only affect what the reset paths copy in once currentSuggestions is empty.
     */
    public void onEvent(SearchSuggestionResponseVO searchSuggestionResponseVO) {
        super.onEvent(searchSuggestionResponseVO);

        if(!hasSuggestionsLoaded){
            hasSuggestionsLoaded = true;

           currentSuggestions =  new ArrayList<SearchSuggestionDetailsVO>();
            SearchSuggestionDetailsVO recent = new SearchSuggestionDetailsVO();
            recent.setTerm("Top searches");
            currentSuggestions.add(recent);
            currentSuggestions.addAll(1, searchSuggestionResponseVO.getSearchList());
            allSuggestions =  new ArrayList<SearchSuggestionDetailsVO>();
            for(int i=0;i<currentSuggestions.size();i++){
                allSuggestions.add(i,currentSuggestions.get(i));
            }


            if(suggestionAdapter==null) {
            suggestionAdapter = new SearchSuggestionAdapter(currentSuggestions, this, getArguments().getString("selectedVertical"), true,this);
        }
        else{
            suggestionAdapter.updateResults(currentSuggestions);
        }

            resultsList.setAdapter(suggestionAdapter);;

        }else{
            allSuggestions =  new ArrayList<SearchSuggestionDetailsVO>();
            allSuggestions.addAll(searchSuggestionResponseVO.getSearchList());
            if(suggestionAdapter==null) {
            suggestionAdapter = new SearchSuggestionAdapter(currentSuggestions, this, getArguments().getString("selectedVertical"), true,this);
        }
        else{
            suggestionAdapter.updateResults(currentSuggestions);
        }


            resultsList.setAdapter(suggestionAdapter);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restores the last filtered or chosen term and puts the cursor at its end.
        searchEditText.setText(lastSearchTerm);
        searchEditText.setSelection(searchEditText.getText().length());

        ((BaseActivity) getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if(getActivity() != null)
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float density = displayMetrics.density;
            // The search layout first jumps 370 dp aside with no duration. Its end listener then
            // slides it back to 0 over 250 ms, so the search box slides in each time the fragment
            // resumes.
            final float offsetSearchPosition = 370f * density;
            ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(offsetSearchPosition).setDuration(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // The animator keeps its listener, so it is dropped first; otherwise the end of
                        // this slide would start it again, without end.
                        ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().setListener(null).translationX(0 * offsetSearchPosition).setDuration(250);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }else{
            ((BaseActivity) getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        }

        ((BaseActivity) getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).mToolbarSearchEditText.setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).clearSearch.setVisibility(View.GONE);
        ((BaseActivity)getActivity()).getToolBarTitle().setVisibility(View.GONE);
        ((BaseActivity)getActivity()).getToolBarSubtitle().setVisibility(View.GONE);

        ((BaseActivity)getActivity()).showBackButton();;
        // The field is focused before showSoftInput, since the keyboard is shown for the focused
        // view; SHOW_IMPLICIT marks the request as not made directly by the user.
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText,InputMethodManager.SHOW_IMPLICIT);
        if(searchEditText.getText().length() != 0) {
            clearSearchButton.setVisibility(View.VISIBLE);
        }

        // When no location is selected, userLocation keeps its earlier value or null; it feeds
        // searchLocation in the searchPerformed event.
        if(LocationInstance.getInstance()!=null&&LocationInstance.getInstance().getSelectedLocation()!=null) {
            userLocation=LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
        }
        // A TextView keeps every listener added, duplicates included. Removing before adding
        // leaves exactly one copy of the watcher, whether or not onStart already attached it.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher);

        // If there are no current rows but the master list exists, the rows are refilled from
        // allSuggestions and shown.
        if((currentSuggestions==null||currentSuggestions.size()==0)&&allSuggestions!=null){
            currentSuggestions =  new ArrayList<SearchSuggestionDetailsVO>();
            for(int i=0;i<allSuggestions.size();i++){
                currentSuggestions.add(i,allSuggestions.get(i));
            }
            resultsList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            suggestionAdapter.updateResults(currentSuggestions);
        }
    }

    /**
     * Prepares the field for a fresh start: a hint chosen by vertical, an optional prefill from
     * last_search, an adapter with no data, and the filter taken from that adapter.
     */
    private void setupSearchBar(){
        lastSearch=getArguments().getString("last_search");
        if(getArguments()!=null) {
            if (getArguments().getString("selectedVertical").equalsIgnoreCase("salons-spas")) {
                searchEditText.setHint("Search by service, salon or stylist");
            } else if (getArguments().getString("selectedVertical").equalsIgnoreCase("doctors")) {
                searchEditText.setHint("Search by speciality, hospital or doctor");
            } else if (getArguments().getString("selectedVertical").equalsIgnoreCase("diagnostic-centers")) {
                searchEditText.setHint("Search by test name");
            }
            else
                searchEditText.setHint("Search");
        }
        // On the first setup the watcher is not attached yet, so this prefill schedules no search.
        if(lastSearch!=null){
            searchEditText.setText(lastSearch);
        }
        searchEditText.setHintTextColor(getResources().getColor(R.color.search_hint_text_color));



        String vertical=getArguments().getString("selectedVertical");
        cachedSuggestions = ApiRequestFacade.getInstance().getCachedSuggestions(vertical);
        if(suggestionAdapter==null) {
            suggestionAdapter = new SearchSuggestionAdapter(null, this, getArguments().getString("selectedVertical"), true, this);
        }

        resultsList.setAdapter(suggestionAdapter);
        // The filter is taken once, so the debounced runnable always filters through this adapter.
        suggestionFilter = suggestionAdapter.getFilter();
        emptyText.setVisibility(View.GONE);

        // The watcher and its handler state are created once and kept. onStart (restored query)
        // and onResume re-attach this same instance; onStop detaches it.
        if (searchTextWatcher == null) {
            searchTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // The clear button is shown only while the field has text.
                    if(searchEditText.getText().length()!= 0) {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }else{
                        clearSearchButton.setVisibility(View.GONE);
                    }
                }

                private Runnable pendingSearch;
                private Handler debounceHandler = new Handler();
                // Each change cancels the pending runnable and posts a new one 500 ms later, so
                // only the last change in a burst searches. With keys 100 ms apart, typing "sal"
                // runs one search, 500 ms after the "l".
                private long debounceDelayMs = 500;

                @Override
                public void afterTextChanged(final Editable s) {
                    // Because the flag is captured here, a suppressed setText still cancels a
                    // pending search from typing and posts a runnable that does nothing.
                    final boolean suppressed = suppressTextWatcher;
                    // perform search
                    // Is the previous search still pending?
                    if (pendingSearch != null) {
                        debounceHandler.removeCallbacks(pendingSearch);
                    }

                    // Schedule a new search
                    pendingSearch = new Runnable() {
                        @Override
                        public void run() {
                            // This runs only for an unsuppressed change whose text differs from
                            // the adapter's current query. s is read when the runnable runs, so it
                            // sees the field's latest text.
                            if (!suppressed && !s.toString().equals(suggestionAdapter.getQuery())) {
                                suggestionFilter.filter(null);
                                // Two or more characters, e.g. "sa", start a filtered search with
                                // the progress indicator shown. Zero or one character, e.g. "s",
                                // returns to the top list. Filtered results come back through
                                // onResultsChanged.
                                if (s.length() > 1) {
                                    resultsList.setVisibility(View.GONE);
                                    progressContainer.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    isTopSearchMode=false;
                                    suggestionFilter.filter(s.toString());
                                    lastSearchTerm=s.toString();
                                } else {
                                    isTopSearchMode=true;
                                    String vertical=getArguments().getString("selectedVertical");
                                    cachedSuggestions = ApiRequestFacade.getInstance().getCachedSuggestions(vertical);
                                    progressContainer.setVisibility(View.GONE);
                                    // Existing rows are reused; an empty or missing list is
                                    // refilled from allSuggestions if that has items.
                                    if((currentSuggestions==null||currentSuggestions.size()==0)){
                                        currentSuggestions =  new ArrayList<SearchSuggestionDetailsVO>();
                                        if( currentSuggestions.size()==0&&allSuggestions!=null && allSuggestions.size()!=0){
                                            for(int i=0;i<allSuggestions.size();i++){
                                                currentSuggestions.add(i,allSuggestions.get(i));
                                            }
                                        }

                                    }
                                    suggestionAdapter.updateResults(currentSuggestions);
                                    resultsList.setVisibility(View.VISIBLE);

                                }
                            }
                        }
                    };

                    debounceHandler.postDelayed(pendingSearch, debounceDelayMs);
                }
            };
            // Attached here only when the watcher is first built; after that, onStart and onResume
            // attach it.
            searchEditText.addTextChangedListener(searchTextWatcher);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared toolbar field. The watcher was removed in onStop, which runs earlier,
        // so this schedules no search.
        searchEditText.setText("");
    }

    /**
     * Called by the adapter when filtering ends. The progress area is hidden and the list shown.
     * The empty message, inside the progress container with its spinner hidden, appears only when
     * true is passed and the adapter holds no rows; with false the empty text keeps its state.
     */
    @Override
    public void onResultsChanged(boolean hasResults) {
        progressContainer.setVisibility(View.GONE);
        resultsList.setVisibility(View.VISIBLE);

        if(hasResults) {
            if (suggestionAdapter.getCount() == 0) {
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                resultsList.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns off the up arrow and shows the hamburger icon, skipping a null activity; onResume
     * later calls showBackButton on the same activity.
     */
    private void setupToolbar(Activity context){
        if (context != null) {
            (((AppCompatActivity) context).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            ((BaseActivity)context).showHamburgerIcon();

        }
        }
    /**
     * Records analytics for the chosen row, then either resolves its URI or runs a term search,
     * and finally caches the suggestion under the vertical. rank is 0-based: it is stored as
     * rank+1 in eventProperties and the source properties, but passed to trackSearchEnd as is.
     */
    @Override
    public void onSuggestionSelected(SearchSuggestionDetailsVO suggestion, boolean isFilteredListClicked,int rank,int totalCount) {
        if(isTopSearchMode){
            ZiffiAnalytics.trackSingleValueEvent(screenName,"TopSearches",suggestion.getTerm());
        }else{
            ZiffiAnalytics.trackSingleValueEvent(screenName,"SearchClick",null);
        }
        if(suggestion.getType()!=null)
        eventProperties.put("SearchType",suggestion.getType());
        if(searchEditText!=null)
            eventProperties.put("SearchTerm",searchEditText.getText().toString());
       if(suggestion.getTerm()!=null)
           eventProperties.put("SearchSuggestion",suggestion.getTerm());

        // The location, rank, count and city keys are put only after this call, so on a first
        // selection the map passed here lacks them.
        MixPanelStorage.getInstance().addMixPanelEventData(eventProperties, "SalonCollectionView", false);

        if(LocationInstance.getInstance()!=null&&LocationInstance.getInstance().getSelectedLocation()!=null)
            eventProperties.put("UserLocation",LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
        eventProperties.put("SearchSuggestionRank",rank+1);
        eventProperties.put("SearchSuggestionCount",totalCount);
        eventProperties.put("UserCity",ZiffiApplication.getZiffiStringPreferences("city_selected"));

        HashMap<String, Object> eventPropertiesSuggestions = new HashMap<String, Object>();
        if(suggestion.getTerm()!=null) {
            eventPropertiesSuggestions.put("SearchSuggestion", suggestion.getTerm());
            MixPanelStorage.getInstance().addMixPanelEventData(eventPropertiesSuggestions, "SalonCollectionView", false);
        }
        StringBuilder searchResult = new StringBuilder();
        // A URI that is present and not the literal text "null" is resolved to a screen.
        // NotificationDLHelper gets this fragment as its DataResolverListener, whose showScreen
        // method is implemented below.
        if(suggestion.getUri()!=null&&!suggestion.getUri().equalsIgnoreCase("null")){

            DeepLinkingDataParser.parseIntent(suggestion.getUri()).getDataIntent();
            trackSearchEnd(suggestion,String.valueOf(totalCount),String.valueOf(rank));
            NotificationDLHelper ndh = new NotificationDLHelper(null,this);
            ndh.resolveHolder(ndh.resolveStringData(suggestion.getUri()));
        }else{
            trackSearchEnd(suggestion,String.valueOf(totalCount),String.valueOf(rank));

            // Suppression makes the debounced runnable for this setText do nothing, so the chosen
            // term is not filtered again.
            suppressTextWatcher = true;
            searchEditText.setText(suggestion.getTerm());
            lastSearchTerm=suggestion.getTerm();
            suppressTextWatcher = false;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
            HashMap<String, String> values = new HashMap<>(4);
            Log.e("CITY NAME",AppUtils.getCityVO(getArguments().getString("selectedCityId")).getName());
            suppressTextWatcher = true;
            searchEditText.setText(suggestion.getTerm());
            suppressTextWatcher = false;
            // searchLocation is the userLocation captured in onResume and may be null.
            values.put("city", AppUtils.getCityVO(getArguments().getString("selectedCityId")).getName());
            values.put("vertical",getArguments().getString("selectedVertical") );
            values.put("searchTerm",suggestion.getTerm());
            values.put("searchLocation",userLocation);

            ZiffiAnalytics.trackEvent("searchPerformed", values);
            Bundle bundle = new Bundle();
            bundle.putString("q", suggestion.getTerm());

            bundle.putString("vertical", getArguments().getString("selectedVertical"));
            // SalonListFragment gets the term as q plus the vertical, replaces the content
            // container and goes on the back stack, so back returns to these suggestions.
            SalonListFragment salonListFragment = SalonListFragment.newInstance(bundle);
            ft.replace(R.id.lnr_data_container,salonListFragment, SalonListFragment.TAG);
            ft.addToBackStack("searchFragment");
            ft.commit();

        }
        // Field text, term and type are joined with pipes, e.g. "hai", "Haircut" and "service"
        // give "hai|Haircut|service", with position rank+1.
        if(suggestion.getTerm()!=null && searchEditText!=null&&suggestion.getTerm()!=null&&suggestion.getType()!=null) {
            MixPanelStorage.getInstance().setSourceProperties("Suggestions", searchEditText.getText().toString() + "|" + suggestion.getTerm() + "|" + suggestion.getType(), "ItemClick", String.valueOf(rank + 1));
        }


        // The cache key is the vertical alone, and each suggestion is stamped with the current
        // time in milliseconds as text; a "Current Location" row is never cached.
        searchResult.append(getArguments().getString("selectedVertical"));
        suggestion.setDate(System.currentTimeMillis()+"");
        if(!"Current Location".equals(suggestion.getTerm())) {
            ApiRequestFacade.getInstance().cacheSuggestionDetails(searchResult.toString(), suggestion);
        }


    }
    @Override
    public void onClick(final View v) {
        Log.e("Error","Clicked");
        switch (v.getId()){
            case R.id.clear_search:
                // The watcher is removed around the clear so emptying the field schedules no
                // debounced search; the top list is restored directly below instead.
                searchEditText.removeTextChangedListener(searchTextWatcher);
                searchEditText.getText().clear();
                clearSearchButton.setVisibility(View.GONE);
                searchEditText.addTextChangedListener(searchTextWatcher);
                // Both branches refill currentSuggestions from allSuggestions only when it is null
                // or empty; existing rows are kept.
                if(allSuggestions!=null){
                    if(currentSuggestions==null){
                        currentSuggestions =  new ArrayList<SearchSuggestionDetailsVO>();
                        for(int i=0;i<allSuggestions.size();i++){
                            currentSuggestions.add(i,allSuggestions.get(i));
                        }
                    }
                    else if(currentSuggestions.size()==0){
                        currentSuggestions =  new ArrayList<SearchSuggestionDetailsVO>();
                        for(int i=0;i<allSuggestions.size();i++){
                            currentSuggestions.add(i,allSuggestions.get(i));
                        }
                    }
                }
                resultsList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                suggestionAdapter.updateResults(currentSuggestions);


                break;

        }
    }

    /**
     * Opens the resolved screen in a new activity, with the data holder and fragment name as
     * extras. Intent is set only for the two known fragment names; otherwise an earlier value
     * stays in the map, which is sent whole as the Search event.
     */
    @Override
    public void showScreen(Class cls,String displayFragment,GCMDataHolder gcmDataHolder) {
        Intent i = new Intent(getActivity(), cls);
        i.putExtra("data_holder", gcmDataHolder);
        if(displayFragment.equalsIgnoreCase(SearchResultsFragment.TAG)){
            eventProperties.put("Intent","SalonListingLoaded");
        }
        if(displayFragment.equalsIgnoreCase("SALON_PROFILE_FRAGMENT")){
            eventProperties.put("Intent","SalonProfileLoaded");
        }
        MixPanelStorage.getInstance().addMixPanelEventData(eventProperties,"Search",true);
        i.putExtra("displayFragment", displayFragment);
        startActivity(i);}

    @Override
    public void onDestroy() {
        super.onDestroy();
        MixPanelStorage.getInstance().removeTag();
    }

    /**
     * Sends GlobalSearchEnd with ScreenName fixed to Home and with total and 0-based rank as text.
     * Both branches of onSuggestionSelected call this before writing the chosen term, so
     * SearchTerm is the field text from before the selection; the field read here is the one held
     * in searchEditText.
     */
    private void trackSearchEnd(SearchSuggestionDetailsVO suggestion,String total,String rank){
        MixpanelProperties mixpanelProperties = new MixpanelProperties();
        mixpanelProperties.addProperty("ScreenName", "Home");
        mixpanelProperties.addProperty("SearchType",suggestion.getType());

        mixpanelProperties.addProperty("SearchSuggestion",suggestion.getTerm());
        mixpanelProperties.addProperty("TotalSearchSuggestion",total);

        mixpanelProperties.addProperty("Rank",rank);
        if(((BaseActivity)getActivity()).mToolbarSearchEditText.getText()!=null)
            mixpanelProperties.addProperty("SearchTerm",((BaseActivity)getActivity()).mToolbarSearchEditText.getText().toString());
        else
            mixpanelProperties.addProperty("SearchTerm","");

        MixPanelStorage.getInstance().sendMixPanelProperties("GlobalSearchEnd",mixpanelProperties);
    }

}
