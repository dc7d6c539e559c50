/*
 * Shows a salon's service menu as tabbed category pages, with an extra leading offers tab when the
 * salon has offers, tracks which services and offers the user picks, and hands that selection to
 * AppointmentTimeFragment. Loading runs as a chain: onStart calls fetchServiceListing, which
 * requests offers; the offers or error event calls loadServices, which requests categories; the
 * CategoryListVo event calls populateViews, which builds the pager and tabs. Picks arrive through
 * the onEvent handlers and are held in serviceFieldsByCategory and selectedOffers, from which
 * updateSelectionSummary derives the item count and totalAmount. Choosing another gender clears
 * the loaded data and restarts the same chain.
 */
package com.bellafen.android.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.CategoryPagerAdapter;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.CategoryListVo;
import com.bellafen.android.model.CategoryVo;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GenderModel;
import com.bellafen.android.model.GroupedServices;
import com.bellafen.android.model.MainBenefitDiscountDetailsVO;
import com.bellafen.android.model.SalonProfileVO;
import com.bellafen.android.model.SearchResultSalonVO;
import com.bellafen.android.model.ServiceField;
import com.bellafen.android.model.ServiceListingVO;
import com.bellafen.android.model.ServiceOfferModel;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiOffersVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.GenderPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on both the selected-services bar and the schedule button through its single
 * onClick, switching on the view id.
 */
public class ServiceListingFragment extends BaseFragment implements View.OnClickListener {
	public static final String screenName = ServiceListingFragment.class.getSimpleName();
	CategoryListVo categoryList;
	SearchResultSalonVO searchResultSalon;
	/**
	 * One parameter map is shared by the offers request, the categories request and the gender
	 * reload, so keys written for one request stay in the map and are sent with later ones too.
	 */
	HashMap requestParams;
	ProgressBar loadingIndicator;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private LinearLayout selectedServiceLayout;
	private TextView scheduleButton, selectedServiceCount;
	String salonId, salonName, salonTier, salonRating, selectedCategoryId, salonGenderType,
			gender, walletIntegrated, selectedGenderIndex, lastGroupedCategoryId;
    /**
     * Stays 0 while the offers request is outstanding and becomes 1 once offers are settled.
     * onEvent(ErrorVO) uses it to tell an offers failure, which is skipped past, from a later
     * failure.
     */
    public int dataLoadState = 0;
	String amenitiesList = "";
	MainBenefitDiscountDetailsVO mainBenefitDiscount;
	List<CategoryVo> categories;
	ServiceListingVO serviceListing;
	CategoryPagerAdapter pagerAdapter;
	/**
	 * offers is null until the offers stage finishes and is empty when the salon has none.
	 * fetchServiceListing checks it for null to decide whether to request offers, and the tab code
	 * shifts positions by one whenever it is non-empty.
	 */
	ArrayList<ZiffiOffer> offers, selectedOffers;
	public ArrayList<ZiffiOffer> discountOffers, packageOffers;
	/**
	 * Maps a category id to the services picked in that category. onEvent(GroupedServices) removes
	 * a key instead of storing an empty list.
	 */
	HashMap<String, ArrayList<ServiceField>> serviceFieldsByCategory = new HashMap<>();
	public SalonProfileVO salonProfile;
	/**
	 * Whole-number price total of the current picks, recomputed by updateSelectionSummary and
	 * passed to the cart dialog and the booking tracking data.
	 */
	int totalAmount = 0;
    private boolean genderChangeAllowed = true;
    /**
     * Comes from the category response; the schedule button refuses to continue while the summed
     * price is below it.
     */
    int minimumBillAmount;

    /**
     * Collects salon attributes in two steps: collectAmenities fills it in onCreate and
     * trackSalonDetails fills it when categories arrive.
     */
    HashMap<String, Object> trackingProperties = new HashMap<>();

	/**
	 * hasSelection gates both click targets; it is true only while at least one service or offer
	 * is picked.
	 */
	boolean hasSelection = false, offersRequested = false;
	private boolean hasMoreOffers = false;
	/**
	 * Blocks a second scale pulse from starting while one is still running.
	 */
	private boolean isAnimating = false;
	/**
	 * Kept so populateViews can remove the previous listener before adding a new one.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	TextView offersTab;
	ObjectAnimator scaleAnimator;
    ArrayList<GenderModel> availableGenders;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("service_selection"));

		MixPanelHelper.setUserLastScreen(screenName);
		MixPanelStorage.getInstance().updateServicesViews();
		MixPanelStorage.getInstance().addTag("ServiceListingPage");
		MixPanelStorage.getInstance().addMixPanelEventData(new HashMap<String, Object>(), "ServiceListView", true);
		MixPanelStorage.getInstance().sendMixPanelEventData("ServiceListView");

		hasOptionsMenu();
		setHasOptionsMenu(true);
		// Starts empty so the later lookups never read a null map when no arguments were passed.
		requestParams = new HashMap();
		if (getArguments() != null)
			requestParams = AppUtils.getDataFromBundle(getArguments());

		salonProfile = getArguments().getParcelable("salon_profile_vo");
        discountOffers = getArguments().getParcelableArrayList("salon_discount_offer");
        packageOffers = getArguments().getParcelableArrayList("salon_package_offer");
        
		searchResultSalon = getArguments().getParcelable("SalonVO");
		// A passed SalonProfileVO takes priority; otherwise the same salon details are read as
		// strings from the argument map.
		if (salonProfile != null) {
			salonId = salonProfile.getId();
			salonName = salonProfile.getName();
			salonTier = salonProfile.getPriceIndex();
			salonRating = salonProfile.getRating();
			// Stored as the string "true" or "false" so both branches leave walletIntegrated as
			// text.
			walletIntegrated = salonProfile.isAcceptWallet() + "";
			salonGenderType = salonProfile.getSalonGenderType();
			collectAmenities(salonProfile);
		} else {
			salonId = (String) requestParams.get("salon_id");
			salonName = (String) requestParams.get("salon_name");
			salonTier = (String) requestParams.get("salon_tier");
			salonRating = (String) requestParams.get("salon_rating");
			walletIntegrated = (String) requestParams.get("salon_is_wallet_integrated");
			salonGenderType = (String) requestParams.get("salon_gender_type");
		}

		// Only a gender index passed in arguments is kept here; fetchServiceListing falls back to
		// it when no gender name is known yet.
		if (requestParams.get("selected_gender_index") != null)
			selectedGenderIndex = (String) requestParams.get("selected_gender_index");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.service_listing_fragment, container, false);
		((BaseActivity) getActivity()).showActionBar();
		((BaseActivity) getActivity()).showBackButton();

		loadingIndicator = (ProgressBar) root.findViewById(R.id.pb_loading_indicator1);
		viewPager = (ViewPager) root.findViewById(R.id.service_viewpager);

		tabLayout = (TabLayout) root.findViewById(R.id.service_tabLayout);
		tabLayout.setTabTextColors(getResources().getColor(R.color.tab_normal_color),
				getResources().getColor(R.color.tab_selected_color));
		// The tabs stay hidden until populateViews has data to show in them.
		tabLayout.setVisibility(View.INVISIBLE);
		// A new view needs a new adapter, so clearing it makes populateViews build one for this
		// ViewPager.
		pagerAdapter = null;

		selectedServiceLayout = (LinearLayout) root.findViewById(R.id.selected_service_details);
		selectedServiceCount = (TextView) root.findViewById(R.id.txt_selected_service_no);

		scheduleButton = (TextView) root.findViewById(R.id.txt_schedule_btn);

		selectedServiceLayout.setOnClickListener(this);
		scheduleButton.setOnClickListener(this);
		// Scheduling stays disabled until updateSelectionSummary sees at least one picked item.
		scheduleButton.setEnabled(false);

		hasSelection = false;

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		((BaseActivity) getActivity()).removeNavFromFragment();
		((BaseActivity) getActivity()).changeGenderLayout.setEnabled(false);
		((BaseActivity) getActivity()).changeGenderLayout.setClickable(false);
		// The gender switch stays disabled until populateViews enables it again once data is
		// shown.
		customizeToolbarForMembers(true);
		// The animator is built only when missing. The schedule path clears it, so after returning
		// here it is rebuilt against the layout of the newly inflated view.
		if (scaleAnimator == null) {
			createScaleAnimation();
		}
		// Runs on every start. When returning from the back stack, offers and categories are
		// already loaded, so this goes straight to populateViews without new requests.
		fetchServiceListing();
	}

	@Override
	public void onResume() {
		super.onResume();

		customizeToolbarForMembers(true);

		// The gender label is green when the user has selected plan data and 54% black otherwise.
		if (User.getInstance().getSelectedPlanData() != null) {
			((BaseActivity) getActivity()).txtChangeGender.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.green_color));
		} else
			((BaseActivity) getActivity()).txtChangeGender
					.setTextColor(android.support.v4.content.ContextCompat
							.getColor(getActivity(), R.color.black_color_54op));
		// Removes the app bar shadow while this screen shows; onPause sets it back to 5.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			((BaseActivity) getActivity()).getAppBar().setElevation(0);

		customizeToolbarTitle(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();

		// Restores the toolbar state that onResume and populateViews changed for this screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((BaseActivity) getActivity()).getAppBar().setElevation(5);
		}
		((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
		((BaseActivity) getActivity()).mToolbarIconLayout.setVisibility(View.GONE);
		((BaseActivity) getActivity()).changeGenderLayout.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();

		((BaseActivity) getActivity()).addNavToFragment();
		// Puts the navigation back that onStart removed.
		undoCustomizeToolbarForMembers(true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.selected_service_details:
				if (hasSelection) {
					ArrayList<ServiceField> selectedServices = new ArrayList<>();
					// Flattens every category's picked services into one list for the cart dialog.
					collectAllServices(serviceFieldsByCategory, selectedServices);

					ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "CheckCart", null);

					SelectedServicesDialog dialog = SelectedServicesDialog.newInstance(mainBenefitDiscount,
                            selectedServices, selectedOffers, totalAmount);

					dialog.show(getFragmentManager().beginTransaction(), "Dialog Fragment");
				}
				break;
			case R.id.txt_schedule_btn:
				if (hasSelection) {
					// Repeats the summary's price sum so the minimum-bill check uses the current
					// picks.
					int priceSum = 0;
					for (Map.Entry entry : serviceFieldsByCategory.entrySet())
						priceSum += sumServicePrices((ArrayList<ServiceField>) entry.getValue());
					// Replaced with an empty list so sumOfferPrices and the loops below never see
					// null.
					if (selectedOffers == null)
						selectedOffers = new ArrayList<>();
					priceSum += sumOfferPrices(selectedOffers);

					// Example: services priced "499" and "300" plus an offer at "999.50" sum to
					// 499 + 300 + 999 = 1798, which passes a minimum of 1000; a total of 800 would
					// show the "Add More Services!" alert instead.
					if (priceSum >= minimumBillAmount) {
						String serviceIds = "";
						String offerIds = "";
						String serviceNames = "";
                        int selectedServicesCount = 0;

						// Offer ids and titles are joined first, so in serviceNames the offer
						// titles come before the service names, all separated by ", ".
						if (selectedOffers != null) {
							for (ZiffiOffer offer : selectedOffers) {
								if (offerIds.isEmpty())
									offerIds += String.valueOf(offer.getId());
								else
									offerIds += "," + offer.getId();
								if (serviceNames.isEmpty())
									serviceNames += offer.getTitle();
								else
									serviceNames += ", " + offer.getTitle();
							}
						}
						// Joins service ids with "," and counts the services. Categories come in
						// HashMap iteration order, so the id order is not fixed.
						for (Map.Entry entry : serviceFieldsByCategory.entrySet())
							for (ServiceField serviceField : (ArrayList<ServiceField>) entry.getValue()) {
								selectedServicesCount++;
								if (serviceIds.isEmpty())
									serviceIds += String.valueOf(serviceField.getServiceId());
								else
									serviceIds += "," + serviceField.getServiceId();
								if (serviceNames.isEmpty())
									serviceNames += serviceField.getServiceName();
								else
									serviceNames += ", " + serviceField.getServiceName();
							}

						HashMap<String, Object> mixPanelMap = new HashMap<String, Object>();

						if (selectedOffers != null)
							mixPanelMap.put("NoOfServicesSelected", selectedServicesCount + selectedOffers.size());

						if (serviceNames != null)
							mixPanelMap.put("ServiceList", serviceNames);

						if (serviceFieldsByCategory != null && selectedOffers != null)
							mixPanelMap.put("NoOfCategoriesSelected", serviceFieldsByCategory.size() + selectedOffers.size());

						String categoryNames = "";
						if (selectedOffers != null && selectedOffers.size() != 0) {
							categoryNames += "" + "Offers";
							mixPanelMap.put("PackageSelected", "YES");
						} else {
							mixPanelMap.put("PackageSelected", "NO");
						}

						// Each category is named by the category name of its first picked service.
						// "Offers" leads the list when any offer is picked.
						for (Map.Entry entry : serviceFieldsByCategory.entrySet())
							if (categoryNames.equalsIgnoreCase(""))
								categoryNames += ((ArrayList<ServiceField>) entry.getValue()).get(0).getCategoryName();
							else
								categoryNames += ", " + ((ArrayList<ServiceField>) entry.getValue()).get(0).getCategoryName();

						if (categoryNames != null)
							mixPanelMap.put("CategoriesSelected", categoryNames);
						mixPanelMap.put("TotalAppointmentCost", totalAmount);
						// The same map is queued under three event names, and only SelectTime is
						// sent here.
						MixPanelStorage.getInstance().addMixPanelEventData(mixPanelMap, "Scheduling", false);

						MixPanelStorage.getInstance().addMixPanelEventData(mixPanelMap, "SelectTime", true);
						MixPanelStorage.getInstance().addMixPanelEventData(mixPanelMap, "BookingSuccess", false);
						MixPanelStorage.getInstance().sendMixPanelEventData("SelectTime");

						ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "AppointmentTime", null);

						// Remembers the category last changed, so when the user comes back
						// populateViews reopens that category's tab.
						if (lastGroupedCategoryId != null)
							selectedCategoryId = lastGroupedCategoryId;
						// Clearing the animator also makes a pending reverse runnable do nothing,
						// since it checks for null.
						scaleAnimator = null;
						android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
								.replace(R.id.lnr_data_container,
                                        AppointmentTimeFragment.newInstance("salons-spas", serviceIds, offerIds, createBookingObject(), mixPanelMap));
						// Putting this on the back stack lets Back return here. The view is then
						// rebuilt, and onStart repopulates it from the retained data.
						transaction.addToBackStack("Ziffi");
						transaction.commit();
					} else {
						((BaseActivity) getActivity()).showCustomInstructionAlert("Add More Services!",
								"Please select services minimum of \n", minimumBillAmount, getActivity(), null, null, true, "OK");
					}
				}
				break;
		}
	}

	/**
	 * Stores the salon's offers and then moves to the categories stage. A null payload, or one
	 * with no offer list, keeps any existing offers, or an empty list, so that populateViews can
	 * run.
	 */
	public void onEvent(ZiffiOffersVO offersVO) {
		if (offersVO != null && offersVO.getOffers() != null) {
			offers = offersVO.getOffers();
			// Example: totalResults "25" and resultsPerPage "10" give 15 > 0, so more offers exist
			// than this page holds. Both strings must parse as integers.
			if (Integer.parseInt(offersVO.getTotalResults()) - Integer.parseInt(offersVO.getResultsPerPage()) > 0)
				hasMoreOffers = true;
		} else {
			if (offers == null)
				offers = new ArrayList<>();
		}
		// Marks the offers stage done, so a later error is treated as a categories failure.
		dataLoadState = 1;
		loadServices();
	}

	public void onEvent(CategoryListVo categoryListVo) {
		categoryList = categoryListVo;

		trackSalonDetails(salonProfile, discountOffers, packageOffers);

		genderChangeAllowed = categoryListVo.isGenderChange();
		gender = resolveGender(categoryListVo);
		if (categoryListVo.getAvailableGenders() != null) {
			availableGenders = new ArrayList<>();
			availableGenders.addAll(categoryListVo.getAvailableGenders());
		}
		if (categoryListVo.getMainBenefitDiscountDetails() != null)
			mainBenefitDiscount = categoryListVo.getMainBenefitDiscountDetails();
		minimumBillAmount = categoryListVo.getMinimumBillAmount();
		categories = categoryListVo.getCategories();
		selectedCategoryId = categoryListVo.getSelectedCategoryId();
		serviceListing = categoryListVo.getServiceListVo();
		populateViews();
	}

	@Override
	public void onEvent(ErrorVO apiError) {
		// An error during the offers stage is treated as the salon having no offers, and loading
		// continues with categories. A later error only hides the spinner.
		if (dataLoadState == 0) {
			dataLoadState = 1;
			if (offers == null)
				offers = new ArrayList<>();
			loadServices();
		} else {
			loadingIndicator.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
		}
	}

	public void onEvent(GroupedServices groupedServices) {
		if (groupedServices != null) {
            // Recorded so scheduling can make this category the one to reopen.
            lastGroupedCategoryId = groupedServices.getCategoryId();
			if (serviceFieldsByCategory == null)
				serviceFieldsByCategory = new HashMap<>();
			// An empty list means the last service in that category was unpicked, so the category
			// leaves the map and stops counting toward the summary and the categories list.
			if (groupedServices.getServices().size() == 0)
				serviceFieldsByCategory.remove(groupedServices.getCategoryId());
			else
				serviceFieldsByCategory.put(groupedServices.getCategoryId(), groupedServices.getServices());
		}
		updateSelectionSummary();
	}

	public void onEvent(ArrayList<ServiceField> serviceFields) {
		// Replaces every grouping with one rebuilt from the flat list. groupServicesByCategory
		// also empties selectedOffers.
		serviceFieldsByCategory.clear();
        groupServicesByCategory(serviceFieldsByCategory, serviceFields);
        updateSelectionSummary();
        // The adapter is given the same map instance, and the map is then posted on the default
        // EventBus for other subscribers.
        pagerAdapter.setOffersByCategory(serviceFieldsByCategory);
        de.greenrobot.event.EventBus.getDefault().post(serviceFieldsByCategory);
    }

	public void onEvent(ServiceOfferModel offerModel) {
		if (offerModel != null)
			selectedOffers = offerModel.getOfferList();
		else
			selectedOffers = null;
		// Picked offers are forwarded and counted only after the offers stage has run; before then
		// only the field changes.
		if (offers != null) {
			pagerAdapter.setOffers(selectedOffers);
			updateSelectionSummary();
		}
	}

	void populateViews() {
		// Any gender other than "male" is labelled as women.
		String genderText = gender.equalsIgnoreCase("male") ? "For Men  " : "For Women";
		String genderType = gender.equalsIgnoreCase("male") ? "Men" : "Women";
		((BaseActivity) getActivity()).txtChangeGender.setText(genderText);
		// When the server disallows a change, tapping the gender switch shows a message naming the
		// current gender instead of the popup.
		if (genderChangeAllowed) {
			((BaseActivity) getActivity()).changeGenderLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGenderPopup(v, availableGenders);
				}
			});
		} else {
			((BaseActivity) getActivity()).changeGenderLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String message = String.format(getResources().getString(R.string.gender_change_msg), genderType);
					((BaseActivity) getActivity()).showToast(message);
				}
			});
		}
		((BaseActivity) getActivity()).changeGenderLayout.setVisibility(View.VISIBLE);
		loadingIndicator.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		// The adapter is built once per view. Offers and the picked offers are passed only when
		// offers exist; otherwise both are passed as null.
		if (pagerAdapter == null) {
			if (!offers.isEmpty())
				pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories,
						offers, salonId, serviceFieldsByCategory, gender,
                        selectedOffers, hasMoreOffers, serviceListing);
			else
				pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories,
						null, salonId, serviceFieldsByCategory, gender,
						null, hasMoreOffers, serviceListing);
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
			// A custom tab view for the offers tab, so its label colour can change with selection.
			offersTab = new TextView(getActivity());
			offersTab.setText("OFFERS");
		}
		tabLayout.setVisibility(View.VISIBLE);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setEnabled(true);
		tabLayout.setClickable(true);
		// Opens the tab for selectedCategoryId, or tab 0 when it matches no category.
		TabLayout.Tab tab = tabLayout.getTabAt(getSelectedTabIndex());
		tab.select();
		// When a category tab opens first, the offers tab is drawn green as the unselected state.
		if (getSelectedTabIndex() != 0 && !offers.isEmpty()) {
			offersTab.setTextColor(getResources().getColor(R.color.green_color));
			tabLayout.getTabAt(0).setCustomView(offersTab);
		}

		// populateViews runs again after each reload, so the old listener is removed to keep only
		// one listener on the pager.
		if (pageChangeListener != null)
			viewPager.removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// the offers tab takes position 0 only when offers exist
				int offset = 0;
				if (!offers.isEmpty()) {
					offset = 1;
					TabLayout.Tab tab = tabLayout.getTabAt(0);
					if (position == 0) {
						offersTab.setTextColor(getResources().getColor(R.color.red_color_87));
						tab.setCustomView(offersTab);
					} else {
						offersTab.setTextColor(getResources().getColor(R.color.green_color));
						tab.setCustomView(offersTab);
					}
				}
				// Converts the pager position to a scale where 0 is offers and n is
				// categories.get(n - 1). Example: with no offers, position 0 becomes 1 and logs
				// the first category; with offers, position 2 stays 2 and logs categories.get(1).
				position += (1 - offset);
				if (position == 0)
					ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "CategoryClick", "offers");
				else if (position > 0)
					ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "CategoryClick", categories.get(position - 1).getCategoryName());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);

		((BaseActivity) getActivity()).changeGenderLayout.setEnabled(true);
		((BaseActivity) getActivity()).changeGenderLayout.setClickable(true);
	}

	private int getSelectedTabIndex() {
		// selectedCategoryId must be numeric text; -1 or any non-positive id leaves tab 0 open.
		// Example: category ids "10","20", selected "20" and offers present gives index 1 + 1 = 2.
		if (Integer.parseInt(selectedCategoryId) != -1) {
			for (int i = 0; i < categories.size(); i++)
				if (Integer.parseInt(selectedCategoryId) > 0
						&& selectedCategoryId.trim().equals(categories.get(i).getCategoryId().trim()))
					if (offers.isEmpty())
						return i;
					else
						return i + 1;
		}
		return 0;
	}

	private void customizeToolbarTitle(Activity activity) {
		if (activity != null) {
			((BaseActivity) activity).getToolBarTitle().setVisibility(View.VISIBLE);
			((BaseActivity) activity).getToolBarTitle().setText("Services");
			((BaseActivity) activity).mToolbarIconLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MixPanelStorage.getInstance().removeTag();
	}

	/**
	 * Recomputes the item count and totalAmount from both selection stores, then redraws the
	 * bottom bar to match. Every selection change and the gender reload call it.
	 */
	public void updateSelectionSummary() {
		int itemCount = 0;
		int priceSum = 0;
		for (Map.Entry entry : serviceFieldsByCategory.entrySet()) {
			itemCount += ((ArrayList<ServiceField>) entry.getValue()).size();
			priceSum += sumServicePrices((ArrayList<ServiceField>) entry.getValue());
		}
		if (selectedOffers == null) {
			selectedOffers = new ArrayList<>();
		}
		itemCount += selectedOffers.size();
		priceSum += sumOfferPrices(selectedOffers);

		// Prices are summed as integers after any decimal part is dropped.
		totalAmount = priceSum;

		// With nothing picked, scheduling is disabled and the bar shows "0 ITEM". Before Lollipop
		// the greyed colours are set by hand.
		if (itemCount == 0) {
			hasSelection = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				scheduleButton.setEnabled(false);
			} else {
				scheduleButton.setEnabled(false);
				scheduleButton.setTextColor(getResources().getColor(R.color.black_54_percent));
				scheduleButton.setBackgroundColor(getResources().getColor(R.color.black_20_percent));
			}
			selectedServiceLayout.setBackgroundColor(getResources().getColor(R.color.white_two_color));
			selectedServiceCount.setText("0 ITEM\n SELECTED");
			selectedServiceCount.setTextColor(getResources().getColor(R.color.greyish_color));
		} else {
			hasSelection = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				scheduleButton.setEnabled(true);
			} else {
				scheduleButton.setEnabled(true);
				scheduleButton.setBackgroundColor(getResources().getColor(R.color.red_color_87));
			}
			// Runs a pulse on the selection bar: it grows toward 1.5x, and 150 ms later reverse
			// plays it back from wherever the animation has reached.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isAnimating) {
				Handler handler = new Handler();
				scaleAnimator.start();
				isAnimating = true;
				// The runnable skips the reverse if scheduling has since cleared the animator.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
								&& scaleAnimator != null) {
							scaleAnimator.reverse();
							isAnimating = false;
						}
					}
				}, 150);
			}
			scheduleButton.setTextColor(Color.WHITE);
			selectedServiceLayout.setBackgroundColor(getResources().getColor(R.color.pale_gold_color));
			selectedServiceCount.setTextColor(Color.WHITE);
			if (itemCount == 1)
				selectedServiceCount.setText(itemCount + " ITEM\n SELECTED");
			else
				selectedServiceCount.setText(itemCount + " ITEMS\n SELECTED");
		}
	}

	/**
	 * Second stage of loading: requests categories when none are held, otherwise redraws from the
	 * data already held.
	 */
	public void loadServices() {
		if (requestParams == null)
			requestParams = new HashMap();
		if (categories == null) {
			loadingIndicator.setVisibility(View.VISIBLE);

			// These keys join whatever the offers stage already put in the shared map, such as
			// filters and salon_ids.
			requestParams.put("booking_source", "18");
			if (gender != null)
				requestParams.put("for_gender", gender);
			requestParams.put("fetch_services", "1");
			ApiRequestFacade.getInstance().getCategories(requestParams);
		} else {
			// A re-inflated view starts at "0 ITEM", so the summary is redrawn only when earlier
			// picks still exist.
			if (serviceFieldsByCategory != null && selectedOffers != null) {
				if (!serviceFieldsByCategory.isEmpty() || !selectedOffers.isEmpty()) {
					updateSelectionSummary();
				}
			}
			populateViews();
		}
	}

	/**
	 * Helper method for collecting all the selected services into a list
	 */
	public void collectAllServices(HashMap<String, ArrayList<ServiceField>> groupedServiceFields,
			ArrayList<ServiceField> outList) {
		// Appends, not replaces, so the caller must pass an empty list to get only the current
		// picks.
		for (Map.Entry entry : groupedServiceFields.entrySet())
			outList.addAll((ArrayList<ServiceField>) entry.getValue());
	}

	/**
	 * Splits a flat list into runs of the same category id. Example: categories A, A, B give {A:
	 * [a1, a2], B: [b1]}. Same-category items must be adjacent to share a list, and put replaces
	 * any earlier list stored under the same id.
	 */
	public void groupServicesByCategory(HashMap<String, ArrayList<ServiceField>> groupedServiceFields,
			ArrayList<ServiceField> serviceFields) {
		if (!serviceFields.isEmpty()) {
            ArrayList<ServiceField> outList = new ArrayList<>();
            // Picked offers are dropped whenever a non-empty service list is regrouped.
            selectedOffers.clear();
            outList.add(serviceFields.get(0));
            for (int i = 1; i < serviceFields.size(); i++)
                if (!serviceFields.get(i).getCategoryName().trim().equalsIgnoreCase("offers")) {
                    if (serviceFields.get(i - 1).getCategoryId().equals(serviceFields.get(i).getCategoryId())) {
                        outList.add(serviceFields.get(i));
                    } else {
                        groupedServiceFields.put(serviceFields.get(i - 1).getCategoryId(), outList);
                        outList = new ArrayList<>();
                        outList.add(serviceFields.get(i));
                    }
                }
            // The last run has no following category to trigger its put, so it is stored here.
            if (!outList.isEmpty())
                groupedServiceFields.put(outList.get(0).getCategoryId(), outList);
		}
	}

	/**
	 * Sums discounted prices, dropping any decimal part by cutting at the first ".". Example:
	 * "499.99" counts as 499 and "1200" as 1200. Null input gives 0, and non-numeric text makes
	 * parseInt throw NumberFormatException.
	 */
	public int sumOfferPrices(ArrayList<ZiffiOffer> offers) {
		int priceSum = 0;
		if (offers != null) {
			for (ZiffiOffer offer : offers)
				priceSum += Integer
						.parseInt(offer.getDiscountedPrice()
								.contains(".") ? offer
								.getDiscountedPrice().substring(
										0,
										offer.getDiscountedPrice().indexOf(
												".")) : offer
								.getDiscountedPrice());
		}
		return priceSum;
	}

	public int sumServicePrices(ArrayList<ServiceField> fields) {
		int priceSum = 0;
		// Uses the same truncation as sumOfferPrices. The list itself must not be null.
		for (ServiceField field : fields)
			priceSum += Integer
					.parseInt(field
							.getPrice()
							.contains(".") ? field.getPrice().substring(0,
							field.getPrice().indexOf(".")) : field
							.getPrice());
		return priceSum;
	}

	/**
	 * Carries only the vertical and the salon id; the picked services are passed separately as id
	 * strings.
	 */
	private BookingObject createBookingObject() {
		BookingObject bookingObject = new BookingObject();
		bookingObject.setVertical("salons-spas");
		bookingObject.setLocationProviderId(salonId);
		return bookingObject;
	}

	private void showGenderPopup(View v, ArrayList<GenderModel> gendermodel) {
		HashMap<Integer, Drawable> iconsMap = new HashMap<>();
		ArrayList<Integer> nonCheckableGroups = new ArrayList<>();
		Context context = getActivity();
		GenderPopupMenu popup = new GenderPopupMenu(context, v);
		GenderModel mModel;

		// Menu item ids are the list index plus one, which onGenderSelected subtracts to find the
		// chosen GenderModel. Male and female get string resources and icons; any other gender is
		// shown as "For <name>" without an icon.
		for (int i = 0; i < gendermodel.size(); i++) {
			mModel = gendermodel.get(i);
			if (mModel.getName().trim().equalsIgnoreCase("male")) {
				popup.getMenu().add(Menu.NONE, i + 1, Menu.NONE, R.string.popup_string_male);
				iconsMap.put(i + 1, context.getResources().getDrawable(R.drawable.male_gender_icon));
			} else if (mModel.getName().trim().equalsIgnoreCase("female")) {
				popup.getMenu().add(Menu.NONE, i + 1, Menu.NONE, R.string.popup_string_female);
				iconsMap.put(i + 1, context.getResources().getDrawable(R.drawable.female_gender_icon));
			} else {
				popup.getMenu().add(Menu.NONE, i + 1, Menu.NONE, "For " + gendermodel.get(i).getName().trim());
			}
		}

		// No group is marked non-checkable, since the list passed is empty.
		popup.setIcons(iconsMap, nonCheckableGroups);

		popup.setOnGenderItemClickListener(new GenderPopupMenu.GenderMenuItemListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "GenderFilter", item.getTitle().toString());
				return onGenderSelected(item);
			}
		});
		popup.show();
	}

	private boolean onGenderSelected(MenuItem item) {
		String oldgender = null;

		// Maps the menu item back to its GenderModel through id - 1.
		selectedGenderIndex = availableGenders.get(item.getItemId() - 1).getIndex();
		if (availableGenders.get(item.getItemId() - 1).getName().trim().equalsIgnoreCase("male")) {
			oldgender = gender;
			gender = "male";
		} else if (availableGenders.get(item.getItemId() - 1).getName().trim().equalsIgnoreCase("female")) {
			((BaseActivity) getActivity()).txtChangeGender
					.setText(getResources().getString(R.string.popup_string_female));
			oldgender = gender;
			gender = "female";
		} else {
			((BaseActivity) getActivity()).txtChangeGender.setText("For "
					+ availableGenders.get(item.getItemId() - 1).getName().trim());
			oldgender = gender;
			gender = availableGenders.get(item.getItemId() - 1).getName().trim().toLowerCase();
		}

		// Picking the gender already shown does nothing. Otherwise the new index is kept in the
		// request map, so the following requests use it.
		if (!oldgender.equals(gender)) {
			requestParams.put("selected_gender_index", selectedGenderIndex);
			reloadForGenderChange();
		}
		return true;
	}

	private void reloadForGenderChange() {
		((BaseActivity) getActivity()).changeGenderLayout.setEnabled(false);
		((BaseActivity) getActivity()).changeGenderLayout.setClickable(false);
		tabLayout.setEnabled(false);
		tabLayout.setClickable(false);
		tabLayout.setVisibility(View.INVISIBLE);
		// Remembers the open category so the reload reopens it. When the offers tab (position 0)
		// is open, pos becomes -1 and any stored category is removed, so the reload opens offers.
		if (offers.isEmpty()) {
			// Without an offers tab, the tab position indexes categories directly.
			requestParams.put("selected_category_id",
					categories.get(tabLayout.getSelectedTabPosition()).getCategoryId());
		} else {
			int pos = tabLayout.getSelectedTabPosition() - 1;
			if (pos >= 0)
				requestParams.put("selected_category_id", categories.get(pos).getCategoryId());
			else
				requestParams.remove("selected_category_id");
		}
		loadingIndicator.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.INVISIBLE);
		// Each field cleared here sends its stage back to the start: null offers makes
		// fetchServiceListing request offers again, null categories makes loadServices request
		// categories, and a null adapter makes populateViews build a new pager.
		offers = null;
		hasMoreOffers = false;
		categories = null;
		serviceListing = null;
		pagerAdapter = null;
		serviceFieldsByCategory.clear();
		selectedOffers = null;
		// Back at 0, so an offers error during the reload again falls through to categories.
		dataLoadState = 0;
		// Runs with the maps now empty, resetting the bar to "0 ITEM" and turning selectedOffers
		// into an empty list.
		updateSelectionSummary();
		fetchServiceListing();
	}

	public void fetchServiceListing() {
		// First stage of loading, skipped when offers are already held.
		if (offers == null) {
			loadingIndicator.setVisibility(View.VISIBLE);
			String genderFilter = "";
			if (gender != null) {
				// Male maps to "1", female to "2", and any other gender to selectedGenderIndex.
				// Example: male gives the filter {"values":{"6":{"1":1}}}.
				if (gender.equalsIgnoreCase("male"))
					genderFilter = "\"1\"";
				else if (gender.equalsIgnoreCase("female"))
					genderFilter = "\"2\"";
				else
					genderFilter = "\"" + selectedGenderIndex.trim() + "\"";
			} else {
				if (selectedGenderIndex != null)
					genderFilter = "\"" + selectedGenderIndex.trim() + "\"";
			}
			if (AppUtils.isStringDataValid(genderFilter)) {
				// The filter is added only when a gender value was found; otherwise any earlier
				// filters key stays in the map.
				String filters = "{\"values\":{\"6\":{" + genderFilter + ":1}}}";
				requestParams.put("filters", filters);
			}
			requestParams.put("page", "1");
			requestParams.put("grouped", "1");
			// A salon_ids or vertical value passed in arguments is kept rather than replaced.
			if (requestParams.get("salon_ids") == null)
				requestParams.put("salon_ids", salonId);
			if (requestParams.get("vertical") == null)
				requestParams.put("vertical", "salons-spas");
			ApiRequestFacade.getInstance().getOffers(requestParams);
		} else {
			loadServices();
		}
	}

	public String resolveGender(CategoryListVo categoryListVo) {
		String genderName = null;
		// Returns the lower-cased name of the available gender whose index matches the server's
		// selected index. Without a match it falls back to the main profile's gender as stored.
		for (int i = 0; i < categoryListVo.getAvailableGenders().size(); i++) {
			if (categoryListVo.getSelectedGenderIndex().trim().equals(categoryListVo.getAvailableGenders()
					.get(i).getIndex().trim())) {
				genderName = categoryListVo.getAvailableGenders().get(i).getName().toLowerCase();
				return genderName;
			}
		}
		genderName = User.getInstance().getMainProfile().getGender();
		return genderName;
	}

	public void createScaleAnimation() {
		// The animator exists only above Ice Cream Sandwich; updateSelectionSummary uses it from
		// Ice Cream Sandwich on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f);
			PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f);
			// Scales the selected-services bar from its current size to 1.5x on both axes over 200
			// ms.
			scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(selectedServiceLayout, scaleX, scaleY);
			scaleAnimator.setDuration(200);
		}
	}


	/**
	 * Reads positions 0 to 4 as wifi, card, parking, ac and tv, where "1" means present. It
	 * records each as true or false and joins the present ones. Example: ["1","0","1","0","0"]
	 * gives "wifi, parking". A non-empty array needs at least five entries.
	 */
	public void collectAmenities(SalonProfileVO salonProfileVO) {
		if (salonProfileVO.getAmenities() != null && salonProfileVO.getAmenities().length != 0) {

			if (salonProfileVO.getAmenities()[0].equals("1")) {
				trackingProperties.put("wifi", true);
				if (AppUtils.isStringDataValid(amenitiesList))
					amenitiesList += ", " + "wifi";
				else
					amenitiesList = "wifi";
			} else {
				trackingProperties.put("wifi", false);
			}
			if (salonProfileVO.getAmenities()[1].equals("1")) {
				trackingProperties.put("card", true);
				if (AppUtils.isStringDataValid(amenitiesList))
					amenitiesList += ", " + "card";
				else
					amenitiesList = "card";
			} else {
				trackingProperties.put("card", false);
			}
			if (salonProfileVO.getAmenities()[2].equals("1")) {
				trackingProperties.put("parking", true);
				if (AppUtils.isStringDataValid(amenitiesList))
					amenitiesList += ", " + "parking";
				else
					amenitiesList = "parking";
			} else {
				trackingProperties.put("parking", false);
			}
			if (salonProfileVO.getAmenities()[3].equals("1")) {
				trackingProperties.put("ac", true);
				if (AppUtils.isStringDataValid(amenitiesList))
					amenitiesList += ", " + "ac";
				else
					amenitiesList = "ac";
			} else {
				trackingProperties.put("ac", false);
			}
			if (salonProfileVO.getAmenities()[4].equals("1")) {
				trackingProperties.put("tv", true);
				if (AppUtils.isStringDataValid(amenitiesList))
					amenitiesList += ", " + "tv";
				else
					amenitiesList = "tv";
			} else {
				trackingProperties.put("tv", false);
			}
		} else {
			// A missing or empty array records every amenity as absent.
			trackingProperties.put("parking", false);
			trackingProperties.put("tv", false);
			trackingProperties.put("ac", false);
			trackingProperties.put("card", false);
			trackingProperties.put("wifi", false);
		}
	}


	/**
	 * Adds salon facts to trackingProperties, but only when a profile was passed in arguments. It
	 * relies on amenitiesList from onCreate and categoryList from the category event.
	 */
	public void trackSalonDetails(SalonProfileVO salonProfile1, ArrayList<ZiffiOffer> discountOffers, ArrayList<ZiffiOffer> packageOffers) {
		if (salonProfile1 != null) {
            trackingProperties.put("ProviderType", salonProfile1.getProviderType());
            trackingProperties.put("ProviderName", salonProfile1.getName());
            trackingProperties.put("ProviderGender", salonProfile1.getSalonGenderType());
            trackingProperties.put("ProviderLocation", salonProfile1.getLocation());

            trackingProperties.put("DistanceFromUser", salonProfile1.getDistance());
            trackingProperties.put("City", salonProfile1.getCity());
            trackingProperties.put("Tier", salonProfile1.getPriceIndex());
            trackingProperties.put("Rating", salonProfile1.getRating());

            trackingProperties.put("Amenities", amenitiesList);
            // A non-empty list records its size as a number, while an empty or missing one records
            // the string "0".
            if (discountOffers != null && discountOffers.size() != 0)
                trackingProperties.put("OfferCount", discountOffers.size());
            else
                trackingProperties.put("OfferCount", "0");

            if (packageOffers != null && packageOffers.size() != 0)
                trackingProperties.put("PackageCount", packageOffers.size());
            else
                trackingProperties.put("PackageCount", "0");

            int serviceCategoryCount = 0;
            // Called from the category event after categoryList is set, so the count reflects the
            // categories just received.
            if (categoryList != null) {
                serviceCategoryCount = categoryList.getCategories().size();
            }
            trackingProperties.put("ServiceCategoryCount", serviceCategoryCount);

            // Requires the profile's showcase list to be non-null.
            trackingProperties.put("ImageCount", salonProfile1.getShowcase().size());

            trackingProperties.put("PriveSalon", salonProfile1.isAcceptsMembership());

            trackingProperties.put("PaymentModeAvailable", salonProfile1.getPaymentInfo());
        }
	}
}
