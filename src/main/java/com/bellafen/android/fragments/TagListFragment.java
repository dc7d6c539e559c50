/*
 * Shows a two-column grid of "looks" for a category, with a cart bar that tracks the shared
 * ServicesUtils cart. onCreate takes the booking parameters from the arguments. onStart requests
 * the looks once, then registers this fragment as the ServicesUtils look listener until onStop.
 * Cart callbacks from ServicesUtils redraw the price bar through updatePriceSummary. Tapping a
 * look turns its images and services into a BookTheLookEnlargedFragment. Tapping a non-empty cart
 * opens a CartDialog, whose onProceed checks the cart against the salon minimum and moves on to
 * AppointmentTimeFragment with comma-joined service and package ids. The same ServicesUtils
 * instance is handed to each fragment and dialog, so every screen edits one cart.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.ListTagsVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.model.services.bookTheLook.GalleryImage_;
import com.bellafen.android.model.services.bookTheLook.Service;
import com.bellafen.android.model.services.bookTheLook.TagsVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagListFragment extends BaseFragment implements
		ServicesUtils.OfferResponse, ServicesUtils.OnOfferApplied,
		ServicesUtils.ServicesUtilsInterface, CartDialog.CartDialogListener {
	/**
	 * Also used as the back-stack name when this fragment opens the enlarged look or the
	 * appointment screen.
	 */
	public static final String TAG = TagListFragment.class.getSimpleName();
	private RecyclerView tagsRecycler;
	/**
	 * Null until a ListTagsVO arrives; onStart uses null to decide whether to send the request.
	 */
	private List<TagsVO> tags;
	Toolbar toolbar;
	NetworkImageView toolbarImage;
	private static String title;
	TextView titleView;
	TagsAdapter tagsAdapter;
	/**
	 * Sent unchanged to getMoreLooks, and must contain "master_task_name", which setupToolbar
	 * shows as the title.
	 */
	HashMap bookingParams;
	/**
	 * Either injected through setServicesUtils before onStart or taken from
	 * ServicesUtils.getInstance() there.
	 */
	private ServicesUtils servicesUtils;
	private RelativeLayout cartLayout, cartFullLayout;

	private TextView originalAmountView, discountedAmountView, selectedCountView,
			appointmentTimeButton;
	private FrameLayout originalAmountLayout;
	RelativeLayout cartLoadingLayout;
	private TextView toolbarTitle;

	/**
	 * A null bundle sets no arguments, which leaves bookingParams null.
	 */
	public static TagListFragment newInstance(Bundle bundle) {
		TagListFragment fragment = new TagListFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			bookingParams = AppUtils.getDataFromBundle(getArguments());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The host must be a BaseActivity; its navigation drawer and toolbar are set up before the
		// title is written.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).addNavToFragment();
			((BaseActivity) getActivity()).setNavDrawer();
			setupToolbar(getActivity());
		}
		// First start sends the request; later starts only reattach the existing adapter to the
		// RecyclerView inflated for the new view.
		if (tags == null) {
			showFragmentProgressBar();
			fragmentRequestSet.add(ApiRequestFacade.getInstance().getMoreLooks(
					bookingParams));
		} else {
			tagsRecycler.setAdapter(tagsAdapter);
		}
		MixPanelStorage.getInstance().addScreenTagToPathArray(
				"BookTheLookViewMore");
		// servicesUtils must be assigned before updatePriceSummary, which reads the cart through
		// it.
		if (servicesUtils == null) {
			servicesUtils = ServicesUtils.getInstance();
		}
		servicesUtils.setLookListener(this);
		updatePriceSummary();

		// Only services are counted here, so a cart holding only packages reports "yes".
		String isCartEmpty=servicesUtils.getCart().getServices().size()>0?"no":"yes";
		MixpanelProperties data=new MixpanelProperties();
		data.addProperty("SalonId", servicesUtils.getSalonId()).
				addProperty("WithCart", "yes").
				addProperty("IsCartEmpty", isCartEmpty);
		MixPanelStorage.getInstance()
				.sendMixPanelProperties("InspirationListing", data);
	}

	/**
	 * @param servicesUtils
	 *            the servicesUtils to set
	 */
	public void setServicesUtils(ServicesUtils servicesUtils) {
		this.servicesUtils = servicesUtils;
	}

	private void setupToolbar(Activity activity) {
		if (activity != null) {
			((BaseActivity) getActivity()).getAppBar().setVisibility(
					View.VISIBLE);
			toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
			// toString() throws if the key is missing, so the arguments must always carry it.
			toolbarTitle.setText(bookingParams.get("master_task_name").toString());
			toolbarTitle.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_book_the_look_tag,
				container, false);
		toolbarImage = ((BaseActivity) getActivity()).getToolbarImage();
		titleView = ((BaseActivity) getActivity()).getToolBarTitle();
		toolbar = ((BaseActivity) getActivity()).getmActionbarToolbar();
		titleView.setText(title);
		tagsRecycler = (RecyclerView) baseView
				.findViewById(R.id.rv_tag_images);
		tagsRecycler.setHasFixedSize(true);
		// Two looks per row.
		tagsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		cartFullLayout = (RelativeLayout) baseView
				.findViewById(R.id.cart_full_layout);
		cartLayout = (RelativeLayout) baseView.findViewById(R.id.cart_layout);
		originalAmountView = (TextView) baseView
				.findViewById(R.id.selected_services_original_amount);
		discountedAmountView = (TextView) baseView
				.findViewById(R.id.selected_services_discounted_amount);
		selectedCountView = (TextView) baseView
				.findViewById(R.id.selected_services_number);
		appointmentTimeButton = (TextView) baseView
				.findViewById(R.id.services_appointment_time_btn);
		originalAmountLayout = (FrameLayout) baseView
				.findViewById(R.id.selected_services_original_amount_layout);
		cartLoadingLayout = (RelativeLayout) baseView
				.findViewById(R.id.cart_loading_layout);

		cartFullLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty cart ignores the tap; otherwise the dialog shares this cart and reports
				// back to this fragment through CartDialogListener.
				if (servicesUtils.getCart().getCartItemCount() > 0) {

					Bundle bundle = new Bundle();
					bundle.putBoolean("SOURCE", true);
					CartDialog cartDialog = CartDialog.newInstance(bundle);
					cartDialog.setServicesUtils(servicesUtils);
					cartDialog.setListener(TagListFragment.this);
					cartDialog.show(getChildFragmentManager(), CartDialog.TAG);
				}

			}
		});

		appointmentTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The appointment button only goes back to the previous screen; moving forward
				// happens through the cart dialog's onProceed.
				getActivity().onBackPressed();

			}
		});
		return addToBaseFragment(baseView);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(servicesUtils!=null){
			// Pairs with setLookListener(this) in onStart, so cart callbacks stop reaching a
			// stopped fragment.
			servicesUtils.setLookListener(null);
		}
	}

	/**
	 * A null result is ignored and the progress bar keeps showing.
	 */
	public void onEvent(ListTagsVO listTagsVO) {
		if (listTagsVO != null) {
			hideFragmentProgressBar();
			this.tags = listTagsVO.getTagsVOList();
			tagsAdapter = new TagsAdapter(getActivity(), tags);
			tagsRecycler.setAdapter(tagsAdapter);
		}
	}

	@Override
	public void onEvent(ErrorVO errorVO) {
		hideFragmentProgressBar();
	}
	public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {
		private Context context;
		private List<TagsVO> tags;

		public TagsAdapter(Context context, List<TagsVO> tags) {
			this.context = context;
			this.tags = tags;
		}

		@Override
		public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View baseView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.book_the_look_view_more_item, null);
			TagViewHolder tagViewHolder = new TagViewHolder(baseView);
			return tagViewHolder;
		}

		@Override
		public void onBindViewHolder(TagViewHolder holder, int position) {

			// The first gallery image is the thumbnail, so each look needs at least one gallery
			// image.
			com.squareup.picasso.Picasso.with(context)
					.load(tags.get(position).getGalleryImages().get(0)
							.getImagePath()).into(holder.thumbnail);

			holder.label.setText(tags.get(position).getTagName());
		}

		@Override
		public int getItemCount() {
			return tags.size();
		}

		public class TagViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			public ImageView thumbnail;
			public TextView label;

			public TagViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				thumbnail = (ImageView) itemView
						.findViewById(R.id.niv_bookTheLook_Item_Image);
				label = (TextView) itemView.findViewById(R.id.tv_look_label);

			}

			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, so it follows the adapter's current
				// order.
				TagsVO tagsVO = tags.get(getAdapterPosition());

				List<GalleryImage_> galleryImages = tagsVO.getGalleryImages();
				ArrayList<String> urls = new ArrayList<>();
				ArrayList<ServicesVO> servicesVOs = new ArrayList<>();
				// Collects every gallery image path in order; the enlarged screen receives all of
				// them.
				for (int i = 0; i < galleryImages.size(); i++) {
					urls.add(galleryImages.get(i).getImagePath());
				}

				// Each Service becomes a ServicesVO with its prices turned into strings and the
				// look's first image attached, so urls must not be empty.
				for (int i = 0; i < tagsVO.getServices().size(); i++) {
					Service service = tagsVO.getServices().get(i);
					ServicesVO servicesVO = new ServicesVO(
							service.getLocationProviderTaskPriceId(),
							service.getServiceName(),
							service.getOriginalPrice().toString(),
							service.getDiscountedPrice().toString(),
							service.getServiceTime(),
							service.getServiceDiscounted(),
							service.getStylistMissing(),
							service.getMasterTaskName(),
							urls.get(0));
					servicesVOs.add(servicesVO);
				}

				BookTheLookEnlargedFragment bookTheLookEnlargedFragment = BookTheLookEnlargedFragment
						.newInstance(urls, servicesVOs, tagsVO.getTagName());

				// Passing the same ServicesUtils keeps the enlarged screen working on this
				// fragment's cart.
				bookTheLookEnlargedFragment
						.setServicesUtils(servicesUtils);
				// The four animations cover entering, leaving and the reverse pair used when back
				// pops this transaction to return here.
				getFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
								R.anim.enter_from_left, R.anim.exit_to_right)
						.replace(R.id.lnr_data_container,
								bookTheLookEnlargedFragment,
								BookTheLookEnlargedFragment.TAG).addToBackStack(TAG)
						.commit();
			}
		}
	}

	@Override
	public void onServiceCategoryReceived() {

	}

	@Override
	public void onServicesReceived(String categoryId) {

	}

	@Override
	public void onCartDataChanged(int status) {
		// The status argument is ignored; every change redraws the bar and plays the cart
		// animation.
		updatePriceSummary();

		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.service_cart_animation);
		cartLayout.startAnimation(anim);
	}

	@Override
	public void onSearchResultReceived() {

	}
	
	

	@Override
	public void onCartDataReceived() {
		// Undoes loadingCartData: the cart becomes tappable again and the overlay hides.
		cartFullLayout.setClickable(true);
		cartLoadingLayout.setVisibility(View.GONE);

		updatePriceSummary();
	}

	@Override
	public void loadingCartData() {
		cartLoadingLayout.setVisibility(View.VISIBLE);
		cartFullLayout.setClickable(false);		
	}

	@Override
	public void onOfferResponse() {

	}

	@Override
	public void onOfferClick() {

	}

	/**
	 * Amounts are cast to int, so 499.9 shows as 499. The old price is hidden when it equals the
	 * discounted price or the cart is empty. A count of 0 shows "0 Service" in grey, 1 shows "1
	 * Service" in active colours, and 2 or more shows for example "3 Services".
	 */
	public void updatePriceSummary() {

		originalAmountView.setText(getResources().getString(
				R.string.rupee_symbol)
				+ " " + (int) servicesUtils.getOriginalCartPrice());
		discountedAmountView.setText(getResources().getString(
				R.string.rupee_symbol)
				+ " " + (int) servicesUtils.getDiscountedCartPrice());

		if (servicesUtils.getCart().calculateOriginalPrice() == servicesUtils.getCart().calculateDiscountedPrice()
				|| servicesUtils.getCart().getCartItemCount() <= 0) {
			originalAmountLayout.setVisibility(View.GONE);
		} else {
			originalAmountLayout.setVisibility(View.VISIBLE);
		}

		if (servicesUtils.getCart().getCartItemCount() <= 1) {
			selectedCountView.setText(servicesUtils.getCart().getCartItemCount()
					+ " Service");
			if (servicesUtils.getCart().getCartItemCount() == 0) {
				cartFullLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
				originalAmountView.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.black_38_percent));
				selectedCountView.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.black_38_percent));
				discountedAmountView.setTextColor(ContextCompat.getColor(
						getActivity(), R.color.black_38_percent));
				appointmentTimeButton.setBackgroundColor(Color
						.parseColor("#e8e8e8"));
				appointmentTimeButton.setTextColor(Color.parseColor("#686868"));
			} else {
				cartFullLayout.setBackgroundColor(ContextCompat.getColor(
						getActivity(), R.color.camel_color));
				originalAmountView.setTextColor(ContextCompat.getColor(
						getActivity(), R.color.white_color));
				selectedCountView.setTextColor(ContextCompat.getColor(getActivity(),
						R.color.white_color));
				discountedAmountView.setTextColor(ContextCompat.getColor(
						getActivity(), R.color.white_color));
				appointmentTimeButton.setBackgroundColor(ContextCompat.getColor(
						getActivity(), R.color.red_color_87));
				appointmentTimeButton.setTextColor(ContextCompat.getColor(
						getActivity(), R.color.white_color));
			}
		} else {
			selectedCountView.setText(servicesUtils.getCart().getCartItemCount()
					+ " Services");
			cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),
					R.color.camel_color));
			originalAmountView.setTextColor(ContextCompat.getColor(getActivity(),
					R.color.white_color));
			selectedCountView.setTextColor(ContextCompat.getColor(getActivity(),
					R.color.white_color));
			discountedAmountView.setTextColor(ContextCompat.getColor(getActivity(),
					R.color.white_color));
			appointmentTimeButton.setBackgroundColor(ContextCompat.getColor(
					getActivity(), R.color.red_color_87));
			appointmentTimeButton.setTextColor(ContextCompat.getColor(getActivity(),
					R.color.white_color));
		}
		// Runs after the colour choice so that a cart below the salon minimum always ends with the
		// grey button. If the minimum cannot be read or parsed, the exception is printed and the
		// earlier colours remain.
		try {
			if (servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils
					.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
				appointmentTimeButton.setBackgroundColor(Color
						.parseColor("#e8e8e8"));
				appointmentTimeButton.setTextColor(Color.parseColor("#686868"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCartDismissed() {


	}


	@Override
	public void onProceed() {
		BookingObject data = new BookingObject();
		// The offer is attached only when it is applied, valid for the chosen services and not
		// failing the minimum bill.
		if (servicesUtils.getCart().isOfferApplied() && servicesUtils.isDiscountValidOnServices() && !servicesUtils.getCart().isMinimumBillFailure()) {
			data.setCouponCode(servicesUtils.getCart().getOffer().getCode());
			data.setDiscount(servicesUtils.getCart().getOffer());
		}
		// An empty cart or one below the minimum stops here with a snackbar. For example, with a
		// minimum of "500" the message reads "Cart value should be greater than " followed by the
		// rupee symbol and 500. If the minimum cannot be parsed, the catch lets booking proceed
		// without this check.
		try {
			if (servicesUtils.getCart().getCartItemCount() == 0) {
				showAlertSnackBar("Please select a service or package");
				return;
			} else if (servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils
					.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
				showAlertSnackBar("Cart value should be greater than "
						+ getResources().getString(R.string.rupee_symbol)
						+ servicesUtils
						.getServiceCategoryResponse()
						.getSalonMinimumBillAmount());
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		data.setLocationProviderId(String.valueOf(servicesUtils.getSalonId()));

		// "salons-spas" is passed as the first argument together with the comma-joined ids and the
		// booking data built above.
		AppointmentTimeFragment appointmentTimeFragment = AppointmentTimeFragment.newInstance("salons-spas", joinServiceIds(), joinPackageIds(), data);

		appointmentTimeFragment
				.setServicesUtils(servicesUtils);
		getFragmentManager()
				.beginTransaction()

				.replace(R.id.lnr_data_container, appointmentTimeFragment,
						AppointmentTimeFragment.TAG)
				.addToBackStack(TAG).commit();

	}

	/**
	 * Joins the cart's service ids with commas and no trailing comma, so ids 12 and 7 give "12,7"
	 * and an empty cart gives "".
	 */
	public String joinServiceIds() {
		String serviceIds = "";
		for (int i = 0; i < servicesUtils.getCart().getServices().size(); i++) {
			serviceIds = serviceIds
					+ servicesUtils.getCart().getServices().get(i)
					.getServiceId();
			if (i != servicesUtils.getCart().getServices().size() - 1) {
				serviceIds = serviceIds + ",";
			}
		}
		return serviceIds;
	}

	/**
	 * Same joining for package ids; with no packages the result is "".
	 */
	public String joinPackageIds() {
		String packageIds = "";
		for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++) {
			packageIds = packageIds
					+ servicesUtils.getCart().getPackages().get(i).getId();
			if (i != servicesUtils.getCart().getPackages().size() - 1) {
				packageIds = packageIds + ",";
			}
		}
		return packageIds;
	}
}
