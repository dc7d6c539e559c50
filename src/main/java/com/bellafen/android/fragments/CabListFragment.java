/*
 * Shows the cab products available for a trip whose destination arrives as a Cab parcel in the
 * fragment arguments. newInstance stores the Cab, and onCreate reads it back. On the first start,
 * onStart asks ApiRequestFacade for estimates from the current location to the Cab's end point. On
 * later starts it reuses the cached list. onEvent(CabResponse) stores the products and builds a
 * CabAdapter whose clicks come back to onCabClick. onCabClick opens the product's own app link
 * when the app is installed, otherwise its alternate URL. setupActionBar must run before the title
 * view is touched, because the title view belongs to the host activity's toolbar.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.CabAdapter;
import com.bellafen.android.model.Cab;
import com.bellafen.android.model.CabProductVO;
import com.bellafen.android.model.CabResponse;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

public class CabListFragment extends BaseFragment implements CabAdapter.CabClickListener {

    /**
     * Also recorded as the user's last screen through MixPanelHelper each time the fragment
     * starts.
     */
    public static final String TAG = CabListFragment.class.getSimpleName();
    RecyclerView cabsView;
    ProgressBar progressBar;
    Cab cab;
    TextView titleView;
    /**
     * Null until the first CabResponse is stored; onStart uses null to decide whether to request
     * estimates or show the cached list again.
     */
    ArrayList<CabProductVO> cabProducts;
    /**
     * Kept across view recreation so onCreateView can attach the same adapter to the newly
     * inflated RecyclerView.
     */
    CabAdapter adapter;

    public CabListFragment() {
    }

    public static CabListFragment newInstance(Cab cab) {
        CabListFragment fragment = new CabListFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate, or cab stays null and onStart loads
        // nothing.
        bundle.putParcelable("cab_products_data", cab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs first because it assigns titleView, which both branches below write to.
        setupActionBar(getActivity());
        MixPanelHelper.setUserLastScreen(TAG);

        // Without a Cab argument nothing is requested or shown, and the title keeps whatever text
        // the toolbar already had.
        if(cab!=null){
            if (this.cabProducts == null) {
                // The location is split on a comma and its first and second parts are used as the
                // trip's start; when it fails AppUtils.isStringDataValid, a fixed fallback string
                // is used instead.
                String location = LocationInstance.getInstance().getCoordinates();
                if (!AppUtils.isStringDataValid(location)) {
                    String mumbai_location = "18.971153,72.818713";
                    location = mumbai_location;
                }

                String coordinates[] = location.split(",");
                // Each whitespace character becomes %20 before the name is passed on, so "Bus
                // Stand" is sent as "Bus%20Stand".
                String endNickName = cab.getEndNickname().replaceAll("\\s", "%20");

                titleView.setText(getResources().getString(R.string.prompt_getting_available_cabs));
                progressBar.setVisibility(View.VISIBLE);

                // The request is added to fragmentRequestSet, the set inherited from BaseFragment,
                // and the result arrives later through onEvent(CabResponse).
                fragmentRequestSet.add(ApiRequestFacade.getInstance().
                        getCabEstimate(endNickName, coordinates[0], coordinates[1],
                                cab.getEndLatitude(), cab.getEndLongitude()));
            } else {
                titleView.setText(getResources().getString(R.string.prompt_select_your_ride));
                showCabs();
            }
        }
    }

    /**
     * Used when returning with a cached list; an empty list leaves the RecyclerView with no
     * adapter.
     */
    private void showCabs() {
        if(this.cabProducts.size()>0){
            adapter = new CabAdapter(cabProducts, this);
            cabsView.setAdapter(adapter);
        }
    }

    /**
     * A null response is ignored, so the progress bar stays visible; otherwise the adapter is
     * built even when the product list is empty.
     */
    public void onEvent(CabResponse cabResponse) {
        if (cabResponse != null) {
            progressBar.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.prompt_select_your_ride));
            this.cabProducts = cabResponse.getCabProducts();
            showCabAdapter();
        }
    }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName(
                    "cab_listing"));
            // Reads the Cab stored by newInstance; the inner null check repeats the outer one.
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if(bundle!=null){
                    cab = bundle.getParcelable("cab_products_data");
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            MixPanelStorage.getInstance().addScreenTagToPathArray("CabProductsList");
            View baseView = inflater.inflate(R.layout.cab_listing_fragment, container, false);
            bindViews(baseView);
            // Reattaches an adapter built during an earlier view, so a cached list shows again
            // without a new request.
            if(adapter!=null){
                cabsView.setAdapter(adapter);
            }
            return baseView;
        }

        /**
         * titleView is not bound here because it comes from the activity's toolbar in
         * setupActionBar.
         */
        private void bindViews(View baseView) {
            cabsView = (RecyclerView) baseView.findViewById(R.id.cabs_recycler_view);
            progressBar=(ProgressBar) baseView.findViewById(R.id.cab_progress_bar);
            cabsView.setHasFixedSize(true);
            cabsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        private void showCabAdapter() {
            adapter = new CabAdapter(cabProducts, this);
            cabsView.setAdapter(adapter);
        }
    
    /**
     * The host must be both an AppCompatActivity and a BaseActivity, or the casts throw; the
     * toolbar's up arrow is turned off in favour of BaseActivity's own back button.
     */
    private void setupActionBar(Activity activity) {
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) getActivity()).showBackButton();
            titleView = ((BaseActivity) getActivity()).getToolBarTitle();
            titleView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onCabClick(CabProductVO cabProduct) {
        // The click is tracked before any checks, so it is recorded even when nothing can be
        // opened.
        ZiffiAnalytics.trackSingleValueEvent("buttonClicked","clickedButton",cabProduct.getProductName());
        // A product with no package name does nothing beyond the tracking call.
        if (cabProduct.getPackageName() != null) {
            try {
                // Throws NameNotFoundException when the cab app is not installed
                getActivity().getPackageManager()
                        .getPackageInfo(cabProduct.getPackageName(), PackageManager.GET_ACTIVITIES);
                // If the app is installed but the product has no intent URI, the click silently
                // does nothing.
                if (cabProduct.getProductIntent() != null) {
                    String uri = cabProduct.getProductIntent();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(uri));
                    startActivity(i);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the alternate URL, and to an error snackbar when that is also
                // null.
                if (cabProduct.getAlternateUrl() != null) {
                    String uri = cabProduct.getAlternateUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(uri));
                    startActivity(i);
                } else {
                    showAlertSnackBar(getActivity().getResources().
                            getString(R.string.error_unable_to_book_ride));
                }

            }
        }
    }
}
