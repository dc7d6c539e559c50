/*
 * Shows one category tab of an offers listing: a RecyclerView of discount offers under a parallax
 * banner, with a category tab strip that floats over the list and then pins below the top. The
 * parent DealsOffersFragment holds static lists of every tab's RecyclerView, layout manager and
 * banner, so scrolling in the selected tab can move the tab strip and keep the other tabs' lists
 * at the same header offset; the "is_tab_sticky" preference records which of the two layouts is
 * current. onStart calls loadPage(1), which sends a listing request and schedules repeat requests
 * every 2.5 s until an event arrives. onEvent(DiscountListing) receives pages for every category,
 * keeps only those whose category id matches this tab, and either fills the list or appends a next
 * page. Offer rows report taps back through OffersAdapter.OfferActionListener, which opens a
 * branch picker dialog or resolves a deep-link string into another screen.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.OffersAdapter;
import com.bellafen.android.adapters.SalonBranchAdapter;
import com.bellafen.android.model.DiscountCategoryVO;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.DiscountListing;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationProviderData;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.SpeedyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance is bound to one DiscountCategoryVO and one tab index, and shares layout state with
 * its sibling tabs through DealsOffersFragment's static fields and the "is_tab_sticky" preference.
 */
public class OffersListingFragment extends BaseFragment implements NotificationDLHelper.DataResolverListener, SalonBranchAdapter.SalonBranchListener, OffersAdapter.OfferActionListener {
    public static final String TAG = OffersListingFragment.class.getSimpleName();
    /**
     * recyclerView holds the offers list; branchRecycler is rebuilt each time the branch picker
     * dialog opens.
     */
    private RecyclerView recyclerView, branchRecycler;
    private DiscountCategoryVO category;
    /**
     * Latest listing response for this category; its meta fields (page, next-page flag) drive
     * paging, and showOffers reads its next-page flag, so it must be set before showOffers runs.
     */
    private DiscountListing listing;
    /**
     * Offers shown by the adapter; the same list object is passed to OffersAdapter, so it is
     * filled in place rather than replaced. It stays null until the first matching response, and
     * onStart uses that null to choose between loading and re-showing.
     */
    private ArrayList<DiscountDetailsVO> offers;
    private OffersAdapter offersAdapter;
    /**
     * Tab index from "ARG_PAGE"; compared with the selected tab so that only the visible tab moves
     * the shared tab strip or repeats requests.
     */
    private int position;
    private ImageView bannerImage;
    private int tabOffset;
    private SpeedyLinearLayoutManager layoutManager;
    private float scrollFraction = 0;
    private int scrollOffset = 0;
    /**
     * Replaced by the real display density in setupViews; every dp-based offset below is
     * multiplied by it.
     */
    private float density = 3.0f;
    /**
     * Scroll offset that parks a list's header under the pinned tab strip, set in setupViews to
     * -(48 + 48 + 48) dp in pixels.
     */
    private int stickyTabOffset;
    /**
     * requestParams is reused across loadPage calls and merged with allParams, the map passed in
     * as "all_params"; a key put on an earlier call stays in the map for later pages.
     */
    private HashMap requestParams, allParams;
    /**
     * Set once a response for this category has arrived; blocks the 500 ms reload that is
     * scheduled when another category's response is seen.
     */
    public boolean hasReceivedData = false;
    /**
     * Gates the repeat-request loop in loadPage: onStart sets it true, while onStop and every
     * DiscountListing event set it false.
     */
    public boolean isActive = true;
    private ProgressBar progressBar;
    /**
     * Static, so it points at the error view of whichever tab ran setupViews last; onDestroyView
     * clears it only when it still refers to this fragment's view.
     */
    public static TextView errorText;
    /**
     * Set when a next-page request is made; onEvent appends a response to a non-empty list only
     * while this is true.
     */
    public boolean isLoadingNextPage = false;
    /**
     * Number of repeat requests made since the last onStart; loadPage stops scheduling repeats
     * once it reaches 4.
     */
    private int retryCount = 0;
    /**
     * Allows one next-page request at a time: the scroll listener clears it before requesting, and
     * onEvent or onStart set it back to true.
     */
    private boolean canLoadMore;
    private NotificationDLHelper notificationHelper;
    /**
     * Selected branch index per offer, kept parallel to offers: one 0 is added for each offer of
     * the first page, and the list is handed to OffersAdapter.
     */
    private ArrayList<Integer> branchIndexes;

    private Dialog branchDialog;
    private LinearLayoutManager branchLayoutManager;
    private SalonBranchAdapter branchAdapter;
    private TextView cancelButton;


    /**
     * Builds a tab fragment; arguments are set only when params is non-null, yet onCreateView and
     * setupViews read "discount_category_object" and "ARG_PAGE" from them, so callers must pass a
     * bundle.
     */
    public static OffersListingFragment newInstance(Bundle params) {
        OffersListingFragment fragment = new OffersListingFragment();

        if (params != null) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // allParams stays null when there are no arguments or no "all_params" entry.
        if (getArguments() != null) {
            allParams = (HashMap) getArguments().getSerializable("all_params");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.new_offers_listing_fragment, container, false);
        // The category must be read before setupViews, because loadBanner there uses it for the
        // banner image.
        category = getArguments().getParcelable("discount_category_object");
        setupViews(view);
        // Records an "OfferCategorySelection" analytics event carrying the category name each time
        // this tab's view is created.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("OfferCategory", category.getCategoryName());
        MixPanelStorage.getInstance().addMixPanelEventData(properties, "OfferCategorySelection", false);
        MixPanelStorage.getInstance().sendMixPanelEventData("OfferCategorySelection");

        return addToBaseFragment(view);
    }

    public void setupViews(View view) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without "ARG_PAGE" still sets up
        // the view as tab 0; only a negative value skips setup and leaves every view field null.
        if (getArguments() != null && getArguments().getInt(
                "ARG_PAGE") > -1) {
            position = getArguments().getInt(
                    "ARG_PAGE");
            density = getResources().getDisplayMetrics().density;
            // With density 3.0 this gives -(144 × 3) = -432 px.
            stickyTabOffset = (int) (-1
                    * (48 + 48 + 48)
                    * density);
            // With density 3.0 this gives -24 px.
            tabOffset = (int) (-1 * 8 * density);

            recyclerView = (RecyclerView) view.findViewById(
                    R.id.rv_offers_list);
            bannerImage = (ImageView) view.findViewById(R.id.niv_offer_banner);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_loading_indicator);
            errorText = (TextView) view.findViewById(R.id.tv_loading_error);

            errorText.setVisibility(View.GONE);

            layoutManager = new SpeedyLinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(layoutManager);

            loadBanner(position, category);

            // Registers this tab's list and layout manager in the parent's static lists so other
            // tabs can scroll them; onDestroyView removes the same objects.
            DealsOffersFragment.recyclerViews.add(recyclerView);
            DealsOffersFragment.layoutManagers.add(layoutManager);

            recyclerView.addOnScrollListener(new
                                                     RecyclerView.OnScrollListener() {
                                                         @Override
                                                         public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                                                             super.onScrollStateChanged(recyclerView, newState);

                                                             handleScrollState(recyclerView, newState);
                                                         }

                                                         @Override
                                                         public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                                                             super.onScrolled(recyclerView, dx, dy);

                                                             // Running total of vertical scroll since setup; a
                                                             // positive dy means the content moved up.
                                                             scrollOffset = scrollOffset + dy;

                                                             updateStickyTab(recyclerView);

                                                             updateBannerPosition(recyclerView);
                                                             // Removes the item animator on every scroll event,
                                                             // so rows added or changed during scrolling appear
                                                             // without change animations.
                                                             recyclerView.setItemAnimator(null);

                                           /*
                                          *  Load the next page once the list is scrolled close to its end.
                                          * */

                                                             LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) OffersListingFragment.this.recyclerView.getLayoutManager());

                                                             // All three positions come from the same layout
                                                             // manager; only lastCompletelyVisible decides
                                                             // whether to page.
                                                             int lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                                             int firstVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                                                             int lastCompletelyVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                                             // Paging starts once the last completely
                                                             // visible position reaches offers.size() - 3,
                                                             // for example position 17 with 20 offers.
                                                             if (lastCompletelyVisible >= offers.size() - 3) {
                                               /*
                                                 * Check whether the response we have received actually belongs to the category fragment
                                                 * */
                                                                 if (category != null && listing != null && category.getCategoryId().equals(listing.getMetaDiscountCategoryId())) {
                                                                     try {
                                                                         // The meta fields arrive as strings; if any is not a
                                                                         // number the exception is caught below and no next
                                                                         // page is requested for this scroll event.
                                                                         int currentPage = Integer.parseInt(listing.getMetaPage());
                                                                         int perPage = Integer.parseInt(listing.getMetaResultsPerPage());
                                                                         int totalVendorsCount = Integer.parseInt(listing.getMetaTotalResults());

                                                                         // The next-page flag comes from the latest listing,
                                                                         // and canLoadMore keeps repeated scroll events from
                                                                         // sending the same page request several times before
                                                                         // a response.
                                                                         if (listing.isMetaNextPage() && canLoadMore) {
                                                                             canLoadMore = false;
                                                                             currentPage = currentPage + 1;
                                                                             isLoadingNextPage = true;
                                                                             loadPage(currentPage);
                                                                         }
                                                                     } catch (NumberFormatException nfe) {
                                                                         nfe.printStackTrace();
                                                                     }
                                                                 }
                                                             }
                                                         }
                                                     }

            );
        }
    }

    /**
     * Runs only for the selected tab. It places the shared tab strip from the top of the list's
     * third laid-out child: while the header rows are in view the strip floats with them and fades
     * in its background, and otherwise the strip is pinned 56 dp from the top with an opaque
     * background, hidden banners and dark text. The chosen state is stored in "is_tab_sticky" for
     * resetTabs and scrollOtherLists.
     */
    public void updateStickyTab(RecyclerView recyclerView) {
        if (position == DealsOffersFragment.categoryTabs.getSelectedTabPosition()) {
            SpeedyLinearLayoutManager linearLayoutManager = ((SpeedyLinearLayoutManager) recyclerView.getLayoutManager());
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // A first visible position above 0 means the header has scrolled away, so the final
            // else branch pins the strip.
            if (firstVisibleItem == 0) {
                if (this.recyclerView != null && this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() > 2) {
                    // getChildAt counts laid-out child views, not adapter positions, so index 2 is
                    // the third row currently attached to the list.
                    if (this.recyclerView.getChildAt(2) != null) {
                        View view = this.recyclerView.getChildAt(2);

                        if (view != null) {
                            // The floating strip sits 48 dp above that child's top.
                            float dy = view.getTop();
                            dy = dy - 48 * density;
                            // The strip floats while it is more than 56 dp from the top. Worked
                            // example at density 3.0: a child top of 450 px gives dy = 450 - 144 =
                            // 306 px, which is above 168 px, so the strip is placed at y = 306.
                            if (dy > 56 * density) {

                                for (ImageView imageView : DealsOffersFragment.imageViews) {
                                    imageView.setVisibility(View.VISIBLE);
                                }

                                DealsOffersFragment.categoryTabs.setY(dy);
                                // The background alpha rises from 0 to 1 as dy falls from 112 dp
                                // to 56 dp. With dy = 306 at density 3.0: (336 - 306) / 168 ≈
                                // 0.18; a dy above 336 px forces 0, and a dy of 168 px gives 1.
                                float scrollFrac = ((112 * density) - dy) / (56 * density);
                                scrollFrac = dy > 112 * density ? 0 : scrollFrac;

                                // The background is drawn 52 dp above the strip, so it moves with
                                // it.
                                DealsOffersFragment.tabBackground.setY(dy - 52 * density);
                                DealsOffersFragment.tabBackground.setAlpha(scrollFrac);

                                // Stores the child's top in pixels under "top_y", and marks the
                                // layout as not sticky so other lists are scrolled back to the top
                                // when scrolling stops.
                                ZiffiApplication.setZiffiFloatPreference("top_y", (float) view.getTop());
                                ZiffiApplication.setBooleanZiffiPreference("is_tab_sticky", false);
                                Log.e("sticky tab :", "No");

                                DealsOffersFragment.categoryTabs.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

                                DealsOffersFragment.categoryTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.white_color));
                            } else {
                          /*
                         * Position banner and tab strip at sticky location.
                         *
                         */
                                for (ImageView imageView : DealsOffersFragment.imageViews) {
                                    imageView.setVisibility(View.INVISIBLE);
                                }

                                // Pinned position: the strip 56 dp from the top and its background
                                // 4 dp from the top (56 - 52), fully opaque.
                                DealsOffersFragment.categoryTabs.setY(56 * density);
                                DealsOffersFragment.tabBackground.setY(56 * density - 52 * density);
                                DealsOffersFragment.tabBackground.setAlpha(1.0f);

                                ZiffiApplication.setBooleanZiffiPreference("is_tab_sticky", true);

                                Log.e("sticky tab :", "yes");

                                DealsOffersFragment.categoryTabs.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f31258"));

                                DealsOffersFragment.categoryTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.red_ripple_color));
                            }
                        } else {

                            Log.d("SCROLL_STATE_CHANGE", "Sticky");

                      /*
                     * Position banner and tab strip at sticky location.
                     *
                     */
                            for (ImageView imageView : DealsOffersFragment.imageViews) {
                                imageView.setVisibility(View.INVISIBLE);
                            }

                            DealsOffersFragment.categoryTabs.setY(56 * density);
                            DealsOffersFragment.tabBackground.setY(56 * density - 52 * density);
                            DealsOffersFragment.tabBackground.setAlpha(1.0f);

                            ZiffiApplication.setBooleanZiffiPreference("is_tab_sticky", true);

                            Log.e("sticky tab :", "yes");

                            DealsOffersFragment.categoryTabs.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f31258"));

                            DealsOffersFragment.categoryTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.red_ripple_color));
                        }
                    } else {
                        Log.d("SCROLL_STATE_CHANGE", "Sticky");

                        /*
                         * Position banner and tab strip at sticky location.
                         *
                         */
                        for (ImageView imageView : DealsOffersFragment.imageViews) {
                            imageView.setVisibility(View.INVISIBLE);
                        }

                        DealsOffersFragment.categoryTabs.setY(56 * density);
                        DealsOffersFragment.tabBackground.setY(56 * density - 52 * density);
                        DealsOffersFragment.tabBackground.setAlpha(1.0f);

                        ZiffiApplication.setBooleanZiffiPreference("is_tab_sticky", true);

                        Log.e("sticky tab :", "yes");

                        DealsOffersFragment.categoryTabs.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f31258"));

                        DealsOffersFragment.categoryTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.red_ripple_color));
                    }
                }
            } else {
                Log.d("SCROLL_STATE_CHANGE", "Sticky");

                /*
                 * Position banner and tab strip at sticky location.
                 *
                 */
                for (ImageView imageView : DealsOffersFragment.imageViews) {
                    imageView.setVisibility(View.INVISIBLE);
                }

                DealsOffersFragment.categoryTabs.setY(56 * density);
                DealsOffersFragment.tabBackground.setY(56 * density - 52 * density);
                DealsOffersFragment.tabBackground.setAlpha(1.0f);

                ZiffiApplication.setBooleanZiffiPreference("is_tab_sticky", true);

                Log.e("sticky tab :", "yes");

                DealsOffersFragment.categoryTabs.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f31258"));

                DealsOffersFragment.categoryTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.red_ripple_color));

            }
        }
    }

    /**
     * Once the selected tab's list settles (SCROLL_STATE_IDLE), other tabs are brought in line
     * with it; the early returns skip this until the adapter has more than two rows and a third
     * child view is attached.
     */
    public void handleScrollState(RecyclerView recyclerView, int newState) {

        if (position == DealsOffersFragment.categoryTabs.getSelectedTabPosition()) {
            SpeedyLinearLayoutManager linearLayoutManager = ((SpeedyLinearLayoutManager) recyclerView.getLayoutManager());
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();


            if (!(this.recyclerView != null && this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() > 2)) {
                return;
            }


            View view;
            if (this.recyclerView.getChildAt(2) == null) {
                return;
            }

            view = this.recyclerView.getChildAt(2);
            if (view == null) {
                return;
            }


            // Only the idle state triggers syncing, so sibling lists are not scrolled on every
            // frame of a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollOtherLists(recyclerView, linearLayoutManager, false);
            }
        }
    }

    /**
     * Moves the banner at half the list's scroll speed while the first row is visible, giving a
     * parallax effect; the parameter is the list passed by the scroll listener.
     */
    public void updateBannerPosition(RecyclerView recyclerView) {
        if (recyclerView != null) {
            SpeedyLinearLayoutManager linearLayoutManager = ((SpeedyLinearLayoutManager) recyclerView.getLayoutManager());
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            if (firstVisibleItem == 0) {
          /*
         * Make banner move parallaxly with the list.
         *
         */
                if (recyclerView != null && recyclerView.getAdapter().getItemCount() > 2) {
                    // Reads the first attached child of this fragment's own list.
                    View view = this.recyclerView.getChildAt(0);

                    float dy = 0;

                    if (view != null) {
                        dy = view.getTop();
                    }

                    // Example: a first row top of -200 px puts the banner at y = -100 px.
                    bannerImage.setY(dy * 0.5f);
                }
            }
        }
    }

    /**
     * Restarts loading state on each start: paging and the retry counter are reset, the shared
     * tabs are laid out for the stored sticky state, and then either page 1 is requested or offers
     * kept from earlier are shown again in the new view.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart :", position + "");
        canLoadMore = true;
        retryCount = 0;
        isActive = true;
        DealsOffersFragment.tabBackground.setVisibility(View.VISIBLE);
        resetTabs(null, null, true);

        showAnimatedProgressBar();

        // offers survives view recreation, so a fragment that already has data re-attaches its
        // adapter instead of fetching again.
        if (offers == null) {
            loadPage(1);
        } else if (offers != null) {
            showOffers();
        }
    }

    /**
     * Lays out all tabs from the stored "is_tab_sticky" flag: sticky parks every registered list
     * at stickyTabOffset and hides the banners, while non-sticky scrolls every list to the top,
     * shows the banners and puts the strip at its starting position. The recyclerView and layout
     * manager parameters fall back to this fragment's own when null.
     */
    public void resetTabs(RecyclerView recyclerView, SpeedyLinearLayoutManager linearLayoutManager, boolean isNewPage) {

        if (linearLayoutManager == null) {
            linearLayoutManager = (SpeedyLinearLayoutManager) this.recyclerView.getLayoutManager();
        }

        if (recyclerView == null) {
            recyclerView = this.recyclerView;
        }

        // The preference was written by updateStickyTab of whichever tab scrolled last.
        if (ZiffiApplication.getBooleanZiffiPreference("is_tab_sticky")) {

            for (SpeedyLinearLayoutManager linearMgr : DealsOffersFragment.layoutManagers) {
                // Position 0 with a negative offset scrolls each list up by -stickyTabOffset
                // pixels (432 px at density 3.0), keeping its header hidden under the pinned
                // strip.
                linearMgr.scrollToPositionWithOffset(0, stickyTabOffset);
            }


            for (ImageView imageView : DealsOffersFragment.imageViews) {
                imageView.setVisibility(View.INVISIBLE);
            }

            DealsOffersFragment.categoryTabs.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f31258"));

            DealsOffersFragment.categoryTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.red_ripple_color));

        } else {

            for (SpeedyLinearLayoutManager linearMgr : DealsOffersFragment.layoutManagers) {
                linearMgr.scrollToPositionWithOffset(0, 0);
            }

            for (ImageView imageView : DealsOffersFragment.imageViews) {
                imageView.setVisibility(View.VISIBLE);
            }

            // Starting position for the strip: 200 dp from the top (600 px at density 3.0), with a
            // transparent background 52 dp above it and the banner back at y = 0.
            DealsOffersFragment.categoryTabs.setY(200 * density);
            DealsOffersFragment.tabBackground.setY(200 * density - 52 * density);
            DealsOffersFragment.tabBackground.setAlpha(0);
            bannerImage.setY(0);

            DealsOffersFragment.categoryTabs.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

            DealsOffersFragment.categoryTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.white_color));
        }
    }

    /**
     * Called when the selected list stops scrolling. In the sticky state it parks every other
     * registered list at stickyTabOffset, so switching tabs keeps the strip pinned; otherwise it
     * smooth-scrolls every list, including the caller's, back to the top and shows the banners.
     */
    public void scrollOtherLists(RecyclerView recyclerView, SpeedyLinearLayoutManager linearLayoutManager, boolean isNewPage) {
        if (ZiffiApplication.getBooleanZiffiPreference("is_tab_sticky")) {
            for (SpeedyLinearLayoutManager linearMgr : DealsOffersFragment.layoutManagers) {
                // Layout managers are compared by identity, so the list that just scrolled keeps
                // its own position.
                if (linearLayoutManager != linearMgr) {
                    linearMgr.scrollToPositionWithOffset(0, stickyTabOffset);
                }
            }

            for ( 	ImageView imageView : DealsOffersFragment.imageViews) {
                imageView.setVisibility(View.INVISIBLE);
            }

        } else {

            // This loop does not skip the caller's list, so the list that just settled also
            // returns to position 0.
            for (RecyclerView recyclerView1 : DealsOffersFragment.recyclerViews) {
                recyclerView1.smoothScrollToPosition(0);
            }

            for (ImageView imageView : DealsOffersFragment.imageViews) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the listing request for this category and page, adds it to fragmentRequestSet, and
     * schedules a repeat after 2.5 s. Each repeat schedules another, and since retryCount is
     * shared, at most 4 repeats run between onStart calls, and only while isActive is still true
     * and this tab is selected; a DiscountListing event or onStop ends the chain by clearing
     * isActive.
     */
    public void loadPage(final int page) {
        if (requestParams == null) {
            requestParams = new HashMap();
        }

        // allParams is merged on every call, so its values overwrite earlier entries of the same
        // keys.
        requestParams.putAll(allParams);

        requestParams.put("discount_category", category.getCategoryId());
        // "vertical" defaults to "salons-spas" only when neither allParams nor an earlier call
        // supplied it.
        if (requestParams.get("vertical") == null) {
            requestParams.put("vertical", "salons-spas");
        }

        // Filters from the arguments win when present and not "{}"; otherwise the stored
        // preference value is used, and if neither applies, the map keeps whatever "filters" an
        // earlier call left.
        if (getArguments() != null && getArguments().containsKey("filters") && AppUtils.isStringDataValid(getArguments().getString("filters")) && !getArguments().getString("filters").equals("{}")) {
            requestParams.put("filters", getArguments().getString("filters"));
        } else {
            if (AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_New_Offer_Filter "))) {
                requestParams.put("filters", ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_New_Offer_Filter "));
            }
        }

        // The page number is sent as a string, e.g. page 2 becomes "2".
        requestParams.put("page", page + "");

        Log.e(TAG, "Network Call");
        // The request is kept in the base class's request set; its response is delivered to
        // onEvent(DiscountListing).
        fragmentRequestSet.add(
                ApiRequestFacade.getInstance().getDiscountListings(requestParams));

        // Repeat the request while no response has arrived for the visible tab.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because repeats call loadPage again, the request is sent once more with the same
                // page number, not the next one.
                if (isActive && position == DealsOffersFragment.categoryTabs.getSelectedTabPosition() && retryCount < 4) {
                    retryCount++;
                    loadPage(page);
                }
            }
        }, 2500);
    }


    /**
     * Receives listing responses for every category. Any event first clears isActive, ending the
     * repeat loop. A response for this category is stored as listing; the first one fills offers
     * and branchIndexes and shows them, while later ones are appended through the adapter when a
     * next page was requested. A response for another category schedules a page 1 reload after 500
     * ms if this tab still has nothing.
     */
    public void onEvent(final DiscountListing discountListing) {
        isActive = false;
        if (discountListing != null) {
            Log.e(TAG, "Network call received");
            canLoadMore = true;

            // Matching by category id keeps a sibling tab's page out of this list.
            if (category.getCategoryId().equals(discountListing.getMetaDiscountCategoryId())) {
                listing = discountListing;
                hasReceivedData = true;
                // Created once and kept, so branch choices stay aligned with offers across
                // reloads.
                if (branchIndexes == null) {
                    branchIndexes = new ArrayList<>();
                }
                // An empty list is treated like a first load: the response replaces the content
                // instead of being appended.
                if (offers == null || offers.size() == 0) {
                    if (offers == null) {
                        offers = new ArrayList<>();
                    }
                    offers.clear();
                    offers.addAll(discountListing.getDiscountDetailsVOArrayList());
                    // Every offer of the first page starts on branch index 0.
                    for (int i = 0; i < discountListing.getDiscountDetailsVOArrayList().size(); i++) {
                        branchIndexes.add(0);
                    }
                    if (offers != null) {
                        showOffers();
                    }
                } else {
                    // With offers already present, a response that was not asked for as a next
                    // page (for example a repeated page 1) is dropped.
                    if (isLoadingNextPage) {
                        offersAdapter.appendOffers(discountListing.getDiscountDetailsVOArrayList(), discountListing.isMetaNextPage());
                    }
                }
            } else {
                // The repeat loop was ended above, so this timer is what restarts loading for a
                // tab whose own response has not arrived yet.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The reload runs only if nothing was shown and no response for this
                        // category has arrived in the meantime.
                        if ((offers == null || offers.size() == 0) && !hasReceivedData) {
                            showAnimatedProgressBar();
                            loadPage(1);
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
    }

    /**
     * Hides the progress bar and binds the adapter. It reads listing, so it may run only after a
     * matching response has been stored; onStart and onEvent both call it only once offers exists,
     * which happens only together with setting listing.
     */
    public void showOffers() {
        hideAnimatedProgressBar();
        // The next-page flag is passed to the adapter only when it is created.
        boolean isNextPage = listing.isMetaNextPage();
        if (offersAdapter == null) {
            // The adapter receives the offers and branchIndexes list objects themselves, so later
            // changes to them are shown by notifyDataSetChanged.
            offersAdapter = new OffersAdapter(position, category, offers, getActivity(), this, branchIndexes, isNextPage, requestParams);
        } else {
            offersAdapter.notifyDataSetChanged();
        }
        // Set on every call so a recreated view gets the existing adapter.
        recyclerView.setAdapter(offersAdapter);
    }

    @Override
    public void onDestroyView() {
        // errorText is static and may belong to another tab's view, so it is cleared only when it
        // still points at this fragment's error view.
        if (getView() != null && errorText == getView().findViewById(R.id.tv_loading_error)) {
            errorText = null;
        }
        super.onDestroyView();
        // Unregisters this tab's list, layout manager and banner so sibling tabs stop scrolling or
        // toggling views that no longer exist.
        DealsOffersFragment.recyclerViews.remove(recyclerView);
        DealsOffersFragment.layoutManagers.remove(layoutManager);
        DealsOffersFragment.imageViews.remove(bannerImage);
    }

    /**
     * Loads the category image into the banner with Picasso, falling back to a bundled empty
     * banner when the URL string fails AppUtils.isStringDataValid, then registers the banner for
     * show and hide by every tab.
     */
    public void loadBanner(int position, DiscountCategoryVO category) {
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String image = category.getCategoryImage();
        if (AppUtils.isStringDataValid(image)) {
            com.squareup.picasso.Picasso.with(getContext()).load(image).into(bannerImage);
        } else {
            com.squareup.picasso.Picasso.with(getContext()).load(R.drawable.empty_banner).into(bannerImage);
        }
        // Registration happens here, so setupViews must call this before any tab toggles the
        // shared banner list.
        DealsOffersFragment.imageViews.add(bannerImage);

    }

    /**
     * Handles taps forwarded by OffersAdapter. "Change filter" posts a "change_filter" EventBusVO
     * on the default EventBus; "other branch" opens a dialog listing the offer's locations,
     * starting from the branch currently chosen for that offer.
     */
    @Override
    public void onViewAction(int parentPosition, int position, View view, int viewId) {
        switch (viewId) {
            case R.id.tv_change_filter:
                // The event carries no payload; whatever subscribes to it handles the filter
                // change.
                EventBusVO eventBusVO = new EventBusVO("change_filter", null);
                de.greenrobot.event.EventBus.getDefault().post(eventBusVO);
                break;
            case R.id.tv_salon_other_branch:
                // The picker opens only when the offer at this position has more than one
                // location.
                if (offers != null && offers.size() > 0 && offers.get(position).getLocationProviderDataArrayList() != null && offers.get(position).getLocationProviderDataArrayList().size() > 1) {
                    ArrayList<LocationProviderData> locationProviderDatas = offers.get(position).getLocationProviderDataArrayList();
                    int currentBranchIndex = 0;
                    // A null entry in branchIndexes is reset to 0 before use, so the dialog always
                    // starts from a valid branch.
                    if (branchIndexes != null && branchIndexes.size() > 0) {
                        if (branchIndexes.get(position) == null) {
                            branchIndexes.set(position, 0);
                        }
                        currentBranchIndex = branchIndexes.get(position);
                    }
                    MixpanelProperties mixpanelProperties = new MixpanelProperties();
                    mixpanelProperties.addProperty("Screen", "Offer");
                    // The analytics event reports the first location's id as SalonId, together
                    // with the offer id and the current filters.
                    if (locationProviderDatas != null && locationProviderDatas.size() > 0) {
                        mixpanelProperties.addProperty("SalonId", locationProviderDatas.get(0).getId());
                    }
                    mixpanelProperties.addProperty("OfferId", offers.get(position).getId());
                    if (requestParams != null && requestParams.containsKey("filters")) {
                        mixpanelProperties.addProperty("Filter", requestParams.get("filters").toString());
                    }
                    MixPanelStorage.getInstance().sendMixPanelProperties("OfferBranchChangeTap", mixpanelProperties);
                    branchDialog = new Dialog(getActivity());
                    branchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    branchDialog.setContentView(R.layout.salon_branch_list);
                    cancelButton = (TextView) branchDialog.findViewById(R.id.tv_cancel_dialog);
                    branchRecycler = (RecyclerView) branchDialog.findViewById(R.id.rv_branches_list);

                    branchLayoutManager = new LinearLayoutManager(getActivity());

                    // The adapter gets the offer position and current branch index and reports a
                    // selection through onSalonBranchSelected.
                    branchAdapter = new SalonBranchAdapter(locationProviderDatas, getActivity(), position, currentBranchIndex, this);

                    branchRecycler.setLayoutManager(branchLayoutManager);
                    branchRecycler.setAdapter(branchAdapter);

                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            branchDialog.dismiss();
                        }
                    });
                    branchDialog.show();
                }
                break;
            default:
                break;

        }
    }


    /**
     * Both buttons record the offer as the analytics source with their own action label, then
     * resolve the row's intent string through NotificationDLHelper.
     */
    @Override
    public void onIntentAction(int parentPosition, int position, String intent, int viewId) {
        switch (viewId) {
            case R.id.tv_know_more:
                // offers.get(position) assumes the adapter's position indexes offers directly
                // here.
                MixPanelStorage.getInstance().setSourceProperties("Offers", offers.get(position).getId(), "KnowMoreClicked");
                if (notificationHelper == null) {
                    notificationHelper = new NotificationDLHelper(null, this);
                }
                // The helper is created on first use with this fragment as its
                // DataResolverListener; resolveStringData turns the string into a GCMDataHolder
                // and resolveHolder acts on it.
                GCMDataHolder dataHolder = notificationHelper.resolveStringData(intent);
                notificationHelper.resolveHolder(dataHolder);
                break;
            case R.id.tv_book:
                MixPanelStorage.getInstance().setSourceProperties("Offers", offers.get(position).getId(), "OffersBookClicked");
                if (notificationHelper == null) {
                    notificationHelper = new NotificationDLHelper(null, this);
                }
                GCMDataHolder bookHolder = notificationHelper.resolveStringData(intent);
                notificationHelper.resolveHolder(bookHolder);
                break;
            default:
                break;
        }
    }


    /**
     * Hides the progress bar and clears isActive, so a pending repeat request does nothing when it
     * fires.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideAnimatedProgressBar();
        isActive = false;
    }

    /**
     * DataResolverListener callback: starts the given activity with the resolved holder under
     * "data_holder" and the fragment name under "displayFragment".
     */
    @Override
    public void showScreen(Class activityClass, String fragmentName, GCMDataHolder dataHolder) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", fragmentName);
        startActivity(intent);
    }


    /**
     * Called by SalonBranchAdapter when a branch is chosen; the dialog is closed before the offer
     * row is refreshed.
     */
    @Override
    public void onSalonBranchSelected(int offerIndex, int branchIndex) {
        branchDialog.dismiss();
        // Adapter rows sit two ahead of offer indexes, so offerIndex is at row offerIndex + 2. The branch
        // position is passed as the change payload.
        offersAdapter.notifyItemChanged(offerIndex + 2, branchIndex);
    }

}
