/*
 * Shows discount categories as tabs over a ViewPager and sends the selected filter with the
 * category request. onCreate stores an offer filter built from the user's gender or taken from the
 * arguments. onStart then either requests categories through loadOffers or rebuilds the pager from
 * categories it already holds. The DiscountCategories event builds the adapter and calls selectTab
 * to pick the starting tab. The toolbar filter button and the change_filter event open
 * OfferFilterFragment, whose onFilterApplied callback stores the new filter and reloads. The
 * selected tab and applied filter are kept in app preferences, saved before leaving and in onStop,
 * read back in onStart and reset in onDestroy.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.DiscountCategoryPagerAdapter;
import com.bellafen.android.model.DiscountCategories;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.SpeedyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passes itself to OfferFilterFragment.newInstance as the OfferFilterListener, so onFilterApplied
 * is the route by which a chosen filter comes back and triggers a reload.
 */
public class DealsOffersFragment extends BaseFragment implements View.OnClickListener ,OfferFilterFragment.OfferFilterListener {

    public static final String TAG = DealsOffersFragment.class.getSimpleName();
    public static ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
    public static ArrayList<SpeedyLinearLayoutManager> layoutManagers = new ArrayList<>();
    public static ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Static, so it refers to the tabs of whichever instance ran setupViews last; null once that
     * view is destroyed; the posted runnables in selectTab and onStop read it from here.
     */
    public static TabLayout categoryTabs;
    /**
     * Static like categoryTabs. It is hidden in setupViews and cleared in onDestroyView together
     * with categoryTabs.
     */
    public static View tabBackground;
    /**
     * These belong to the activity's shared toolbar. setupToolbar fetches them again on each
     * onStart and shows them, and onStop hides them.
     */
    TextView titleView, subtitleView;
    /**
     * Fetched from the activity in setupViews. It is made unclickable while a category request is
     * pending, and either onEvent result handler makes it clickable again.
     */
    FrameLayout filterButton;
    private ViewPager viewPager;
    private LinearLayout noResultLayout;
    private DiscountCategoryPagerAdapter adapter;
    private DiscountCategories discountCategories;
    /**
     * requestParams is rebuilt on each loadOffers call from a copy of initialParams plus defaults.
     * initialParams comes from the fragment arguments in onCreate.
     */
    private HashMap requestParams,initialParams;
    /**
     * Loaded from the "selected_tab" preference in onStart. selectTab clamps a negative value to
     * 0.
     */
    private int selectedTab = 0;
    private boolean initialized = true;
    /**
     * Keeps its default of 3 until setupViews reads the real display density. It only scales the
     * search icon's right margin in setupToolbar.
     */
    private float density = 3;
    MixpanelProperties mixpanelProperties = new MixpanelProperties();
    /**
     * Holds the active filter string under "filter_bundle". The same bundle is handed to the pager
     * adapter, the filter screen and the search screen.
     */
    Bundle filterBundle;

    /**
     * Arguments are set only for a non-null bundle. Otherwise getArguments stays null, and
     * onCreate then falls back to the stored filter preference.
     */
    public static DealsOffersFragment newInstance(Bundle bundle) {
        DealsOffersFragment fragment = new DealsOffersFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelStorage.getInstance().addTag(TAG);

        if(getArguments() !=null){
            initialParams = AppUtils.getDataFromBundle(getArguments());
        }

        // When a main profile exists, the stored filter is overwritten on every create with one of
        // two preset strings. Any gender other than "male" (ignoring case) gets the second preset.
        // The key includes a trailing space, and every use in this class matches it.
        if(User.getInstance()!=null&&User.getInstance().getMainProfile()!=null){
            if(User.getInstance().getMainProfile().getGender().equalsIgnoreCase("male")){
                //male func
                ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_New_Offer_Filter ", "{\"values\":{\"6\":{\"1\":1},\"5\":{\"1\":1}}}");
            } else {
                //female func
                ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_New_Offer_Filter ", "{\"values\":{\"6\":{\"2\":1},\"5\":{\"1\":1}}}");
            }
        }


        // Each new instance starts on the first tab, unless selectTab later finds a matching
        // "discount_category" in the arguments.
        ZiffiApplication.setZiffiIntPreference("selected_tab", 0);
        filterBundle = new Bundle();
        // With arguments present, filterBundle is filled only when they carry "filters", and that
        // value also replaces the stored preference. Arguments without "filters" leave
        // filterBundle empty, so loadOffers falls back to the preference written just above.
        if (getArguments()!=null) {
            if (getArguments().containsKey("filters")) {
                filterBundle.putString("filter_bundle", getArguments().getString("filters"));
                ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_New_Offer_Filter ",getArguments().getString("filters"));
            }
        } else if (AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_New_Offer_Filter "))) {
            // Without arguments, the gender preset or a filter stored earlier becomes the starting
            // filter.
            filterBundle.putString("filter_bundle",ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_New_Offer_Filter "));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MixPanelStorage.getInstance().addScreenTagToPathArray("Offer");
        View rootView = inflater.inflate(R.layout.new_offer_fragment, container, false);
        setupViews(rootView);
        return addToBaseFragment(rootView);
    }

    public void setupViews(View rootView) {

        // For example, a density of 2.0 makes the search icon margin in setupToolbar 84 px instead
        // of the default 126 px.
        density = getResources().getDisplayMetrics().density;

        // This overwrites the static reference, including one set by another instance of this
        // fragment.
        categoryTabs = (TabLayout) rootView.findViewById(R.id.tl_offers_category);
        tabBackground = rootView.findViewById(R.id.v_tab_bg);
        tabBackground.setVisibility(View.GONE);
        noResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_offer_no_result);
        noResultLayout.setVisibility(View.GONE);
        // initialize view pager
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_offers_category);
        // The pager stays invisible until selectTab has selected the starting tab. Only then is it
        // made visible, either at once or after a delay.
        viewPager.setVisibility(View.INVISIBLE);
        // TabLayout creates its tabs from whatever adapter the pager gets later, in onStart or
        // onEvent.
        categoryTabs.setupWithViewPager(viewPager);

        filterButton = ((BaseActivity) getActivity()).getToolbarFilter();
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the current tab lets onStart reselect it when the user comes back from
                // the filter screen through the back stack.
                ZiffiApplication.setZiffiIntPreference("selected_tab", categoryTabs.getSelectedTabPosition());
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                        .replace(R.id.lnr_data_container, OfferFilterFragment.newInstance(filterBundle,DealsOffersFragment.this)).addToBackStack(TAG).commit();
            }
        });

        // Reports each tab selection with the category name. Before categories arrive it uses the
        // tab position instead. The filter reported is the one actually sent in requestParams,
        // with filterBundle as the fallback.
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MixpanelProperties mixpanelProperties = new MixpanelProperties();
                String category;
                if(discountCategories!=null)
                    category = discountCategories.getDiscountCategoryVOArrayList().get(tab.getPosition()).getCategoryName();
                else category = tab.getPosition()+"";

                Log.e("CurrentTab",category);
                if(requestParams!=null&&requestParams.containsKey("filters")) {
                    mixpanelProperties.addProperty("Filter",requestParams.get("filters").toString());
                } else mixpanelProperties.addProperty("Filter",filterBundle.getString("filter_bundle"));
                mixpanelProperties.addProperty("OfferCategory",category);
                MixPanelStorage.getInstance().sendMixPanelProperties("OfferCategorySelection",mixpanelProperties);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start because onStop hides the toolbar views this sets up.
        setupToolbar(getActivity());
        ZiffiApplication.setBooleanZiffiPreference("is_tab_sticky", false);
        selectedTab = ZiffiApplication.getZiffiIntPreferences("selected_tab");

        // Categories are requested only when none are held, as on a first start or after an
        // earlier error. A return from the back stack reuses the held categories on the newly
        // created pager.
        if (discountCategories == null) {
            showAnimatedProgressBar();
            loadOffers();
        } else {
            if (adapter == null)
                adapter = new DiscountCategoryPagerAdapter(getChildFragmentManager(), getActivity(), discountCategories.getDiscountCategoryVOArrayList(),filterBundle,requestParams);
            viewPager.setAdapter(adapter);

            selectTab(selectedTab);
        }


    }

    /**
     * Builds requestParams in three steps: a copy of initialParams, a default "vertical" when none
     * is given, and then the filter. The filter comes from filterBundle unless it is missing,
     * empty or "{}", and otherwise from the stored preference.
     */
    public void loadOffers() {
        // The filter screen cannot be opened while the request is pending. Both onEvent handlers
        // make the button clickable again.
        filterButton.setClickable(false);
        // A fresh map is made on each call, so a filter from an earlier load never carries over
        // into this request.
        requestParams = new HashMap();

        if(initialParams!=null&&initialParams.size()>0) {
            requestParams.putAll(initialParams);
        }

        // A "vertical" passed in the arguments takes precedence over the default.
        if(requestParams.get("vertical")==null){
            requestParams.put("vertical", "salons-spas");
        }

        if (filterBundle!=null&&filterBundle.containsKey("filter_bundle")&&AppUtils.isStringDataValid(filterBundle.get("filter_bundle").toString())&&!filterBundle.get("filter_bundle").toString().equals("{}")) {
            requestParams.put("filters", filterBundle.get("filter_bundle"));
        } else if (AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_New_Offer_Filter "))) {
            requestParams.put("filters", ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_New_Offer_Filter "));
        }

        // This is recorded on the shared mixpanelProperties field, which selectTab later sends
        // with the "OfferListView" event.
        if(requestParams.containsKey("filters"))
        mixpanelProperties.addProperty("Filter",requestParams.get("filters").toString());

        fragmentRequestSet.add(ApiRequestFacade.getInstance().getDiscountCategories(requestParams));
    }


    /**
     * The adapter is rebuilt on every result, so each page receives the current filterBundle and
     * requestParams. A null result and an empty category list both show the no-result layout and
     * hide the filter and search icons.
     */
    public void onEvent(DiscountCategories discountCategories) {
        filterButton.setClickable(true);
        hideAnimatedProgressBar();
        if (discountCategories != null) {
            this.discountCategories = discountCategories;
            adapter = new DiscountCategoryPagerAdapter(getChildFragmentManager(), getActivity(), this.discountCategories.getDiscountCategoryVOArrayList(),filterBundle,requestParams);
            viewPager.setAdapter(adapter);
            // selectTab runs before the emptiness check. For an empty list it also makes the
            // no-result layout visible.
            selectTab(selectedTab);
            if (this.discountCategories.getDiscountCategoryVOArrayList() == null || this.discountCategories.getDiscountCategoryVOArrayList().size() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.GONE);
                ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);
            } else {
                noResultLayout.setVisibility(View.GONE);
                // A "hide_main_filter" entry with any value keeps the filter button hidden.
                // requestParams inherits it from initialParams.
                if (requestParams == null || requestParams.get("hide_main_filter") == null)
                    filterButton.setVisibility(View.VISIBLE);
                ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.VISIBLE);
            }
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the starting tab. A "discount_category" argument that matches a category id (ignoring
     * case) replaces the stored index. For example, a stored index of 2 with an argument matching
     * the category at 0 gives 0, and the pager is shown at once. An index past the list end shows
     * the no-result layout but keeps the index. The posted runnable then finds no tab at that
     * index and selects tab 0.
     */
    public void selectTab(int index) {
        if (index < 0) index = 0;
        // When the stored index is out of range, the "discount_category" override is not looked
        // at.
        if(discountCategories.getDiscountCategoryVOArrayList()!=null&&discountCategories.getDiscountCategoryVOArrayList().size()>index) {

            // a category passed in the arguments overrides the stored tab
            if (getArguments() != null && AppUtils.isStringDataValid(getArguments().getString("discount_category"))) {
                for (int i = 0; i < discountCategories.getDiscountCategoryVOArrayList().size(); i++) {
                    if (discountCategories.getDiscountCategoryVOArrayList().get(i) != null && discountCategories.getDiscountCategoryVOArrayList().get(i).getCategoryId() != null) {
                        if (discountCategories.getDiscountCategoryVOArrayList().get(i).getCategoryId()
                                .equalsIgnoreCase(getArguments().getString("discount_category"))) {
                            index = i;
                            if (discountCategories.getDiscountCategoryVOArrayList().size() > index) {
                                mixpanelProperties.addProperty("TabSelected",discountCategories.getDiscountCategoryVOArrayList().get(index).getCategoryName());
                            }
                            break;
                        }
                    }
                }
            }else {
                if (discountCategories.getDiscountCategoryVOArrayList() != null && discountCategories.getDiscountCategoryVOArrayList().get(0) != null && discountCategories.getDiscountCategoryVOArrayList().get(0).getCategoryName() != null)
                    mixpanelProperties.addProperty("TabSelected",discountCategories.getDiscountCategoryVOArrayList().get(0).getCategoryName());
            }
        }else noResultLayout.setVisibility(View.VISIBLE);

           // Sent on every call, including each onStart that reuses held categories, with every
           // property accumulated so far on the field.
           MixPanelStorage.getInstance().sendMixPanelProperties("OfferListView",mixpanelProperties);

        // A non-zero tab is selected from a runnable posted to the current thread's looper. The
        // pager is then revealed 450 ms after that selection. Index 0 needs neither step, because
        // a new adapter starts on its first page.
        if (index != 0) {
            final int finalIndex = index;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // categoryTabs is null once onDestroyView has cleared it, and then no tab is
                    // selected. The nested post still runs and checks viewPager on its own.
                    if (categoryTabs != null) {
                        if (categoryTabs.getTabAt(finalIndex) != null) {
                            categoryTabs.getTabAt(finalIndex).select();
                        } else if (categoryTabs.getTabAt(0) != null) {
                            categoryTabs.getTabAt(0).select();
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager != null)
                                viewPager.setVisibility(View.VISIBLE);
                        }
                    }, 450);
                }
            }, 0);
        } else {
            // For tab 0 the pager is shown immediately.
            viewPager.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * On error, discountCategories is left as it was, so the next onStart retries only if no
     * categories were ever loaded.
     */
    @Override
    public void onEvent(ErrorVO errorVO) {
        filterButton.setClickable(true);
        hideAnimatedProgressBar();
        noResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the changes setupToolbar made to the activity's shared toolbar, then saves the
     * current tab for the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        filterButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        subtitleView.setOnClickListener(null);
        noResultLayout.setVisibility(View.GONE);
        // Puts the search icon back at the right edge with no margin, dropping the offset that
        // setupToolbar added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((BaseActivity) getActivity()).mToolbarSearchIcon.setLayoutParams(params);
        ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);
        ZiffiApplication.setBooleanZiffiPreference("is_tab_sticky", false);
        ZiffiApplication.setZiffiIntPreference("selected_tab", categoryTabs.getSelectedTabPosition());
    }

    /**
     * Drops the static view references when they are still this view's, so the destroyed view tree
     * and its activity are not kept alive; setupViews sets them again.
     */
    @Override
    public void onDestroyView() {
        if (getView() != null && categoryTabs == getView().findViewById(R.id.tl_offers_category)) {
            categoryTabs = null;
            tabBackground = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing the stored filter and tab means the next instance starts again from the gender
        // preset or its arguments.
        super.onDestroy();
        ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_New_Offer_Filter ", null);
        ZiffiApplication.setZiffiIntPreference("selected_tab", 0);
    }


    /**
     * Does nothing when the activity is null. It shows the title and location subtitle, offsets
     * the search icon and wires it to the search screen. It also picks one of four filter icons
     * from two facts: whether a stored filter is set, and whether the user has a selected plan.
     */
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
            titleView.setText("Deals and Offers");
            if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
                subtitleView.setText(LocationInstance.getInstance().getSelectedLocation().getLocationTitle());
            // set search button
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The 42 units are scaled by density. For example, a density of 3 gives a right margin
            // of 126 px.
            params.setMargins(0, 0, (int) (42 * density), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((BaseActivity) activity).mToolbarSearchIcon.setLayoutParams(params);
            ((BaseActivity) activity).mToolbarSearchIcon.setVisibility(View.VISIBLE);

            ((BaseActivity) activity).mToolbarSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MixpanelProperties mixpanelProperties = new MixpanelProperties();
                    MixPanelStorage.getInstance().sendMixPanelProperties("OfferSearchStart",mixpanelProperties);

                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            .replace(R.id.lnr_data_container, OfferSearchResultsFragment.newInstance(filterBundle)).addToBackStack(TAG).commit();

                }
            });

            ((BaseActivity) activity).showCrossIcon();
            // This reads initialParams, whereas onEvent reads requestParams. Both contain
            // "hide_main_filter" whenever the arguments did.
            if (initialParams == null || initialParams.get("hide_main_filter") == null) {
                filterButton.setVisibility(View.VISIBLE);
            }
            // Only a null preference counts as no filter here. onDestroy sets it to null, and so
            // does onFilterApplied when the filter is cleared.
            if (ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_New_Offer_Filter ") == null) {
                if (User.getInstance().getSelectedPlanData() != null) {
                    ((BaseActivity) getActivity()).txtFilter.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.member_unselected_filter));
                } else {
                    ((BaseActivity) getActivity()).txtFilter.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_new));
                }
            } else {
                if (User.getInstance().getSelectedPlanData() != null) {
                    ((BaseActivity) getActivity()).txtFilter.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.member_selected_filter));
                } else {
                    ((BaseActivity) getActivity()).txtFilter.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_applied));
                }
            }
            ((BaseActivity) getActivity()).txtFilter.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).showBackButton();
        }
    }

    /**
     * Does the same as the toolbar filter button: it saves the current tab and opens the filter
     * screen. The tag is compared ignoring case.
     */
    public void onEvent(EventBusVO event) {
        if (event != null && event.getTag().equalsIgnoreCase("change_filter")) {
            ZiffiApplication.setZiffiIntPreference("selected_tab", categoryTabs.getSelectedTabPosition());
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                    .replace(R.id.lnr_data_container, OfferFilterFragment.newInstance(filterBundle,this)).addToBackStack(TAG).commit();
        }
    }

    /**
     * Stores the chosen value in filterBundle, hides the pager until selectTab shows it again, and
     * reloads. An empty value or "{}" also clears the stored preference. loadOffers then skips
     * filterBundle and falls back to the cleared preference. A non-empty value is sent only
     * through filterBundle.
     */
    @Override
    public void onFilterApplied(String filterValue) {
        if(filterBundle==null){
            filterBundle = new Bundle();
        }
        filterBundle.putString("filter_bundle",filterValue);
        // The pager stays hidden while the new categories load. selectTab makes it visible again
        // once the result arrives.
        viewPager.setVisibility(View.INVISIBLE);
        if(!AppUtils.isStringDataValid(filterValue)||filterValue.equals("{}")){
            ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_New_Offer_Filter ",null);
        }
        showAnimatedProgressBar();
        loadOffers();
    }
}
