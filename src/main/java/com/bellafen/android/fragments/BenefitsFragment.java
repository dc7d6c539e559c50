/*
 * Shows the user's benefits as a two-column grid of image tiles and reports how the tiles were
 * used when the screen stops. The list comes either from the "data" argument or from a benefits
 * request whose BenefitsVO reply reaches onEvent. That reply starts one bitmap request per image
 * URL. Each returned BitmapVO is attached to the item with the same URL, and once every item has a
 * bitmap the grid is built. A 10-second timer posted in onStart builds the grid with whatever has
 * loaded; when data came from arguments, no request is made and this timer alone shows it. Tile
 * clicks update a viewed total and per-title counters, which trackScreenView sends as one
 * analytics event from onStop.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.BenefitsAdapter;
import com.bellafen.android.model.BenefitsItem;
import com.bellafen.android.model.BenefitsVO;
import com.bellafen.android.model.BitmapVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.ItemSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows benefits page
 */
public class BenefitsFragment extends BaseFragment implements BenefitsAdapter.BenefitsClickListener {
    public static final String TAG = BenefitsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private BenefitsAdapter adapter;
    private TextView expireText;
    ScrollView scrollView;
    /**
     * Stops another spacing decoration from stacking up each time showBenefits rebuilds the
     * adapter.
     */
    boolean decorationAdded = false;
    /**
     * Counts the bitmaps matched to items. When it reaches the list size, the grid is shown before
     * the timer fires.
     */
    int loadedImageCount = 0;
    ArrayList<BenefitsItem> benefits;
    BenefitsVO benefitsData;
    /**
     * Holds the 10-second fallback. onStop clears it so it cannot run after the fragment stops.
     */
    private final Handler watcherHandler = new Handler();


    /**
     * Maps each benefit title to its click count, stored as a decimal string and seeded with "0".
     * These entries are merged directly into the analytics parameters, so items that share a title
     * share one counter.
     */
    HashMap<String, String> clickCounts = new HashMap<>();

    public static BenefitsFragment newInstance() {
        BenefitsFragment fragment = new BenefitsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null args leave the fragment without arguments, so onCreate reads no data.
     */
    public static BenefitsFragment newInstance(Bundle args) {
        BenefitsFragment fragment = new BenefitsFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Data passed in under "data" lets onStart skip the network request.
            benefitsData = getArguments().getParcelable("data");
            if (benefitsData != null) {
                benefits = benefitsData.getBenefitsItems();
                for (int i = 0; i < benefits.size(); i++) {
                    // Only titles seeded here get a per-title count in onItemClick.
                    clickCounts.put(benefits.get(i).getTitle(), "0");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("Benefits");
        View view = inflater.inflate(R.layout.list_benefits_fragment, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.benefits_scrollview);
        recyclerView = (RecyclerView) view.findViewById(R.id.benefits_recyclerview);
        expireText = (TextView) view.findViewById(R.id.benefits_expire_text);
        if (benefitsData != null) {
            expireText.setText(benefitsData.getPlanExpiryText());
        }
        return addToBaseFragment(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A non-null adapter means the grid was already built, so it is rebuilt from the current
        // list with no new request and no timer.
        if (adapter != null) {
            showBenefits();
        } else {
            HashMap params = new HashMap<>();
            // "plan_id" is sent only when a plan is selected; "user_id" is always sent.
            if (User.getInstance().getSelectedPlanData() != null) {
                params.put("plan_id", User.getInstance().getSelectedPlanData().getPlanId());
            }
            params.put("user_id", User.getInstance().getId());
            if (benefitsData == null) {
                showAnimatedProgressBar();
                // The reply arrives later as a BenefitsVO in onEvent.
                fragmentRequestSet.add(ApiRequestFacade.getInstance().getBenefits(params));
            }
            //10 seconds watcher for failed request
            watcherHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the delay ends the list is shown with whatever images have loaded,
                    // and the progress bar is hidden.
                    if (benefits != null) {
                        showBenefits();
                    }
                    hideAnimatedProgressBar();
                }
            }, 10000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses "Benefits" when no plan is selected or the plan title is empty.
        String title = (User.getInstance().getSelectedPlanData() != null && AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getPlanTitle())) ?
                User.getInstance().getSelectedPlanData().getPlanTitle() : "Benefits";
        ((BaseActivity) getActivity()).getToolBarTitle().setText(title);
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showBackButton();
    }


    /**
     * Handles the benefits reply. It stores the reply, sets the expiry text, reseeds the counters
     * and requests a bitmap for each item with a valid image URL. It uses expireText, so the view
     * must already exist.
     */
    public void onEvent(BenefitsVO benefitsData) {
        this.benefitsData = benefitsData;
        if (benefitsData != null) {
            expireText.setText(benefitsData.getPlanExpiryText());
            benefits = benefitsData.getBenefitsItems();
            for (int i = 0; i < benefitsData.getBenefitsItems().size(); i++) {
                clickCounts.put(benefitsData.getBenefitsItems().get(i).getTitle(), "0");
                if (AppUtils.isStringDataValid(benefitsData.getBenefitsItems().get(i).getImageUrl())) {
                    // Each bitmap returns through onEvent(BitmapVO), where it is matched to its
                    // item by comparing the tag with the item URL, ignoring case.
                    ApiRequestFacade.getInstance().requestImageBitmap(benefitsData.getBenefitsItems().get(i).getImageUrl());
                }
            }
        }
    }

    @Override
    public void onEvent(BitmapVO bvo) {
        if (benefits != null) {
            for (int i = 0; i < benefits.size(); i++) {
                // Only the first matching item gets the bitmap. The break ensures each bitmap is
                // counted once.
                if (benefits.get(i).getImageUrl().equalsIgnoreCase(bvo.getTag())) {
                    benefits.get(i).setBitmap(bvo.getBitmap());
                    loadedImageCount++;
                    break;
                }
            }
        }
        // With 4 items, the fourth matched bitmap brings the count to 4 and builds the grid. Items
        // without an image URL never add to the count, so in that case only the timer shows the
        // grid.
        if (benefits != null && loadedImageCount == benefits.size()) {
            showBenefits();
            hideAnimatedProgressBar();
        }
    }

    private void showBenefits() {
        scrollView.setVisibility(View.VISIBLE);
        // A new adapter is made on every call so the grid reflects the current list and its
        // bitmaps.
        adapter = new BenefitsAdapter(getFragmentManager(), benefits, this);
        recyclerView.setAdapter(adapter); // set adapter
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2)); // set LayoutManager to RecyclerView
        if (!decorationAdded) {
            ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(getActivity(), R.dimen.benefits_margin, R.dimen.benefits_margin);
            recyclerView.addItemDecoration(itemDecoration);
            decorationAdded = true;
        }
    }

    /**
     * Sends the active count, viewed total, every per-title click count and an optional "Source"
     * argument as one event. Nothing is sent before the list exists.
     */
    public void trackScreenView() {
        if (benefits != null) {
            HashMap<String, Object> mixPanelParams = new HashMap<String, Object>();
            int activeCount = 0;
            for (int i = 0; i < benefits.size(); i++) {
                // Items whose isStatus() is false count as active. For example, statuses false,
                // true, false give 2.
                if (!benefits.get(i).isStatus()) activeCount++;
            }
            mixPanelParams.put("NoOfBenefitsActive", activeCount);
            mixPanelParams.put("NoOfBenefitsViewed", viewedCount);
            mixPanelParams.putAll(clickCounts);
            if (getArguments() != null) {
                String source = getArguments().getString("source");
                if (source != null) {
                    mixPanelParams.put("Source", source);
                }
            }
            MixPanelHelper.trackMixpanelEvent("ZiffiPriveView", mixPanelParams);
        }
    }

    /**
     * Rises once per tile click across all items, repeats included. It is never reset, so it keeps
     * growing across stops.
     */
    private int viewedCount;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending fallback before reporting, so the grid is not rebuilt while the
        // fragment is stopped.
        watcherHandler.removeCallbacksAndMessages(null);
        // Reports on every stop using the running totals, since neither the counters nor
        // viewedCount are cleared.
        trackScreenView();
    }


    @Override
    public void onItemClick(BenefitsItem item) {
        viewedCount++;
        // A title that was never seeded still raises viewedCount but has no per-title entry. A
        // seeded one goes from "0" to "1" on its first click.
        if (clickCounts.get(item.getTitle()) != null) {
            int click = Integer.parseInt(clickCounts.get(item.getTitle())) + 1;
            clickCounts.put(item.getTitle(), click + "");
        }
    }

}
