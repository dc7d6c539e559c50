/*
 * Builds the home screen feed: on start it asks LocationUtils for the user's location, and
 * newLocationFound (or the path with no LocationUtils) runs loadHomeData, which hides the content,
 * shows a progress indicator and queues a home-story request. The HomeStoryResponse handler builds
 * a HomeAdapter from the returned cards and shows the list, while the ErrorVO handler shows the
 * view again and keeps earlier cards visible. A scale animator shows and hides the scroll-to-top
 * button as the list scrolls, and the toolbar opens the search and location pickers. EventBusVO
 * messages about location permission trigger a location lookup or a reload.
 */
package com.bellafen.android.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.LocationUtils;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.HomeAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.HomeStoryResponse;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class HomeFragment extends BaseFragment implements View.OnClickListener, LocationUtils.LocationUtilsListener, NotificationDLHelper.DataResolverListener, HomeAdapter.ScreenListener {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Parameters for the home-story request, seeded from the fragment arguments in onCreate;
     * loadHomeData adds user_id and page on each load.
     */
    HashMap requestParams;
    HomeStoryResponse homeResponse;
    ImageView fab;
    /**
     * Set true when a home request is queued and set false by the error handler.
     */
    boolean loading;
    ObjectAnimator fabAnimator;
    HomeAdapter homeAdapter;
    LinearLayout errorLayout;
    /**
     * Whether the button is currently scaled away; it decides which way updateFabAnimation runs
     * the animator.
     */
    boolean fabHidden = false;
    boolean keepState = false;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission runtimePermission;
    boolean firstLoad = true;


    private HashMap<String, Object> pendingParams = new HashMap<>();
    int page = 1;
    /**
     * Guards invalidLocationFound so that only one location popup is shown per start; onStart
     * resets it.
     */
    boolean popupShown = false;

    /**
     * Arguments are attached only when a bundle is given, so a null bundle leaves getArguments()
     * null and onCreate skips reading request parameters.
     */
    public static HomeFragment newInstance(Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is connected only when it is missing or isConnected() returns false, so an existing
        // connection is not restarted.
        if (LocationUtils.getInstance() != null) {
            if (LocationUtils.getInstance().mGoogleApiClient == null
                    || !LocationUtils.getInstance().mGoogleApiClient.isConnected()) {
                LocationUtils.getInstance().connectGoogleApiClient();
            }
        } else {
            Log.e("LocationSelectionFrag :", "LocationUtils is null");
        }
        MixPanelStorage.getInstance().addTag("Homepage");
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("home"));
        MixPanelHelper.setUserLastScreen("HOME_FRAGMENT");
        // Without arguments requestParams stays null, and loadHomeData then creates an empty map.
        if (getArguments() != null) {
            requestParams = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MixPanelStorage.getInstance().addScreenTagToPathArray("Home");
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        initViews();
        return addToBaseFragment(rootView);
    }

    public void initViews() {

        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermission = new CheckRuntimePermission(null);

        // The flag is cleared whenever the view is built, so a later permission-granted event in
        // onEvent(EventBusVO) can fetch the location again.
        ZiffiApplication.setBooleanZiffiPreference("recently_fetched_location", false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_screen_recycler_view);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_data_error);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fab = (ImageView) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // Each scroll event re-checks the button's visibility against the last fully visible row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                onListScrolled();
                updateFabAnimation();
            }
        });
        recyclerView.setHasFixedSize(true);

        // The animator targets fab, so it has to be created after fab is looked up above.
        createFabAnimator();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null) {
            popupShown = false;
            ((BaseActivity) getActivity()).addNavToFragment();

            // With a saved location, the lookup goes ahead only through the permission-given path,
            // and without LocationUtils the feed loads at once. Without a saved location,
            // getUserLocation is called with true.
            if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {

                if (LocationUtils.getInstance() != null) {
                    LocationUtils.getInstance().getUserLocationOnPermissionGiven(getActivity(), this, false);
                } else {
                    loadHomeData();
                }
            } else if (LocationUtils.getInstance() != null) {
                LocationUtils.getInstance().getUserLocation(getActivity(), this, true);
            }

            MixPanelStorage.getInstance().clearMixPanelData();
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).setNavDrawer();
                setupToolbar(getActivity());
            }

            ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Offer_Filter ", null);
            ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Search_Filter ", null);
            // keepState false is the normal path: the current adapter is reattached, the button is
            // hidden, its scale-in animation starts and it becomes visible 300 ms later. keepState
            // is then reset, so the next start does the same.
            if (!keepState) {
                recyclerView.setAdapter(homeAdapter);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fab.setVisibility(View.GONE);

                    fabAnimator.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fab.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                fabHidden = false;
            }
            keepState = false;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the response means that an error arriving before a new response hides the list
        // instead of keeping old cards.
        homeResponse = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationUtils.getInstance().disconnectGoogleApiClient();

        MixPanelStorage.getInstance().removeTag();
        MixPanelHelper.mixPanelFlush();
    }

    public void setupToolbar(Activity activity) {
        if (activity != null) {
            // Home is the root screen, so the up arrow is turned off, and the search icon is shown
            // and wired to open SearchSuggestionFragment.
            AppCompatActivity appCompatActivity = ((AppCompatActivity) activity);
            ActionBar bar = appCompatActivity.getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(false);
            }
            ((BaseActivity) activity).getToolBarTitle().setVisibility(View.VISIBLE);

            ((BaseActivity) activity).mToolbarSearchIcon.setVisibility(View.VISIBLE);
            ((BaseActivity) activity).mToolbarSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZiffiAnalytics.trackSingleValueEvent("HomeScreen", "SearchClick", null);

                    Bundle bundle = new Bundle();
                    trackGlobalSearch();
                    // Search opens with the salons-spas vertical preselected;
                    // commitAllowingStateLoss lets the transaction go ahead even after the
                    // activity state was saved.
                    bundle.putString("selectedVertical", "salons-spas");
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            .replace(R.id.lnr_data_container,
                                    SearchSuggestionFragment.newInstance(bundle))
                            .addToBackStack("HOME_FRAGMENT")
                            .commitAllowingStateLoss();
                }
            });


            ((BaseActivity) activity).showCrossIcon();
        }

    }

    public void onEvent(HomeStoryResponse homeStoryResponse) {

        hideAnimatedProgressBar();
        rootView.setVisibility(View.VISIBLE);
        homeResponse = homeStoryResponse;
        // The adapter is replaced on every response, and the list and button are shown only when
        // at least one card came back; an empty or missing card list hides both.
        homeAdapter = new HomeAdapter(homeStoryResponse.getHomeScreenCards(), this);
        recyclerView.setAdapter(homeAdapter);

        if (homeStoryResponse != null && homeStoryResponse.getHomeScreenCards() != null
                && homeStoryResponse.getHomeScreenCards().size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        // Both progress indicators are hidden because showProgress may have used either one.
        hideProgress();
        configureToolbarTitles();
        loading = false;
        // The view hidden by loadHomeData is shown again. Cards from an earlier response still
        // held in homeResponse stay visible, and with none the list and button are hidden.
        rootView.setVisibility(View.VISIBLE);
        Log.e("HOME_FRAGMENT", errorVO.getErrorMessage());

        if (homeResponse != null && homeResponse.getHomeScreenCards() != null
                && homeResponse.getHomeScreenCards().size() != 0) {
            fab.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showScreen(Class activityClass, String fragmentName, GCMDataHolder dataHolder) {

        // Opens the target activity with the resolved holder and the fragment name to display,
        // under the extras data_holder and displayFragment.
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", fragmentName);
        startActivity(intent);
    }

    public void onListScrolled() {

    }

    @Override
    public void onResume() {
        super.onResume();
        configureToolbarTitles();
    }

    @Override
    public void onStop() {
        // Hides the title, subtitle and search icon that setupToolbar and configureToolbarTitles
        // made visible.
        super.onStop();
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);
    }

    public void showProgress() {
        // Above API 14 the animated bar is used, and on API 14 and below the plain fragment bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            showAnimatedProgressBar();
        } else {
            showFragmentProgressBar();
        }
    }

    public void hideProgress() {
        hideAnimatedProgressBar();
        hideFragmentProgressBar();
    }

    public void configureToolbarTitles() {
        // Both the subtitle and the title open LocationSearchFragment for salons-spas, so tapping
        // either one lets the user change the locality shown in the subtitle.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) getActivity()).mToolbarIconLayout.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Searches in");
            if (LocationInstance.getInstance() != null) {
                // With no selected location the subtitle keeps its previous text.
                if (LocationInstance.getInstance().getSelectedLocation() != null) {
                    ((BaseActivity) getActivity()).getToolBarSubtitle().setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
                }
            }
            ((BaseActivity) getActivity()).getToolBarSubtitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ZiffiAnalytics.trackSingleValueEvent("HomeScreen", "LocalitySetting", null);

                    getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, LocationSearchFragment.newInstance("salons-spas", null)).addToBackStack("HOME_FRAGMENT").commitAllowingStateLoss();
                }
            });
            ((BaseActivity) getActivity()).getToolBarTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZiffiAnalytics.trackSingleValueEvent("HomeScreen", "LocalitySetting", null);
                    getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, LocationSearchFragment.newInstance("salons-spas", null)).addToBackStack("HOME_FRAGMENT").commitAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fab:
                // Tapping the button scrolls back to the first card and refreshes the adapter's
                // rows.
                recyclerView.smoothScrollToPosition(0);
                if (homeAdapter != null) {
                    homeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void updateFabAnimation() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Example: scrolling down until row 4 is the last fully visible row reverses the animator
        // (scale 1 to 0) and marks the button hidden. Scrolling back until row 3 is last runs it
        // forward (0 to 1). Other positions change nothing, and the flag stops the same row from
        // triggering twice.
        if (!fabHidden & layoutManager.findLastCompletelyVisibleItemPosition() == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fabAnimator.reverse();
                fabHidden = true;
            }
        } else if (fabHidden & layoutManager.findLastCompletelyVisibleItemPosition() == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fabAnimator.start();
                fabHidden = false;
            }
        }
    }

    public void createFabAnimator() {
        // Created only above API 14, scaling fab from 0 to 1 on both axes, so start() grows the
        // button and reverse() shrinks it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The animator drives both scale axes from 0f to 1f.
            PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
            fabAnimator = ObjectAnimator.ofPropertyValuesHolder(fab, holder, holder1);
        }
    }

    public void onEvent(EventBusVO eventBusVO) {

        // The tag is compared with 112 followed by an empty string or by "denied". On a granted
        // result a new location is fetched only when the recently_fetched_location flag is false,
        // and a denied result falls back to requestLastLocation. A NoClicked tag reloads the feed,
        // separately from the checks above.
        if (eventBusVO.getTag().equals(String.valueOf(112) + "")
                && eventBusVO.getData().toString().equalsIgnoreCase("granted")) {

            if (!ZiffiApplication.getBooleanZiffiPreference("recently_fetched_location")) {
                LocationUtils.getInstance().getUserLocation(getActivity(), this, false);
            }

        } else if (eventBusVO.getTag().equals(String.valueOf(112) + "denied")
                && eventBusVO.getData().toString().equalsIgnoreCase("denied")) {
            LocationUtils.getInstance().requestLastLocation();

        }

        if (eventBusVO.getTag().equalsIgnoreCase("NoClicked")) {
            loadHomeData();
        }


    }


    @Override
    public void onDataReceived(String data) {
        Log.d("HOME_FRAGMENT", data);
        // Resolve the received data into a GCMDataHolder and act on it.

        NotificationDLHelper notificationDLHelper = new NotificationDLHelper(null, this);
        GCMDataHolder dataHolder = notificationDLHelper.resolveStringData(data);
        notificationDLHelper.resolveHolder(dataHolder);

    }

    private void trackGlobalSearch() {
        // Home is set as the source before GlobalSearchInitiated is sent, so the event carries
        // that source.
        MixPanelStorage.getInstance().setSourceProperties("Home", null, null);
        MixPanelStorage.getInstance().sendMixPanelProperties("GlobalSearchInitiated", null);
    }

    @Override
    public void newLocationFound(LocationObject object) {
        // The flag is cleared after the load starts, so a later permission-granted event can fetch
        // the location again.
        loadHomeData();
        ZiffiApplication.setBooleanZiffiPreference("recently_fetched_location", false);
    }

    public void loadHomeData() {

        if(getActivity() !=null) {
            if (((BaseActivity) getActivity()).getAppBar() != null) {
                ((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);
            }
            // When the fragment is not yet visible or the activity is finishing, the nav drawer
            // and toolbar setup is retried once after 1000 ms, and only if the fragment is then
            // attached and visible.
            if(isVisible() && !getActivity().isFinishing()) {
                ((BaseActivity) getActivity()).setNavDrawer();
                customizeToolbarForMembers(false);
            }
            else{

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (getActivity()!=null && isVisible()) {
                                ((BaseActivity) getActivity()).setNavDrawer();

                                customizeToolbarForMembers(false);
                                if(((BaseActivity) getActivity()).getAppBar()!=null)
                                    ((BaseActivity)getActivity()).getAppBar().setVisibility(View.VISIBLE);

                            }
                        }
                    }, 1000);
                }

            if (LocationInstance.getInstance() != null) {
                if (LocationInstance.getInstance().getSelectedLocation() != null) {

                    ((BaseActivity) getActivity()).getToolBarSubtitle().setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());

                }
            }

            // Page is always reset to "1", so each load asks for the first page.
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }

            requestParams.put("user_id", ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId"));
            requestParams.put("page", "1");
            loading = true;
            if (isVisible()) {
                configureToolbarTitles();
            }
            showProgress();
            // The content stays invisible until the response or an error shows it again.
            rootView.setVisibility(View.INVISIBLE);
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getHomeStory(requestParams));
        }
    }

    @Override
    public void invalidLocationFound(PopupDataVO popupDataVO) {
        // Only the first popup per start is shown: the locationPopup preference is set and any
        // open dialog is dismissed before LocationPopupFragment is shown with the popup data.
        if (popupDataVO != null && !popupShown) {
            popupShown = true;
            ZiffiApplication.setBooleanZiffiPreference("locationPopup", true);

            dismissDialog();

            Bundle bundle = new Bundle();
            bundle.putParcelable("location_popup", popupDataVO);
            LocationPopupFragment.newInstance(bundle).show(getFragmentManager(), "locationPopup");
        }

    }
}
