/*
 * Shows one salon's profile screen: it requests the salon profile and its reviews, then renders
 * the header, price tier, offers, services, amenities, showcase photos, a lite-mode map and a
 * review section once both results are in. onCreateView binds every view through initViews, and
 * onStart issues whichever requests are still needed. The onEvent handlers store each result, set
 * salonLoaded or reviewsLoaded, and call populateUi when the pair is complete, so the two
 * responses may arrive in either order. The shared requestParams map carries the arguments into
 * the profile, review and vote requests, and the canVote flag lets only one upvote request be
 * pending at a time. Most clicks replace this fragment in lnr_data_container with a gallery,
 * services, review list, offer or add-review screen, each added to the back stack under
 * SALON_PROFILE_FRAGMENT. Review drafts and single-review copies in LocalDataStore tie this screen
 * to the add-review flow across onResume and onStart.
 */
package com.bellafen.android.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.UploadReviewService;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.PackagesPagerAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.ReviewImageVO;
import com.bellafen.android.model.ReviewResponseVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.model.SalonProfileVO;
import com.bellafen.android.model.SalonReviewVoteVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiOffersVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.LocalDataStore;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.parser.SalonProfileImagesFragment;
import com.bellafen.android.widget.CircularNetworkImageView;
import com.bellafen.android.widget.CurrencyTextView;
import com.bellafen.android.widget.ReviewItemHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements four callbacks. View clicks go through one onClick switch on the view id,
 * NotificationDLHelper hands resolved screens to showScreen, PackagesPagerAdapter reports package
 * taps to onPackageClick, and the map fragment delivers its GoogleMap to onMapReady. The view
 * fields below are bound once in initViews and reused by every populate method.
 */
public class SalonProfileFragment extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener, PackagesPagerAdapter.PackageClickListener, OnMapReadyCallback{
	TextView addReviewButton2;
	/**
	 * Five slots filled in initViews; populateAmenities pairs slot n with amenities flag n and
	 * with amenityTexts slot n.
	 */
	ImageView[] amenityIcons;
	TextView[] amenityTexts;
	/**
	 * Four showcase thumbnails; populateShowcase fills at most these four, whatever the number of
	 * photos.
	 */
	NetworkImageView[] showcaseImages;
	LinearLayout providerServices;
	LinearLayout providerDiscounts;
	LinearLayout dummyLayout;
	/**
	 * Upvote state reported by the latest vote result; onEvent(SalonReviewVoteVO) copies it into
	 * the thumb image and into the review model.
	 */
	boolean upvoteActive = false;
	private PermissionsList permissionsList;
	private RunTimePermissionRequestCode runtimePermissionCodes;
	private CheckRuntimePermission runtimePermissionChecker;
	Toolbar toolbar;
	ImageView backArrow;
	TextView cashbackText;
	NetworkImageView profileImage;
	ImageView distanceIcon;
	NetworkImageView memberBadge;
	TextView morePhotosText;
	TextView addReviewButton;
	ZiffiOffersVO offersVO;
	/**
	 * New vote count string from the latest vote result, shown in the likes text: "0" gives the
	 * prompt, "1" the singular wording, anything else the plural.
	 */
	String lastVoteCount;
	/**
	 * Raw map shared by every request this screen makes. onStart fills it from the arguments
	 * bundle, requestSalonProfile adds a vertical, and requestReviews adds paging and object keys.
	 * Each thumb click adds review_id and vote_type before a vote is sent, so keys left by one
	 * request travel with the next unless removed.
	 */
	HashMap requestParams;
	/**
	 * Set when an EventBusVO tagged 114 arrives, the same code passed with the storage permission
	 * request; onResume then opens the review editor, and openWriteReview clears the flag.
	 */
	boolean pendingAddReview = false;
	RelativeLayout headerLayout;
	ScrollView scrollView;
	RelativeLayout headerBackLayout;
	RelativeLayout reviewsLayout;
	RelativeLayout profileContainer;
	RelativeLayout writeFirstReviewLayout;
	RelativeLayout myReviewContainer;
	LinearLayout salonReviews;
	/**
	 * Preview size: updateReviewsSection shows the more-reviews button only when the list holds
	 * more than this many reviews, e.g. three reviews against a preview of two.
	 */
	int reviewsPerPreview = 2;
	/**
	 * Property map filled by sendProfileAnalytics and attached to several analytics events;
	 * entries stay on this field across calls.
	 */
	HashMap<String, Object> mixpanelProperties = new HashMap<>();
	LinearLayout myReviewLayout;
	TextView moreReviewsButton;
	TextView editReviewsButton;
	/**
	 * Holders for the previewed reviews, rebuilt by each populateReviewList call; holder n matches
	 * getReviews().get(n), and upvotedIndex n+1 refers to it.
	 */
	ArrayList<ReviewItemHolder> reviewViews;
	/**
	 * Scratch field holding the images of whichever review populateReviewList or populateMyReview
	 * drew last.
	 */
	ArrayList<ReviewImageVO> reviewImages;
	View rootView;
	TextView providerName;
	TextView providerLocation;
	RelativeLayout amenitiesLayout;
	RelativeLayout servicesLayout;
	RelativeLayout packagesLayout;
	RelativeLayout discountsLayout;
	RelativeLayout showcaseLayout;
	/**
	 * Arguments for ServicesFragment, kept across clicks; keys written on one click, such as
	 * salon_source or matched_service_id, remain for later clicks unless overwritten.
	 */
	Bundle salonBundle = new Bundle();
	RelativeLayout mapViewLayout;
	/**
	 * Non-package offers, taken from the profile's discount list or filled by splitOffers, and
	 * drawn by populateDiscounts.
	 */
	ArrayList<com.bellafen.android.model.ZiffiOffer> discounts;
	/**
	 * Package offers shown in the ViewPager; null or empty hides packagesLayout.
	 */
	ArrayList<com.bellafen.android.model.ZiffiOffer> packages;
	RelativeLayout mapOverlay;
	/**
	 * Lite-mode map child fragment, created only once per fragment instance in initViews, even
	 * when the view is inflated again.
	 */
	SupportMapFragment mapFragment;
	TextView likesText;
	/**
	 * Thumb of the user's own review, assigned by populateMyReview; it stays null until an own
	 * review has been drawn.
	 */
	ImageView thumbsUpButton;
	/**
	 * Profile from the last successful response; null until onEvent(SalonProfileVO) runs, and
	 * onStart uses that null to decide whether to request it.
	 */
	SalonProfileVO salonProfile;
	/**
	 * Latest reviews result; while it is null, onStart hides the root view and requests reviews.
	 */
	ReviewResponseVO reviewResponse;
	ViewPager packageViewPager;
	/**
	 * Assigned only by onMapReady once a profile exists; setupMap draws on it directly when it is
	 * already set.
	 */
	GoogleMap googleMap;
	TextView priceRating;
	TextView walletText;
	TextView ratingText;
	/**
	 * Holds the remaining price symbols, up to four in total, that populatePriceTier leaves out of
	 * priceRating.
	 */
	TextView priceRatingFallback;
	TextView timingsText;
	TextView addressText;
	TextView distanceHeading;
	TextView distanceText;
	TextView openStatus;
	TextView servicesMoreButton;
	TextView askQuestionButton;
	TextView bookButton;
	TextView directionButton;
	TextView titleText;
	TextView toolbarTitle;
	NetworkImageView toolbarImage;

	//Flags
	boolean salonLoaded = false;
	/**
	 * Set by both the reviews handler and the error handler; together with salonLoaded it decides
	 * whether onEvent(SalonProfileVO) draws the screen.
	 */
	boolean reviewsLoaded = false;
	/**
	 * Set only by onEvent(ErrorVO).
	 */
	boolean reviewsHandled = false;
	/**
	 * Set in onResume when the HasReviewed string preference exists; onDestroy clears that
	 * preference.
	 */
	boolean hasReviewed = false;
	/**
	 * True while no vote request is pending. A thumb click that sends a vote clears it, and the
	 * vote result, the error handler and onResume set it again.
	 */
	boolean canVote = true;
	/**
	 * Cleared in onResume and set when a vote result with at least one entry arrives.
	 */
	boolean voteResultReceived = false;
	/**
	 * Made on the first ask-question click and reused; this fragment is passed as its
	 * DataResolverListener.
	 */
	NotificationDLHelper notificationHelper;

	// 1 or 2 for the listed reviews, 3 for the user's own review
	int upvotedIndex = -1;

	/**
	 * The arguments become requestParams in onStart through AppUtils.getDataFromBundle.
	 * location_provider_id is read by the review request, the click handlers and the review-list
	 * bundle, so callers are expected to supply it.
	 */
	public static SalonProfileFragment newInstance(Bundle args) {

		SalonProfileFragment myFragment = new SalonProfileFragment();
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SALON_PROFILE_FRAGMENT","On Create Called");
	}

	/**
	 * Inflates the layout and takes the toolbar image, title and toolbar from the hosting
	 * activity, so the host must be a BaseActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("SALON_PROFILE_FRAGMENT","On Create View called");
		rootView = inflater.inflate(R.layout.salon_profile_fragment, container,
				false);
		toolbarImage = ((BaseActivity)getActivity()).getToolbarImage();
		toolbarTitle = ((BaseActivity)getActivity()).getToolBarTitle();
		toolbar = ((BaseActivity)getActivity()).getmActionbarToolbar();
		// initViews needs rootView inflated first, since every lookup goes through it.
		initViews();
		return addToBaseFragment(rootView);
	}

	/**
	 * Runs after onStart on each return to the screen. It applies a stored own-review copy, reads
	 * HasReviewed, collapses every review, hides the action bar, and opens the editor when one is
	 * pending.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("SALON_PROFILE_FRAGMENT","On Resume called");
		// Vote state is reset on every resume, so a new click may send a vote even if an earlier
		// result never arrived.
		voteResultReceived = false;
		canVote = true;
		// A copy saved by onEvent(ReviewResponseVO) through saveSingleReview replaces the own
		// review only when the current response already holds one, and only then is the stored
		// copy deleted.
		if(LocalDataStore.getInstance().loadSingleReview() != null){
			if(reviewResponse != null){
				if(reviewResponse.getMyReview() != null){
					this.reviewResponse.setMyReview(LocalDataStore.getInstance().loadSingleReview());
					LocalDataStore.getInstance().deleteData("SingleReview",false);
				}

			}

		}


		if(ZiffiApplication.getZiffiStringPreferences("HasReviewed")!=null){
			hasReviewed = true;
		}
		// Clears the expanded flags of both preview reviews and of the own review, so each is
		// drawn collapsed with "More" after a resume.
		ZiffiApplication.setBooleanZiffiPreference(AppUtils.SALON_REVIEW1_ELONGATED,false);
		ZiffiApplication.setBooleanZiffiPreference(AppUtils.SALON_REVIEW2_ELONGATED, false);
		ZiffiApplication.setBooleanZiffiPreference(AppUtils.SALON_MY_REVIEW_ELONGATED,false);
		((BaseActivity)getActivity()).hideActionBar();
		// Set by the EventBusVO tagged 114; opening the editor here keeps that fragment
		// transaction until the fragment is resumed.
		if(pendingAddReview){
			openWriteReview();
		}

	}

	/**
	 * Reverses what onStart may have applied and drops pending requests tagged discounts/listing
	 * once the screen is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// The header goes back to toolbar_bg, and undoCustomizeToolbarForMembers pairs with the
		// customizeToolbarForMembers call in onStart.
		headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.toolbar_bg));
		undoCustomizeToolbarForMembers(true);
		ZiffiApplication.setBooleanZiffiPreference("review_edited", false);
		VolleyManager.getRequestQueue().cancelAll("discounts/listing");
	}

	/**
	 * Runs each time the screen becomes visible. It records analytics tags, rebuilds requestParams
	 * from the arguments, and applies member styling. It then requests reviews and the profile
	 * only where they are missing or need a refresh, and otherwise redraws at once from the cached
	 * fields.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Log.d("SALON_PROFILE_FRAGMENT","On Start Called");
		MixPanelStorage.getInstance().addScreenTagToPathArray("SalonProfile");
		MixPanelStorage.getInstance().updateProfileViews();
		MixPanelStorage.getInstance().addTag("SalonProfilePage");
		MixPanelHelper.setUserLastScreen("SALON_PROFILE_FRAGMENT");
		ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("salon_profile"));

		// Arguments are read again on every start, and requestParams is replaced with the map
		// AppUtils.getDataFromBundle returns.
		if (getArguments() != null) {
			requestParams = AppUtils.getDataFromBundle(getArguments());
		}
		((BaseActivity)getActivity()).addNavToFragment();
		// Reads back the own review that openWriteReview saved through saveSingleMyReview before
		// opening the editor. As in onResume, it is applied and deleted only when the response
		// already holds an own review.
		if (LocalDataStore.getInstance().loadSingleMyReview() != null) {
			if (this.reviewResponse != null) {
				if (reviewResponse.getMyReview() != null) {
					this.reviewResponse.setMyReview(LocalDataStore.getInstance().loadSingleMyReview());
					LocalDataStore.getInstance().deleteData("SingleMyReview", false);
				}

			}
		}
		//If User is a member
		if(User.getInstance().getSelectedPlanData()!=null){
			// A selected plan marks a member: the header turns dark with a white title and the
			// toolbar gets member styling, which onStop reverses.
			headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.black_color_87op));
			titleText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
			customizeToolbarForMembers(true);
		}
		// First start: the root view stays invisible until populateUi makes it visible after both
		// results have arrived.
		if(reviewResponse == null) {
			rootView.setVisibility(View.INVISIBLE);
			Log.e("setup.....", "1");
			requestReviews();
			Log.e("setup.....", "2");
		}
		else{
		// On later starts reviews are refreshed unless a draft for this salon is still uploading;
		// in that case the write, add and edit controls stay hidden.
		if(!hasUploadingReview()){
			requestReviews();
		}
		else{
			writeFirstReviewLayout.setVisibility(View.GONE);
			addReviewButton.setVisibility(View.GONE);
			editReviewsButton.setVisibility(View.GONE);
		}
	}

		// With a cached profile the screen is redrawn at once; otherwise the request's result
		// reaches onEvent(SalonProfileVO), which draws it.
		if (salonProfile == null) {
			rootView.setVisibility(View.INVISIBLE);
			Log.e("setup.....", "3");
			requestSalonProfile();
			Log.e("setup.....","4");
		}
		else{
			populateUi();
		}
		Log.d("SALON_PROFILE_FRAGMENT","On start closed");
	}

	/**
	 * Scans the stored drafts for one whose object id equals this salon's id and whose status is
	 * UPLOADING, ignoring case. It returns false when there are no drafts or when salonProfile is
	 * still null, e.g. during the first onStart before the profile arrives.
	 */
	private boolean hasUploadingReview(){
		ArrayList<ReviewVO> reviews = LocalDataStore.getInstance().loadReviewDrafts();
				if (reviews != null) {
					for (ReviewVO review : reviews) {
						if (AppUtils.isStringDataValid(review.getObjectId()) && salonProfile!=null && review.getObjectId().equals(salonProfile.getId())) {
							if (AppUtils.isStringDataValid(review.getStatus()) && review.getStatus().equalsIgnoreCase("UPLOADING")) {
								return true;
							}
						}
					}
				}
		return false;
	}
	/**
	 * Binds every view once per inflated rootView and wires the click and scroll listeners. It
	 * must run before any populate method, and it creates the map fragment only when none exists
	 * yet.
	 */
	public void initViews() {
		Log.d("SALON_PROFILE_FRAGMENT","Init Views start");
		packageViewPager = (ViewPager) rootView
				.findViewById(R.id.package_view_pager);

		// With clipping off, the pager's right padding, set in populateUi when there are several
		// packages, lets part of the next page show.
		packageViewPager.setClipToPadding(false);

		// Lite mode draws a static map image; taps on the map area go to mapOverlay, which onClick
		// handles like the directions button.
		GoogleMapOptions options = new GoogleMapOptions().liteMode(true);
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance(options);

			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.map_fragment, mapFragment);

			fragmentTransaction.commit();

			// The child map fragment is started by hand with no saved state, and getMapAsync then
			// registers this fragment for onMapReady.
			mapFragment.onCreate(null);

			mapFragment.getMapAsync(this);
		}
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.salon_header_toolbar);
		titleText = (TextView) rootView.findViewById(R.id.txt_title);
		// The header and title start fully transparent on API levels above 10 (GINGERBREAD_MR1),
		// and updateHeaderOnScroll fades them in as the name scrolls up; view alpha needs API 11.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			headerLayout.setAlpha(0);
			titleText.setAlpha(0);
		}
		addReviewButton = (TextView) rootView.findViewById(R.id.profile_add_reviews_btn);
		addReviewButton2 = (TextView) rootView.findViewById(R.id.profile_add_reviews_btn2);
		editReviewsButton = (TextView) rootView.findViewById(R.id.tv_edit_reviews_btn);
		writeFirstReviewLayout = (RelativeLayout) rootView.findViewById(R.id.rl_write_first_review);
		salonReviews = (LinearLayout) rootView.findViewById(R.id.ll_salon_reviews);
		myReviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_review);
		myReviewContainer = (RelativeLayout) rootView.findViewById(R.id.rl_my_review_container);
		distanceIcon = (ImageView) rootView.findViewById(R.id.salon_profile_distance_min_bal_image_view);
		distanceHeading = (TextView) rootView.findViewById(R.id.salon_profile_distance_min_bal_heading);
		scrollView = (ScrollView) rootView.findViewById(R.id.salon_profile_scroll);
		providerName = (TextView) rootView.findViewById(R.id.provider_name);
		providerLocation = (TextView) rootView.findViewById(R.id.provider_location);
		priceRating = (TextView) rootView.findViewById(R.id.provider_price_rating);
		priceRatingFallback = (TextView) rootView.findViewById(R.id.provider_price_rating_fallback);
		ratingText= (TextView) rootView.findViewById(R.id.provider_rating);
		cashbackText = (TextView) rootView.findViewById(R.id.txt_provider_cashback);
		walletText = (TextView) rootView.findViewById(R.id.provider_wallet_availability);
		openStatus = (TextView) rootView.findViewById(R.id.provider_open_status);
		timingsText = (TextView) rootView.findViewById(R.id.provider_timings);
		distanceText = (TextView) rootView.findViewById(R.id.provider_distance);
		bookButton = (TextView) rootView.findViewById(R.id.profile_book_btn);
		addressText = (TextView) rootView.findViewById(R.id.provider_address);
		directionButton = (TextView) rootView.findViewById(R.id.provider_get_direction);
		servicesMoreButton = (TextView) rootView.findViewById(R.id.services_more_btn);
		morePhotosText = (TextView) rootView.findViewById(R.id.provider_more_photos);
		askQuestionButton = (TextView) rootView.findViewById(R.id.profile_ask_question_btn);
		discountsLayout = (RelativeLayout) rootView.findViewById(R.id.discounts_layout);
		packagesLayout = (RelativeLayout) rootView.findViewById(R.id.packages_layout);
		servicesLayout = (RelativeLayout) rootView.findViewById(R.id.services_layout);
		amenitiesLayout = (RelativeLayout) rootView.findViewById(R.id.amenities_layout);
		showcaseLayout = (RelativeLayout) rootView.findViewById(R.id.showcase_layout);
		// Amenity icons and texts are kept in parallel arrays indexed by amenity position, 0 to 4.
		amenityIcons = new ImageView[5];
		amenityIcons[0] = (ImageView) rootView.findViewById(R.id.amenities1);
		amenityIcons[1] = (ImageView) rootView.findViewById(R.id.amenities2);
		amenityIcons[2] = (ImageView) rootView.findViewById(R.id.amenities3);
		amenityIcons[3] = (ImageView) rootView.findViewById(R.id.amenities4);
		amenityIcons[4] = (ImageView) rootView.findViewById(R.id.amenities5);
		amenityTexts = new TextView[5];
		amenityTexts[0] = (TextView) rootView.findViewById(R.id.amenities_txt1);
		amenityTexts[1] = (TextView) rootView.findViewById(R.id.amenities_txt2);
		amenityTexts[2] = (TextView) rootView.findViewById(R.id.amenities_txt3);
		amenityTexts[3] = (TextView) rootView.findViewById(R.id.amenities_txt4);
		amenityTexts[4] = (TextView) rootView.findViewById(R.id.amenities_txt5);
		memberBadge = (NetworkImageView) rootView.findViewById(R.id.ic_profile_prive);
		showcaseImages = new NetworkImageView[4];
		showcaseImages[0] = (NetworkImageView) rootView.findViewById(R.id.image1);
		showcaseImages[1] = (NetworkImageView) rootView.findViewById(R.id.image2);
		showcaseImages[2] = (NetworkImageView) rootView.findViewById(R.id.image3);
		showcaseImages[3] = (NetworkImageView) rootView.findViewById(R.id.image4);
		providerServices = (LinearLayout) rootView.findViewById(R.id.provider_services);
		providerDiscounts = (LinearLayout) rootView.findViewById(R.id.provider_discounts);
		backArrow = (ImageView) rootView.findViewById(R.id.salon_header_back);
		headerBackLayout = (RelativeLayout) rootView.findViewById(R.id.salon_header_back_layout);
		mapViewLayout = (RelativeLayout) rootView.findViewById(R.id.map_view_layout);
		mapOverlay = (RelativeLayout) rootView.findViewById(R.id.rl_map_overlay);
		// Each of these views uses this fragment as its click listener, and onClick dispatches on
		// the view id; showcaseLayout is wired later by populateShowcase, only when there are
		// photos.
		mapOverlay.setOnClickListener(this);
		headerBackLayout.setOnClickListener(this);
		directionButton.setOnClickListener(this);
		servicesMoreButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		askQuestionButton.setOnClickListener(this);
		profileImage = (NetworkImageView) rootView.findViewById(R.id.salon_profile_image);
		profileImage.setOnClickListener(this);
		addReviewButton.setOnClickListener(this);
		addReviewButton2.setOnClickListener(this);
		editReviewsButton.setOnClickListener(this);
		reviewsLayout = (RelativeLayout) rootView
				.findViewById(R.id.reviews_layout);
		dummyLayout = (LinearLayout) rootView.findViewById(R.id.dummy_layout_10);
		moreReviewsButton = (TextView) rootView.findViewById(R.id.tv_more_reviews);
		moreReviewsButton.setOnClickListener(this);
		profileContainer = (RelativeLayout) rootView.findViewById(R.id.rl_salon_profile_container);
		// Every scroll change runs updateHeaderOnScroll, which recomputes the header alpha from
		// where providerName sits in the window.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						updateHeaderOnScroll();
					}
				});
		// Permission helpers for the add-review click; the checker receives the activity and
		// context on each call.
		permissionsList=new PermissionsList();
		runtimePermissionCodes=new RunTimePermissionRequestCode();
		runtimePermissionChecker=new CheckRuntimePermission(null);
		Log.d("SALON_PROFILE_FRAGMENT","Init Views Close");
	}

	/**
	 * Called from populateUi once a profile exists. The pin sits on the salon's coordinates, and
	 * the camera centre sits 0.003 degrees of longitude west of it, so the pin is drawn right of
	 * centre; e.g. longitude 72.85 gives a centre at 72.847. Without coordinates both use a fixed
	 * default point. The coordinates are parsed with Double.parseDouble, so they must be numeric
	 * strings.
	 */
	public void setupMap() {
		LatLng pinLocation = new LatLng(19.0825221, 72.7407729);
		LatLng centerLocation = null;
		if (salonProfile.getLatitude() != null
				&& salonProfile.getLongitude() != null) {
			centerLocation = new LatLng(Double.parseDouble(salonProfile
					.getLatitude()), Double.parseDouble(salonProfile
							.getLongitude()) - 0.003);
			pinLocation = new LatLng(Double.parseDouble(salonProfile
					.getLatitude()), Double.parseDouble(salonProfile
							.getLongitude()));
		} else {
			centerLocation = pinLocation;
		}

		// Requesting the map again makes onMapReady run now that salonProfile is set, since its
		// earlier call may have come before the profile. If googleMap is already known, the marker
		// is also drawn right away below.
		mapFragment.getMapAsync(this);
		if (googleMap != null) {

			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLocation, 15));
			googleMap.addMarker(new MarkerOptions().position(
					pinLocation).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
			googleMap.getUiSettings().setMapToolbarEnabled(false);

			// Returning true consumes marker taps, so the map runs none of its default marker
			// actions.
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					return true;
				}
			});
		}

	}

	/**
	 * Redraws the whole screen from salonProfile, packages, discounts and reviewResponse. It runs
	 * from onStart with a cached profile and from each result handler, so the list sections clear
	 * their containers before adding rows. It requires salonProfile and requestParams to be set,
	 * and it ends by making rootView visible and hiding the progress bar that requestSalonProfile
	 * showed.
	 */
	public void populateUi() {
		Log.d("SALON_PROFILE_FRAGMENT","set Up UI Called");
		// Without an ask-question string there is nothing for notificationHelper to resolve, so
		// the button is hidden.
		if (salonProfile.getAskQuestionIntent() == null
				|| salonProfile.getAskQuestionIntent().equals("")) {
			askQuestionButton.setVisibility(View.GONE);
		}

		// Home-service salons show a minimum bill instead of a distance, so the icon switches to
		// the rupee drawable here, and the texts below follow the same split.
		if(salonProfile.isHasHomeService()){
			distanceIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rupee));
		}
		if (packages == null || packages.size() == 0) {
			packagesLayout.setVisibility(View.GONE);
		}
		else {
			// A single package fills the pager width; with more than one, 50 px of right padding
			// leaves room for the next page to show.
			if(packages.size() == 1){
				packageViewPager.setPadding(0,0,0,0);
			}
			else{
				packageViewPager.setPadding(0,0,50,0);
			}

			packageViewPager.requestFocus();
			packageViewPager.setAdapter(new PackagesPagerAdapter(packages,
					getActivity(),this));
		}
		titleText.setText(salonProfile.getName());
		providerName.setText(salonProfile.getName());
		providerLocation.setText(salonProfile.getLocation());
		addressText.setText(salonProfile.getAddress());

		// Falls back to a fixed text when the payment info fails AppUtils.isStringDataValid.
		if (AppUtils.isStringDataValid(salonProfile.getPaymentInfo())) {
			walletText.setText(salonProfile.getPaymentInfo());
		} else {
			walletText.setText("Payment info unavailable");
		}

		// e.g. a minimum bill of 300 shows "Rs.300" under MIN. AMOUNT; otherwise a distance of 2.4
		// shows "2.4 km Away" under DISTANCE.
		if(salonProfile.isHasHomeService()){
			distanceText.setText("Rs."+salonProfile.getMinimumBill());
			distanceHeading.setText("MIN. AMOUNT");
		}				else{
			distanceHeading.setText("DISTANCE");
			distanceText.setText(salonProfile.getDistance() + " km Away");
		}

		// A rating of exactly "0" is treated like a missing one, and the rating view is hidden.
		if(salonProfile.getRating() == null || salonProfile.getRating().equals("0")){

			ratingText.setVisibility(View.GONE);
		}
		else{
			ratingText.setText(salonProfile.getRating());
		}

		if(salonProfile.isCashBack()){
		cashbackText.setText(salonProfile.getCashBackText());}
		else{
			cashbackText.setVisibility(View.GONE);
		}

		// Membership badge: the logo of the user's selected plan when one is set, otherwise the
		// local member star. The URL is cleared before the local resource is set, and the default
		// and error resources cover a logo that is still loading or fails.
		if(!salonProfile.isAcceptsMembership()){
			memberBadge.setVisibility(View.GONE);
		}
		else{
			memberBadge.setVisibility(View.VISIBLE);
			memberBadge.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(User.getInstance()!=null && User.getInstance().getSelectedPlanData()!=null && AppUtils.
					isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())){
				memberBadge.setImageUrl(User
								.getInstance()
								.getSelectedPlanData()
								.getLogo(),
						VolleyManager.getInstance(
								ZiffiApplication
										.getZiffiApplicationContext())
								.getImageLoader());}
			else{
				memberBadge.setImageUrl(null, null);
				memberBadge.setImageResource(R.drawable.ic_zooty_member_star);
			}
			memberBadge.setDefaultImageResId(R.drawable.ic_zooty_member_star);
			memberBadge.setErrorImageResId(R.drawable.ic_zooty_member_star);
		}

		if (salonProfile.getWorkingStatus() != null) {
			openStatus.setText(salonProfile.getWorkingStatus());
		} else {
			openStatus.setVisibility(View.GONE);
		}
		// The working time may arrive as the literal string "null", which is hidden just like a
		// real null.
		if (salonProfile.getWorkingTime() != null && !salonProfile
				.getWorkingTime().equals("null")) {
			timingsText.setText(salonProfile.getWorkingTime());
		} else {
			timingsText.setVisibility(View.GONE);
		}
		// The first gallery entry becomes the banner. When the gallery is empty or its first entry
		// is invalid, the URL is cleared and the gradient default resource shows.
		if (salonProfile.getGallery() != null && salonProfile.getGallery().length > 0 && AppUtils.isStringDataValid(salonProfile.getGallery()[0])) {
			profileImage
					.setImageUrl(salonProfile.getGallery()[0],
							VolleyManager.getInstance(
									ZiffiApplication
											.getZiffiApplicationContext())
									.getImageLoader());
		} else {
			profileImage.setImageUrl(null, null);
		}

		profileImage.setDefaultImageResId(R.drawable.shape_gradient_profile);
		profileImage.setErrorImageResId(R.drawable.shape_gradient_profile);

		// Home-service salons hide the map, but setupMap still runs and places the marker on the
		// hidden map.
		if (salonProfile.isHasHomeService()) {
			mapViewLayout.setVisibility(View.GONE);
		}
		setupMap();

		toolbarTitle.setText(salonProfile.getName());
		toolbarTitle.setVisibility(View.VISIBLE);
		// Sections below the header are drawn in this order; updateReviewsSection also decides
		// which review buttons stay visible.
		populatePriceTier();
		populateDiscounts();
		populateServices();
		populateAmenities();
		updateReviewsSection();
		populateShowcase();
		rootView.setVisibility(View.VISIBLE);
		Log.e("setup.....", "completed");
		hideFragmentProgressBar();
		// When the arguments carry scroll_to_my_review, the scroll view jumps to showcaseLayout's
		// current top offset.
		if(requestParams.get("scroll_to_my_review")!=null)
		{
			scrollView.scrollTo(0, (int)showcaseLayout.getY());
		}
		Log.d("SALON_PROFILE_FRAGMENT","Set Up UI closed");
	}

	/**
	 * Receives an offers result, splits it into packages and discounts, and redraws everything; a
	 * null result only shows a snackbar.
	 */
	public void onEvent(ZiffiOffersVO offersVO) {
		if (offersVO != null) {
			this.offersVO = offersVO;
			splitOffers();
			populateUi();
		} else {
			showAlertSnackBar("Could not fetch discounts and packages");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.salon_header_back_layout:
			getActivity().onBackPressed();
			break;
		// A banner tap opens the full gallery in SalonProfileImagesFragment.
		case R.id.salon_profile_image:
			ZiffiAnalytics.trackSingleValueEvent("SalonProfile", "BannerClick", null);
			Bundle bundle2 = new Bundle();
			bundle2.putStringArray("gallery",
					salonProfile.getGallery());
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.lnr_data_container,
							SalonProfileImagesFragment.newInstance(bundle2))
					.addToBackStack("SALON_PROFILE_FRAGMENT").commit();
			break;
		case R.id.provider_get_direction:
		// Both the directions text and the overlay on the lite map open an external maps intent
		// for the salon's coordinates and name.
		case R.id.rl_map_overlay:
			ZiffiAnalytics.trackSingleValueEvent("SalonProfile", "GoogleMap",null);
			ZiffiApplication.openMapsIntent(salonProfile.getLatitude(),
					salonProfile.getLongitude(), salonProfile.getName());
			break;
		// No break: after setting the MoreServices source and logging a ServiceListView event,
		// this case falls through into profile_book_btn. That case shares the navigation code and
		// uses the view id to skip its own BookAppointment setup.
		case R.id.services_more_btn:
			MixPanelStorage.getInstance().setSourceProperties("SalonProfile", requestParams.get("location_provider_id").toString(),"ItemClick");
			salonBundle.putString("salon_source", "MoreServices");
			HashMap<String,Object> mixpanelProperties = new HashMap<>();
			mixpanelProperties.put("ActionSource","SalonProfileMoreServices");
			MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"ServiceListView",false);
		case R.id.profile_book_btn:
			MixPanelStorage.getInstance().setSourceProperties("SalonProfile", requestParams.get("location_provider_id").toString(),"ItemClick");
			if (v.getId() != R.id.services_more_btn) {
				HashMap<String,Object> mixpanelProperties2 = new HashMap<>();
				mixpanelProperties2.put("ActionSource","SalonProfileSeeServices");
				MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties2,"ServiceListView",false);
				salonBundle.putString("salon_source", "BookAppointment");
			}

			// The view id also picks which analytics label is logged, MoreServices or
			// BookAppointment.
			if(v.getId()==R.id.services_more_btn){
				ZiffiAnalytics.trackSingleValueEvent("SalonProfile", "MoreServices",null);
			}
			else{
				ZiffiAnalytics.trackSingleValueEvent("SalonProfile", "BookAppointment",null);
			}
			// The services screen opens only once a profile exists. The bundle carries its id,
			// name, tier, rating, wallet flag and gender fields, plus the matched service id when
			// the arguments had one.
			if (salonProfile != null) {
				salonBundle.putString("salon_id", salonProfile.getId());
				salonBundle.putString("salon_name", salonProfile.getName());
				salonBundle.putString("salon_tier", salonProfile.getPriceIndex());
				salonBundle.putString("salon_rating",salonProfile.getRating());
				salonBundle.putBoolean("salon_is_wallet_integrated",
						salonProfile.isAcceptWallet());
				salonBundle.putString("salon_gender_type",salonProfile.getSalonGenderType());
				// salon_matched_service_id from the arguments is passed on as matched_service_id;
				// the cast assumes it is a String.
				if(requestParams.containsKey("salon_matched_service_id")){
					salonBundle.putString("matched_service_id",(String)requestParams.get("salon_matched_service_id"));
				}
				if(AppUtils
						.isStringDataValid(salonProfile.getSelectedGenderIndex())){
					salonBundle.putString("Gender",
							salonProfile.getSelectedGenderIndex());
				}
				salonBundle.putBoolean("accepts_wallet",salonProfile.isAcceptWallet());
				getFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.enter_from_right,
								R.anim.exit_to_left)
						.replace(R.id.lnr_data_container,
								ServicesFragment.newInstance(salonBundle),ServicesFragment.TAG)
						.addToBackStack("SALON_PROFILE_FRAGMENT").commit();
			}

			break;
		case R.id.profile_add_reviews_btn:
		case R.id.profile_add_reviews_btn2:
		case R.id.tv_edit_reviews_btn:
			MixPanelStorage.getInstance().setSourceProperties("SalonProfile", requestParams.get("location_provider_id").toString(),"ItemClick");
			// A result of 1 opens the editor at once, and -1 shows a dialog that points to the
			// app's settings page; other results open nothing here. 114 is the request code that
			// later returns as an EventBusVO tag and sets pendingAddReview.
			int permissionResult = runtimePermissionChecker.IsPermissionAllowed(getActivity(),getContext(), new String[]{permissionsList.READ_EXTERNAL_STORAGE},114, "donnot_show_storage_request", "This Service requires permission to access photo, media and files on your device. Do you want to proceed?");
			if (permissionResult == 1) {
				openWriteReview();
			} else if(permissionResult == -1){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Permission Required!");
				builder.setMessage("It seems permission for storage is denied. You need to grant this app permission for STORAGE from the App Settings");
				builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity may be gone by the time the dialog button is tapped, so the
						// settings intent is built only while it still exists.
						if(getActivity()!=null) {
							Intent intent = new Intent();
							// ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens this
							// app's own settings page, where storage access can be granted.
							intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}
					}
				});
				builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert11 = builder.create();
				alert11.show();
			}



			break;
		case R.id.profile_ask_question_btn:

			// The helper turns the profile's ask-question string into a GCMDataHolder and then
			// resolves that holder.
			if(notificationHelper == null){
				notificationHelper = new NotificationDLHelper(null,this);
			}

			GCMDataHolder holder = notificationHelper.resolveStringData(salonProfile.getAskQuestionIntent());
			notificationHelper.resolveHolder(holder);



			break;

		// Opens the full review list. Missing paging keys get the same defaults requestReviews
		// uses (salon_spa, 10 per page, page 1), and the loaded reviewResponse is passed along as
		// salon_review_vo.
		case R.id.tv_more_reviews:
			Bundle bundle = new Bundle();

			if (requestParams == null) {
				requestParams = new HashMap();
			}

			if (!requestParams.containsKey("object_id")) {
				requestParams.put("object_id",
						requestParams.get("location_provider_id"));
			}

			if (!requestParams.containsKey("object_type")) {
				requestParams.put("object_type", "salon_spa");
			}

			if (!requestParams.containsKey("reviews_per_page")) {
				requestParams.put("reviews_per_page", "10");
			}

			if (!requestParams.containsKey("page")) {
				requestParams.put("page", "1");
			}
			// object_id in the bundle is read straight from location_provider_id.
			bundle.putString("object_id", requestParams.get("location_provider_id").toString());
			bundle.putString("object_type", requestParams.get("object_type").toString());
			// These values are kept as strings in requestParams and parsed to int here, e.g. "10"
			// becomes 10.
			bundle.putInt("reviews_per_page", Integer.parseInt(requestParams.get("reviews_per_page").toString()));
			bundle.putInt("page", Integer.parseInt(requestParams.get("page").toString()));
			bundle.putParcelable("salon_review_vo", reviewResponse);
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.enter_from_right,
							R.anim.exit_to_left)
					.replace(R.id.lnr_data_container,
							SalonReviewListFragment.newInstance(bundle))
					.addToBackStack("SALON_PROFILE_FRAGMENT").commit();

			break;

		case R.id.showcase_layout:
			Bundle bundle3 = new Bundle();
			// Copies the showcase URL list into an array, since the gallery fragment takes a
			// String array under gallery.
			String[] showcase = new String[salonProfile.getShowcase().size()];
			for (int i = 0; i < showcase.length; i++) {
				showcase[i] = salonProfile.getShowcase().get(i);
			}
			ZiffiAnalytics.trackSingleValueEvent("SalonProfile", "ShowCaseClick", null);
			bundle3.putStringArray("gallery",showcase);
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.enter_from_right,
							R.anim.exit_to_left)
					.replace(R.id.lnr_data_container,
							SalonProfileImagesFragment.newInstance(bundle3))
					.addToBackStack("SALON_PROFILE_FRAGMENT").commit();
			break;
		default:
			break;

		}
	}

	/**
	 * Chooses what the editor starts from. First choice is the server's own review, which is also
	 * saved through saveSingleMyReview for onStart to read back. Next is a local draft whose
	 * object id matches this salon, and last a new ReviewVO with only the salon's name and id.
	 * salonProfile must be set when there is no own review. pendingAddReview is cleared after the
	 * commit, so a later resume does not open the editor again.
	 */
	public void openWriteReview(){
		Bundle bundle = new Bundle();
		if(reviewResponse != null && reviewResponse.getMyReview() != null){
			bundle.putParcelable("review",reviewResponse.getMyReview());
			LocalDataStore.getInstance().saveSingleMyReview(reviewResponse.getMyReview());

		}else{
			if(hasReviewByObjectId(salonProfile.getId())) {
				bundle.putParcelable("review",getReviewByObjectId(salonProfile.getId()));
			}else{
				ReviewVO review = new ReviewVO();
				review.setDisplayName(salonProfile.getName());
				review.setObjectId(salonProfile.getId());
				bundle.putParcelable("review",review);
			}
		}

		getFragmentManager().beginTransaction().addToBackStack("SALON_PROFILE_FRAGMENT")
		.replace(R.id.lnr_data_container, AddReviewFragment.newInstance(bundle),AddReviewFragment.TAG)
		.commit();
		pendingAddReview = false;
	}

	/**
	 * Fades the header in as providerName scrolls under it. The name's window y is converted to dp
	 * by dividing by density, and between 0 and 64 dp the alpha is 1 minus y/64. For example, a y
	 * of 96 px at density 3 is 32 dp, which gives alpha 0.5. At 64 dp or more the header is
	 * transparent, and at 0 or above the top it is fully shown.
	 */
	public void updateHeaderOnScroll() {
		DisplayMetrics metrics = new DisplayMetrics();
		if (getActivity() != null) {
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
		}
		float density = (metrics.density);
		int locationInWindow[] = new int[2];
		providerName.getLocationInWindow(locationInWindow);

		headerLayout.setVisibility(View.VISIBLE);

		// Alpha and elevation changes apply only above API 10; elevation is set only above API 21
		// (LOLLIPOP).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (locationInWindow[1] / density < 64
					&& locationInWindow[1] / density > 0) {
				float value = (locationInWindow[1] / density / (float) 64) * (float) 1;
				titleText.setAlpha(1 - value);
				headerLayout.setAlpha(1 - value);
				if(User.getInstance().getSelectedPlanData()!=null){
					backArrow.setImageResource(R.drawable.member_back_arrow);
				}else{
				backArrow.setImageResource(R.drawable.back_arrow_grey);}
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
					headerLayout.setElevation(5.0f);
				}
			} else if (locationInWindow[1] / density >= 64) {
				headerLayout.setAlpha(0);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
					headerLayout.setElevation(0.0f);
				}
				// In the transparent state the back arrow always uses the member drawable,
				// whatever the plan state; the grey arrow is set only while the header shows.
				backArrow.setImageResource(R.drawable.member_back_arrow);
				titleText.setAlpha(0);
			}
			else {
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
					headerLayout.setElevation(5.0f);
					if(User.getInstance().getSelectedPlanData()!=null) {
						backArrow.setImageResource(R.drawable.member_back_arrow);
					}else{
					backArrow.setImageResource(R.drawable.back_arrow_grey);}
				}
				titleText.setAlpha(1);
				headerLayout.setAlpha(1);
			}
		}

	}

	/**
	 * Sorts each offer by its isPackage string: "1" goes to packages and anything else to
	 * discounts, so flags 1, 0, 1 give two packages and one discount. A list is created on the
	 * first offer of its kind, and offers are appended to whatever the lists already hold.
	 */
	public void splitOffers() {
		if (offersVO != null && offersVO.getOffers() != null) {
			for (int i = 0; i < offersVO.getOffers().size(); i++) {
				if (offersVO.getOffers().get(i).getIsPackage().equals("1")) {
					if (packages == null) {
						packages = new ArrayList<com.bellafen.android.model.ZiffiOffer>();
					}
					packages.add(offersVO.getOffers().get(i));
				} else {
					if (discounts == null) {
						discounts = new ArrayList<com.bellafen.android.model.ZiffiOffer>();
					}
					discounts.add(offersVO.getOffers().get(i));
				}
			}
		}
	}

	/**
	 * Rebuilds the discounts section: old rows are removed first, then one
	 * profile_discount_list_item row is added per discount, showing its title and code. A null or
	 * empty list hides the whole section.
	 */
	public void populateDiscounts() {
		providerDiscounts.removeAllViews();
		if(discounts==null||discounts.size()==0){
			discountsLayout.setVisibility(View.GONE);
		}
		else {
			discountsLayout.setVisibility(View.VISIBLE);
			providerDiscounts.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < discounts.size(); i++) {
				View view = null;
				view = inflater.inflate(
						R.layout.profile_discount_list_item,
						null);
				TextView text = (TextView) view
						.findViewById(R.id.discount_text);
				TextView status = (TextView) view
						.findViewById(R.id.discount_status);
				text.setText(discounts.get(i).getTitle());
				status.setText(discounts.get(i).getCode());
				providerDiscounts.addView(view);
			}
		}
	}

	/**
	 * Adds one row per popular service with its name and price after clearing old rows; the list
	 * must not be null, and an empty one hides the section.
	 */
	public void populateServices() {
		providerServices.removeAllViews();
		if(salonProfile.getPopularServicesList().size()==0||salonProfile.getPopularServicesList().size()==0){
			servicesLayout.setVisibility(View.GONE);
		}
		else {
			providerServices.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < salonProfile.getPopularServicesList().size(); i++) {
				View view = null;
				view = inflater.inflate(
						R.layout.profile_popular_services_layout,
						null);
				TextView text = (TextView) view
						.findViewById(R.id.services_text);
				CurrencyTextView price = (CurrencyTextView) view
						.findViewById(R.id.services_cost);
				text.setText(salonProfile.getPopularServicesList().get(i).getName());

				price.setText(salonProfile.getPopularServicesList().get(i).getPrice());
				providerServices.addView(view);
			}
		}
	}


	/**
	 * Fills up to four thumbnails from the showcase list, with the gradient resource for invalid
	 * or failing URLs. For example, six photos fill all four slots with a "+3 more" label, while
	 * two photos fill slots 0 and 1, hide 2 and 3, and hide the label. A null or empty list hides
	 * the section.
	 */
	public void populateShowcase(){
		if(salonProfile.getShowcase()==null||salonProfile.getShowcase().size()==0){
			showcaseLayout.setVisibility(View.GONE);
		}
		else{
			if(salonProfile.getShowcase().size()>4){
				for(int i=0;i<4;i++){
					if (AppUtils.isStringDataValid(salonProfile
							.getShowcase().get(i))) {
						showcaseImages[i].setImageUrl(
								salonProfile.getShowcase().get(i),
								VolleyManager.getInstance(
										ZiffiApplication.getZiffiApplicationContext())
										.getImageLoader());
					} else{
						showcaseImages[i]
								.setImageUrl(null, null);
					}
					showcaseImages[i].setDefaultImageResId(R.drawable.shape_gradient_profile);
					showcaseImages[i].setErrorImageResId(R.drawable.shape_gradient_profile);
				}
				// The label counts the photos after the first three, e.g. six photos give "+3
				// more".
				morePhotosText.setText("+"+(salonProfile.getShowcase().size()-3)+" more");
			}
			else{
				// Hides the slots past the last photo, counting down from slot 3; exactly four
				// photos also take this branch, hiding no slot and no label.
				for(int i=3;i>(salonProfile.getShowcase().size()-1);i--){
					showcaseImages[i].setVisibility(View.INVISIBLE);
				}
				for(int i=0;i<salonProfile.getShowcase().size();i++){
					if (AppUtils.isStringDataValid(salonProfile
							.getShowcase().get(i))) {
						showcaseImages[i].setImageUrl(
								salonProfile.getShowcase().get(i),
								VolleyManager.getInstance(
										ZiffiApplication.getZiffiApplicationContext())
										.getImageLoader());
					} else{
						showcaseImages[i]
								.setImageUrl(null, null);
					}
					showcaseImages[i].setDefaultImageResId(R.drawable.shape_gradient_profile);
					showcaseImages[i].setErrorImageResId(R.drawable.shape_gradient_profile);
				}
				morePhotosText.setVisibility(View.INVISIBLE);
			}
			// The section becomes clickable only when it has photos; onClick then opens the full
			// showcase.
			showcaseLayout.setOnClickListener(this);
		}
	}

	/**
	 * Reads five positional flags, where "1" means available; slots 0 to 4 pick the wifi, credit,
	 * parking, ac and tv drawables. An unavailable amenity gets its no-icon and faded text. All
	 * five indices are read, so the array needs at least five entries; a null or empty array hides
	 * the section.
	 */
	public void populateAmenities(){
		if(salonProfile.getAmenities()==null||salonProfile.getAmenities().length==0){
			amenitiesLayout.setVisibility(View.GONE);
		}
		else{
			if(salonProfile.getAmenities()[0].equals("1")){
				amenityIcons[0].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_has_wifi));
			}
			else{
				amenityIcons[0].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_no_wifi));
				amenityTexts[0].setTextColor(getResources().getColor(R.color.black_color_20op));
			}

			if(salonProfile.getAmenities()[1].equals("1")){
				amenityIcons[1].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_has_credit));
			}
			else{
				amenityIcons[1].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_no_credit));
				amenityTexts[1].setTextColor(getResources().getColor(R.color.black_color_20op));
			}

			if(salonProfile.getAmenities()[2].equals("1")){
				amenityIcons[2].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_has_parking));
			}
			else{
				amenityIcons[2].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_no_parking));
				amenityTexts[2].setTextColor(getResources().getColor(R.color.black_color_20op));
			}

			if(salonProfile.getAmenities()[3].equals("1")){
				amenityIcons[3].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_has_ac));
			}
			else{
				amenityIcons[3].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_no_ac));
				amenityTexts[3].setTextColor(getResources().getColor(R.color.black_color_20op));
			}

			if(salonProfile.getAmenities()[4].equals("1")){
				amenityIcons[4].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_has_tv));
			}
			else{
				amenityIcons[4].setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_no_tv));
				amenityTexts[4].setTextColor(getResources().getColor(R.color.black_color_20op));
			}

		}
	}

	/**
	 * Opens the tapped package in OfferDetailsFragment, with from_profile set to "true" in its
	 * bundle.
	 */
	@Override
	public void onPackageClick(ZiffiOffer vo) {
		Bundle bundle = new Bundle();
		bundle.putString("from_profile","true");
		getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, OfferDetailsFragment.newInstance(vo,bundle,0))
				.addToBackStack("SALON_PROFILE_FRAGMENT").commit();
	}

	/**
	 * priceIndex gives how many rupee_symbol marks go into priceRating, and the rest up to four go
	 * into priceRatingFallback. For example, index 2 puts two marks in each, every mark followed
	 * by a space, and index 4 leaves the fallback empty. The index must be a numeric string.
	 */
	public void populatePriceTier() {
		int count = Integer.parseInt(salonProfile.getPriceIndex());
		String priceText = "";
		for(int i=0;i<count;i++){
			priceText+=getResources().getString(R.string.rupee_symbol)+" ";
		}
		priceRating.setText(priceText);
		priceText = "";
		for(int i=count;i<4;i++){
			priceText+=getResources().getString(R.string.rupee_symbol)+" ";
		}
		priceRatingFallback.setText(priceText);

	}

	/**
	 * Callback from NotificationDLHelper: starts the resolved activity with the data holder and
	 * the fragment name as extras.
	 */
	@Override
	public void showScreen(Class activityClass,
			String displayFragment, GCMDataHolder holder) {

		Intent intent = new Intent(getActivity(), activityClass);
		intent.putExtra("data_holder", holder);
		intent.putExtra("displayFragment", displayFragment);
		startActivity(intent);

	}

	/**
	 * Draws the same way as setupMap, but only once a profile exists; with no profile the map is
	 * not stored, and setupMap's later getMapAsync call brings it back here. The camera uses zoom
	 * 15 and the same 0.003-degree westward shift.
	 */
	@Override
	public void onMapReady(GoogleMap map) {

		LatLng pinLocation = new LatLng(19.0825221, 72.7407729);
		LatLng centerLocation = null;
		if (salonProfile != null) {
			if (salonProfile.getLatitude() != null
					&& salonProfile.getLongitude() != null) {
				centerLocation = new LatLng(Double.parseDouble(salonProfile
						.getLatitude()), Double.parseDouble(salonProfile
								.getLongitude()) - 0.003);
				pinLocation = new LatLng(Double.parseDouble(salonProfile
						.getLatitude()), Double.parseDouble(salonProfile
								.getLongitude()));
			} else {
				centerLocation = pinLocation;
			}
			googleMap = map;
			if (googleMap != null) {

				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLocation, 15));
				googleMap.addMarker(new MarkerOptions().position(pinLocation)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_marker)));
				googleMap.getUiSettings().setMapToolbarEnabled(false);

				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						return true;
					}
				});
			}
		}

	}

	/**
	 * Copies the profile's fields into mixpanelProperties, skipping nulls except for Cashback,
	 * CashbackString and PriveSalon, which always get a value. It runs from
	 * onEvent(SalonProfileVO) only when the reviews had already arrived.
	 */
	public void sendProfileAnalytics() {
		if (salonProfile.getProviderType() != null) {
			mixpanelProperties.put("ProviderType",
					salonProfile.getProviderType());
		}
		if (salonProfile.getName() != null) {
			mixpanelProperties.put("ProviderName", salonProfile.getName());
		}
		if(salonProfile.getSalonGenderType()!=null){
			mixpanelProperties.put("ProviderGender",salonProfile.getSalonGenderType());
		}
		if (salonProfile.getLocation() != null) {
			mixpanelProperties
					.put("ProviderLocation", salonProfile.getLocation());
		}
		if (salonProfile.getDistance() != null) {
			mixpanelProperties.put("DistanceFromUser",
					salonProfile.getDistance());
		}
		if(ZiffiApplication.getZiffiStringPreferences("city_selected")!=null){
			mixpanelProperties.put("City",ZiffiApplication.getZiffiStringPreferences("city_selected"));
		}

		if (salonProfile.getPriceIndex() != null) {
			mixpanelProperties.put("Tier", salonProfile.getPriceIndex());
		}
		if (salonProfile.getRating() != null) {
			mixpanelProperties.put("Rating", salonProfile.getRating());
		}
		if (salonProfile.getDiscountsList()!= null) {
			mixpanelProperties.put("OfferCount",
					salonProfile.getDiscountsList().size());
		}
		if (salonProfile.getGallery() != null) {
			mixpanelProperties.put("ImageCount",
					salonProfile.getGallery().length);
		}
		if (salonProfile.getId() != null) {
			mixpanelProperties.put("ProviderId", salonProfile.getId());
		}
		if(salonProfile.isCashBack()){
			mixpanelProperties.put("Cashback","YES");
		}
		else{
			mixpanelProperties.put("Cashback","NO");
		}
		if(salonProfile.getCashBackText()!= null){
			mixpanelProperties.put("CashbackString", salonProfile.getCashBackText());
		}
		else{
			mixpanelProperties.put("CashbackString","");
		}
		if(salonProfile.isAcceptsMembership()){
			mixpanelProperties.put("PriveSalon","YES");
		}
		else{
			mixpanelProperties.put("PriveSalon","NO");
		}
		if(salonProfile.getPaymentInfo()!=null){
			mixpanelProperties.put("PaymentModeAvailable",salonProfile.getPaymentInfo());
		}
		if(salonProfile.getAmenities()!=null){
			// Names the available amenities by position; e.g. flags 1, 0, 1, 0, 1 give "wifi,
			// parking, tv". Entries past index 4 are not named.
			String amenities = "";
			for(int i=0;i<salonProfile.getAmenities().length;i++){
				if(salonProfile.getAmenities()[i].equalsIgnoreCase("1")){
					if(i==0){
						amenities+="wifi, ";
					}
					if(i==1){
						amenities +="credit, ";
					}
					if(i==2){
						amenities +="parking, ";
					}
					if(i==3){
						amenities +="ac, ";
					}
					if(i==4){
						amenities +="tv";
					}

				}
			}
			mixpanelProperties.put("Amenities",amenities);
		}
		if(salonProfile.getWorkingStatus()!=null){
			mixpanelProperties.put("OpenStatus",salonProfile.getWorkingStatus());
		}
		if(salonProfile.getPackageList()!=null){
			mixpanelProperties.put("PackageCount",salonProfile.getPackageList().size());
		}
		if(salonProfile.getDiscountsList()!=null){
			mixpanelProperties.put("OfferCount",salonProfile.getDiscountsList().size());
		}
		if(reviewResponse!=null&&reviewResponse.getReviews()!=null){
			mixpanelProperties.put("ReviewCount",reviewResponse.getReviews().size());
		}

		// The same property map is attached to several event names; the boolean differs by event,
		// and its handling is up to MixPanelStorage.
		MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"SalonProfileView",true);
		MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"ServiceListView",false);
		MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"SelectTime",false);
		MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"Scheduling",false);
		MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"BookingSuccess",false);
		MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"WriteReview",true);
		MixPanelStorage.getInstance().addMixPanelEventData(mixpanelProperties,"PublishEvent",true);


	}

	/**
	 * Clears the HasReviewed preference that onResume reads and removes the analytics tag added in
	 * onStart.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		ZiffiApplication.setZiffiStringPreference("HasReviewed",null);
		MixPanelStorage.getInstance().removeTag();
	}

	/**
	 * Shows the progress bar that populateUi later hides, defaults vertical to salons-spas, and
	 * adds the request to fragmentRequestSet; the result arrives in onEvent(SalonProfileVO).
	 */
	public void requestSalonProfile() {
		showFragmentProgressBar();

		if (requestParams == null) {
			requestParams = new HashMap();
		}

		if (!requestParams.containsKey("vertical")) {
			requestParams.put("vertical", "salons-spas");
		}
		fragmentRequestSet.add(ApiRequestFacade.getInstance().getSalonProfile(
				requestParams));
	}

	/**
	 * Stores the profile and takes its discount and package lists, replacing any lists built by
	 * splitOffers. The screen is drawn here only when reviews are already loaded; otherwise
	 * onEvent(ReviewResponseVO) draws it. The salon id goes out as an analytics property on each
	 * non-null result.
	 */
	public void onEvent(SalonProfileVO salonProfile) {

		Log.e("setup.....","onEvent SalonProfile");

		if (salonProfile != null) {
			this.salonProfile = salonProfile;
			this.discounts = salonProfile.getDiscountsList();
			this.packages = salonProfile.getPackageList();
			salonLoaded = true;
			if (salonLoaded && reviewsLoaded) {
				Log.e("setup", "salonprofile to setup");
				populateUi();
				sendProfileAnalytics();
			}
			MixpanelProperties properties = new MixpanelProperties();
			properties.addProperty("SalonId",salonProfile.getId());
			MixPanelStorage.getInstance().sendMixPanelProperties("SalonProfile",properties);

		} else {
			showAlertSnackBar("Could not fetch salon profile data");
		}
	}

	/**
	 * Asks for the first page of ten reviews of this salon, excluding the user's own reviews and
	 * with appointment id 0. object_id is copied from location_provider_id on every call.
	 * review_id is removed so that one left by an earlier vote click is not sent with this
	 * request.
	 */
	public void requestReviews() {
		if (requestParams == null) {
			requestParams = new HashMap();
		}
		requestParams.put("object_id",
				requestParams.get("location_provider_id"));
		requestParams.put("object_type", "salon_spa");
		requestParams.put("reviews_per_page", "10");
		requestParams.put("page", "1");
		requestParams.put("appointment_id", "0");
		requestParams.put("exclude_my_reviews", "true");
		if (requestParams.containsKey("review_id")) {
			requestParams.remove("review_id");
		}
		Log.e("setup.....","5");
		Log.e("setup.....","6");
		fragmentRequestSet.add(ApiRequestFacade.getInstance().getReviews(
				requestParams));
		Log.e("setup.....","7");
	}

	/**
	 * reviewsLoaded is set even for a null result, so a later profile still draws the screen with
	 * reviewResponse unchanged.
	 */
	public void onEvent(ReviewResponseVO reviewVO) {
		reviewsLoaded = true;
		if (reviewVO != null) {
			addReviewButton.setVisibility(View.VISIBLE);
			editReviewsButton.setVisibility(View.VISIBLE);
			this.reviewResponse = reviewVO;

			if (reviewVO.getMyReview() != null) {
				// Saves a copy of the own review, which onResume reads back through
				// loadSingleReview.
				LocalDataStore.getInstance().saveSingleReview(reviewVO.getMyReview());
			}
			// Draws the screen now if the profile came first; if not, onEvent(SalonProfileVO)
			// draws it when the profile arrives.
			if (salonLoaded) {
				populateUi();
			}
		} else {
			showAlertSnackBar("Could not find salon reviews!");
		}
	}

	/**
	 * Shows the error text. When the error names a review id, it is treated as a failed vote:
	 * thumbs are enabled again, and the thumb of the matching preview review (index 0 or 1) or of
	 * the own review (3) is reset to the model's upvote state. It ends by reopening voting and
	 * marking reviews as loaded.
	 */
	@Override
	public void onEvent(ErrorVO errorVO) {
		super.onEvent(errorVO);
		if(errorVO!=null){
			if(AppUtils.isStringDataValid(errorVO.getErrorMessage())){
				Toast.makeText(getActivity(), errorVO.getErrorMessage(), Toast.LENGTH_LONG).show();

			}
		}

		if (errorVO.getReviewId() != null) {
			Log.e("Upvote", "upvote error");
			if (thumbsUpButton != null) {
				thumbsUpButton.setEnabled(true);
			}
			for (int i = 0; i < 2 && i < reviewViews.size(); i++) {
				reviewViews.get(i).thumbsUp.setEnabled(true);
			}
			int index = -1;
			for (int i = 0; i < 2 && reviewResponse.getReviews() != null && i < reviewResponse.getReviews().size(); i++) {
				if (errorVO.getReviewId() == null) {
					continue;
				}
				if (errorVO.getReviewId().equals(
						reviewResponse.getReviews().get(i).getReviewId())) {
					index = i;
					break;
				}
				if (reviewResponse.getMyReview() != null) {
					if (errorVO.getReviewId().equals(
							reviewResponse.getMyReview().getReviewId())) {
						index = 3;
					}
				}
			}
			// The image comes from the model, which only a successful vote result updates, so the
			// state from before the click is shown again.
			if (index == 0 || index == 1) {
				if (reviewResponse.getReviews().get(index).isUpVoted()) {
					reviewViews.get(index).thumbsUp
							.setImageResource(R.drawable.review_upvote_active);
				} else {
					reviewViews.get(index).thumbsUp
							.setImageResource(R.drawable.review_upvote_inactive);
				}
			} else if (index == 3) {
				if (reviewResponse.getMyReview().isUpVoted()) {
					thumbsUpButton
							.setImageResource(R.drawable.review_upvote_active);
				} else {
					thumbsUpButton
							.setImageResource(R.drawable.review_upvote_inactive);
				}
			}
		}
		reviewsLoaded = true;
		reviewsHandled = true;
		canVote = true;
	}

	/**
	 * Decides which review parts show, and a null reviewResponse hides the section. && binds
	 * tighter than ||, so the empty branch runs when the list is null, or when it is empty and
	 * there is no own review. Otherwise up to two list reviews are drawn, and an own review hides
	 * the add and write-first controls. An uploading draft hides every write and edit control at
	 * the end.
	 */
	public void updateReviewsSection() {
		if (reviewResponse == null) {
			reviewsLayout.setVisibility(View.GONE);
		}
		else {
			reviewsLayout.setVisibility(View.VISIBLE);

		if(reviewResponse.getReviews() == null || reviewResponse.getReviews().size() == 0 && reviewResponse.getMyReview() == null){
			dummyLayout.setVisibility(View.GONE);
			moreReviewsButton.setVisibility(View.GONE);
			// writeFirstReviewLayout replaces addReviewButton only while the button's text reads
			// "write a review", ignoring case.
			if(addReviewButton.getText().toString().equalsIgnoreCase("write a review")) {
				writeFirstReviewLayout.setVisibility(View.VISIBLE);
				addReviewButton.setVisibility(View.GONE);
			}else{
				writeFirstReviewLayout.setVisibility(View.GONE);
				addReviewButton.setVisibility(View.VISIBLE);
			}
		}

		else{
			// With exactly one review the more button is hidden here; the shared check below sets
			// it again from reviewsPerPreview.
			if(reviewResponse.getReviews().size()==1){
				dummyLayout.setVisibility(View.VISIBLE);
				moreReviewsButton.setVisibility(View.GONE);
				salonReviews.setVisibility(View.VISIBLE);
				populateReviewList();
			}

			else {
				dummyLayout.setVisibility(View.VISIBLE);
				salonReviews.setVisibility(View.VISIBLE);
				populateReviewList();
			}
		}

		// The null check is needed because the empty branch above is also reached with a null
		// list.
		if(reviewResponse.getReviews() != null && reviewResponse.getReviews().size()>reviewsPerPreview){
			moreReviewsButton.setVisibility(View.VISIBLE);
		}else{
			moreReviewsButton.setVisibility(View.GONE);
		}
			if(reviewResponse.getMyReview() == null){
				myReviewContainer.setVisibility(View.GONE);
			}else{
				populateMyReview();
				myReviewContainer.setVisibility(View.VISIBLE);
				addReviewButton.setVisibility(View.GONE);
				writeFirstReviewLayout.setVisibility(View.GONE);
			}

		}
		// Runs last, so an uploading draft overrides the visibility set above.
		if(hasUploadingReview()){
			writeFirstReviewLayout.setVisibility(View.GONE);
			addReviewButton.setVisibility(View.GONE);
			editReviewsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes existing rows, then inflates one salon_review_item for each of at most the first two
	 * reviews. Each row fills a ReviewItemHolder, and the holders are kept in reviewViews so vote
	 * results and errors can update them by index.
	 */
	public void populateReviewList() {
		reviewViews = new ArrayList<ReviewItemHolder>();
		salonReviews.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (reviewResponse != null && reviewResponse.getReviews() != null &&
				reviewResponse.getReviews().size() > 0) {
			final int reviewCount = reviewResponse.getReviews().size();
			for (int i = 0; i < 2 && i < reviewCount; i++) {
				View v = inflater.inflate(R.layout.salon_review_item, null);
				ReviewItemHolder holder = new ReviewItemHolder();
				holder.reviewerImage = (CircularNetworkImageView) v
						.findViewById(R.id.cniv_user_reviewed_dp);
				holder.reviewerName = (TextView) v.findViewById(R.id.tv_user_reviewed_name);
				holder.stars[0] = (ImageView) v.findViewById(R.id.iv_review_star1);
				holder.stars[1] = (ImageView) v.findViewById(R.id.iv_review_star2);
				holder.stars[2] = (ImageView) v.findViewById(R.id.iv_review_star3);
				holder.stars[3] = (ImageView) v.findViewById(R.id.iv_review_star4);
				holder.stars[4] = (ImageView) v.findViewById(R.id.iv_review_star5);
				holder.reviewTime = (TextView) v.findViewById(R.id.tv_review_time);
				holder.reviewText = (TextView) v.findViewById(R.id.tv_review_text);
				holder.imagesLayout = (LinearLayout) v.findViewById(R.id.ll_reviewer_uploaded_image);
				holder.images[0] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image1);
				holder.images[1] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image2);
				holder.images[2] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image3);
				holder.images[3] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image4);
				holder.moreImagesLayout = (RelativeLayout) v.findViewById(R.id.rl_more_reviewer_images);
				holder.morePhotos = (TextView) v.findViewById(R.id.tv_reviewer_more_photos);
				holder.thumbsUp = (ImageView) v.findViewById(R.id.iv_thumbsup);
				holder.likes = (TextView) v.findViewById(R.id.tv_total_likes);
				holder.statusContainer = (RelativeLayout) v.findViewById(R.id.rl_review_status_container);
				holder.statusText = (TextView) v.findViewById(R.id.tv_review_status);

				holder.reviewerName.setText(reviewResponse.getReviews().get(i).getReviewerName());
				holder.reviewTime.setText(reviewResponse.getReviews().get(i).getPrettyCreationTime());
				// The review text is parsed with Html.fromHtml, so markup in it is rendered rather
				// than shown.
				holder.reviewText.setText(Html.fromHtml(reviewResponse.getReviews().get(i).getReviewTxt()));
				// Stars are only switched on in the freshly inflated row: a rating of 3 activates
				// stars 0 to 2. The rating must parse as an int from 0 to 5.
				int rating = Integer.parseInt(reviewResponse.getReviews().get(i).getReviewRating());
				for (int j = 0; j < rating; j++) {
					holder.stars[j].setImageResource(R.drawable.review_star_active);
				}

				if (reviewResponse.getReviews().get(i).isUpVoted()) {
					holder.thumbsUp.setImageResource(R.drawable.review_upvote_active);
				} else {
					holder.thumbsUp.setImageResource(R.drawable.review_upvote_inactive);
				}

				// e.g. "0" shows the prompt, "1" reads "1 Person finds it useful", and "12" reads
				// "12 People find it useful".
				String likes = reviewResponse.getReviews().get(i).getUpVotes();
				if (likes.equals("0")) {
					holder.likes.setText("Like if you find it useful");
				} else if (likes.equals("1")) {
					holder.likes.setText(likes + " Person finds it useful");
				} else {
					holder.likes.setText(likes + " People find it useful");
				}

				holder.reviewerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (AppUtils
						.isStringDataValid(reviewResponse.getReviews().get(i).getReviewerImage())) {
					holder.reviewerImage.setImageUrl(reviewResponse.getReviews().get(i)
									.getReviewerImage(),
							VolleyManager.getInstance(
									ZiffiApplication.getZiffiApplicationContext())
									.getImageLoader());
				} else {
					holder.reviewerImage.setImageUrl(null, null);
				}
				holder.reviewerImage.setDefaultImageResId(R.drawable.ziffi_cutie_img);
				holder.reviewerImage.setErrorImageResId(R.drawable.ziffi_cutie_img);

				reviewImages = reviewResponse.getReviews().get(i).getReviewImages();

				// More than four images fill all four slots and label those after the first three,
				// e.g. seven images give "+4\nMore". Up to four images hide every slot first and
				// then show one slot per image.
				if(reviewImages!=null&&reviewImages.size()>0){
					holder.imagesLayout.setVisibility(View.VISIBLE);
					if(reviewImages.size()>4){
						for(int j=0;j<4;j++){
							holder.images[j].setVisibility(View.VISIBLE);
							if (AppUtils.isStringDataValid(reviewImages
									.get(j).getThumbnailUrl())) {
								holder.images[j].setImageUrl(
										reviewImages.get(j).getThumbnailUrl(),
										VolleyManager.getInstance(
												ZiffiApplication.getZiffiApplicationContext())
												.getImageLoader());
							} else{
								holder.images[j]
										.setImageUrl(null, null);
							}

							holder.images[j].setDefaultImageResId(R.drawable.shape_gradient_profile);
							holder.images[j].setErrorImageResId(R.drawable.shape_gradient_profile);
						}
						int number = reviewImages.size()-3;
						holder.morePhotos.setText("+"+ number +"\nMore");
						holder.morePhotos.setVisibility(View.VISIBLE);
					}
					else{
						holder.morePhotos.setVisibility(View.GONE);
						for(int j=0;j<4;j++){
							holder.images[j].setVisibility(View.INVISIBLE);
						}
						for(int j=0;j<reviewImages.size();j++){
							holder.images[j].setVisibility(View.VISIBLE);
							if (AppUtils.isStringDataValid(reviewImages
									.get(j).getThumbnailUrl())) {
								holder.images[j].setImageUrl(
										reviewImages.get(j).getThumbnailUrl(),
										VolleyManager.getInstance(
												ZiffiApplication.getZiffiApplicationContext())
												.getImageLoader());
							} else{
								holder.images[j]
										.setImageUrl(null, null);
							}

							holder.images[j].setDefaultImageResId(R.drawable.shape_gradient_profile);
							holder.images[j].setErrorImageResId(R.drawable.shape_gradient_profile);
						}
					}
				}
				else{
					holder.imagesLayout.setVisibility(View.GONE);
				}

				reviewViews.add(holder);
				// Final copy of i for the listeners, which run after the loop has moved on.
				final int index = i;
				reviewViews.get(i).thumbsUp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// upvotedIndex is one-based here, matching the field's 1 or 2 for the
						// listed reviews.
						upvotedIndex = index + 1;
						// The thumb flips at once from the model's state; the vote result or an
						// error later sets the final image.
						if (!reviewResponse.getReviews().get(index).isUpVoted()) {
							reviewViews.get(index).thumbsUp
									.setImageResource(R.drawable.review_upvote_active);
						} else {
							reviewViews.get(index).thumbsUp
									.setImageResource(R.drawable.review_upvote_inactive);
						}

						Animation in = AnimationUtils.loadAnimation(getActivity(),
								R.anim.zoom_in);
						Animation out = AnimationUtils.loadAnimation(getActivity(),
								R.anim.zoom_out);

						reviewViews.get(index).thumbsUp.setAnimation(in);
						reviewViews.get(index).thumbsUp.setAnimation(out);

						String reviewId = reviewResponse.getReviews().get(index).getReviewId();

						// review_id and vote_type go into the shared requestParams before the vote
						// request reads it.
						requestParams.put("review_id", reviewId);
						requestParams.put("vote_type", "upvote");
						// Only one vote is in flight at a time. Both list thumbs and the own
						// review's thumb stay disabled until a vote result or an error resets
						// canVote.
						if (canVote) {
							fragmentRequestSet.add(ApiRequestFacade.getInstance()
									.voteReview(requestParams));
							if (thumbsUpButton != null) thumbsUpButton.setEnabled(false);
							for (int i = 0; i < 2 && i < reviewCount; i++) {
								reviewViews.get(i).thumbsUp.setEnabled(false);
							}
							canVote = false;
						}
					}
				});

				reviewViews.get(i).imagesLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the full-size image URLs of this review, while the row itself
						// shows thumbnails.
						Bundle bundle = new Bundle();
						String[] showcase = new String[reviewResponse.getReviews().get(index).getReviewImages().size()];
						for (int i = 0; i < showcase.length; i++) {
							showcase[i] = reviewResponse.getReviews().get(index).getReviewImages().get(i).getImageUrl();
						}
						bundle.putStringArray("gallery",showcase);
						getFragmentManager().beginTransaction()
								.setCustomAnimations(R.anim.enter_from_right,
										R.anim.exit_to_left)
								.replace(R.id.lnr_data_container,
										SalonProfileImagesFragment
												.newInstance(bundle))
								.addToBackStack("SALON_PROFILE_FRAGMENT").commit();
					}
				});
				// Each preview slot has its own expand preference and id: index 0 uses
				// SALON_REVIEW1_ELONGATED with id 1, and index 1 uses SALON_REVIEW2_ELONGATED with
				// id 2. The own review uses id 3 in populateMyReview.
				String pref = "";
				int id=-2;
				if (index == 0) {
					pref = AppUtils.SALON_REVIEW1_ELONGATED;
					id = 1;
				} else if (index == 1) {
					pref = AppUtils.SALON_REVIEW2_ELONGATED;
					id=2;
				}

				// A stored true flag selects the call with -1 and "Less", otherwise the call with
				// 5 and "More"; onResume resets these flags to false.
				if (ZiffiApplication.getBooleanZiffiPreference(pref)) {
					AppUtils.makeTextViewResizable(reviewViews.get(i).reviewText, -1,
							"Less", false,id);
				} else {
					AppUtils.makeTextViewResizable(reviewViews.get(i).reviewText, 5,
							"More", true,id);
				}

				salonReviews.addView(v);
			}
		}
	}

	/**
	 * Draws the own review into myReviewLayout with the same item layout as the list, after
	 * removing the previous one. thumbsUpButton and likesText are kept in fields so the vote
	 * result and error handlers can update them later. The content is filled only when
	 * reviewResponse and its review list are both non-null, and the values are read from
	 * getMyReview().
	 */
	public void populateMyReview() {
		myReviewLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.salon_review_item,
				null);
		CircularNetworkImageView reviewerImage = (CircularNetworkImageView) v
				.findViewById(R.id.cniv_user_reviewed_dp);
		TextView reviewerName = (TextView) v.findViewById(R.id.tv_user_reviewed_name);
		ImageView[] stars;
		stars = new ImageView[5];
		stars[0] = (ImageView) v.findViewById(R.id.iv_review_star1);
		stars[1] = (ImageView) v.findViewById(R.id.iv_review_star2);
		stars[2] = (ImageView) v.findViewById(R.id.iv_review_star3);
		stars[3] = (ImageView) v.findViewById(R.id.iv_review_star4);
		stars[4] = (ImageView) v.findViewById(R.id.iv_review_star5);
		TextView reviewTime = (TextView) v.findViewById(R.id.tv_review_time);
		TextView reviewText = (TextView) v.findViewById(R.id.tv_review_text);
		LinearLayout imagesLayout = (LinearLayout) v.findViewById(R.id.ll_reviewer_uploaded_image);
		NetworkImageView images[] = new NetworkImageView[4];
		images[0] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image1);
		images[1] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image2);
		images[2] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image3);
		images[3] = (NetworkImageView) v.findViewById(R.id.niv_reviewer_image4);
		RelativeLayout moreImagesLayout = (RelativeLayout) v.findViewById(R.id.rl_more_reviewer_images);
		TextView morePhotos = (TextView) v.findViewById(R.id.tv_reviewer_more_photos);
		thumbsUpButton = (ImageView) v.findViewById(R.id.iv_thumbsup);
		likesText = (TextView) v.findViewById(R.id.tv_total_likes);
		RelativeLayout likeContainer = (RelativeLayout) v.findViewById(R.id.rl_like_container);
		RelativeLayout statusContainer = (RelativeLayout) v.findViewById(R.id.rl_review_status_container);
		TextView statusText = (TextView) v.findViewById(R.id.tv_review_status);
		ImageView frameBorders[] = new ImageView[4];
		frameBorders[0] = (ImageView) v.findViewById(R.id.iv_frame_border1);
		frameBorders[1] = (ImageView) v.findViewById(R.id.iv_frame_border2);
		frameBorders[2] = (ImageView) v.findViewById(R.id.iv_frame_border3);
		frameBorders[3] = (ImageView) v.findViewById(R.id.iv_frame_border4);

		if(reviewResponse != null){
			if (reviewResponse.getReviews() != null) {
				{
					reviewerName.setText(reviewResponse.getMyReview()
							.getReviewerName());
					reviewTime.setText(reviewResponse.getMyReview()
							.getPrettyCreationTime());
					reviewText.setText(Html.fromHtml(reviewResponse.getMyReview().getReviewTxt()));
					int rating = Integer.parseInt(reviewResponse
							.getMyReview().getReviewRating());
					// All five stars are first set to inactive, then the first rating-many are
					// activated; e.g. rating 4 leaves only the fifth inactive.
					for (int j = 0; j < 5; j++) {
						stars[j].setImageResource(R.drawable.review_star_inactive);
					}
					for (int k = 0; k < rating; k++) {
						stars[k].setImageResource(R.drawable.review_star_active);
					}

					if (reviewResponse.getMyReview()
							.isUpVoted()) {
						thumbsUpButton
								.setImageResource(R.drawable.review_upvote_active);
					} else {
						thumbsUpButton
								.setImageResource(R.drawable.review_upvote_inactive);
					}

					String likes = reviewResponse
							.getMyReview().getUpVotes();
					if (likes.equals("0")) {
						likesText.setText("Like if you find it useful");
					} else if (likes.equals("1")) {
						likesText.setText(likes + " Person finds it useful");
					} else {
						likesText.setText(likes + " People find it useful");
					}
					// Status code "1" shows the likes row; any other code hides it and shows the
					// review's status text instead.
					if(reviewResponse.getMyReview().getStatusCode()!=null&&reviewResponse.getMyReview().getStatusCode().equals("1")){
						likeContainer.setVisibility(View.VISIBLE);
						statusContainer.setVisibility(View.GONE);
					}
					else{
						likeContainer.setVisibility(View.GONE);
						statusContainer.setVisibility(View.VISIBLE);
						statusText.setText(reviewResponse
								.getMyReview().getStatus());
					}


					reviewerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if (AppUtils.isStringDataValid(reviewResponse
							.getMyReview().getReviewerImage())) {
						reviewerImage.setImageUrl(reviewResponse
										.getMyReview().getReviewerImage(),
								VolleyManager.getInstance(
										ZiffiApplication.getZiffiApplicationContext())
										.getImageLoader());
					} else {
						reviewerImage.setImageUrl(null, null);
					}
					reviewerImage.setDefaultImageResId(R.drawable.ziffi_cutie_img);
					reviewerImage.setErrorImageResId(R.drawable.ziffi_cutie_img);
					thumbsUpButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 3 marks the own review in upvotedIndex.
							upvotedIndex = 3;
							if (!reviewResponse.getMyReview()
									.isUpVoted()) {
								thumbsUpButton
										.setImageResource(R.drawable.review_upvote_active);
							} else {
								thumbsUpButton
										.setImageResource(R.drawable.review_upvote_inactive);
							}

							Animation in = AnimationUtils.loadAnimation(getActivity(),
									R.anim.zoom_in);
							Animation out = AnimationUtils.loadAnimation(getActivity(),
									R.anim.zoom_out);

							thumbsUpButton.setAnimation(in);
							thumbsUpButton.setAnimation(out);

							String reviewId = reviewResponse.getMyReview().getReviewId();

							requestParams.put("review_id", reviewId);
							requestParams.put("vote_type", "upvote");

							// Same single-vote gate as the list thumbs: the own thumb and both
							// list thumbs stay disabled while the request is pending.
							if (canVote) {
								fragmentRequestSet.add(ApiRequestFacade
										.getInstance().voteReview(
												requestParams));
								thumbsUpButton.setEnabled(false);
								for (int j = 0; j < 2 && j < reviewViews.size(); j++) {
									reviewViews.get(j).thumbsUp.setEnabled(false);
								}
								canVote = false;
							}
						}
					});

					reviewImages = reviewResponse.getMyReview().getReviewImages();

					if (reviewImages != null && reviewImages.size() > 0) {
						imagesLayout.setVisibility(View.VISIBLE);
						if (reviewImages.size() > 4) {
							for(int j=0;j<4;j++){
								images[j].setVisibility(View.VISIBLE);
								if (AppUtils.isStringDataValid(reviewImages
										.get(j).getThumbnailUrl())) {
									images[j]
											.setImageUrl(
													reviewImages.get(j).getThumbnailUrl(),
													VolleyManager.getInstance(
															ZiffiApplication.getZiffiApplicationContext())
															.getImageLoader());
								} else{
									images[j].setImageUrl(null, null);
								}
								images[j].setDefaultImageResId(R.drawable.shape_gradient_profile);
								images[j].setErrorImageResId(R.drawable.shape_gradient_profile);
							}
							int number = reviewImages.size()-3;
							morePhotos.setText("+"+ number +"\nMore");
							morePhotos.setVisibility(View.VISIBLE);
						}
						else{
							morePhotos.setVisibility(View.GONE);
							for(int j=0;j<4;j++){
								images[j].setVisibility(View.INVISIBLE);
							}
							for(int j=0;j<reviewImages.size();j++){
								images[j].setVisibility(View.VISIBLE);
								if (AppUtils.isStringDataValid(reviewImages
										.get(j).getThumbnailUrl())) {
									images[j]
											.setImageUrl(
													reviewImages.get(j).getThumbnailUrl(),
													VolleyManager.getInstance(
															ZiffiApplication.getZiffiApplicationContext())
															.getImageLoader());
								} else{
									images[j].setImageUrl(null, null);
								}
								images[j].setDefaultImageResId(R.drawable.shape_gradient_profile);
								images[j].setErrorImageResId(R.drawable.shape_gradient_profile);
							}
						}

						// Frame borders get the grey frame only in the own review's row.
						for(int j=0;j<4;j++){
							frameBorders[j].setImageResource(R.drawable.round_cornered_imageview_gray_frame);
						}

						imagesLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// Opens the own review's full-size image URLs in the gallery
								// fragment.
								String[] showcase = new String[reviewResponse.getMyReview().getReviewImages().size()];
								for (int i = 0; i < showcase.length; i++) {
									showcase[i] = reviewResponse.getMyReview().getReviewImages().get(i).getImageUrl();
								}
								bundle.putStringArray("gallery",showcase);
								getFragmentManager().beginTransaction()
										.setCustomAnimations(R.anim.enter_from_right,
												R.anim.exit_to_left)
										.replace(R.id.lnr_data_container,
												SalonProfileImagesFragment
														.newInstance(bundle))
										.addToBackStack("SALON_PROFILE_FRAGMENT").commit();
							}
						});
					}
					else{
						imagesLayout.setVisibility(View.GONE);
					}
				}

			}
		}

		if(ZiffiApplication.getBooleanZiffiPreference(AppUtils.SALON_MY_REVIEW_ELONGATED)){
			AppUtils.makeTextViewResizable(reviewText, -1, "Less", false,3);
		}
		else {
			AppUtils.makeTextViewResizable(reviewText, 5,
					"More", true,3);
		}

		myReviewLayout.addView(v);
	}

	/**
	 * Handles a vote result. It enables voting and every thumb again, then reads only the first
	 * result entry. It finds the voted review by id, giving 1 or 2 for a preview review and 3 for
	 * the own review, and keeps the index set at click time when nothing matches. The thumb image
	 * and likes text follow the result, and the new count and state are written into the model so
	 * later redraws and errors use them.
	 */
	public void onEvent(SalonReviewVoteVO voteVO) {
		canVote = true;
		if (thumbsUpButton != null) {
			thumbsUpButton.setEnabled(true);
		}
		int i = 0;
		for (i = 0; i < 2 && i < reviewViews.size(); i++) {
			reviewViews.get(i).thumbsUp.setEnabled(true);
		}
		if(voteVO!=null&&voteVO.getSalonReviewVoteResults()!=null&&voteVO.getSalonReviewVoteResults().size()>0) {
			lastVoteCount = voteVO.getSalonReviewVoteResults().get(0).getNewVoteCount();
			upvoteActive = voteVO.getSalonReviewVoteResults().get(0).isUpvoteActive();
			voteResultReceived = true;
			voteVO.getMessage();
			for (i = 0; reviewResponse.getReviews() != null && i < reviewResponse.getReviews().size(); i++) {
				if (voteVO.getSalonReviewVoteResults().get(0).getReviewId() != null && voteVO.getSalonReviewVoteResults().get(0).getReviewId().equals(reviewResponse.getReviews().get(i).getReviewId())) {
					// e.g. a result id equal to the second list review's id gives upvotedIndex 2
					// and view index 1.
					upvotedIndex = i + 1;
					break;
				}
			}
			// The own review is checked after the list, so a match there sets 3.
			if (reviewResponse.getMyReview() != null && reviewResponse.getMyReview().getReviewId() != null && voteVO.getSalonReviewVoteResults().get(0).getReviewId().equals(reviewResponse.getMyReview().getReviewId())) {
				upvotedIndex = 3;
			}
			if (upvotedIndex == 1 || upvotedIndex == 2) {
				int index = upvotedIndex - 1;
				if (upvoteActive) {
					reviewViews.get(index).thumbsUp.setImageResource(R.drawable.review_upvote_active);
				} else {
					reviewViews.get(index).thumbsUp.setImageResource(R.drawable.review_upvote_inactive);
				}

				if (lastVoteCount.equals("0")) {
					reviewViews.get(index).likes.setText("Like if you find it useful");
				} else if (lastVoteCount.equals("1")) {
					reviewViews.get(index).likes.setText(lastVoteCount + " Person finds it useful");
				} else {
					reviewViews.get(index).likes.setText(lastVoteCount + " People find it useful");
				}

				if (reviewResponse != null && reviewResponse.getReviews() != null && reviewResponse.getReviews().size() > index) {
					reviewResponse.getReviews().get(index).setUpVotes(lastVoteCount);
					reviewResponse.getReviews().get(index).setUpVoted(upvoteActive);
				}
			}
			if (upvotedIndex == 3) {
				if (upvoteActive) {
					thumbsUpButton
							.setImageResource(R.drawable.review_upvote_active);
				} else {
					thumbsUpButton
							.setImageResource(R.drawable.review_upvote_inactive);
				}


				if (lastVoteCount.equals("0")) {
					likesText.setText("Like if you find it useful");
				} else if (lastVoteCount.equals("1")) {
					likesText.setText(lastVoteCount + " Person finds it useful");
				} else {
					likesText.setText(lastVoteCount + " People find it useful");
				}

				if (reviewResponse != null
						&& reviewResponse.getMyReview() != null) {
					reviewResponse.getMyReview()
							.setUpVotes(lastVoteCount);
					reviewResponse.getMyReview()
							.setUpVoted(upvoteActive);
				}
			}
		}
	}

	/**
	 * True when a stored draft with a valid object id equals objectId; null drafts and drafts with
	 * invalid ids are skipped.
	 */
	public boolean hasReviewByObjectId(String objectId){
		ArrayList<ReviewVO> reviews = LocalDataStore.getInstance().loadReviewDrafts();
		if(reviews!=null){
			for(ReviewVO review : reviews){
				if(review!=null&&AppUtils.isStringDataValid(review.getObjectId()))
				{
					if(review.getObjectId().equals(objectId)){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first matching draft, or null, with the same matching as hasReviewByObjectId,
	 * which openWriteReview calls first.
	 */
	public ReviewVO getReviewByObjectId(String objectId){
		ArrayList<ReviewVO> reviews = LocalDataStore.getInstance().loadReviewDrafts();
		if(reviews!=null){
			for(ReviewVO review : reviews){
				if(review!=null&&AppUtils.isStringDataValid(review.getObjectId()))
				{
					if(review.getObjectId().equals(objectId)){
						return review;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The tag "114" equals the permission request code passed from the add-review click and only
	 * arms pendingAddReview for onResume; the UploadReviewService tag starts a fresh review
	 * request.
	 */
	public void onEvent(EventBusVO eventBusVO){
		if(eventBusVO.getTag().equals(114+"")){
			pendingAddReview = true;
		}else if(eventBusVO.getTag().equals(UploadReviewService.TAG)){
			requestReviews();
		}
	}
}
