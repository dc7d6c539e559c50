/*
 * Drives a salon's service menu screen. It reads the salon id and gender from the arguments, then
 * asks the shared ServicesUtils for service categories, salon offers and any preselected cart.
 * Once all three have answered, it builds one ViewPager tab per category. The answers arrive
 * through callbacks in any order, so each callback sets its own received flag, and only the one
 * that finds the other two flags already set finishes the setup. A cart bar mirrors the cart held
 * by ServicesUtils, and an offer card shows either the applied offer or the number of offers
 * available. Search, booking, view-more and tag taps hand the same ServicesUtils to the next
 * fragment, so the cart carries across screens.
 */
package com.bellafen.android.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.HeightAnimation;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ServicesPagerAdapter;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GenderModel;
import com.bellafen.android.model.OffersPlaceholder;
import com.bellafen.android.model.OffersTags;
import com.bellafen.android.model.User;
import com.bellafen.android.model.services.ServicesCategoryVO;
import com.bellafen.android.model.services.ServicesMasterTaskVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.model.services.bookTheLook.GalleryImage_;
import com.bellafen.android.model.services.bookTheLook.Service;
import com.bellafen.android.model.services.bookTheLook.TagsVO;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CurrencyTextView;
import com.bellafen.android.widget.GenderPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class ServicesFragment extends BaseFragment
		  implements View.OnClickListener,ServicesUtils.OfferResponse,ServicesUtils.OnOfferApplied,ServicesUtils.ServicesUtilsInterface,ServicesUtils.TagItemClick,ServicesUtils.TagViewMoreClick,ServicesUtils.ViewMoreClick,CartDialog.CartDialogListener {


	/**
	 * Used both as the log tag and as the back-stack name for every fragment transaction this
	 * screen commits.
	 */
	public static final String TAG = ServicesFragment.class.getSimpleName();

	/**
	 * Offer card states: offerCardLayout shows an applied offer, and noOfferLayout shows the count
	 * of available offers. cartLoadingLayout covers the cart bar while cart data loads.
	 */
	RelativeLayout offerCardLayout,noOfferLayout,cartLoadingLayout;

	RelativeLayout cartFullLayout,cartLayout;
	ArrayList<GenderModel> genders;
	FrameLayout offerArrow;
	ProgressBar cartProgressBar;

	TextView offersNumberText,selectedServicesNumberText,offLabel;
	TextView couponRemove;
	RelativeLayout viewPagerContainer;
	NetworkImageView planImage;
	FrameLayout otherOfferArrow,originalAmountLayout;
	TextView offerEmptyText,discountPercentageText;
	/**
	 * Height animations of the offer card between 60dp and 160dp. They are built in bindViews,
	 * where the display density is read.
	 */
	HeightAnimation expandAnimation,collapseAnimation;
	LinearLayout servicesErrorLayout;
	/**
	 * gender holds the gender currently shown, such as "male" or "female". selectedGenderIndex
	 * keeps the server index of the last gender picked in the popup.
	 */
	String gender,selectedGenderIndex;
	TabLayout tabLayout;
	TextView originalAmountText,discountedAmountText,appointmentTimeButton;
	CurrencyTextView basePriceView,actualPriceView;
	LinearLayout packageOfferLayout,flatOfferLayout,placeholderTagsLayout;
	ViewPager servicesPager;
	ServicesPagerAdapter pagerAdapter;
	ServicesUtils servicesUtils;
	CardView offerAppliedCard;
	/**
	 * The first three flags are set by onOfferResponse, onCartDataReceived and
	 * onServiceCategoryReceived, and the pager is built only when all three are true.
	 * couponApplied decides whether showOffer adds the remove link and the detailed placeholder
	 * lines. hasMultipleGenders decides whether tapping the gender label opens a picker or a
	 * toast.
	 */
	boolean offerReceived,cartDataReceived,servicesCategoryReceived,couponApplied,hasMultipleGenders;
    /**
     * Salon arguments as a raw map. It starts as the whole argument bundle and is later cut down
     * by normalizeArguments to just location_provider_id.
     */
    HashMap bundleData;
    /**
     * One holder per tab, in tab order, so highlightTab can recolour tab i by its index.
     */
    ArrayList<TabHolder> tabViews;
    /**
     * Index of the page last selected. onCartDismissed uses it to refresh the visible page and its
     * neighbours.
     */
    int currentPosition;

    /**
     * Arguments are attached only when supplied; onCreate reads the salon id and gender from them.
     */
    public static ServicesFragment newInstance(Bundle args) {
		ServicesFragment fragment = new ServicesFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Starts as an empty map so the containsKey checks below still work when the fragment has
        // no arguments.
        bundleData = new HashMap();
		if (getArguments() != null) {
			//Get the Salon Id and all
			bundleData = AppUtils.getDataFromBundle(getArguments());
		}

        tabViews = new ArrayList<>();

		// Uses the shared ServicesUtils instance. The fragment registers itself here for
		// view-more, tag and offer-applied callbacks and removes those listeners in onDestroy.
		servicesUtils = ServicesUtils.getInstance();

		servicesUtils.setViewMoreClickListener(this);

		servicesUtils.setTagViewMoreClickListener(this);

		servicesUtils.setTagItemClickListener(this);

		servicesUtils.setOfferAppliedListener(this);

        // salon_id wins over location_provider_id whenever both keys exist, the same precedence
        // used everywhere else in this class.
        if(bundleData.containsKey("salon_id")){

            servicesUtils.setSalonId(bundleData.get("salon_id").toString());

        }
        else{

            servicesUtils.setSalonId(bundleData.get("location_provider_id").toString());

        }
		try {
			// Gender rule: "1" or any casing of "male" selects male, and any other value selects
			// female. With no Gender key, the main profile's gender is used. If anything here
			// throws, for example when no main profile is loaded, the screen falls back to female.
			if(bundleData!=null && bundleData.containsKey("Gender")){
				if(bundleData.get("Gender").toString().equals("1") || bundleData.get("Gender").toString().equalsIgnoreCase("male")){
					servicesUtils.setGender("male");
				}
				else {
					servicesUtils.setGender("female");
				}
			}
			else {
				servicesUtils.setGender(User.getInstance().getMainProfile().getGender());
			}
			gender = servicesUtils.getGender();
		}
		 catch (Exception e){
					 servicesUtils.setGender("female");
					 gender = "female";
		 }

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        // Records this screen in the analytics path before inflating. The inflated view is wrapped
        // by addToBaseFragment from the base class before it is returned.
        MixPanelStorage.getInstance().addScreenTagToPathArray("Services");
		View base =  inflater.inflate(R.layout.services_fragment, container, false);

		bindViews(base);

		return addToBaseFragment(base);
	}

	@Override
	public void onStart() {
		super.onStart();
        // If the reference has been cleared, a new ServicesUtils is created through newInstance
        // rather than the shared getInstance.
        if(servicesUtils == null){
            servicesUtils = ServicesUtils.newInstance();
        }
		//Setting the actions bar of the container activity

		((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);

 		// setElevation exists only from API 21 (Lollipop), so the flat app bar is applied only on
 		// those versions.
 		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((BaseActivity) getActivity()).getAppBar().setElevation(0f);
		}

        ((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(true);

        ((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(true);

		((BaseActivity) getActivity()).removeNavFromFragment();

		customizeToolbarForMembers(true);
		// The gender label is drawn green when the user has a selected plan, and in dimmed black
		// otherwise.
		if(User.getInstance().getSelectedPlanData() != null){
			((BaseActivity) getActivity()).txtChangeGender.setTextColor(ContextCompat.getColor(getActivity(),R.color.green_color));
		}
		else {
			((BaseActivity) getActivity()).txtChangeGender.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_color_54op));
		}

		((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);

		((BaseActivity) getActivity()).getToolBarTitle().setOnClickListener(null);

		//Setting the toolbar title

		((BaseActivity) getActivity()).getToolBarTitle().setText("Services");


		// A title from an earlier category response replaces the default "Services" title.
		if(servicesUtils != null && servicesUtils.getServicesCategoryResponse() != null && AppUtils.isStringDataValid(servicesUtils.getServiceCategoryResponse().getTitle())){
			((BaseActivity) getActivity()).getToolBarTitle().setText(servicesUtils.getServiceCategoryResponse().getTitle());
		}

        ((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.VISIBLE);

        // The offer card starts hidden. The code below shows it again only when there is an
        // applied offer or at least one available offer.
        offerAppliedCard.setVisibility(View.GONE);

        // Categories are loaded when none are cached or when ServicesUtils asks for a reload. A
        // plain load fetches categories with this fragment as the callback; a reload goes through
        // applyRemoveOffer instead. In both cases search is disabled and the pager stays invisible
        // until a data callback finishes the setup.
        if(servicesUtils.getServicesCategories() == null || servicesUtils.isLoadServices()){

            if(bundleData!=null){
				showAnimatedProgressBar();
                servicesPager.setVisibility(View.INVISIBLE);
                if(!servicesUtils.isLoadServices()){

                    ((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(false);

                    ((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(false);

                    servicesUtils.getServicesCategories(bundleData,this);

                }
                else{

                    ((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(false);

                    ((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(false);

                    servicesUtils.applyRemoveOffer();

                }

                 }
            else{
                Log.d(TAG,"Crap did not receive any salon id");
            }

        }



		// Offers are requested only while ServicesUtils has none cached. The request sends the
		// salon id under "salon_ids", taken from salon_id first and location_provider_id
		// otherwise.
		if(servicesUtils.getSalonOffers() == null){
			//Fetch the salon offers from server

			showAnimatedProgressBar();
			HashMap offerData = new HashMap();

            if(bundleData.containsKey("salon_id")){

                offerData.put("salon_ids",bundleData.get("salon_id"));

            }
            else if(bundleData.containsKey("location_provider_id")){

                offerData.put("salon_ids",bundleData.get("location_provider_id"));

            }

			servicesUtils.getSalonOfferData(offerData,this);

		}

		// Offer card state from cached data. An applied offer is drawn in full by showOffer.
		// Otherwise the card shows the count: one offer reads "1 OFFER AVAILABLE" and three read
		// "3 OFFERS AVAILABLE". With no offers and none applied, the card stays hidden.
		if(servicesUtils.isOfferApplied()){

			if(servicesUtils.getCart().getOffer() != null){

				offerAppliedCard.setVisibility(View.VISIBLE);

                offerCardLayout.setVisibility(View.VISIBLE);

                noOfferLayout.setVisibility(View.GONE);

                showOffer(servicesUtils.getCart().getOffer());

			}


		}
		else{
            if(servicesUtils.getSalonOffers() != null && servicesUtils.getSalonOffers().size() > 0){

                offerAppliedCard.setVisibility(View.VISIBLE);

                offerCardLayout.setVisibility(View.GONE);

                noOfferLayout.setVisibility(View.VISIBLE);

                if(servicesUtils.getSalonOffers().size() == 1){

                    offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFER AVAILABLE");

                }
                else{

                    offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFERS AVAILABLE");

                }

            }
		}

        // Screen-view analytics properties: yes/no flags for offer and packages, the offer id, and
        // the package ids joined by AppUtils.toCSV. With no packages or no offer, the matching id
        // property stays null.
        String offerApplied = "no",offerId = null;
        if(servicesUtils.getCart().isOfferApplied()){
            offerApplied = "yes";
        }

        String packageApplied = "no",packageId = null;

        if(servicesUtils.getCart().getPackages().size() > 0){
            String[] packageIds = new String[servicesUtils.getCart().getPackages().size()];
            packageApplied = "yes";
            for(int i=0; i<servicesUtils.getCart().getPackages().size(); i++){
                packageIds[i] = servicesUtils.getCart().getPackages().get(i).getId();
            }
            packageId = AppUtils.toCSV(packageIds);
        }


        if(servicesUtils.getCart().getOffer() != null){
            offerId = servicesUtils.getCart().getOffer().getId();
        }

        MixpanelProperties mProp = new MixpanelProperties();
        mProp.addProperty("SalonId",servicesUtils.getSalonId())
                .addProperty("OfferApplied",offerApplied)
                .addProperty("OfferId",offerId)
                .addProperty("PackageApplied",packageApplied)
                .addProperty("PackageId",packageId)
                .addProperty("FilterGender",servicesUtils.getGender());
        MixPanelStorage.getInstance().sendMixPanelProperties("ServiceListScreen",mProp);

    }

	/**
	 * Looks up every view, wires click listeners, and sets up the offer animations and plan badge.
	 * It also reattaches a pagerAdapter that already exists, so the tabs reappear without a new
	 * fetch when the view is rebuilt, for example on popping back to this screen. It ends by
	 * painting the cart bar from the current cart.
	 */
	public void bindViews(View base){

		cartProgressBar = (ProgressBar) base.findViewById(R.id.cart_progress_bar);

        // Tints the spinner's indeterminate drawable white; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        cartProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

        cartLoadingLayout = (RelativeLayout) base.findViewById(R.id.cart_loading_layout);

		offerCardLayout = (RelativeLayout) base.findViewById(R.id.offer_card_layout);

		offerArrow = (FrameLayout) base.findViewById(R.id.offer_batch_arrow);

        basePriceView = (CurrencyTextView) base.findViewById(R.id.ctv_base_price);

		discountPercentageText = (TextView) base.findViewById(R.id.tv_discount_percentage);

		offLabel = (TextView) base.findViewById(R.id.tv_off);

		noOfferLayout = (RelativeLayout) base.findViewById(R.id.no_offer_apply_state);

		actualPriceView = (CurrencyTextView) base.findViewById(R.id.ctv_actual_price);

		packageOfferLayout = (LinearLayout) base.findViewById(R.id.ll_package_offer);

        flatOfferLayout = (LinearLayout) base.findViewById(R.id.ll_flat_offer);

        placeholderTagsLayout = (LinearLayout) base.findViewById(R.id.ll_placeholder_tags);

        offerAppliedCard = (CardView) base.findViewById(R.id.offer_applied_card);

		cartFullLayout = (RelativeLayout) base.findViewById(R.id.cart_full_layout);

		cartLayout = (RelativeLayout) base.findViewById(R.id.cart_layout);

		tabLayout = (TabLayout) base.findViewById(R.id.services_tabs);

		originalAmountText = (TextView) base.findViewById(R.id.selected_services_original_amount);

        discountedAmountText = (TextView) base.findViewById(R.id.selected_services_discounted_amount);

        selectedServicesNumberText = (TextView) base.findViewById(R.id.selected_services_number);

		offersNumberText = (TextView) base.findViewById(R.id.services_offer_number);

        appointmentTimeButton = (TextView) base.findViewById(R.id.services_appointment_time_btn);

		servicesPager  = (ViewPager) base.findViewById(R.id.services_pager);

		planImage = (NetworkImageView) base.findViewById(R.id.prive_batch_image);

		otherOfferArrow = (FrameLayout) base.findViewById(R.id.offer_other_batch_arrow);

		offerEmptyText = (TextView) base.findViewById(R.id.offer_empty_text);

		viewPagerContainer = (RelativeLayout) base.findViewById(R.id.rl_service_viewpager_container);

		servicesErrorLayout = (LinearLayout) base.findViewById(R.id.ll_services_error);

		viewPagerContainer.setVisibility(View.VISIBLE);

		servicesErrorLayout.setVisibility(View.GONE);

		otherOfferArrow.setOnClickListener(this);

        originalAmountLayout = (FrameLayout) base.findViewById(R.id.selected_services_original_amount_layout);

		// Heights are given in dp and converted with the screen density. At density 2.0 the card
		// animates between 120 and 320 pixels, taking 300 ms each way.
		expandAnimation = new HeightAnimation(offerCardLayout, (int) (60 * getDensity()),(int) (160 * getDensity()));

		collapseAnimation = new HeightAnimation(offerCardLayout,(int) (160 * getDensity()),(int) (60 * getDensity()));

		couponRemove = (TextView) base.findViewById(R.id.coupon_remove);

		expandAnimation.setDuration(300);

		collapseAnimation.setDuration(300);

        appointmentTimeButton.setOnClickListener(this);

		offerArrow.setOnClickListener(this);

		couponRemove.setOnClickListener(this);

        offerAppliedCard.setOnClickListener(this);

		planImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// When the user has a plan with a logo URL, the logo loads through the Volley image
		// loader. Otherwise any pending request is cleared with a null URL and the star drawable
		// is set directly. The star is also the default and error image for later loads.
		if(User.getInstance() != null && User.getInstance().getSelectedPlanData() != null && AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())){
			planImage.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(),
					VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
		}
		else{
			planImage.setImageUrl(null, null);
			planImage.setImageResource(R.drawable.ic_zooty_member_star);
		}

		planImage.setDefaultImageResId(R.drawable.ic_zooty_member_star);

		planImage.setErrorImageResId(R.drawable.ic_zooty_member_star);

		// Paints the cart bar right away from whatever cart ServicesUtils already holds.
		updateCartSummary();

		((BaseActivity) getActivity()).mToolbarSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Opens the service search on top of this screen. The search fragment gets the
                // salon id as location_provider_id and the same ServicesUtils, so it works on the
                // same cart. An analytics event with the cart's offer and package state is sent
                // first.
                String offerId = null,packageId = null;

                if(bundleData != null && bundleData.get("location_provider_id") != null){
                    MixPanelStorage.getInstance().setSourceProperties("Services",bundleData.get("location_provider_id").toString(),"SearchClicked");
                }

                Bundle mBundle = new Bundle();
                if(bundleData != null && bundleData.containsKey("salon_id")){
                    mBundle.putString("location_provider_id",""+bundleData.get("salon_id"));
                }
                else if(bundleData.containsKey("location_provider_id")){
                    mBundle.putString("location_provider_id",""+bundleData.get("location_provider_id"));
                }

                String offerApplied = "no";
                if(servicesUtils.getCart().isOfferApplied()){
                    offerApplied = "yes";
                }

                String packageApplied = "no";

                if(servicesUtils.getCart().getPackages().size() > 0){
                    String[] packageIds = new String[servicesUtils.getCart().getPackages().size()];
                    packageApplied = "yes";
                    for(int i=0; i<servicesUtils.getCart().getPackages().size(); i++){
                        packageIds[i] = servicesUtils.getCart().getPackages().get(i).getId();
                    }
                    packageId = AppUtils.toCSV(packageIds);
                }


                if(servicesUtils.getCart().getOffer() != null){
                    offerId = servicesUtils.getCart().getOffer().getId();
                }

                MixpanelProperties mProp = new MixpanelProperties();
                mProp.addProperty("SalonId",servicesUtils.getSalonId())
                        .addProperty("OfferApplied",offerApplied)
                        .addProperty("OfferId",offerId)
                        .addProperty("PackageApplied",packageApplied)
                        .addProperty("PackageId",packageId)
                        .addProperty("SalonGender",servicesUtils.getGender());
                MixPanelStorage.getInstance().sendMixPanelProperties("ServiceListViewSearchStart",mProp);

				ServiceSearchFragment fragment = ServiceSearchFragment.newInstance(mBundle);

                fragment.setServicesUtils(servicesUtils);

				getFragmentManager().beginTransaction().setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
						.replace(R.id.lnr_data_container, fragment, ServiceSearchFragment.TAG).addToBackStack(TAG).commit();
			}
		});

        // Keeps the tab colours and currentPosition in step with swipes as well as tab taps.
        servicesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                highlightTab(position);

                currentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

		// Runs when the view is recreated while an adapter from an earlier load still exists.
		// setupTabs must come after setupWithViewPager, because that call replaces the tabs whose
		// custom views setupTabs fills.
		if (pagerAdapter != null) {
			servicesPager.setAdapter(pagerAdapter);
			tabLayout.setVisibility(View.VISIBLE);
			tabLayout.setupWithViewPager(servicesPager);
            setupTabs();
            highlightTab(servicesPager.getCurrentItem());
		}

        // The cart bar opens CartDialog only when the cart has items. The dialog reports back
        // through onProceed and onCartDismissed.
        cartFullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(servicesUtils.getCart().getCartItemCount() > 0){
                    if(bundleData != null && bundleData.get("location_provider_id") != null){
                        MixPanelStorage.getInstance().setSourceProperties("Services",bundleData.get("location_provider_id").toString(),"CartClicked");
                    }

                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("SOURCE", true);
                    CartDialog cd = CartDialog.newInstance(mBundle);
                    cd.setServicesUtils(servicesUtils);
                    cd.setListener(ServicesFragment.this);
                    cd.show(getChildFragmentManager(),CartDialog.TAG);
                }

            }
        });

	}

    /**
     * Gives every tab a custom view with the upper-cased category name and a badge that vibrates
     * when the category has a discount. It reads getTabAt(i) for each adapter page, so it must run
     * after tabLayout.setupWithViewPager. Holders are added in tab order, which highlightTab
     * relies on. A null category keeps the layout's default title and hides the badge.
     */
    private void setupTabs(){

        // The tabs are rebuilt by setupWithViewPager, so drop the holders of the old ones
        tabViews.clear();

        for(int i=0; i< pagerAdapter.getCount(); i++){
            View tabItem = LayoutInflater.from(getActivity()).inflate(R.layout.service_tab_item,null);
            TextView titleView = (TextView) tabItem.findViewById(R.id.service_tab_title);
            ImageView batchView = (ImageView) tabItem.findViewById(R.id.service_tab_batch);
            if(servicesUtils.getServicesCategories().get(i) !=null && servicesUtils.getServicesCategories().get(i).isDiscountAvailable()){
                batchView.setVisibility(View.VISIBLE);
                batchView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.service_batch_vibrate_animation));
            }
            else{
                batchView.setVisibility(View.GONE);
            }
            TabHolder th = new TabHolder();
            th.titleView = titleView;
            th.batchView = batchView;
            if(servicesUtils.getServicesCategories().get(i) != null){
                titleView.setText(servicesUtils.getServicesCategories().get(i).getCategoryName().toUpperCase());
            }
            tabViews.add(th);

            tabLayout.getTabAt(i).setCustomView(tabItem);
        }

    }

    /**
     * Colours the selected tab's title red and every other title black. With four tabs and
     * position 2, tab 2 turns red and tabs 0, 1 and 3 turn black.
     */
    private void highlightTab(int position){

        for(int i=0; i< pagerAdapter.getCount(); i++){
            if(i == position){
                tabViews.get(position).titleView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_color_87));
            }
            else{
                tabViews.get(i).titleView.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_87_percent));
            }
        }

    }


    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {

        int buttonId = view.getId();
        String locationProviderId = null;

		switch (buttonId){

            // Proceed button: an empty cart, or a total below the salon minimum, shows a snackbar
            // and leaves the switch. For a minimum of "300", a 250 cart stops with the message and
            // a 350 cart continues. If the minimum is missing or unparseable, the exception is
            // only logged and the flow goes on as if both checks had passed.
            case R.id.services_appointment_time_btn:

                try{

                    if(servicesUtils.getCart().getCartItemCount() == 0){
                        showAlertSnackBar("Please select a service or package");
                        break;
                    }
                    else if(servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
                        showAlertSnackBar("Cart value should be greater than " + getResources().getString(R.string.rupee_symbol) + servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount());
                        break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                if(servicesUtils.getCart().getCartItemCount() > 0){

                    String salonId = null;

                    if(bundleData.containsKey("salon_id")){
                        salonId = bundleData.get("salon_id").toString();
                    }
                    else if(bundleData.containsKey("location_provider_id")){
                        salonId = bundleData.get("location_provider_id").toString();
                    }

                    MixPanelStorage.getInstance().setSourceProperties("Services",salonId,"ProccedServicesClicked");

                    // If an offer is applied but is not valid on the selected services, or its
                    // minimum bill fails, the cart dialog opens instead of booking. Proceeding
                    // from the dialog goes through onProceed, which leaves the coupon off the
                    // booking in exactly these cases.
                    if((!servicesUtils.isDiscountValidOnServices() || servicesUtils.getCart().isMinimumBillFailure()) && servicesUtils.isOfferApplied()) {

                        Bundle mBundle = new Bundle();

                        mBundle.putBoolean("SOURCE", true);

                        CartDialog cd = CartDialog.newInstance(mBundle);

                        cd.setServicesUtils(servicesUtils);

                        cd.setListener(this);

                        cd.show(getChildFragmentManager(), CartDialog.TAG);

                    } else {

                        // Direct booking: the coupon code and offer go onto the booking only when
                        // the cart has an applied offer.
                        BookingObject bookingData = new BookingObject();

                        if (servicesUtils.getCart().isOfferApplied()) {
                            bookingData.setCouponCode(servicesUtils.getCart().getOffer().getCode());
                            bookingData.setDiscount(servicesUtils.getCart().getOffer());
                        }

                        // The salon id, when present, is sent as the location provider id.
                        if (bundleData.containsKey("salon_id")) {

                            locationProviderId = bundleData.get("salon_id").toString();

                        } else if (bundleData.containsKey("location_provider_id")) {

                            locationProviderId = bundleData.get("location_provider_id").toString();

                        }

                        bookingData.setLocationProviderId(locationProviderId);

                        // The appointment screen receives the "salons-spas" vertical, the service
                        // and package ids as comma-separated strings, and the shared
                        // ServicesUtils.
                        AppointmentTimeFragment fragment = AppointmentTimeFragment.newInstance("salons-spas", getServiceIds(), getPackageIds(), bookingData);

                        fragment.setServicesUtils(servicesUtils);

                        getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, fragment, AppointmentTimeFragment.TAG).addToBackStack(TAG).commit();

                    }

                }

                break;

			// Any of these offer controls opens the offer list dialog, but only when the salon has
			// at least one offer.
			case R.id.offer_batch_arrow:
            case R.id.offer_applied_card:
            case R.id.services_offers_fab:
            case R.id.offer_other_batch_arrow:

                if(servicesUtils.getSalonOffers() != null && servicesUtils.getSalonOffers().size() > 0){
                    ServicesOfferDialog mOfferDialog = ServicesOfferDialog.newInstance(null);
                    mOfferDialog.setServicesUtils(servicesUtils);
                    mOfferDialog.show(getChildFragmentManager(), ServicesOfferDialog.TAG);
                }

				break;
			// Removing the coupon clears the offer on the cart, hides the card and snaps the card
			// back to its collapsed 60dp height (180 pixels at density 3.0). Search stays disabled
			// after applyRemoveOffer until onStart or one of the data callbacks enables it again.
			case R.id.coupon_remove:

                couponApplied = false;

				offerAppliedCard.setVisibility(View.GONE);

				servicesUtils.getCart().setOfferApplied(false);

				servicesUtils.getCart().setOffer(null);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * getDensity()));

				offerCardLayout.setLayoutParams(params);

				((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(false);

				((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(false);

				servicesUtils.applyRemoveOffer();

				break;

			default:
				break;
		}
	}

    /**
     * Joins the cart's service ids with commas and no trailing comma. Ids 11, 12 and 15 give
     * "11,12,15", a single id 11 gives "11", and an empty cart gives an empty string.
     */
    public String getServiceIds(){

        String serviceList = "";

        for(int i=0; i<servicesUtils.getCart().getServices().size(); i++){

            serviceList += servicesUtils.getCart().getServices().get(i).getServiceId();

            if(i != servicesUtils.getCart().getServices().size()-1){

                serviceList += ",";

            }
        }

        return serviceList;

    }

	/**
	 * Same joining for package ids: packages 4 and 8 give "4,8", and no packages give an empty
	 * string.
	 */
	public String getPackageIds(){

		String packageList = "";

		for(int i=0; i<servicesUtils.getCart().getPackages().size(); i++){

			packageList += servicesUtils.getCart().getPackages().get(i).getId();

			if(i != servicesUtils.getCart().getPackages().size()-1){

				packageList += ",";

			}
		}

		return packageList;

	}


	/**
	 * Replaces bundleData with a map holding only location_provider_id, set from salon_id when
	 * present and from location_provider_id otherwise. For example, {salon_id=42, Gender=1}
	 * becomes {location_provider_id="42"}. Every later lookup then takes the location_provider_id
	 * branch, and later category requests with bundleData carry only the salon id.
	 */
	public void normalizeArguments(){

		String salonId = "";

		if(bundleData.containsKey("salon_id")){

			salonId = bundleData.get("salon_id").toString();

		}
		else{

			salonId = bundleData.get("location_provider_id").toString();
		}

		bundleData = new HashMap();

		bundleData.put("location_provider_id",salonId);

	}




	/**
	 * Hides the search icon and gender selector that onStart, onResume and updateGenderLabel show.
	 */
	@Override
	public void onStop() {
		super.onStop();

		((BaseActivity) getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);

		((BaseActivity) getActivity()).changeGenderLayout.setVisibility(View.GONE);
	}


	/**
	 * Category callback. With exactly one available gender, that gender becomes the shown one;
	 * with several, the current gender stays and the label opens a picker. The cart is fetched
	 * only when the response lists preselected services or packages; otherwise the cart counts as
	 * received at once. When offers and cart are already in, this call finishes the setup.
	 */
	@Override
	public void onServiceCategoryReceived() {

		genders = servicesUtils.getServiceCategoryResponse().getAvailableGender();

		if(genders != null){

			if(genders.size() > 1){
				hasMultipleGenders = true;
			}
			else{
				hasMultipleGenders = false;
				gender = genders.get(0).getName();
			}

		}

		servicesCategoryReceived = true;

		if(servicesUtils.getServicesCategoryResponse() != null){
			((BaseActivity) getActivity()).getToolBarTitle().setText(servicesUtils.getServiceCategoryResponse().getTitle());
		}

		updateGenderLabel();

		// The cart request carries the salon id as location_provider_id, with salon_id taking
		// precedence.
		HashMap cartRequestData = new HashMap();

		if(bundleData != null){

			String salonId = null;

			if(bundleData.containsKey("salon_id")){
				salonId = bundleData.get("salon_id").toString();
			}
			else if(bundleData.containsKey("location_provider_id")){
				salonId = bundleData.get("location_provider_id").toString();
			}

			cartRequestData.put("location_provider_id",salonId);

		}

		if((servicesUtils.getServiceCategoryResponse().getSelectedServices() != null && servicesUtils.getServiceCategoryResponse().getSelectedServices().length > 0)
				|| (servicesUtils.getServiceCategoryResponse().getSelectedPackages() != null && servicesUtils.getServiceCategoryResponse().getSelectedPackages().length > 0)){

			servicesUtils.getCartData(cartRequestData);

		}
		else{

			cartDataReceived = true;

		}

		// Finishing step, repeated almost unchanged in onCartDataReceived and onOfferResponse. It
		// normalises the arguments, enables the gender picker and search, hides the progress bar,
		// and builds a new pager adapter from the categories before calling setupTabs.
		if(offerReceived && cartDataReceived){

			normalizeArguments();

			((BaseActivity) getActivity()).changeGenderLayout.setEnabled(true);

			((BaseActivity) getActivity()).changeGenderLayout.setClickable(true);

			((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(true);

			((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(true);

			hideAnimatedProgressBar();

			servicesPager.setVisibility(View.VISIBLE);

			if (servicesUtils.getServicesCategories() != null) {

				tabLayout.setVisibility(View.VISIBLE);

				String salonId = "";

				if(bundleData.containsKey("salon_id")){

					salonId = bundleData.get("salon_id").toString();

				}
				else{

					salonId = bundleData.get("location_provider_id").toString();

				}

				pagerAdapter = new ServicesPagerAdapter(getChildFragmentManager(), servicesUtils.getServicesCategories(),servicesUtils,salonId);

				servicesPager.setAdapter(pagerAdapter);

				tabLayout.setVisibility(View.VISIBLE);

				tabLayout.setupWithViewPager(servicesPager);

				setupTabs();

			} else {
				//No services available
				Log.d(TAG,"No Categories Found");
			}

			// The numeric badge shows the offer count only while no offer is applied on the cart.
			if(servicesUtils.getSalonOffers() != null && servicesUtils.getSalonOffers().size() > 0 && !servicesUtils.getCart().isOfferApplied()){

				offersNumberText.setText(servicesUtils.getSalonOffers().size()+"");

			}

			if(servicesUtils.isOfferApplied()){

				if(servicesUtils.getCart().getOffer() != null){

					offerAppliedCard.setVisibility(View.VISIBLE);

					offerCardLayout.setVisibility(View.VISIBLE);

					noOfferLayout.setVisibility(View.GONE);

					showOffer(servicesUtils.getCart().getOffer());

				}

			}
			else{
				if(servicesUtils.getSalonOffers() != null && servicesUtils.getSalonOffers().size() > 0){

					offerAppliedCard.setVisibility(View.VISIBLE);

					offerCardLayout.setVisibility(View.GONE);

					noOfferLayout.setVisibility(View.VISIBLE);

					if(servicesUtils.getSalonOffers().size() == 1){

						offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFER AVAILABLE");

					}
					else{

						offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFERS AVAILABLE");

					}

				}
			}
		}

	}


	@Override
	public void onServicesReceived(String categoryId) {
		//Do nothing here
	}

	@Override
	public void onSearchResultReceived() {
		//Do nothing here

	}


	/**
	 * Cart callback. Each call refreshes the cart bar and makes it tappable again after
	 * loadingCartData. It finishes the screen setup only if offers and categories have both
	 * arrived.
	 */
	@Override
	public void onCartDataReceived() {

		cartDataReceived = true;

		cartFullLayout.setClickable(true);

        cartLoadingLayout.setVisibility(View.GONE);

		updateCartSummary();

		// onOfferResponse clears servicesCategoryReceived after it finishes the setup. After that,
		// later cart callbacks stop here and do not rebuild the pager.
		if(offerReceived && servicesCategoryReceived){

			normalizeArguments();

			((BaseActivity) getActivity()).changeGenderLayout.setEnabled(true);

			((BaseActivity) getActivity()).changeGenderLayout.setClickable(true);

			((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(true);

			((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(true);

			hideAnimatedProgressBar();

			servicesPager.setVisibility(View.VISIBLE);

			if (servicesUtils.getServicesCategories() != null) {

				tabLayout.setVisibility(View.VISIBLE);

				String salonId = "";

                if(bundleData.containsKey("salon_id")){

                    salonId = bundleData.get("salon_id").toString();

                }
                else{

                    salonId = bundleData.get("location_provider_id").toString();

                }

                pagerAdapter = new ServicesPagerAdapter(getChildFragmentManager(), servicesUtils.getServicesCategories(),servicesUtils,salonId);

				servicesPager.setAdapter(pagerAdapter);

				tabLayout.setVisibility(View.VISIBLE);

				tabLayout.setupWithViewPager(servicesPager);

                setupTabs();

			} else {
				//No services available
				Log.d(TAG,"No Categories Found");
			}

            if(servicesUtils.getSalonOffers() != null && servicesUtils.getSalonOffers().size() > 0 && !servicesUtils.getCart().isOfferApplied()){

                offersNumberText.setText(servicesUtils.getSalonOffers().size()+"");

            }

			if(servicesUtils.isOfferApplied()){

				if(servicesUtils.getCart().getOffer() != null){

					offerAppliedCard.setVisibility(View.VISIBLE);

					offerCardLayout.setVisibility(View.VISIBLE);

					noOfferLayout.setVisibility(View.GONE);

					showOffer(servicesUtils.getCart().getOffer());

				}


			}
			else{
				if(servicesUtils.getSalonOffers() != null && servicesUtils.getSalonOffers().size() > 0){

					offerAppliedCard.setVisibility(View.VISIBLE);

					offerCardLayout.setVisibility(View.GONE);

					noOfferLayout.setVisibility(View.VISIBLE);

					if(servicesUtils.getSalonOffers().size() == 1){

						offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFER AVAILABLE");

					}
					else{

						offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFERS AVAILABLE");

					}

				}
			}
		}

	}


	/**
	 * Each cart change redraws the summary and plays the cart bar animation.
	 */
	@Override
	public void onCartDataChanged(int status) {

		updateCartSummary();

		Animation cartAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.service_cart_animation);
		cartLayout.startAnimation(cartAnimation);

	}


	/**
	 * Amounts appear as the rupee_symbol string, a space, and the price cast to int, which
	 * truncates: 499.75 shows as 499. The amounts are written only while the fragment is attached,
	 * because getResources throws otherwise. The colour and count updates below run regardless.
	 */
	public void updateCartSummary(){

		if(isAdded()){

			originalAmountText.setText(getResources().getString(R.string.rupee_symbol)+" "+(int)servicesUtils.getOriginalCartPrice());

            discountedAmountText.setText(getResources().getString(R.string.rupee_symbol)+" "+(int)servicesUtils.getDiscountedCartPrice());

		}

        // The original-amount layout appears only when a discount changes the total of a non-empty
        // cart, for example 1000 original against 800 discounted.
        if(servicesUtils.getCart().calculateOriginalPrice() != servicesUtils.getCart().calculateDiscountedPrice() && servicesUtils.getCart().getCartItemCount() > 0){
            originalAmountLayout.setVisibility(View.VISIBLE);
        }
        else{
            originalAmountLayout.setVisibility(View.GONE);
        }

        // With 0 or 1 item, the label uses the singular "Service". At 0 the bar, texts and button
        // are greyed out; from 1 item up the bar is camel with white text and a red button. With 2
        // or more items the label reads "Services".
        if (servicesUtils.getCart().getCartItemCount() <= 1) {

            selectedServicesNumberText.setText(servicesUtils.getCart().getCartItemCount() + " Service");

			if(servicesUtils.getCart().getCartItemCount() == 0){
				cartFullLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_38_percent));
                selectedServicesNumberText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_38_percent));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_38_percent));
                appointmentTimeButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
                appointmentTimeButton.setTextColor(Color.parseColor("#686868"));
			}
			else{
				cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.camel_color));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
                selectedServicesNumberText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
                appointmentTimeButton.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.red_color_87));
                appointmentTimeButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            }

		}
		else {

            selectedServicesNumberText.setText(servicesUtils.getCart().getCartItemCount() + " Services");

			cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.camel_color));
            originalAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            selectedServicesNumberText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
            appointmentTimeButton.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.red_color_87));
            appointmentTimeButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));

		}

        // A total below the salon minimum greys the proceed button again even when the cart has
        // items; with a minimum of "300", a 250 total turns it grey. A missing or unparseable
        // minimum is only logged, and the colours set above stay.
        try{

            if (servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {

                appointmentTimeButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
                appointmentTimeButton.setTextColor(Color.parseColor("#686868"));

            }

        }catch (Exception e){
            e.printStackTrace();
        }

	}

	/**
	 * The gender selector comes back only when a category response with available genders exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
        if(servicesUtils.getServicesCategoryResponse() != null && servicesUtils.getServiceCategoryResponse().getAvailableGender() != null) {
            ((BaseActivity) getActivity()).changeGenderLayout.setVisibility(View.VISIBLE);
        }

    }



	/**
	 * Opens the subcategory list for a master task, passing the salon id, master task id and name,
	 * and the shared ServicesUtils. It slides in from the right and slides back out on pop.
	 */
	@Override
	public void onViewMoreClick(ServicesMasterTaskVO masterTaskVO) {

        MixPanelStorage.getInstance().setSourceProperties("Services",masterTaskVO.getMasterTaskId(),"ViewMoreClicked");

		Bundle mBundle = new Bundle();

		if(bundleData!=null && bundleData.containsKey("salon_id")){

			mBundle.putString("location_provider_id",""+bundleData.get("salon_id"));

		}
		else if(bundleData!=null && bundleData.containsKey("location_provider_id")){

			mBundle.putString("location_provider_id",""+bundleData.get("location_provider_id"));

		}


		mBundle.putString("master_task_id",masterTaskVO.getMasterTaskId());

		mBundle.putString("master_task_name",masterTaskVO.getMasterTaskName());
		ServicesSubcategoryFragment mFragment = ServicesSubcategoryFragment.newInstance(mBundle);

        mFragment.setServicesUtils(servicesUtils);

		getFragmentManager().beginTransaction().setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
				.replace(R.id.lnr_data_container, mFragment, ServicesSubcategoryFragment.TAG).addToBackStack(TAG).commit();

	}

	/**
	 * Opens the tag list for a master task, passing category_id as the string "-1". Only enter and
	 * exit animations are set, so popping the back stack runs no custom animation.
	 */
	@Override
	public void onTagViewMoreClick(ServicesMasterTaskVO servicesMasterTaskVO) {

        MixPanelStorage.getInstance().setSourceProperties("Services",servicesMasterTaskVO.getMasterTaskId(),"LookViewMoreClicked");

		Bundle mBundle = new Bundle();

		if(bundleData!=null && bundleData.containsKey("salon_id")){

			mBundle.putString("location_provider_id",""+bundleData.get("salon_id"));

		}
		else if(bundleData!=null && bundleData.containsKey("location_provider_id")){

			mBundle.putString("location_provider_id",""+bundleData.get("location_provider_id"));

		}


        mBundle.putString("master_task_id",servicesMasterTaskVO.getMasterTaskId());

        mBundle.putString("category_id",String.valueOf(-1));

        mBundle.putString("master_task_name",servicesMasterTaskVO.getMasterTaskName());
        TagListFragment mFragment = TagListFragment.newInstance(mBundle);

        mFragment.setServicesUtils(servicesUtils);

		getFragmentManager().beginTransaction().setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left)
				.replace(R.id.lnr_data_container, mFragment, TagListFragment.TAG).addToBackStack(TAG).commit();

	}

	/**
	 * Turns a tag into the arguments of the enlarged look screen. It collects the gallery image
	 * paths in order, then builds one ServicesVO per tagged service, with prices as strings and
	 * the tag's first gallery image as its picture.
	 */
	@Override
	public void onTagItemClick(TagsVO tagDetailsVO) {

        MixPanelStorage.getInstance().setSourceProperties("Services",tagDetailsVO.getTagId(),"LookItemClicked");


		ArrayList<String> gallery_images = new ArrayList<>();
        ArrayList<ServicesVO> servicesArrayList = new ArrayList<>();
        for(int i=0;i<tagDetailsVO.getGalleryImages().size();i++){
            gallery_images.add(tagDetailsVO.getGalleryImages().get(i).getImagePath());
        }
        for(int i=0;i<tagDetailsVO.getServices().size();i++){

            Service mService = tagDetailsVO.getServices().get(i);

            ServicesVO servicesVO = new ServicesVO(mService.getLocationProviderTaskPriceId(),mService.getServiceName(),
                    mService.getOriginalPrice().toString(),mService.getDiscountedPrice().toString(),
                    mService.getServiceTime(),mService.getServiceDiscounted(),mService.getStylistMissing()
                    ,mService.getMasterTaskName(),gallery_images.get(0));
            servicesArrayList.add(servicesVO);
        }
		Bundle mBundle = new Bundle();
        mBundle.putString("tagName",tagDetailsVO.getTagName());
        mBundle.putParcelableArrayList("servicesData",servicesArrayList);
        mBundle.putString("fragmentType","ViewMoreEnlarged");
		mBundle.putStringArrayList("imageUrls",gallery_images);

		BookTheLookEnlargedFragment fragment = BookTheLookEnlargedFragment.fromBundle(mBundle);

        fragment.setServicesUtils(servicesUtils);

		getFragmentManager().beginTransaction().setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left)
				.replace(R.id.lnr_data_container, fragment, BookTheLookEnlargedFragment.TAG).addToBackStack(TAG).commit();

	}

    /**
     * Unregisters this fragment's listeners from the shared ServicesUtils, then drops the
     * reference. onStart creates a new instance if the fragment starts again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(servicesUtils != null){
            servicesUtils.removeViewMoreClickListener();
            servicesUtils.removeOfferListener();
            servicesUtils.removeEventListener();
            servicesUtils.removeServicesEventListeners();
        }
        servicesUtils = null;
    }

    /**
     * After the cart dialog closes, this refreshes the item lists of the selected page and its two
     * neighbours, matching the ViewPager's default of keeping one page alive on each side. For
     * currentPosition 0, only pages 0 and 1 are touched. Any page that is not a
     * ServiceCategoryFragment is cast to ServicesPackageFragment.
     */
    @Override
    public void onCartDismissed() {
        if(pagerAdapter!=null){
            for(int i=currentPosition-1; i<=currentPosition+1; i++){
                if(i >= 0 && i<pagerAdapter.getCount()){
                    if(pagerAdapter.getItem(i) instanceof ServiceCategoryFragment){
                        if(pagerAdapter.getItem(i) != null && ((ServiceCategoryFragment) pagerAdapter.getItem(i)).adapter != null) {
                            ((ServiceCategoryFragment) pagerAdapter.getItem(i)).adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        if(pagerAdapter.getItem(i) != null && ((ServicesPackageFragment) pagerAdapter.getItem(i)).packageAdapter != null) {
                            ((ServicesPackageFragment) pagerAdapter.getItem(i)).packageAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

        }

    }

    /**
     * Offer callback. When categories and cart are both in, it finishes the setup and clears
     * servicesCategoryReceived, so later offer or cart callbacks don't repeat the setup. Unlike
     * the other two callbacks, it reuses an existing pager adapter instead of building a new one.
     */
    @Override
    public void onOfferResponse() {

		offerReceived = true;

		if(servicesCategoryReceived && cartDataReceived){

			servicesCategoryReceived = false;

			normalizeArguments();

			((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(true);

			((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(true);

			((BaseActivity) getActivity()).changeGenderLayout.setEnabled(true);

			((BaseActivity) getActivity()).changeGenderLayout.setClickable(true);

			hideAnimatedProgressBar();

			if(servicesUtils.isOfferApplied()){

				if(servicesUtils.getCart().getOffer() != null){

					offerAppliedCard.setVisibility(View.VISIBLE);

					showOffer(servicesUtils.getCart().getOffer());

				}
				else {
					offerAppliedCard.setVisibility(View.GONE);
				}


			}

			servicesPager.setVisibility(View.VISIBLE);

			if (servicesUtils.getServicesCategories() != null) {

				if (pagerAdapter == null) {

					String salonId = "";

                    if(bundleData.containsKey("salon_id")){

                        salonId = bundleData.get("salon_id").toString();

                    }
                    else{

                        salonId = bundleData.get("location_provider_id").toString();

                    }

                    pagerAdapter = new ServicesPagerAdapter(getChildFragmentManager(), servicesUtils.getServicesCategories(),servicesUtils,salonId);

				}

				servicesPager.setAdapter(pagerAdapter);

				tabLayout.setVisibility(View.VISIBLE);

				tabLayout.setupWithViewPager(servicesPager);

                setupTabs();

			} else {
				//No services available
				Log.d(TAG,"No Categories Found");
			}


            if(servicesUtils.isOfferApplied()){

                if(servicesUtils.getCart().getOffer() != null){

                    offerAppliedCard.setVisibility(View.VISIBLE);

                    offerCardLayout.setVisibility(View.VISIBLE);

                    noOfferLayout.setVisibility(View.GONE);

                    showOffer(servicesUtils.getCart().getOffer());

                }


            }
            else{
                if(servicesUtils.getSalonOffers() != null && servicesUtils.getSalonOffers().size() > 0){

                    offerAppliedCard.setVisibility(View.VISIBLE);

                    offerCardLayout.setVisibility(View.GONE);

                    noOfferLayout.setVisibility(View.VISIBLE);

                    if(servicesUtils.getSalonOffers().size() == 1){

                        offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFER AVAILABLE");

                    }
                    else{

                        offerEmptyText.setText(servicesUtils.getSalonOffers().size()+" OFFERS AVAILABLE");

                    }

                }
            }

        }
    }

    /**
     * Called after an offer is applied. It refreshes the bar and drops coupon_code from the
     * arguments, so later category requests are made without it. It then loads categories if none
     * exist, redraws the offer card and sends an analytics event.
     */
    @Override
	public void onOfferClick() {

		updateCartSummary();

		if(bundleData.containsKey("coupon_code")){
			bundleData.remove("coupon_code");
		}

        if (servicesUtils.getServicesCategories() == null) {
            if (bundleData != null) {
                tabLayout.setVisibility(View.GONE);
                showAnimatedProgressBar();
                servicesPager.setVisibility(View.INVISIBLE);
                servicesUtils.getServicesCategories(bundleData, this);
            } else {
                Log.d(TAG,"Crap did not receive any salon id");
            }
        }

		if(servicesUtils.isOfferApplied() && servicesUtils.getCart().getOffer() != null){
			offerAppliedCard.setVisibility(View.VISIBLE);
			showOffer(servicesUtils.getCart().getOffer());
		}

        String offerApplied = "no",offerId = null;
        if(servicesUtils.getCart().isOfferApplied()){
            offerApplied = "yes";
        }

        String packageApplied = "no",packageId = null;

        if(servicesUtils.getCart().getPackages().size() > 0){
            String[] packageIds = new String[servicesUtils.getCart().getPackages().size()];
            packageApplied = "yes";
            for(int i=0; i<servicesUtils.getCart().getPackages().size(); i++){
                packageIds[i] = servicesUtils.getCart().getPackages().get(i).getId();
            }
            packageId = AppUtils.toCSV(packageIds);
        }


        if(servicesUtils.getCart().getOffer() != null){
            offerId = servicesUtils.getCart().getOffer().getId();
        }

        MixpanelProperties mProp = new MixpanelProperties();
        mProp.addProperty("SalonId",servicesUtils.getSalonId())
                .addProperty("OfferApplied",offerApplied)
                .addProperty("OfferId",offerId)
                .addProperty("PackageApplied",packageApplied)
                .addProperty("PackageId",packageId)
                .addProperty("SalonGender",servicesUtils.getGender());
        MixPanelStorage.getInstance().sendMixPanelProperties("ServiceListViewApplyOffer",mProp);


	}

    /**
     * Draws an offer into the card. Member offers show the plan image. "percentage" and "flat", in
     * any casing, show the discount value with "OFF". "fixed" switches to the package layout with
     * base and discounted prices. Any other type shows getValue without the OFF label. The
     * placeholder area is then rebuilt from scratch.
     */
    public void showOffer(DiscountDetailsVO offer){

        // The arrows that open the offer list show only when the salon has at least one offer.
        if(servicesUtils.getSalonOffers() == null || servicesUtils.getSalonOffers().size() == 0){
            otherOfferArrow.setVisibility(View.GONE);
			offerArrow.setVisibility(View.GONE);
        }
        else{

            otherOfferArrow.setVisibility(View.VISIBLE);

			offerArrow.setVisibility(View.VISIBLE);

        }

		if(offer != null){
            noOfferLayout.setVisibility(View.GONE);
        }

		if(offer.isForMembers()){
			flatOfferLayout.setVisibility(View.VISIBLE);
			planImage.setVisibility(View.VISIBLE);
			packageOfferLayout.setVisibility(View.GONE);
			discountPercentageText.setVisibility(View.GONE);
			offLabel.setVisibility(View.GONE);
		}
		else {
			if (offer.getType().equalsIgnoreCase("percentage")) {
				//Use the flat offer layout
				planImage.setVisibility(View.GONE);
				flatOfferLayout.setVisibility(View.VISIBLE);
				packageOfferLayout.setVisibility(View.GONE);
				discountPercentageText.setVisibility(View.VISIBLE);
				offLabel.setVisibility(View.VISIBLE);
				discountPercentageText.setText(offer.getDiscountValue());
				offLabel.setText("OFF");
			} else if (offer.getType().equalsIgnoreCase("flat")) {
				planImage.setVisibility(View.GONE);
				flatOfferLayout.setVisibility(View.VISIBLE);
				packageOfferLayout.setVisibility(View.GONE);
				discountPercentageText.setVisibility(View.VISIBLE);
				offLabel.setVisibility(View.VISIBLE);
				discountPercentageText.setText(offer.getDiscountValue());
				offLabel.setText("OFF");
			} else if (offer.getType().equalsIgnoreCase("fixed")) {
				planImage.setVisibility(View.GONE);
				flatOfferLayout.setVisibility(View.GONE);
				packageOfferLayout.setVisibility(View.VISIBLE);

                // The base price shows only when it parses to a number above zero: "1200" shows
                // and "0" hides. Text that fails to parse is logged, and the view keeps its
                // earlier visibility.
                if (AppUtils.isStringDataValid(offer.getBasePrice())) {

                    try {

                        if (Double.parseDouble(offer.getBasePrice()) > 0) {
                            basePriceView.setVisibility(View.VISIBLE);

                            basePriceView.setText(offer.getBasePrice());
                        } else {
                            basePriceView.setVisibility(View.GONE);
                        }

                    }
                    catch (NumberFormatException nfe){
                        nfe.printStackTrace();
                    }


                } else {
                    basePriceView.setVisibility(View.GONE);
                }

				actualPriceView.setText(offer.getDiscountedValue());

			} else {
				planImage.setVisibility(View.GONE);
				flatOfferLayout.setVisibility(View.VISIBLE);
				packageOfferLayout.setVisibility(View.GONE);
				discountPercentageText.setVisibility(View.VISIBLE);
				discountPercentageText.setText(offer.getValue());
				offLabel.setVisibility(View.GONE);
			}
		}


        if(couponApplied){
            couponRemove.setVisibility(View.VISIBLE);
        }
        else{
            couponRemove.setVisibility(View.GONE);
        }

        // Each call appends new text views, so the old ones are removed first to keep repeated
        // calls from stacking them.
        placeholderTagsLayout.removeAllViews();

        TextView offerAppliedText = new TextView(ZiffiApplication.getZiffiApplicationContext());
        offerAppliedText.setText("OFFER APPLIED");
        offerAppliedText.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_87_percent));
        offerAppliedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        placeholderTagsLayout.addView(offerAppliedText);

        // The membership line checks the cart's offer, not the offer passed in.
        if(servicesUtils.getCart().getOffer().isForMembers()){
            TextView membershipDiscount = new TextView(ZiffiApplication.getZiffiApplicationContext());
            membershipDiscount.setText("Membership discount");

			membershipDiscount.setTextColor(Color.parseColor("#9b9b9b"));
            membershipDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            placeholderTagsLayout.addView(membershipDiscount);
        }

		// Detailed placeholder lines appear only while couponApplied is true. Bold and italic are
		// "1" flags. Size "small" gives 11sp and "large" 14sp; "medium" or anything else gives
		// 12sp. The third line gets a 5-pixel top margin in raw pixels, not dp. A colour that
		// Color.parseColor rejects is logged, and the line keeps its default colour.
		if(couponApplied  && offer.getOffersPlaceholderArrayList()!=null && offer.getOffersPlaceholderArrayList().size() > 0){
			for(int i=0;i<offer.getOffersPlaceholderArrayList().size();i++){
                OffersPlaceholder offersPlaceholder = offer.getOffersPlaceholderArrayList().get(i);
                TextView offerDetail = new TextView(ZiffiApplication.getZiffiApplicationContext());
                offerDetail.setText(offersPlaceholder.getText());
                if(offersPlaceholder.getBold().equals("1") && offersPlaceholder.getItalic().equals("1")){
                    offerDetail.setTypeface(null,Typeface.BOLD_ITALIC);}

                else if (offersPlaceholder.getBold().equals("1")){
                    offerDetail.setTypeface(null,Typeface.BOLD);
                }
                else if (offersPlaceholder.getItalic().equals("1")){
                    offerDetail.setTypeface(null,Typeface.ITALIC);
                }
                else {
                    offerDetail.setTypeface(null,Typeface.NORMAL);
                }
                if(offersPlaceholder.getSize().equals("small")){
                    offerDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                }
                else if(offersPlaceholder.getSize().equals("medium")){
                    offerDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                }
                else if (offersPlaceholder.getSize().equals("large")){
                    offerDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }
                else {
                    offerDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if(i == 2){
                    layoutParams.setMargins(0,5,0,0);
                }

                offerDetail.setLayoutParams(layoutParams);

                try {
                    if (AppUtils.isStringDataValid(offersPlaceholder.getColor())) {
                        offerDetail.setTextColor(Color.parseColor(offersPlaceholder.getColor()));
                    } else {
                        offerDetail.setTextColor(Color.parseColor("#757575"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                placeholderTagsLayout.addView(offerDetail);
            }
		}

        // Offer tags are bold, 12sp, in their own colour or in the fixed fallback colour. Without
        // couponApplied, the loop stops after the first tag, so only one tag shows.
        if(offer.getOffersTagsArrayList()!=null && offer.getOffersTagsArrayList().size() >0){
			for(int i=0;i<offer.getOffersTagsArrayList().size();i++){

                OffersTags offerTags = offer.getOffersTagsArrayList().get(i);

                TextView offerTag = new TextView(ZiffiApplication.getZiffiApplicationContext());

                offerTag.setText(offerTags.getText());

				offerTag.setTypeface(null,Typeface.BOLD);

                offerTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                try {
                    if (AppUtils.isStringDataValid(offerTags.getColor())) {
                        offerTag.setTextColor(Color.parseColor(offerTags.getColor()));
                    } else {
                        offerTag.setTextColor(Color.parseColor("#f31258"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                placeholderTagsLayout.addView(offerTag);

                if(!couponApplied){
                    break;
                }
            }
		}



    }

    /**
     * Any error reported through this callback hides both loaders and shows a connection message.
     * The readiness flags stay unchanged, so this path never builds the pager.
     */
    @Override
    public void onEvent(ErrorVO error) {

        cartLoadingLayout.setVisibility(View.GONE);

        hideAnimatedProgressBar();

        showAlertSnackBar("Unable to connect to the server!");

    }

    /**
     * Reads the density from the activity's default display. When no activity is attached, the
     * metrics are left unfilled.
     */
    private float getDensity(){

        DisplayMetrics displayMetrics = new DisplayMetrics();

        if(getActivity() != null){

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        }

        return displayMetrics.density;

    }

    /**
     * Called from the cart dialog. Unlike the button path, this attaches the coupon only when the
     * offer is applied, valid on the services, and not failing the minimum bill, so an unusable
     * offer is left off the booking.
     */
    @Override
    public void onProceed() {

        BookingObject bookingData = new BookingObject();

        if(servicesUtils.getCart().isOfferApplied() && servicesUtils.isDiscountValidOnServices() && !servicesUtils.getCart().isMinimumBillFailure()){

            bookingData.setCouponCode(servicesUtils.getCart().getOffer().getCode());

            bookingData.setDiscount(servicesUtils.getCart().getOffer());

        }

        // Either check shows a snackbar and stops here; the appointment time screen opens only
        // for a valid cart.
        try{

            if(servicesUtils.getCart().getCartItemCount() == 0){
                showAlertSnackBar("Please select a service or package");
                return;
            }
            else if(servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
                showAlertSnackBar("Cart value should be greater than " + getResources().getString(R.string.rupee_symbol) + servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount());
                return;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        String locationProviderId = "";

        // salon_id wins over location_provider_id, as elsewhere in this class.
        locationProviderId = bundleData.containsKey("salon_id")?bundleData.get("salon_id").toString():bundleData.get("location_provider_id").toString();

        bookingData.setLocationProviderId(locationProviderId);

        AppointmentTimeFragment fragment = AppointmentTimeFragment.newInstance("salons-spas", getServiceIds(), getPackageIds(), bookingData);

        fragment.setServicesUtils(servicesUtils);

        getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, fragment, AppointmentTimeFragment.TAG).addToBackStack(TAG).commit();

    }


    /**
     * Sets the toolbar gender label to "For Men  " for male and "For Women" for any other gender.
     * Its tap opens the picker when several genders exist. With one gender, the tap shows a toast
     * built from gender_change_msg with "Men" or "Women".
     */
    public void updateGenderLabel(){


        final String showGender, maleOfferGenderText;

        showGender = gender.equalsIgnoreCase("male")?"For Men  ":"For Women";

        maleOfferGenderText = gender.equalsIgnoreCase("male")?"Men":"Women";

        ((BaseActivity) getActivity()).txtChangeGender.setText(showGender);

        if(hasMultipleGenders){

            ((BaseActivity) getActivity()).changeGenderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showGenderMenu(view, genders);

                }
            });

        }
        else{

            ((BaseActivity) getActivity()).changeGenderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String changeGenderMessage = String.format(getResources().getString(R.string.gender_change_msg),maleOfferGenderText);

                    ((BaseActivity) getActivity()).showToast(changeGenderMessage);

                }
            });
        }

        ((BaseActivity) getActivity()).changeGenderLayout.setVisibility(View.VISIBLE);

    }
    /**
     * Builds the popup with one item per available gender. Item ids are the list index plus one,
     * keeping them apart from Menu.NONE (0); onGenderSelected subtracts one to find the gender
     * again, so the second gender gets id 2 and maps back to index 1. Male and female get icons
     * keyed by the same id, and other names get a "For <name>" item with no icon. No items are
     * added while the fragment is not attached.
     */
    private void showGenderMenu(View v, final ArrayList<GenderModel> genders) {

        HashMap<Integer, Drawable> drawableList = new HashMap<Integer, Drawable>();
        ArrayList<Integer> groupIds = new ArrayList<Integer>();
        FragmentActivity activity = getActivity();
        final GenderPopupMenu popup = new GenderPopupMenu(activity, v);

        if (isAdded()) {
            for (int i = 0; i < genders.size(); i++) {
                if (genders.get(i).getName().trim().equalsIgnoreCase("male")) {
                    popup.getMenu().add(Menu.NONE, i + 1, Menu.NONE, R.string.popup_string_male);
                    drawableList.put(i + 1, ResourcesCompat.getDrawable(getResources(), R.drawable.male_gender_icon, null));
                } else if (genders.get(i).getName().trim().equalsIgnoreCase("female")) {
                    popup.getMenu().add(Menu.NONE, i + 1, Menu.NONE, R.string.popup_string_female);
                    drawableList.put(i + 1, ResourcesCompat.getDrawable(getResources(), R.drawable.female_gender_icon, null));
                } else {
                    popup.getMenu().add(Menu.NONE, i + 1, Menu.NONE, "For "+genders.get(i).getName().trim());
                }
            }
        }

        popup.setIcons(drawableList, groupIds);

        popup.setOnMenuItemClickListener(new GenderPopupMenu.GenderMenuItemListener() {


            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "GenderFilter", item.getTitle().toString());

                return onGenderSelected(item);
            }

        });




        popup.show();

    }
    /**
     * Only male and female also update the gender in ServicesUtils; other names change only this
     * screen's gender and label. When the gender differs from before, applyRemoveOffer runs and
     * search is disabled until a data callback enables it again. Returns true to mark the click as
     * handled.
     */
    private boolean onGenderSelected(MenuItem m){

        selectedGenderIndex = genders.get(m.getItemId()-1).getIndex();

        String previousGender;

        if (genders.get(m.getItemId()-1).getName().trim().equalsIgnoreCase("male")) {

            previousGender = gender;

            gender = "male";

            servicesUtils.setGender("male");

            ((BaseActivity) getActivity()).txtChangeGender.setText("For Men");

        } else if ((genders.get(m.getItemId()-1).getName().trim().equalsIgnoreCase("female"))) {
            ((BaseActivity) getActivity()).txtChangeGender.setText(getResources().getString(R.string.popup_string_female));

            previousGender = gender;

            gender = "female";

            servicesUtils.setGender("female");

            ((BaseActivity) getActivity()).txtChangeGender.setText("For Women");

        } else {


            ((BaseActivity) getActivity()).txtChangeGender.setText("For "+genders.get(m.getItemId() - 1).getName().trim());

            previousGender = gender;

            gender = (genders.get(m.getItemId() - 1).getName().trim()).toLowerCase();

        }

        if(!previousGender.equals(gender)){
            servicesUtils.applyRemoveOffer();
            ((BaseActivity) getActivity()).mToolbarSearchIcon.setEnabled(false);
            ((BaseActivity) getActivity()).mToolbarSearchIcon.setClickable(false);
        }


        return true;
    }

    /**
     * Covers the cart bar with the loading layout and blocks taps until onCartDataReceived clears
     * both.
     */
    @Override
    public void loadingCartData() {

        cartLoadingLayout.setVisibility(View.VISIBLE);

        cartFullLayout.setClickable(false);

    }


    /**
     * Views of one tab's custom layout, kept so highlightTab can recolour titles without looking
     * them up again.
     */
    class TabHolder{

        TextView titleView;
        ImageView batchView;

    }
}
