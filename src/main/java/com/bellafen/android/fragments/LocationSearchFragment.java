/*
 * Lets the user pick a location by typing into a search field owned by the hosting activity's
 * toolbar, or by choosing "Current Location". Typed text is debounced and sent to the adapter's
 * filter, and short queries fall back to cached suggestions stored under a key built from
 * "location_V2_" plus the selected vertical. A tapped suggestion is saved as the selected
 * location, cached and the fragment is popped. "Current Location" first goes through a runtime
 * permission check, then asks LocationUtils for a fix, and the result arrives through
 * newLocationFound or invalidLocationFound. onCreate and onStop send paired analytics events with
 * the old and new city.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.LocationUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.SearchSuggestionAdapter;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.SearchSuggestionDetailsVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

/**
 * Acts as the location callback, the adapter's results listener and its click listener, so the
 * adapter and LocationUtils both report back into this one instance.
 */
public class LocationSearchFragment extends BaseFragment
        implements
        LocationUtils.LocationUtilsListener,
        SearchSuggestionAdapter.SearchResultsListener, SearchSuggestionAdapter.SuggestionClickListener {

    /**
     * Static, so it is shared by every instance; while true, each debounced search exits before
     * touching the filter or the list.
     */
    private static boolean skipFilter = false;
    /**
     * Borrowed from the activity toolbar rather than inflated here, so it outlives this fragment's
     * view and must be hidden and unhooked in onDestroyView.
     */
    EditText searchEdit;
    TextView noResultText;
    ImageView noResultIcon;
    ImageView clearButton;
    TextWatcher textWatcher;
    String searchText;
    /**
     * Kept so that a permission grant arriving later through onEvent can resume the same selection
     * with the same keyboard flag.
     */
    public SearchSuggestionDetailsVO selectedSuggestion;
    public boolean fromKeyboard;
    /**
     * Captured once in onCreate and reported in both the start and end analytics events; both stay
     * null when no location was selected at creation.
     */
    String oldLocationTitle;
    String oldCity;
    /**
     * Set while a current-location fetch is in progress; while it is true, onResume does not focus
     * the field or open the keyboard.
     */
    boolean waitingForLocation = false;

    private ArrayList<SearchSuggestionDetailsVO> suggestions;
    private Filter suggestionFilter;
    private SearchSuggestionAdapter adapter;
    private ListView listView;
    private LinearLayout searchProgressLayout;
    private ProgressBar progressBar;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode runtimePermissionCode;
    private CheckRuntimePermission permissionChecker;

    /**
     * Missing or invalid verticals fall back to "salons-spas", so every cache key built later from
     * "selectedVertical" has a value.
     */
    public static LocationSearchFragment newInstance(String vertical, String selectedCityId) {
        LocationSearchFragment myFragment = new LocationSearchFragment();
        Bundle args = new Bundle();
        if (AppUtils.isStringDataValid(vertical)) {
            args.putString("selectedVertical", vertical);
        } else {
            args.putString("selectedVertical", "salons-spas");
        }
        args.putString("selectedCityId", selectedCityId);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects the location client only when it is absent or disconnected, so repeated
        // creation does not reconnect an active client; onStart repeats the same check.
        if (LocationUtils.getInstance() != null) {
            if (LocationUtils.getInstance().mGoogleApiClient == null || !LocationUtils.getInstance().mGoogleApiClient.isConnected()) {
                LocationUtils.getInstance().connectGoogleApiClient();
            }
        } else {
            Log.e("LocationSelectionFrag :", "LocationUtils is null");
        }

        MixPanelStorage.getInstance().setSourceProperties("Home", null, "LocationChangeInitiated");
        MixpanelProperties properties = new MixpanelProperties();
        // Both old values are read only when a selected location exists; otherwise the properties
        // are added as null.
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {

            oldCity = LocationInstance.getInstance().getSelectedLocation().getCity();
            oldLocationTitle = LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
        }
        properties.addProperty("OldLocation", oldLocationTitle)
                .addProperty("OldCity", oldCity);
        MixPanelStorage.getInstance().sendMixPanelProperties("LocationSearchInitiated", properties);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("LocSelection");
        MixPanelHelper.setUserLastScreen("LocationSelectionFragment");
        View v = inflater.inflate(R.layout.location_fragment, container, false);
        // Must run before initViews, because setupActionBar assigns searchEdit and setupAdapter
        // immediately sets its hint and focus listener.
        setupActionBar(getActivity());
        initViews(v);

        // The watcher is built once per fragment instance and re-attached on each view creation,
        // and onDestroyView detaches it from the shared field so two copies are never registered.
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                private Handler handler = new Handler();
                private Runnable pendingSearch;
                // 0.5 seconds
                private long delayMillis = 500L;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the field's full text rather than the changed span, so the clear
                    // button reflects the whole contents.
                    searchText = searchEdit.getText().toString();
                    if (clearButton != null) {
                        if (searchText.length() == 0) {
                            clearButton.setVisibility(View.GONE);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Cancelling the earlier runnable keeps at most one search queued on the
                    // handler.
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                    }
                    pendingSearch = new Runnable() {
                        @Override
                        public void run() {
                            if (skipFilter) {
                                return;
                            }
                            // Skips text equal to "Current Location" (set when that suggestion is
                            // shown in the field) and text matching the adapter's current query,
                            // so repeating the same query does not filter again.
                            if (!s.toString().equals("Current Location") && !s.toString().equals(adapter.getQuery())) {
                                suggestionFilter.filter(null);
                                // Two or more characters start a filtered search with the spinner
                                // shown and the list hidden; zero or one character, for example
                                // "a", instead reloads the cached suggestions for this vertical.
                                if (s.length() > 1) {
                                    searchProgressLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    suggestionFilter.filter(s.toString());
                                    noResultText.setVisibility(View.GONE);
                                    noResultIcon.setVisibility(View.GONE);
                                } else {
                                    StringBuilder queryBuilder = new StringBuilder();
                                    // Cache key, for example "location_V2_salons-spas"; the same
                                    // key is rebuilt in onResume, setupAdapter and both selection
                                    // methods and must stay identical in all of them.
                                    queryBuilder.append("location_V2_").append(LocationSearchFragment.this.getArguments().getString("selectedVertical"));
                                    suggestions = ApiRequestFacade.getInstance().getCachedSuggestions(queryBuilder.toString());
                                    adapter.updateResults(suggestions);
                                }
                            }
                        }
                    };
                    handler.postDelayed(pendingSearch, delayMillis);
                }
            };
        }
        searchEdit.addTextChangedListener(textWatcher);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews(View view) {
        permissionsList = new PermissionsList();
        runtimePermissionCode = new RunTimePermissionRequestCode();
        // Created with a null argument; it is used only through IsPermissionAllowed with the
        // activity and context passed on each call.
        permissionChecker = new CheckRuntimePermission(null);
        listView = (ListView) view.findViewById(R.id.location_list_view);
        searchProgressLayout = (LinearLayout) view.findViewById(R.id.lnr_search_progress_bar);
        progressBar = (ProgressBar) searchProgressLayout.findViewById(R.id.pb_loading_indicator);
        noResultText = (TextView) view.findViewById(R.id.txt_no_search_suggestion);
        noResultIcon = (ImageView) view.findViewById(R.id.iv_no_search_suggestion);

        // Any key-down on the list selects the first row as a keyboard selection, and returning
        // false lets the list still handle the key normally.
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Position 0 is taken whatever row has focus, and a null item means the list
                    // is empty, so nothing is selected.
                    SearchSuggestionDetailsVO suggestion = (SearchSuggestionDetailsVO) LocationSearchFragment.this.listView.getItemAtPosition(0);
                    if (suggestion != null) {
                        onSuggestionSelected(suggestion, true, listView.getPositionForView(view), listView.getCount());
                    }
                }
                return false;
            }
        });
        setupAdapter();
    }


    /**
     * Hides the toolbar title and subtitle, swaps the home arrow for the activity's own back
     * button and shows the shared search field; a null activity leaves searchEdit unassigned.
     */
    private void setupActionBar(Activity activity) {
        if (activity != null) {
            ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.GONE);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) getActivity()).showBackButton();
            ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
            searchEdit = ((BaseActivity) getActivity()).getmLocationEdt();
            searchEdit.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The clear button also comes from the activity toolbar, so it is fetched again on each
        // resume and its listener is replaced.
        clearButton = ((BaseActivity) getActivity()).getToolBarCross();
        ((BaseActivity) getActivity()).getTitleBotLine().setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("location_V2_").append(LocationSearchFragment.this.getArguments().getString("selectedVertical"));
                // The watcher is detached while clearing so the empty text does not queue a
                // debounced search; the cached list is then loaded directly instead.
                searchEdit.removeTextChangedListener(textWatcher);
                searchEdit.getText().clear();
                searchEdit.addTextChangedListener(textWatcher);
                searchEdit.requestFocus();
                suggestions = ApiRequestFacade.getInstance().getCachedSuggestions(queryBuilder.toString());
                noResultText.setVisibility(View.GONE);
                noResultIcon.setVisibility(View.GONE);

                adapter.updateResults(suggestions);
                // Reopens the keyboard after clearing so the user can type at once.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        clearButton.setFocusableInTouchMode(false);
        searchEdit.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        searchEdit.setFocusable(true);
        // Each resume starts with an empty field, so text typed before the fragment paused is not
        // kept.
        searchEdit.getText().clear();
        setupActionBar(getActivity());
        if (!waitingForLocation) {
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }

        // Flattens the app bar while searching; onStop sets the elevation back to 5.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ((BaseActivity) getActivity()).getAppBar().setElevation(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        searchEdit.clearFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field and the clear button belong to the activity, so they are hidden here or they
        // would stay on screen after this fragment is gone.
        searchEdit.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getTitleBotLine().setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        searchEdit.removeTextChangedListener(textWatcher);
    }

    private void setupAdapter() {
        searchEdit.setHint(getString(R.string.location));
        searchEdit.setHintTextColor(getResources().getColor(R.color.black_38_percent));
        // Final because the focus listener below captures it and rebuilds the cached list from the
        // same key on every focus gain.
        final StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("location_V2_").append(LocationSearchFragment.this.getArguments().getString("selectedVertical"));
        suggestions = ApiRequestFacade.getInstance().getCachedSuggestions(queryBuilder.toString());
        // The fragment is passed twice, once as results listener and once as click listener, and
        // the adapter's filter is stored for the debounced searches.
        adapter = new SearchSuggestionAdapter(suggestions, this, this.getArguments().getString("selectedVertical"), false, this);
        suggestionFilter = adapter.getFilter();
        listView.setAdapter(adapter);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus always replaces whatever is shown with the cached list and hides
                // the spinner, even if a filtered result was on screen.
                if (hasFocus) {
                    suggestions = ApiRequestFacade.getInstance().getCachedSuggestions(queryBuilder.toString());
                    adapter.updateResults(suggestions);
                    adapter.notifyDataSetChanged();
                    searchProgressLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResultsChanged(boolean b) {
        searchProgressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 1) {
            searchProgressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            noResultIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuggestionSelected(SearchSuggestionDetailsVO suggestion, boolean fromKeyboard, int position, int resultsCount) {
        selectedSuggestion = suggestion;
        this.fromKeyboard = fromKeyboard;
        // "Current Location" needs a location permission check first; every other term is handled
        // by the else branch.
        if (suggestion.getTerm().equals("Current Location")) {

            // Request code 112 must match the tag checked in onEvent, which resumes the selection
            // once the permission is granted asynchronously.
            int permissionResult = permissionChecker.
                    IsPermissionAllowed(getActivity(), getContext(), new String[]{permissionsList.ACCESS_FINE_LOCATION, permissionsList.ACCESS_COARSE_LOCATION}, 112, "donot_show_location_request", "This Service requires permission to access Location. Do you want to proceed?");
            // 1: permission already allowed, -1: permission denied
            if (permissionResult == 1) {
                selectSuggestion(selectedSuggestion, this.fromKeyboard);
            } else if (permissionResult == -1) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Permission Required!");
                alertDialogBuilder.setMessage("It seems permission for Location is denied. You need to grant permission for LOCATION from the App Settings");
                alertDialogBuilder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The activity can be gone by the time the button is pressed, so the
                        // settings intent is only started while it is attached.
                        if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }

                    }


                });

                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                // Showing a dialog on a finishing activity would fail, so it is skipped in that
                // case.
                if (!getActivity().isFinishing()) {
                    alertDialog.show();
                }
            }


        } else {
            StringBuilder queryBuilder = new StringBuilder();
            // Selections made from the keyboard take no action in this branch; only touch
            // selections are stored.
            if (!fromKeyboard) {
                queryBuilder.append("location_V2_").append(LocationSearchFragment.this.getArguments().getString("selectedVertical"));
                if ("Current Location".equals(suggestion.getTerm())) {
                    ZiffiApplication.setBooleanZiffiPreference("fromCurrentLocaton", true);
                    showProgressDialog("Fetching your location..");
                    waitingForLocation = true;
                } else {
                    // Builds the new location from the suggestion's coordinates, city and term,
                    // which becomes the title later reported as NewLocation in onStop.
                    LocationObject locationObject = new LocationObject();
                    locationObject.setLatitude(suggestion.getLat());
                    locationObject.setLongitude(suggestion.getLng());
                    locationObject.setCity(suggestion.getCity());
                    locationObject.setLocationTitle(suggestion.getTerm());

                    // The location is written to file and set as the in-memory selection, so both
                    // hold the same value when the fragment is popped.
                    LocationUtils.getInstance().storeUserLocationInFile(locationObject);
                    LocationInstance.getInstance().setSelectedLocation(locationObject);

                }
                if (!"Current Location".equals(suggestion.getTerm()))
                    ApiRequestFacade.getInstance().cacheSuggestionDetails(queryBuilder.toString(), suggestion);
                if (!"Current Location".equals(suggestion.getTerm())) {

                    // Popping returns to the previous screen, which triggers onStop and its
                    // end-of-search analytics event.
                    getFragmentManager().popBackStack();
                }
            }
        }

    }

    //Selects the suggestion manually, to be used with runtime permissions.
    public void selectSuggestion(SearchSuggestionDetailsVO suggestion, boolean fromKeyboard) {
        StringBuilder queryBuilder = new StringBuilder();
        if (!fromKeyboard) {
            queryBuilder.append("location_V2_").append(LocationSearchFragment.this.getArguments().getString("selectedVertical"));
            if ("Current Location".equals(suggestion.getTerm())) {
                // This fragment is passed as the listener, so the fix arrives in newLocationFound
                // or invalidLocationFound, which close the progress dialog shown next.
                LocationUtils.getInstance().getUserLocation(getActivity(), this, true);
                showProgressDialog("Fetching your location..");
                waitingForLocation = true;

            }

            // Only typed-place suggestions are cached and popped here; "Current Location" stays on
            // screen until the location callback pops it.
            if (!"Current Location".equals(suggestion.getTerm()))
                ApiRequestFacade.getInstance().cacheSuggestionDetails(queryBuilder.toString(), suggestion);

            if (!"Current Location".equals(suggestion.getTerm())) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ((BaseActivity) getActivity()).getAppBar().setElevation(5);
        }

        MixPanelStorage.getInstance().setSourceProperties("Home", null, "LocationChangeEnded");
        MixpanelProperties properties = new MixpanelProperties();
        // New city and location, and the old values, are added only when a location is selected at
        // stop time; otherwise the end event is sent with no properties.
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            properties.addProperty("OldCity", oldCity)
                    .addProperty("OldLocation", oldLocationTitle)
                    .addProperty("NewCity", LocationInstance.getInstance().getSelectedLocation().getCity())
                    .addProperty("NewLocation", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
        }

        MixPanelStorage.getInstance().sendMixPanelProperties("LocationSearchEnd", properties);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment reconnects the location client if it
        // dropped while stopped.
        if (LocationUtils.getInstance() != null) {
            if (LocationUtils.getInstance().mGoogleApiClient == null || !LocationUtils.getInstance().mGoogleApiClient.isConnected()) {
                LocationUtils.getInstance().connectGoogleApiClient();
            }
        } else {
            Log.e("LocationSelectionFrag :", "LocationUtils is null");
        }
    }

    //Callback generated from the EventBus after permissions are asked @RunTime
    public void onEvent(EventBusVO eventBusVO) {
        String tag = eventBusVO.getTag();
        // Only a "granted" payload on tag "112" resumes the stored selection.
        if (tag.equals(112 + "") && eventBusVO.getData().toString().equalsIgnoreCase("granted")) {
            selectSuggestion(selectedSuggestion, fromKeyboard);

        } else if (eventBusVO.getTag().equals(112 + "denied") && eventBusVO.getData().toString().equalsIgnoreCase("denied")) {


        }
    }

    @Override
    public void newLocationFound(LocationObject locationObject) {
        // The progress dialog shown by selectSuggestion is closed before leaving the screen.
        dismissDialog();
        // The fragment manager is null while detached; in that case one retry is made after 1000
        // ms, and if it is still null then the fragment is not popped.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            Log.e("LaunchedIn :", "0 sec");
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getFragmentManager() != null) {
                        Log.e("LaunchedIn :", "1 sec");
                        getFragmentManager().popBackStack();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void invalidLocationFound(PopupDataVO popupDataVO) {
        // Sets the "locationPopup" flag before the popup is shown.
        ZiffiApplication.setBooleanZiffiPreference("locationPopup", true);
        dismissDialog();
        // Clearing the flag lets the next onResume focus the field and show the keyboard again,
        // since the user stays on this screen.
        waitingForLocation = false;
        Bundle bundle = new Bundle();
        // The popup data is handed to LocationPopupFragment under the key "location_popup".
        bundle.putParcelable("location_popup", popupDataVO);
        LocationPopupFragment fragment = LocationPopupFragment.newInstance(bundle);
        fragment.show(getFragmentManager(), "locationPopup");
    }
}
