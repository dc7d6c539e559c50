/*
 * Runs a paged service search inside the host BaseActivity's toolbar search field and shows a
 * running cart summary for a shared ServicesUtils. Typing is debounced; at three or more
 * characters the bundle-derived params go to ServicesUtils with page 1 and the query. Responses
 * come back through onSearchResultReceived or onEvent(ErrorVO), and scrolling near the end
 * requests the next page. Cart callbacks from ServicesUtils and CartDialog refresh the summary
 * bar, and the done button logs the cart contents to Mixpanel before going back. setServicesUtils
 * must be called before onStart, which registers this fragment as the search listener; onStop and
 * onDestroy unregister it and clear the shared search results.
 */
package com.bellafen.android.fragments;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ServicesAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceSearchFragment extends BaseFragment implements ServicesUtils.ServicesUtilsInterface, CartDialog.CartDialogListener
{
    public static final String TAG = ServiceSearchFragment.class.getSimpleName();
    RecyclerView serviceList;
    ServicesAdapter searchAdapter;
    EditText searchEditText;
    TextWatcher searchTextWatcher;
    ImageView clearSearchButton;
    /**
     * Shared with CartDialog and ServicesAdapter; holds the cart, the search results and the last
     * search response that this screen reads.
     */
    ServicesUtils servicesUtils;
    /**
     * Request parameters built from the arguments; null when the fragment was created without
     * extras, which disables typed search. The watcher and scroll listener write "q" and "page"
     * into it before each request.
     */
    HashMap searchParams;
    ProgressBar searchProgressBar;
    TextView originalAmountText,discountedAmountText,selectedCountText,doneButton,stateText;
    FrameLayout originalAmountLayout;
    RelativeLayout cartLayout;
    RelativeLayout cartFullLayout;
    LinearLayout otherStatesLayout;
    ImageView stateImage;
    RelativeLayout cartLoadingLayout;
    ProgressBar cartProgressBar;
    /**
     * True while a next-page request is in flight; see the scroll listener.
     */
    boolean pageLoading;

    public ServiceSearchFragment()
    {
    }

    /**
     * Arguments are only set for non-null extras, and onCreate builds searchParams only from them.
     */
    public static ServiceSearchFragment newInstance(Bundle extras)
    {
        ServiceSearchFragment serviceSearchFragment = new ServiceSearchFragment();
        if(extras != null)
        {
            serviceSearchFragment.setArguments(extras);
        }
        return serviceSearchFragment;
    }

    /**
     * Must be called before onStart, which uses the instance without a null check.
     */
    public void setServicesUtils(ServicesUtils servicesUtils)
    {
        this.servicesUtils = servicesUtils;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The search field and clear button belong to the host BaseActivity's toolbar, so the
        // listeners put on them here are removed again in onStop or onDestroy.
        searchEditText = (((BaseActivity)getActivity()).mToolbarSearchEditText);
        clearSearchButton = ((BaseActivity)getActivity()).clearSearch;
        if(getArguments() != null)
        {
            // set search params
            searchParams = AppUtils.getDataFromBundle(getArguments());
        }
        (((BaseActivity)getActivity()).mToolbarSearchEditText).setText("");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the same shared search state as onStop and hides the toolbar search row so the
        // next screen gets the plain toolbar.
        clearSearchButton.setOnClickListener(null);
        (((BaseActivity)getActivity()).mToolbarSearchLayout).setVisibility(View.GONE);
        if(servicesUtils!=null)
        {
            servicesUtils.removeSearchListener();
            servicesUtils.setSearchServiceResults(null);
            servicesUtils.setServicesSearchResponseVO(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MixPanelStorage.getInstance().addScreenTagToPathArray("ServiceSearch");
        // After inflating, the toolbar's search row and field are shown with a hint and the title
        // is hidden; onDestroy hides the row again.
        View rootView = inflater.inflate(R.layout.search_service_fragment, container, false);
        ((BaseActivity)this.getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        (((BaseActivity)getActivity()).mToolbarSearchEditText).setVisibility(View.VISIBLE);
        (((BaseActivity)getActivity()).mToolbarSearchEditText).setHint("Search a service");
        (((BaseActivity)getActivity()).getToolBarTitle()).setVisibility(View.GONE);
        initViews(rootView);

        serviceList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 items, itemCount - 3 is 17, so the next page is requested once position
                // 18 or 19 is fully visible. This happens only while no request is pending and the
                // last response is not the last page.
                int currLastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // load the next page when the list is scrolled close to its end
                if(currLastItem > searchAdapter.getItemCount() - 3 && pageLoading == false && servicesUtils.getServicesSearchResponseVO() != null && servicesUtils.getServicesSearchResponseVO().isLastPage() == false)
                    {
                        // searchParams is non-null here, because a response only exists after a
                        // search that required it. If the last response was page 3, this requests
                        // page "4" and keeps the existing q.
                        searchParams.put("page",""+(servicesUtils.getServicesSearchResponseVO().getPage()+1));
                        // onScrolled fires many times per scroll. This flag blocks further page
                        // requests until onSearchResultReceived or onEvent(ErrorVO) clears it.
                        pageLoading = true;
                        servicesUtils.searchService(searchParams);
                }
            }
        });
        return rootView;
    }

    /**
     * function to initialize views
     *
     * @param rootView
     */
    public void initViews(View rootView)
    {
        cartProgressBar = (ProgressBar)rootView.findViewById(R.id.cart_progress_bar);
        cartProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
       cartLoadingLayout = (RelativeLayout)rootView.findViewById(R.id.cart_loading_layout);
       otherStatesLayout = (LinearLayout)rootView.findViewById(R.id.other_states);
       stateImage = (ImageView)rootView.findViewById(R.id.state_image);
       stateText = (TextView)rootView.findViewById(R.id.state_text);
       searchProgressBar = (ProgressBar)rootView.findViewById(R.id.search_services_progress_bar);
       serviceList = (RecyclerView) rootView.findViewById(R.id.search_service_list);
       cartFullLayout = (RelativeLayout)rootView.findViewById(R.id.cart_full_layout);
       cartLayout = (RelativeLayout)rootView.findViewById(R.id.cart_layout);
       originalAmountText = (TextView)rootView.findViewById(R.id.selected_services_original_amount);
       discountedAmountText = (TextView)rootView.findViewById(R.id.selected_services_discounted_amount);
       selectedCountText = (TextView)rootView.findViewById(R.id.selected_services_number);
       doneButton = (TextView)rootView.findViewById(R.id.search_service_done_btn);
       originalAmountLayout = (FrameLayout)rootView.findViewById(R.id.selected_services_original_amount_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        serviceList.setLayoutManager(layoutManager);
        // Built before it is attached; onStart removes and re-adds it so it is registered once,
        // and onStop detaches it.
        searchTextWatcher = new TextWatcher()
        {
            // Holds the pending search so the next keystroke can cancel it.
            Runnable searchRunnable;
            Handler handler = new Handler();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(final Editable editable)
            {
                // debounce: only the last change within 500 ms triggers a search
                if(searchRunnable!=null)
                {
                    handler.removeCallbacks(searchRunnable);
                }
                searchRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                    // Searches only for three or more characters, e.g. "hai" but not "ha"; shorter
                    // text, or missing searchParams, empties the list instead.
                    if(searchParams != null && editable.toString().length()>2)
                    {
                        serviceList.setVisibility(View.GONE);
                        searchProgressBar.setVisibility(View.VISIBLE);
                        otherStatesLayout.setVisibility(View.GONE);
                        // A new query always restarts paging at page 1.
                        searchParams.put("page","1");
                        searchParams.put("q", editable.toString());
                        servicesUtils.searchService(searchParams);
                    }
                    else
                    {
                        if(searchAdapter!=null)
                        {
                            searchAdapter.setServices(new ArrayList<ServicesVO>());
                        }
                    }
                    }
                };
                handler.postDelayed(searchRunnable,500);
                // Runs at once, not after the delay, so the initial prompt replaces stale results
                // as soon as the text drops to two characters or fewer.
                if(editable.toString().length()<=2)
                {
                    otherStatesLayout.setVisibility(View.VISIBLE);
                    stateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.search_service_initial));
                    stateText.setText("Look for your favorite services");
                    serviceList.setVisibility(View.GONE);
                    searchProgressBar.setVisibility(View.GONE);
                }
            }
        };
        cartFullLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty cart opens no dialog; the dialog shares servicesUtils and reports back
                // through the CartDialogListener methods below.
                if(servicesUtils.getCart().getCartItemCount()>0) {
                    CartDialog cartDialog = CartDialog.newInstance(null);
                    cartDialog.setServicesUtils(servicesUtils);
                    cartDialog.setListener(ServiceSearchFragment.this);
                    cartDialog.show(getChildFragmentManager(), cartDialog.TAG);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each analytics value falls back to "no" or null when the cart has no offer,
                // package or service.
                String offerApplied = servicesUtils.getCart().isOfferApplied()?"yes":"no";
                String packageApplied;
                String packageIds = null;
                String offerId = null;
                String serviceIds = null;
                if(servicesUtils.getCart().getPackages().size() > 0)
                {
                    String[] packageArray = new String[servicesUtils.getCart().getPackages().size()];
                    for (int i=0;i < servicesUtils.getCart().getPackages().size();i++)
                    {
                        packageArray[i] = servicesUtils.getCart().getPackages().get(i).getId();
                    }
                    // The package ids are joined into one string by AppUtils.toCSV; service ids
                    // are joined the same way below.
                    packageIds = AppUtils.toCSV(packageArray);
                    packageApplied = "yes";
                }
                else
                {
                    packageApplied = "no";
                }
                if(servicesUtils.getCart().getServices().size() > 0)
                {
                    String[] serviceArray = new String[servicesUtils.getCart().getServices().size()];
                    for (int i=0;i < servicesUtils.getCart().getServices().size();i++)
                    {
                        serviceArray[i] = servicesUtils.getCart().getServices().get(i).getServiceId();
                    }
                    serviceIds = AppUtils.toCSV(serviceArray);
                }
                if(servicesUtils.getCart().getOffer() != null)
                {
                    offerId = servicesUtils.getCart().getOffer().getId();
                }
                MixpanelProperties mixpanelProperty = new MixpanelProperties();
                mixpanelProperty.addProperty("SalonId",servicesUtils.getSalonId()).addProperty("OfferApplied",offerApplied).addProperty("OfferId",offerId).addProperty("PackageApplied",packageApplied).addProperty("PackageId",packageIds).addProperty("SalonGender",servicesUtils.getGender()).addProperty("ServicesInCart",serviceIds);
                // The event is sent before onBackPressed, so it records the cart as it stands when
                // the screen is left.
                MixPanelStorage.getInstance().sendMixPanelProperties("ServiceListViewSearchEnd",mixpanelProperty);
                ((BaseActivity)getActivity()).onBackPressed();
            }
        });


        searchEditText.addTextChangedListener(searchTextWatcher);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        // Chooses the starting state from results already held by servicesUtils: none shows the
        // search prompt and an empty list shows the no-results message. A non-empty list leaves
        // the state views as the layout defines them.
        if(servicesUtils!=null && servicesUtils.getSearchServiceResults() == null)
        {
                otherStatesLayout.setVisibility(View.VISIBLE);
                stateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.search_service_initial));
                stateText.setText("Look for your favorite services");
        }
        else if(servicesUtils.getSearchServiceResults().size() ==0)
        {
            otherStatesLayout.setVisibility(View.VISIBLE);
            stateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.search_no_service));
            stateText.setText("Sorry, we do not have the service you\nare looking for right now.");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Refreshes the cart bar and registers this fragment for search and cart callbacks from
        // servicesUtils.
        updateCartSummary();
        servicesUtils.setSearchListener(this);
        // Removing before adding keeps a single registration whether the watcher was last added by
        // initViews or by a previous onStart.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher);
        (((BaseActivity)getActivity()).mToolbarSearchEditText).requestFocus();
        // The text colour depends on whether the user has selected plan data: dark with no user or
        // no plan, otherwise white.
        if(User.getInstance() == null || User.getInstance().getSelectedPlanData() == null)
        {
            (((BaseActivity)getActivity()).mToolbarSearchEditText).setTextColor(ContextCompat.getColor(getActivity(),R.color.black_87_percent));
        }
        else
        {
            (((BaseActivity)getActivity()).mToolbarSearchEditText).setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            DisplayMetrics dm = new DisplayMetrics();
            if(getActivity()!=null)
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The offset is 370 density-independent pixels, e.g. 740 px at density 2.0. The row
            // jumps right by that much with zero duration, then onAnimationEnd slides it back to 0
            // over 250 ms, so it slides in from the right.
            final float px = 370 * (dm.density);
            ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(px*1).setDuration(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(0*px).setDuration(250);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // SHOW_IMPLICIT asks for the keyboard without forcing it, once the field has requested
        // focus.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Clearing the shared results means a later visit starts from the search prompt in
        // initViews rather than from old results.
        if(servicesUtils != null)
        {
            servicesUtils.removeSearchListener();
            servicesUtils.setSearchServiceResults(null);
            servicesUtils.setServicesSearchResponseVO(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            DisplayMetrics dm = new DisplayMetrics();
            if(getActivity()!=null)
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Same offset as onStart, applied instantly; this listener replaces the one set in
            // onStart, so the row is not slid back and stays off to the right.
            final float px = 370 * (dm.density);
            ((BaseActivity) getActivity()).mToolbarSearchLayout.animate().translationX(px).setDuration(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The watcher is removed before the text is cleared, so clearing does not schedule a
        // search.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.setText("");
        //hides the keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onServiceCategoryReceived()
    {

    }

    @Override
    public void onServicesReceived(String categoryId)
    {

    }

    @Override
    public void onCartDataReceived()
    {
        // Undoes loadingCartData: the cart bar becomes clickable again and its spinner is hidden.
        cartFullLayout.setClickable(true);
        cartLoadingLayout.setVisibility(View.GONE);
        updateCartSummary();
    }

    @Override
    public void onCartDataChanged(int status)
    {
            updateCartSummary();
        // The bounce plays on every cart change, after the summary is rewritten.
        Animation bounce = AnimationUtils.loadAnimation(getActivity(), R.anim.service_cart_animation);
        cartLayout.startAnimation(bounce);

    }

    @Override
    public void onCartDismissed()
    {
        // Redraws the rows after the cart dialog closes, so they are drawn against the current
        // cart.
        if(searchAdapter!=null)
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadingCartData()
    {
        // Blocks opening the cart dialog until onCartDataReceived re-enables the bar.
        cartLoadingLayout.setVisibility(View.VISIBLE);
        cartFullLayout.setClickable(false);
    }

    @Override
    public void onProceed() {

    }

    /**
     * Handles each search response, whether for the first page or for a later one.
     */
    @Override
    public void onSearchResultReceived()
    {
        // Cleared first so the scroll listener may request the next page.
        pageLoading = false;
        serviceList.setVisibility(View.VISIBLE);
        Log.d(TAG,"SearchResultReceived");
        searchProgressBar.setVisibility(View.GONE);
        otherStatesLayout.setVisibility(View.GONE);
        // An empty result replaces the list with the no-results message.
        if(servicesUtils!=null && servicesUtils.getSearchServiceResults().size() == 0)
        {
            otherStatesLayout.setVisibility(View.VISIBLE);
            stateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.search_no_service));
            stateText.setText("Sorry, we do not have the service you\nare looking for right now.");
            serviceList.setVisibility(View.GONE);
        }
        else
        {
            serviceList.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result and updated afterwards;
            // setAllLoaded receives the response's last-page flag.
            if(searchAdapter == null)
            {
                searchAdapter = new ServicesAdapter(servicesUtils.getSearchServiceResults(), servicesUtils, servicesUtils.getServicesSearchResponseVO().isLastPage());
                    serviceList.setAdapter(searchAdapter);
            }
            else
            {
                searchAdapter.setAllLoaded(servicesUtils.getServicesSearchResponseVO().isLastPage());
                searchAdapter.setServices(servicesUtils.getSearchServiceResults());
            }
        }
    }

    @Override
    public void onEvent(ErrorVO error) {
        // Clearing the flag lets the scroll listener retry a failed page; the no-results message
        // is shown for any error.
        pageLoading = false;
        searchProgressBar.setVisibility(View.GONE);
        otherStatesLayout.setVisibility(View.VISIBLE);
        stateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.search_no_service));
        stateText.setText("Sorry, we do not have the service you\nare looking for right now.");
    }

    /**
     * Rewrites the cart bar from servicesUtils: prices, item count and the active or inactive
     * colours.
     */
    public void updateCartSummary()
    {
        // Prices are cast to int, dropping any fraction, so 499.75 shows as 499 after the rupee
        // symbol string.
        originalAmountText.setText(getResources().getString(R.string.rupee_symbol) + " " + (int) servicesUtils.getOriginalCartPrice());
        discountedAmountText.setText(getResources().getString(R.string.rupee_symbol)+ " " + (int) servicesUtils.getDiscountedCartPrice());
        // The original-price row is shown only when the cart's original and discounted totals
        // differ.
        if(servicesUtils.getCart().calculateOriginalPrice() != servicesUtils.getCart().calculateDiscountedPrice())
        {
            originalAmountLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            originalAmountLayout.setVisibility(View.GONE);
        }
        // Counts of 0 or 1 use the singular, e.g. "1 Service"; 2 or more give "2 Services".
        if(servicesUtils.getCart().getCartItemCount() <=1)
        {
            selectedCountText.setText(servicesUtils.getCart().getCartItemCount() + " Service");
            // The grey, inactive look is chosen by an empty services list, not by the item count;
            // otherwise the bar uses the camel colour with white text.
            if(servicesUtils.getCart().getServices().size() == 0)
            {
                cartFullLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_38_percent));
                selectedCountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_38_percent));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_38_percent));
            }
            else
            {
                cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.camel_color));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
                selectedCountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            }
        }
        else
        {
            selectedCountText.setText(servicesUtils.getCart().getCartItemCount() + " Services");
            cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.camel_color));
            originalAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            selectedCountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
        }
    }
}
