/*
 * Shows a two-column grid of look sub-categories and opens whatever destination a tapped item
 * points to. The items come from a parcelable "sub_category_data" argument read in initViews. If
 * that argument is missing, onStart sends a network request and the result arrives through
 * onEvent(LooksCategory); the loading flag ties that response to this fragment's own request.
 * onStart must call setupToolbar before its fallback title code, because titleView is only
 * assigned there. A tap resolves the item's intent string through NotificationDLHelper, with this
 * fragment as listener, so showScreen starts the resolved activity.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.LooksSubCategoryAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LookSubCategory;
import com.bellafen.android.model.LooksCategory;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;
import java.util.List;

public class LooksSubCategoryFragment extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener, LooksSubCategoryAdapter.ItemClickListener {

    public static final String TAG = LooksSubCategoryFragment.class.getSimpleName();

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LooksSubCategoryAdapter adapter;
    private List<LookSubCategory> subCategories;
    private boolean loading = false;
    /**
     * Request parameters copied from the arguments; onStart also checks it for the
     * "sub_category_data" and "title" keys.
     */
    private HashMap dataMap;
    private LookSubCategory subCategory;
    TextView titleView;
    TextView subtitleView;
    private SharedPreferences preferences;
    NotificationDLHelper dataResolver;
    /**
     * Index of the last tapped item; setupAdapter scrolls back to it, so the grid keeps its place
     * when it is shown again.
     */
    int selectedPosition = 0;

    /**
     * With a null bundle no arguments are set, so dataMap stays empty and initViews skips the
     * argument branch.
     */
    public static LooksSubCategoryFragment newInstance(Bundle bundle) {
        LooksSubCategoryFragment fragment = new LooksSubCategoryFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so the containsKey calls in onStart work even when the fragment has no
        // arguments.
        dataMap = new HashMap();
        if (getArguments() != null) {
            dataMap = AppUtils.getDataFromBundle(getArguments());
        }
        // Private "Settings" preferences, read in onStart to carry a favourite state over to the
        // grid.
        preferences = getActivity().getSharedPreferences("Settings",
                Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.looks_subcategory_gridlayout_fragment, container, false);
        initViews(rootView);
        View view = addToBaseFragment(rootView);
        return view;
    }

    public void initViews(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_looks_sub_categories);
        this.recyclerView.setHasFixedSize(true);
        // Two columns; the manager is only attached to the RecyclerView in setupAdapter, once
        // there is data.
        this.layoutManager = new GridLayoutManager(getActivity(), 2);
        if (getArguments() != null) {
            if (getArguments().containsKey("sub_category_data")) {
                subCategory = getArguments().getParcelable("sub_category_data");
                // A null parcel leaves subCategories null, so onStart neither builds the adapter
                // nor requests data when the key is present.
                if (subCategory != null)
                    subCategories = subCategory.getChildren();
                // Called even when the parcel is null; sendSubCategoryAnalytics then does nothing.
                sendSubCategoryAnalytics();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MixPanelStorage.getInstance().addScreenTagToPathArray("LooksSubCategoryGrid");
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).addNavToFragment();
            ((BaseActivity) getActivity()).setNavDrawer();
            setupToolbar(getActivity());
        }
        // apply a favourite state stored in the preferences to the matching item
        if (subCategories != null && !preferences.getString("-1", "-1").equalsIgnoreCase("-1")) {
            String id = preferences.getString("-1", "-1");
            String status = preferences.getString("", "");
            // Every item whose id matches, ignoring case, gets the status, not just the first
            // match.
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getId().equalsIgnoreCase(id)) {
                    subCategories.get(i).setIsFavourited(status);
                }
            }
        }

        // A list from the arguments or from an earlier response is reused here, so coming back to
        // the fragment does not fetch again.
        if (subCategories != null) {
            setupAdapter();
        } else {
            // Data is requested only when the map lacks "sub_category_data". For example, a title
            // "Bridal" shows as "BRIDAL IN" through setAllCaps; without a valid title it shows
            // "SEARCHES IN".
            if (!dataMap.containsKey("sub_category_data")) {
                loadSubCategories();
                if (dataMap.containsKey("title") && AppUtils.isStringDataValid(dataMap.get("title").toString())) {
                    titleView.setText(dataMap.get("title").toString() + " IN");
                    titleView.setAllCaps(true);
                } else {
                    titleView.setText("SEARCHES IN");
                }
            }
        }
    }

    private void sendSubCategoryAnalytics() {
        if (subCategory != null) {
            MixpanelProperties props = new MixpanelProperties();
            props.addProperty("SubCategoryId", subCategory.getId())
                    .addProperty("WithCart", "No")
                    .addProperty("IsCartEmpty", "Yes");

            MixPanelStorage.getInstance().sendMixPanelProperties("InspirationListing", props);
        }
    }

    private void setupToolbar(Activity activity) {

        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            ((BaseActivity) activity).mToolbarIconLayout.setVisibility(View.GONE);
            ((BaseActivity) activity).showHamburgerIcon();
            titleView = ((BaseActivity) activity).getToolBarTitle();
            subtitleView = ((BaseActivity) activity).getToolBarSubtitle();

            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);

            titleView.setOnClickListener(this);
            subtitleView.setOnClickListener(this);

            if (subCategory != null && AppUtils.isStringDataValid(subCategory.getTitle())) {
                titleView.setText(subCategory.getTitle() + " IN");
                titleView.setAllCaps(true);
            } else {
                titleView.setText("SEARCHES IN");
            }
            if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
                subtitleView.setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            }
            ((BaseActivity) activity).mToolbarSearchIcon.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).showBackButton();
        }
    }

    public void loadSubCategories() {
        showAnimatedProgressBar();
        // Set before the request goes out, so that onEvent(LooksCategory) accepts the response.
        loading = true;
        // The request handle is kept in fragmentRequestSet, a collection inherited from
        // BaseFragment.
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getFormattedCollections(dataMap));
    }

    /**
     * Events that arrive while no request of this fragment is pending are ignored. Only the
     * children of the first sub-category in the response fill the grid; an empty or null list
     * leaves the grid as it was.
     */
    public void onEvent(LooksCategory category) {
        if (loading) {
            loading = false;
            hideAnimatedProgressBar();
            if (category != null && category.getLookSubCategoryList() != null && category.getLookSubCategoryList().size() > 0) {
                this.subCategories = category.getLookSubCategoryList().get(0).getChildren();
                setupAdapter();
            }
        }
    }

    @Override
    public void onEvent(ErrorVO error) {
        // Hides the progress bar and shows a toast; the loading flag is left unchanged here.
        hideAnimatedProgressBar();
        Toast.makeText(getActivity(), "Result not found!", Toast.LENGTH_SHORT).show();
    }

    public void setupAdapter() {
        // The first call builds the adapter and later calls only notify it. Every call then
        // reattaches the layout manager and adapter and scrolls to selectedPosition.
        if (adapter == null) {
            adapter = new LooksSubCategoryAdapter(subCategories, this);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(selectedPosition);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(int position) {
        // Taps past the end of the list, and items without a valid intent string, are ignored.
        if (subCategories != null && subCategories.size() > position) {
            if (AppUtils.isStringDataValid(subCategories.get(position).getIntent())) {
                selectedPosition = position;
                String intent = subCategories.get(position).getIntent();
                // The helper is created on the first valid tap and reused afterwards; this
                // fragment is passed as its DataResolverListener.
                if (dataResolver == null) {
                    dataResolver = new NotificationDLHelper(null, this);
                }
                // The intent string is first turned into a GCMDataHolder, then resolved; when
                // resolution picks a screen, showScreen opens it.
                GCMDataHolder gcmDataHolder = dataResolver.resolveStringData(intent);
                dataResolver.resolveHolder(gcmDataHolder);
                // Reports a one-based position: a tap on index 0 is sent as "1".
                MixPanelStorage.getInstance().setSourceProperties("InspirationListing", subCategories.get(position).getId(), "ImageClicked", String.valueOf(position + 1));
            }
        }
    }

    @Override
    public void showScreen(Class clazz, String screenType, GCMDataHolder gcmDataHolder) {
        // Passes the resolved holder and the screen type to the target activity as the
        // "data_holder" and "displayFragment" extras.
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("data_holder", gcmDataHolder);
        intent.putExtra("displayFragment", screenType);
        startActivity(intent);
    }
}
