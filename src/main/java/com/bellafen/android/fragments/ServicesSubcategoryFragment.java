/*
 * Shows a paged list of services for one category, described by filterData from the fragment
 * arguments, together with a cart summary bar. In onStart the fragment uses either the
 * ServicesUtils passed to setServicesUtils or the shared instance. It requests page 1 only when
 * nothing has been loaded yet and registers itself as the category data listener, and onStop
 * removes that listener. Scrolling near the end of the list requests the next page. Each page
 * arrives in onSearchResultReceived, which appends to services and creates or updates
 * ServicesAdapter3. The isLoading flag keeps only one page request in flight at a time. Cart
 * callbacks from ServicesUtils and CartDialog redraw the summary bar.
 */
package com.bellafen.android.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ServicesAdapter3;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ServicesSubcategoryFragment extends BaseFragment implements ServicesUtils.ServicesUtilsInterface, CartDialog.CartDialogListener {

    public static final String TAG = ServicesSubcategoryFragment.class.getSimpleName();
    View view;
RecyclerView subcategoryList;
    ServicesUtils servicesUtils;
    /**
     * Request parameters built from the arguments; its "page" entry is overwritten before every
     * request, and "master_task_name", when present, becomes the upper-cased toolbar title.
     */
    HashMap filterData;
    /**
     * Accumulates every page received; null means nothing has been fetched yet, which is how
     * onStart decides to request page 1.
     */
    ArrayList<ServicesVO> services;
    /**
     * Kept on the fragment, so it outlives the view and is reattached in initViews when the view
     * is rebuilt.
     */
    ServicesAdapter3 adapter;
    TextView originalAmountText, discountedAmountText, itemCountText, doneButton;
    FrameLayout originalAmountLayout;
    RelativeLayout cartLayout, cartFullLayout, cartLoadingLayout;
    ProgressBar cartProgressBar;
    /**
     * True from the moment a page is requested until onSearchResultReceived runs; it stops
     * repeated scroll events from requesting the same page twice.
     */
    boolean isLoading = false;

    /**
     * The bundle is optional; without it filterData stays null and onStart never requests data.
     */
    public static ServicesSubcategoryFragment newInstance(Bundle bundle) {
        ServicesSubcategoryFragment fragment = new ServicesSubcategoryFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterData = AppUtils.getDataFromBundle(getArguments());
        }
    }

    /**
     * Must be called before onStart to share a caller's ServicesUtils; otherwise onStart falls
     * back to ServicesUtils.getInstance().
     */
    public void setServicesUtils(ServicesUtils servicesUtils) {
        this.servicesUtils = servicesUtils;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sav) {
        view = inflater.inflate(R.layout.services_subcategory_fragment, container, false);
        MixPanelStorage.getInstance().addScreenTagToPathArray("ServicesViewMore");
        initViews();
        return addToBaseFragment(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        cartProgressBar = view.findViewById(R.id.cart_progress_bar);
        // Tints the indeterminate cart spinner white.
        cartProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        cartLoadingLayout = view.findViewById(R.id.cart_loading_layout);
        subcategoryList = view.findViewById(R.id.subcategory_list);
        subcategoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On a rebuilt view the existing adapter, with every page already loaded, is reattached
        // instead of waiting for new data.
        if (adapter != null)
            subcategoryList.setAdapter(adapter);
        cartFullLayout = view.findViewById(R.id.cart_full_layout);
        cartLayout = view.findViewById(R.id.cart_layout);
        originalAmountText = view.findViewById(R.id.selected_services_original_amount);
        discountedAmountText = view.findViewById(R.id.selected_services_discounted_amount);
        itemCountText = view.findViewById(R.id.selected_services_number);
        doneButton = view.findViewById(R.id.subcategory_service_done_btn);
        originalAmountLayout = view.findViewById(R.id.selected_services_original_amount_layout);
        if (filterData != null && filterData.containsKey("master_task_name"))
            ((BaseActivity)getActivity()).getToolBarTitle().setText(filterData.get("master_task_name").toString().toUpperCase());
        cartFullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart does not open the dialog. The dialog shares this ServicesUtils and
                // reports back here, so onCartDismissed can redraw the list.
                if (servicesUtils.getCart().getCartItemCount() > 0) {
                    CartDialog cartDialog = CartDialog.newInstance(null);
                    cartDialog.setServicesUtils(servicesUtils);
                    cartDialog.setListener(ServicesSubcategoryFragment.this);
                    cartDialog.show(getChildFragmentManager(), CartDialog.TAG);
                }
            }
        });
        subcategoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Fires when the last fully visible position is within the final two items: with
                // 20 items the threshold is 17, so positions 18 and 19 trigger a load.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() > adapter.getItemCount()-3) {
                    if (!isLoading && !servicesUtils.getCategoryData().isLastPage()) {
                        // The next page is the last received page plus one, e.g. page 2 loaded
                        // gives "3"; nothing is requested after the last page.
                        filterData.put("page", "" + (servicesUtils.getCategoryData().getPage() + 1));
                        isLoading = true;
                        servicesUtils.getCategoryData(filterData);
                    }
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onServiceCategoryReceived() {

    }

    @Override
    public void onServicesReceived(String categoryId) {

    }

    @Override
    public void onCartDataChanged(int status) {
        updateCartSummary();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.service_cart_animation);
        cartLayout.startAnimation(animation);
    }

    @Override
    public void onSearchResultReceived() {
        // Clearing isLoading here lets the next scroll near the end fetch another page.
        hideAnimatedProgressBar();
        isLoading = false;
        if (services == null) {
            services = new ArrayList<>();
        }
        // oldSize and newSize bound the appended range: with 20 services held and 10 received, the
        // adapter is told 10 items were inserted at position 20.
        int oldSize = services.size();
        // Nothing is appended when the search results are null or empty, but the adapter still
        // gets the current last-page flag.
        if (servicesUtils.getSearchServiceResults() != null && servicesUtils.getSearchServiceResults().size() > 0) {
            services.addAll(servicesUtils.getServicesSearchResponseVO().getServices());
        }
        int newSize = services.size();
        // The first page creates the adapter; later pages update it in place.
        if (adapter == null) {
            adapter = new ServicesAdapter3(services, servicesUtils, servicesUtils.getCategoryData().isLastPage());
            subcategoryList.setAdapter(adapter);
        } else {
            adapter.updateServices(services, servicesUtils.getCategoryData().isLastPage(), oldSize, newSize-oldSize);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateCartSummary() {
        // Both prices are cast to int, which drops the fraction: 499.75 is shown as 499 after the
        // rupee symbol.
        originalAmountText.setText(getResources().getString(R.string.rupee_symbol) + " " + (int)servicesUtils.getOriginalCartPrice());
        discountedAmountText.setText(getResources().getString(R.string.rupee_symbol) + " " + (int)servicesUtils.getDiscountedCartPrice());
        // The original amount is shown only when it differs from the discounted one, that is, when
        // a discount applies.
        if (servicesUtils.getCart().calculateOriginalPrice() != servicesUtils.getCart().calculateDiscountedPrice()) {
            originalAmountLayout.setVisibility(View.VISIBLE);
        } else
            originalAmountLayout.setVisibility(View.GONE);
        // Counts 0 and 1 use "Service" and larger counts use "Services"; only an empty cart gets
        // the grey background and dimmed text, and any item switches to camel with white text.
        if (servicesUtils.getCart().getCartItemCount()<=1) {
            itemCountText.setText(servicesUtils.getCart().getCartItemCount() + " Service");
            if (servicesUtils.getCart().getCartItemCount() == 0) {
                cartFullLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_38_percent));
                itemCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_38_percent));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_38_percent));
            } else {
                cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.camel_color));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
                itemCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            }
        } else {
            itemCountText.setText(servicesUtils.getCart().getCartItemCount() + " Services");
            cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.camel_color));
            originalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            itemCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (servicesUtils == null)
            servicesUtils = ServicesUtils.getInstance();
        // Only the first start loads page 1; coming back from the back stack keeps the services
        // already held and the page they reached.
        if (services == null && filterData != null) {
            showAnimatedProgressBar();
            isLoading = true;
            filterData.put("page", "1");
            servicesUtils.getCategoryData(filterData);
        }
        if (servicesUtils != null) {
            // Registered in onStart and removed in onStop, so data and cart callbacks reach this
            // fragment only while it is started.
            servicesUtils.setCategoryDataListener(this);
        }
        // The summary is redrawn on every start, so cart changes made while stopped are picked up.
        updateCartSummary();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (servicesUtils != null) {
            servicesUtils.removeCategoryDataListener();
        }
    }

    /**
     * Undoes loadingCartData: the cart becomes clickable again, the loading overlay is hidden and
     * the totals are redrawn.
     */
    @Override
    public void onCartDataReceived() {
        cartFullLayout.setClickable(true);
        cartLoadingLayout.setVisibility(View.GONE);
        updateCartSummary();
    }

    @Override
    public void onProceed() {

    }

    /**
     * The cart dialog can change selections, so the whole list is redrawn to match the cart.
     */
    @Override
    public void onCartDismissed() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void loadingCartData() {
        // While cart data loads, the overlay is shown and the cart cannot be opened until
        // onCartDataReceived re-enables it.
        cartLoadingLayout.setVisibility(View.VISIBLE);
        cartFullLayout.setClickable(false);
    }
}
