/*
 * Shows a category's subcategories in a RecyclerView and opens either a full subcategory listing
 * or the deep link behind a tapped image. The request parameters come from the fragment arguments
 * in onCreate, and onStart either fetches the category or reuses the one cached from an earlier
 * start. The response arrives through onEvent(LooksCategory), which handles it only while
 * awaitingResponse is set, drops subcategories with no children and then binds the adapter or
 * shows the empty page. Taps reach onSubCategoryClicked through the adapter, and image taps are
 * resolved by NotificationDLHelper, which calls back into showScreen to start the target activity.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.LooksCategoryAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LookSubCategory;
import com.bellafen.android.model.LooksCategory;
import com.bellafen.android.network.RequestManager;

import java.util.HashMap;

public class SubCategoryListFragment
        extends BaseFragment
        implements View.OnClickListener, NotificationDLHelper.DataResolverListener, LooksCategoryAdapter.SubCategoryListener {
    public static final String TAG = SubCategoryListFragment.class.getSimpleName();
    /**
     * Sent as-is with the category request, and read for parent_id in tracking and for title in
     * the toolbar; it starts as an empty map, so those reads work without arguments.
     */
    HashMap parameters;
    TextView titleView, subtitleView;
    /**
     * Created on the first image tap and reused for later taps.
     */
    NotificationDLHelper notificationHelper;
    private RecyclerView subCategoryRecycler;
    private LinearLayout emptyPageLayout;
    private LinearLayoutManager layoutManager;
    private LooksCategoryAdapter categoryAdapter;
    /**
     * Cached response that outlives the view, so onStart can rebind it without a new request.
     */
    private LooksCategory looksCategory;
    /**
     * Set when a request is sent; onEvent(LooksCategory) clears it and ignores any category event
     * that arrives while it is false.
     */
    private boolean awaitingResponse = false;

    /**
     * A null bundle leaves the fragment without arguments, so onCreate keeps the empty parameter
     * map.
     */
    public static SubCategoryListFragment newInstance(Bundle argument) {
        SubCategoryListFragment fragment = new SubCategoryListFragment();
        if (argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelStorage.getInstance().addTag("InspirationCategory");
        parameters = new HashMap();

        if (getArguments() != null) {
            // Replaces the empty map with the argument values that AppUtils converts from the
            // bundle.
            parameters = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    /*
     * Inflate the layout for this fragment
     */
        MixPanelStorage.getInstance().addScreenTagToPathArray("InspirationCategory");
        View rootView = inflater.inflate(R.layout.looks_category_fragment, container, false);
        bindViews(rootView);
        return addToBaseFragment(rootView);
    }

    /**
     * This methods binds the views of xml to corresponding views in JAVA.
     **/
    public void bindViews(View view) {
        emptyPageLayout = (LinearLayout) view.findViewById(R.id.ll_empty_page);
        // Hidden until a response or the cached category decides between the list and the empty
        // page.
        emptyPageLayout.setVisibility(View.GONE);
        subCategoryRecycler = (RecyclerView) view.findViewById(R.id.rv_looks_sub_categories);

        // A new manager is made for each new view; showSubCategories attaches it to the
        // RecyclerView.
        layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        MixPanelStorage.getInstance().addScreenTagToPathArray("LooksCategory");
        // The host must be a BaseActivity; the toolbar is set up again on each start because
        // onStop hides the title views.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).addNavToFragment();
            ((BaseActivity) getActivity()).setNavDrawer();
            ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);
            configureToolbar(getActivity());
        }
        // The category outlives the view, so it is fetched only once. A later start, such as
        // returning from the back stack, rebinds the cached list, or shows the empty state when
        // the cached category has no subcategories.
        if (looksCategory == null) {
            fetchCategories();
        } else if (looksCategory.getLookSubCategoryList() != null && looksCategory.getLookSubCategoryList().size() > 0) {
            showSubCategories();
        } else {
            showEmptyState();
        }
    }

    /**
     * Shows the progress bar, marks a response as pending and adds the returned request to
     * fragmentRequestSet from the base fragment.
     */
    public void fetchCategories() {
        showAnimatedProgressBar();
        awaitingResponse = true;
        fragmentRequestSet.add(RequestManager.getInstance().getLooksCategory(parameters));
    }

    /**
     * Receives the category response posted on the event bus.
     **/
    public void onEvent(LooksCategory looksCategory) {
        if (awaitingResponse) {
            awaitingResponse = false;
            // Removing at i shifts later items left, so i-- makes the next pass read the item that
            // moved into slot i; with child counts [2, 0, 0, 3], i=1 removes one, giving [2, 0,
            // 3], the loop checks index 1 again, removes the second empty one, and the three-child
            // item ends at index 1.
            for (int i = 0; i < looksCategory.getLookSubCategoryList().size(); i++) {
                if (looksCategory.getLookSubCategoryList().get(i).getChildren() == null ||
                        looksCategory.getLookSubCategoryList().get(i).getChildren().size() == 0) {
                    looksCategory.getLookSubCategoryList().remove(i);
                    i--;
                }
            }
            this.looksCategory = looksCategory;
            if (this.looksCategory != null) {
                if (this.looksCategory.getLookSubCategoryList() != null && this.looksCategory.getLookSubCategoryList().size() > 0) {
                    emptyPageLayout.setVisibility(View.GONE);
                    subCategoryRecycler.setVisibility(View.VISIBLE);
                    MixpanelProperties mixpanelProperties = new MixpanelProperties();
                    // The category id is tracked only when parent_id was supplied in the
                    // arguments.
                    if (parameters != null && parameters.containsKey("parent_id")) {
                        mixpanelProperties.addProperty("CategoryId", parameters.get("parent_id").toString());
                    }
                    MixPanelStorage.getInstance().sendMixPanelProperties("InspirationSubcategoryListing", mixpanelProperties);
                    showSubCategories();
                } else {
                    showEmptyState();
                }
            } else {
                showEmptyState();
            }
        }
    }

    /**
     * Creates the adapter on the first call, and later calls, such as a start after returning from
     * the back stack, only notify it; the manager and adapter are set every time because the
     * RecyclerView belongs to the newly inflated view.
     */
    public void showSubCategories() {
        hideAnimatedProgressBar();
        if (categoryAdapter == null) {
            categoryAdapter = new LooksCategoryAdapter(looksCategory, this);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }

        subCategoryRecycler.setLayoutManager(layoutManager);
        subCategoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * Turns on the up arrow, hides the toolbar icon layout and shows the title and subtitle, both
     * wired to this fragment's click handler.
     */
    private void configureToolbar(Activity activity) {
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

            // With the title "Hair" the toolbar reads "HAIR IN" once setAllCaps applies; without a
            // valid title it reads "SEARCHES IN".
            if (parameters != null && parameters.containsKey("title") &&
                    AppUtils.isStringDataValid(parameters.get("title").toString())) {
                titleView.setText(parameters.get("title").toString() + " IN");
                titleView.setAllCaps(true);
            } else {
                titleView.setText("SEARCHES IN");
            }
            // When no location is selected the subtitle keeps whatever text it already had.
            if (LocationInstance.getInstance() != null &&
                    LocationInstance.getInstance().getSelectedLocation() != null) {
                subtitleView.setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            }
            ((BaseActivity) getActivity()).showBackButton();
        }
    }

    @Override
    public void onStop() {
        // Hides the title, subtitle and search icon shown for this screen, so the next screen
        // starts without them.
        super.onStop();
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * A failed request ends the progress bar, leaves the page empty and shows a short toast.
     */
    @Override
    public void onEvent(ErrorVO errorVO) {
        hideAnimatedProgressBar();
        showEmptyState();
        Toast.makeText(getActivity(), "Result not found!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Also hides the progress bar, so it can end a pending fetch as well as show a cached empty
     * category.
     */
    public void showEmptyState() {
        hideAnimatedProgressBar();
        emptyPageLayout.setVisibility(View.VISIBLE);
        subCategoryRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onSubCategoryClicked(int position, View view) {
        switch (view.getId()) {
            // View all opens the subcategory listing even when position is out of range, then with
            // an empty bundle; the tracked rank is one-based, so position 0 reports "1".
            case R.id.tv_view_all:
                Bundle bundle = new Bundle();
                if (looksCategory != null && looksCategory.getLookSubCategoryList() != null &&
                        looksCategory.getLookSubCategoryList().size() > position) {
                    LookSubCategory subCategory = looksCategory.getLookSubCategoryList().get(position);
                    MixPanelStorage.getInstance().setSourceProperties("InspirationCategory",
                            looksCategory.getLookSubCategoryList().get(position).getId(),
                            "ViewAllClicked", String.valueOf(position + 1));
                    bundle.putParcelable("sub_category_data", subCategory);
                }
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.lnr_data_container, LooksSubCategoryFragment.newInstance(bundle))
                        .addToBackStack(TAG)
                        .commit();
                break;
            // Each image case checks that the row has a child at its index, 0, 1 or 2, with a
            // valid intent string, then resolves that string into a GCMDataHolder, lets the helper
            // route it and tracks the image's one-based slot.
            case R.id.niv_sub_look1:
                if (looksCategory != null && looksCategory.getLookSubCategoryList() != null &&
                        looksCategory.getLookSubCategoryList().size() > position
                        && looksCategory.getLookSubCategoryList().get(position) != null &&
                        looksCategory.getLookSubCategoryList().get(position).getChildren() != null &&
                        looksCategory.getLookSubCategoryList().get(position).getChildren().size() > 0 &&
                        AppUtils.isStringDataValid(looksCategory.getLookSubCategoryList().get(position).getChildren().get(0).getIntent())) {
                    String notification = looksCategory.getLookSubCategoryList().get(position).getChildren().get(0).getIntent();
                    if (notificationHelper == null) {
                        // Built with null as its first argument and this fragment as the listener,
                        // so resolved targets come back to showScreen.
                        notificationHelper = new NotificationDLHelper(null, this);
                    }
                    GCMDataHolder dataHolder = notificationHelper.resolveStringData(notification);
                    notificationHelper.resolveHolder(dataHolder);
                    MixPanelStorage.getInstance().setSourceProperties("InspirationCategory",
                            looksCategory.getLookSubCategoryList().get(position).getChildren().get(0).getId(),
                            "ImageClicked", String.valueOf(1));
                }
                break;
            case R.id.niv_sub_look2:
                if (looksCategory != null && looksCategory.getLookSubCategoryList() != null &&
                        looksCategory.getLookSubCategoryList().size() > position
                        && looksCategory.getLookSubCategoryList().get(position) != null &&
                        looksCategory.getLookSubCategoryList().get(position).getChildren() != null &&
                        looksCategory.getLookSubCategoryList().get(position).getChildren().size() > 1 &&
                        AppUtils.isStringDataValid(looksCategory.getLookSubCategoryList().get(position).getChildren().get(1).getIntent())) {
                    String notification = looksCategory.getLookSubCategoryList().get(position).getChildren().get(1).getIntent();
                    if (notificationHelper == null) {
                        notificationHelper = new NotificationDLHelper(null, this);
                    }
                    GCMDataHolder dataHolder = notificationHelper.resolveStringData(notification);
                    notificationHelper.resolveHolder(dataHolder);
                    MixPanelStorage.getInstance().setSourceProperties("InspirationCategory",
                            looksCategory.getLookSubCategoryList().get(position).getChildren().get(1).getId(),
                            "ImageClicked", String.valueOf(2));
                }
                break;
            case R.id.niv_sub_look3:
                if (looksCategory != null && looksCategory.getLookSubCategoryList() != null &&
                        looksCategory.getLookSubCategoryList().size() > position
                        && looksCategory.getLookSubCategoryList().get(position) != null &&
                        looksCategory.getLookSubCategoryList().get(position).getChildren() != null &&
                        looksCategory.getLookSubCategoryList().get(position).getChildren().size() > 2 &&
                        AppUtils.isStringDataValid(looksCategory.getLookSubCategoryList().get(position).getChildren().get(2).getIntent())) {
                    String notification = looksCategory.getLookSubCategoryList().get(position).getChildren().get(2).getIntent();
                    if (notificationHelper == null) {
                        notificationHelper = new NotificationDLHelper(null, this);
                    }
                    GCMDataHolder dataHolder = notificationHelper.resolveStringData(notification);
                    notificationHelper.resolveHolder(dataHolder);
                    MixPanelStorage.getInstance().setSourceProperties("InspirationCategory",
                            looksCategory.getLookSubCategoryList().get(position).getChildren().get(2).getId(),
                            "ImageClicked", String.valueOf(3));
                }
                break;
        }
    }

    /**
     * Called by NotificationDLHelper; starts the target activity with the resolved holder and the
     * display type in the extras.
     */
    @Override
    public void showScreen(Class className, String type, GCMDataHolder dataHolder) {
        Intent intent = new Intent(getActivity(), className);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", type);
        startActivity(intent);
    }
}
