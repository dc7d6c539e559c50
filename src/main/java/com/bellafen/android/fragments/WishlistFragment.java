/*
 * Shows the user's wishlist as a two-column grid and opens an item's linked screen when it is
 * tapped. onStart either requests the wishlist through ApiRequestFacade, tracked in
 * fragmentRequestSet so BaseFragment cancels it on stop, or reattaches the adapter kept from an
 * earlier start and restores the scroll position. A ListWishlistVO event fills the grid and
 * reports the count to Mixpanel, while an ErrorVO shows the empty layout. A tap passes the item's
 * intent string to NotificationDLHelper, which has this fragment as its DataResolverListener;
 * showScreen starts the activity it names.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.WishlistAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.ListWishlistVO;
import com.bellafen.android.model.WishlistVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.List;

public class WishlistFragment extends BaseFragment implements NotificationDLHelper.DataResolverListener,
        WishlistAdapter.WishlistListener {


    public static final String TAG = WishlistFragment.class.getSimpleName();

    private WishlistAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyWishlistLayout;
    private List<WishlistVO> wishlist;
    private SharedPreferences settings;
    /**
     * Created lazily on the first tap that has a valid intent, with this fragment as its listener.
     */
    NotificationDLHelper notificationHelper;
    /**
     * Position of the last tapped card, used to scroll back when the fragment restarts with its
     * adapter kept.
     */
    private int scrollPosition;
    private TextView toolBarTitle;

    public static WishlistFragment newInstance() {
        WishlistFragment fragment = new WishlistFragment();
        return fragment;
    }

    public WishlistFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Settings preferences are read in onStart to decide whether to fetch again.
        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wishlist_fragment, container, false);

        emptyWishlistLayout = (RelativeLayout) root.findViewById(R.id.ll_empty_wishlist);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_wishlist_images);
        recyclerView.setHasFixedSize(true);

        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Wrapped in the base layout so BaseFragment's progress and error helpers find their views
        // under this fragment's root.
        return addToBaseFragment(root);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupToolbar(getActivity());
        // Fetches again even when a list is already held, but only if the value stored under key
        // "-1" is something other than "-1" and the second stored value equals "false", ignoring
        // case. With nothing stored, the first default is "-1", so this branch is skipped.
        if (!settings.getString("-1", "-1").equalsIgnoreCase("-1") && settings.getString("", "").equalsIgnoreCase("false")
                && wishlist != null) {
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getWishlist());
        } else if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(scrollPosition);
        } else {
            // First start, or no data yet: request the wishlist.
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getWishlist());
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Set again here because BaseFragment.onResume, run just before through super, restyles
        // the shared toolbar and its navigation icon.
        setupToolbar(getActivity());
    }


    /**
     * Shows the received wishlist in the grid.
     *
     * @param wishlistResponse wishlist response
     */
    public void onEvent(ListWishlistVO wishlistResponse) {
        // A null response is ignored, which leaves the progress bar as it was.
        if ( wishlistResponse != null ) {
            hideFragmentProgressBar();
            recyclerView.setVisibility(View.VISIBLE);
            emptyWishlistLayout.setVisibility(View.GONE);
            wishlist = wishlistResponse.getWishlistVOList();
            // A new adapter replaces any previous one, and wishlist now holds the list that
            // onItemClick indexes by position.
            adapter = new WishlistAdapter(getActivity(), wishlist, this);
            recyclerView.setAdapter(adapter);

            MixpanelProperties mixpanelProperties = new MixpanelProperties();
            // The count is sent as a string; for example, 4 items are sent as "4".
            mixpanelProperties.addProperty("Count", String.valueOf(wishlist.size()));
            MixPanelStorage.getInstance().sendMixPanelProperties("FavoriteInspirations", mixpanelProperties);
        }
    }

    /**
     * Shows the empty state when a request fails.
     *
     * @param errorResponse error vo
     */
    @Override
    public void onEvent(ErrorVO errorResponse) {
        // Overrides BaseFragment without calling super, so the activity dialog is not dismissed
        // and nothing is logged here.
        hideFragmentProgressBar();
        recyclerView.setVisibility(View.INVISIBLE);
        emptyWishlistLayout.setVisibility(View.VISIBLE);
    }

    private void setupToolbar(final Activity activity) {
        if (activity != null) {
            ((BaseActivity) getActivity()).showBackButton();
            toolBarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
            toolBarTitle.setText(R.string.Wishlist);
            toolBarTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showScreen(Class toScreenClassName, String displayParams, GCMDataHolder dataHolder) {
        // Starts the activity the helper chose, passing the resolved holder and the display
        // fragment value as extras.
        Intent newIntent = new Intent(getActivity(), toScreenClassName);
        newIntent.putExtra("data_holder", dataHolder);
        newIntent.putExtra("displayFragment", displayParams);
        startActivity(newIntent);
    }

    @Override
    public void onItemClick(int position) {
        // The card index is 1-based for Mixpanel, so position 0 is sent as "1".
        MixPanelStorage.getInstance().setSourceProperties("Wishlist", wishlist.get(position).getId(),
                "CardClicked", String.valueOf(position + 1));
        // A card without a valid intent string only records the click.
        if (AppUtils.isStringDataValid(wishlist.get(position).getIntent())) {
            // Saved before leaving so that onStart can scroll back to this card.
            scrollPosition = position;
            String intentVal = wishlist.get(position).getIntent();
            if (notificationHelper ==null){
                notificationHelper = new NotificationDLHelper(null,this);
            }
            // Two steps: the intent string is parsed into a GCMDataHolder, and then the helper
            // resolves that holder.
            GCMDataHolder wishListDataHolder = notificationHelper.resolveStringData(intentVal);
            notificationHelper.resolveHolder(wishListDataHolder);
        }
    }
}
