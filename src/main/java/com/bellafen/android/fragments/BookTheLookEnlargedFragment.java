/*
 * Shows one look in detail: a swipeable image pager with tab dots, a tag caption, a list of
 * services that can be ticked into a cart held by ServicesUtils, and a cart bar with the count and
 * totals. The look's data sits in static fields set by newInstance or fromBundle before the
 * fragment is shown, and setServicesUtils must also be called before onStart. onStart builds both
 * adapters, registers the fragment as the look listener and draws the cart bar; onStop unregisters
 * it. The loading, received and changed callbacks toggle the spinner and redraw the bar. Tapping
 * the bar opens CartDialog, whose onProceed checks the cart and opens AppointmentTimeFragment.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.User;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;
import java.util.HashMap;

public class BookTheLookEnlargedFragment extends BaseFragment implements ServicesUtils.OfferResponse, ServicesUtils.OnOfferApplied, ServicesUtils.ServicesUtilsInterface, CartDialog.CartDialogListener {

    /**
     * Also used as the back-stack name when onProceed pushes the appointment screen.
     */
    public static final String TAG = BookTheLookEnlargedFragment.class.getSimpleName();
    // Look data is kept in static fields, shared by all instances
    private static ArrayList<String> imageUrls;
    private static ArrayList<ServicesVO> servicesData;
    private static String tagName;
    private RecyclerView servicesRecycler;
    private TextView tagNameText;
    private ServicesUtils servicesUtils;
    private RelativeLayout cartLayout;
    private RelativeLayout cartFullLayout;
    private TextView originalAmountText;
    private TextView discountedAmountText;
    private TextView servicesCountText;
    private TextView appointmentTimeButton;
    private FrameLayout originalAmountLayout;
    private TabLayout tabLayout;
    private ImageView backButton;
    /**
     * Filled from the fragment's arguments in onCreate; it stays an empty map when no arguments
     * were set, as with both factory methods here.
     */
    private HashMap arguments;
    private ViewPager imagesPager;
    /**
     * Only created in onStart, and only when imageUrls is non-null.
     */
    android.support.v4.app.FragmentStatePagerAdapter imagesAdapter;
    ServicesAdapter servicesAdapter;
    NetworkImageView toolbarImage;
    TextView toolbarTitle;
    Toolbar actionbarToolbar;
    RelativeLayout cartLoadingLayout;

    /**
     * Copies the extras under the keys "imageUrls", "servicesData" and "tagName" into the static
     * fields, not into the fragment's arguments, so it overwrites what any other instance of this
     * class shows.
     */
    public static BookTheLookEnlargedFragment fromBundle(Bundle bundle) {
        BookTheLookEnlargedFragment fragment = new BookTheLookEnlargedFragment();
        imageUrls = bundle.getStringArrayList("imageUrls");
        servicesData = bundle.getParcelableArrayList("servicesData");
        tagName = bundle.getString("tagName");
        return fragment;
    }

    /**
     * Stores the given list references in the static fields as they are; the fragment receives no
     * arguments.
     */
    public static BookTheLookEnlargedFragment newInstance(ArrayList<String> imageUrls, ArrayList<ServicesVO> servicesVOs, String tagName) {
        BookTheLookEnlargedFragment fragment = new BookTheLookEnlargedFragment();
        BookTheLookEnlargedFragment.imageUrls = imageUrls;
        BookTheLookEnlargedFragment.servicesData = servicesVOs;
        BookTheLookEnlargedFragment.tagName = tagName;
        return fragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listener stops ServicesUtils from calling back into a stopped fragment;
        // onStart sets it again.
        if (servicesUtils != null) {
            servicesUtils.setLookListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = new HashMap();
        if (getArguments() != null) {
            arguments = AppUtils.getDataFromBundle(getArguments());
        }
    }

    /**
     * Must be called before onStart and before the cart bar can be tapped, because both use
     * servicesUtils without a null check.
     */
    public void setServicesUtils(ServicesUtils servicesUtils) {
        this.servicesUtils = servicesUtils;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_the_look_enlarged, container, false);
        // These toolbar views belong to the host, which must be a BaseActivity or the cast throws
        // ClassCastException.
        toolbarImage = ((BaseActivity) getActivity()).getToolbarImage();
        toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
        actionbarToolbar = ((BaseActivity) getActivity()).getmActionbarToolbar();
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        cartFullLayout = (RelativeLayout) rootView.findViewById(R.id.cart_full_layout);
        cartLayout = (RelativeLayout) rootView.findViewById(R.id.cart_layout);
        originalAmountText = (TextView) rootView.findViewById(R.id.selected_services_original_amount);
        discountedAmountText = (TextView) rootView.findViewById(R.id.selected_services_discounted_amount);
        servicesCountText = (TextView) rootView.findViewById(R.id.selected_services_number);
        appointmentTimeButton = (TextView) rootView.findViewById(R.id.services_appointment_time_btn);
        originalAmountLayout = (FrameLayout) rootView.findViewById(R.id.selected_services_original_amount_layout);
        cartLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.cart_loading_layout);
        servicesRecycler = (RecyclerView) rootView.findViewById(R.id.rv_services_details);
        // Row changes never resize the list itself, so the RecyclerView can skip relayout of its
        // own bounds.
        servicesRecycler.setHasFixedSize(true);
        imagesPager = (ViewPager) rootView.findViewById(R.id.vp_lookImages);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Passing true keeps the dots in step with the pager's adapter, which is only set later in
        // onStart.
        tabLayout.setupWithViewPager(imagesPager, true);
        tagNameText = (TextView) rootView.findViewById(R.id.tv_look_tagName);
        // A null tagName leaves the caption empty.
        tagNameText.setText(tagName);

        // This button only goes back through the activity; booking is reached from the cart
        // dialog's onProceed.
        appointmentTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap can arrive after the fragment is detached, when getActivity returns null.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        cartFullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only with at least one item in the cart; while loadingCartData
                // is in effect the bar is not clickable at all.
                if (servicesUtils.getCart().getCartItemCount() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SOURCE", true);
                    CartDialog dialog = CartDialog.newInstance(bundle);
                    dialog.setServicesUtils(servicesUtils);
                    // The dialog reports back through onCartDismissed and onProceed below.
                    dialog.setListener(BookTheLookEnlargedFragment.this);
                    // The child fragment manager ties the dialog to this fragment rather than to
                    // the activity.
                    dialog.show(getChildFragmentManager(), CartDialog.TAG);
                }
            }
        });

        return addToBaseFragment(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the host's nav is restored and its app bar is hidden, since this layout
        // has its own back arrow.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).addNavToFragment();
            ((BaseActivity) getActivity()).setNavDrawer();
            updateBackButton(getActivity());
        }
    }

    /**
     * Picks the arrow drawable: the member arrow when the current user has selected plan data, the
     * grey one otherwise. The cast uses getActivity(), not the context parameter.
     */
    private void updateBackButton(Activity context) {
        if (context != null) {
            ((BaseActivity) getActivity()).getAppBar().setVisibility(View.GONE);
            if(User.getInstance()!=null&&User.getInstance().getSelectedPlanData()!=null){
                backButton.setImageResource(R.drawable.member_back_arrow);
            }else{
                backButton.setImageResource(R.drawable.back_arrow_grey);
            }
        }
    }

    /**
     * Joins the cart's service IDs with commas and no trailing comma: IDs 12, 7 and 30 give
     * "12,7,30"; an empty cart gives "".
     */
    public String getServiceIds() {
        String serviceIds = "";
        for (int i = 0; i < servicesUtils.getCart().getServices().size(); i++) {
            serviceIds += servicesUtils.getCart().getServices().get(i).getServiceId();
            if (i != servicesUtils.getCart().getServices().size() - 1) {
                serviceIds += ",";
            }
        }
        return serviceIds;
    }

    /**
     * Same joining as getServiceIds, for package IDs.
     */
    public String getPackageIds() {
        String packageIds = "";
        for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++) {
            packageIds += servicesUtils.getCart().getPackages().get(i).getId();
            if (i != servicesUtils.getCart().getPackages().size() - 1) {
                packageIds += ",";
            }
        }
        return packageIds;
    }

    /**
     * Rebuilds both adapters on each start. servicesData must be non-null and non-empty, since
     * ServicesAdapter reads its size and get(0) supplies the InspirationId.
     */
    @Override
    public void onStart() {
        super.onStart();
        MixPanelStorage.getInstance().addScreenTagToPathArray("BookTheLookDetail");
        // Without URLs the pager is left with no adapter and no dots.
        if (imageUrls != null) {
            imagesAdapter = new LookImagesPagerAdapter(imageUrls, getChildFragmentManager());
            imagesPager.setAdapter(imagesAdapter);
        }
        servicesAdapter = new ServicesAdapter(servicesData, servicesUtils);
        servicesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        servicesRecycler.setAdapter(servicesAdapter);
        // Registered after the views are set up so cart callbacks can redraw them; onStop removes
        // it.
        servicesUtils.setLookListener(BookTheLookEnlargedFragment.this);
        updateCartViews();
        // Looks only at services, so a cart holding only packages is reported as empty.
        String isCartEmpty = (servicesUtils.getCart().getServices().size() > 0) ? "no" : "yes";

        MixpanelProperties mixpanelProperties = new MixpanelProperties();
        mixpanelProperties.addProperty("SalonId", servicesUtils.getSalonId()).
                addProperty("InspirationId", servicesData.get(0).getServiceId()).
                addProperty("WithCart", "yes").
                addProperty("IsCartEmpty", isCartEmpty);
        MixPanelStorage.getInstance().sendMixPanelProperties("InspirationSubcategoryListing", mixpanelProperties);
    }

    @Override
    public void onCartDataReceived() {
        // Reverses loadingCartData: re-enables the bar and hides the spinner before redrawing.
        cartFullLayout.setClickable(true);
        cartLoadingLayout.setVisibility(View.GONE);
        updateCartViews();
    }

    @Override
    public void loadingCartData() {
        cartLoadingLayout.setVisibility(View.VISIBLE);
        cartFullLayout.setClickable(false);
    }

    @Override
    public void onCartDataChanged(int status) {
        // The status argument is not used; every change redraws the bar and plays the shake
        // animation on it.
        updateCartViews();
        final Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.service_cart_animation);
        cartLayout.startAnimation(animShake);
    }

    /**
     * Required by the implemented interfaces; these callbacks need no action on this screen.
     */
    @Override
    public void onServicesReceived(String categoryId) {

    }

    @Override
    public void onServiceCategoryReceived() {

    }

    @Override
    public void onSearchResultReceived() {

    }

    @Override
    public void onOfferClick() {

    }

    @Override
    public void onOfferResponse() {
    }

    /**
     * Redraws the cart bar from ServicesUtils. Totals are cast to int, so 499.75 shows as 499
     * after the rupee_symbol string and a space. The struck original-price block shows only when
     * the cart is non-empty and its original and discounted prices differ.
     */
    public void updateCartViews() {
        originalAmountText.setText(getActivity().getResources().getString(R.string.rupee_symbol) + " " + (int) servicesUtils.getOriginalCartPrice());
        discountedAmountText.setText(getActivity().getResources().getString(R.string.rupee_symbol) + " " + (int) servicesUtils.getDiscountedCartPrice());

        if (servicesUtils.getCart().calculateOriginalPrice() != servicesUtils.getCart().calculateDiscountedPrice() && servicesUtils.getCart().getCartItemCount() > 0) {
            originalAmountLayout.setVisibility(View.VISIBLE);
        } else {
            originalAmountLayout.setVisibility(View.GONE);
        }
        // Label and colours by item count: 0 gives "0 Service" in greys, 1 gives "1 Service" in
        // the filled colours, 3 gives "3 Services" in the filled colours.
        if (servicesUtils.getCart().getCartItemCount() <= 1) {
            servicesCountText.setText(servicesUtils.getCart().getCartItemCount() + " Service");
            if (servicesUtils.getCart().getCartItemCount() == 0) {
                cartFullLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_38_percent));
                servicesCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_38_percent));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_38_percent));
                appointmentTimeButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
                appointmentTimeButton.setTextColor(Color.parseColor("#686868"));
            } else {
                cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.camel_color));
                originalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
                servicesCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
                discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
                appointmentTimeButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_color_87));
                appointmentTimeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            }
        } else {
            servicesCountText.setText(servicesUtils.getCart().getCartItemCount() + " Services");
            cartFullLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.camel_color));
            originalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            servicesCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            discountedAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
            appointmentTimeButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_color_87));
            appointmentTimeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_color));
        }

        // When the original price is below the salon's minimum bill, the button is greyed again:
        // minimum "500" with a cart of 350 turns it grey. If the minimum is missing or unparsable,
        // the exception is logged and the colours from above stay.
        try {
            if (servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
                appointmentTimeButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
                appointmentTimeButton.setTextColor(Color.parseColor("#686868"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCartDismissed() {
        // Rebinding every row makes the checkboxes match the cart after edits made inside the
        // dialog.
        if (servicesAdapter != null) {
            servicesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProceed() {
        BookingObject bookingObject = new BookingObject();
        // The coupon goes on the booking only when an offer is applied, the discount is valid on
        // the chosen services and the cart has no minimum-bill failure.
        if(servicesUtils.getCart().isOfferApplied()&&servicesUtils.isDiscountValidOnServices() && !servicesUtils.getCart().isMinimumBillFailure()) {
            bookingObject.setCouponCode(servicesUtils.getCart().getOffer().getCode());
            bookingObject.setDiscount(servicesUtils.getCart().getOffer());
        }
        // An empty cart or one below the salon minimum shows a snackbar and stops here. If reading
        // or parsing the minimum throws, the exception is only logged and booking goes ahead.
        try {
            if (servicesUtils.getCart().getCartItemCount() == 0) {
                showAlertSnackBar("Please select a service or package");
                return;
            } else if (servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
                showAlertSnackBar("Cart value should be greater than " + getResources().getString(R.string.rupee_symbol) + servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount());
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        bookingObject.setLocationProviderId(servicesUtils.getSalonId());
        // Passes "salons-spas" with the comma-joined IDs; replacing the container and adding to
        // the back stack under TAG lets back return to this look.
        AppointmentTimeFragment appointmentFragment = AppointmentTimeFragment.newInstance("salons-spas", getServiceIds(), getPackageIds(), bookingObject);
        appointmentFragment.setServicesUtils(servicesUtils);
        getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, appointmentFragment, AppointmentTimeFragment.TAG).addToBackStack(TAG).commit();
    }


    /**
     * Non-static so it can reach the fragment's state; each row is one service, ticked when the
     * cart already holds it.
     */
    public class ServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ServicesVO> services;
        private ServicesUtils servicesUtils;

        public ServicesAdapter(ArrayList<ServicesVO> services, ServicesUtils servicesUtils) {
            this.services = services;
            this.servicesUtils = servicesUtils;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View root;
            // The layout resource ID doubles as the view type, so it can be inflated directly.
            if (viewType == R.layout.services_list_item) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.services_list_item, parent, false);
                viewHolder = new ServiceViewHolder(root);
            } else {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_progress_bar, parent, false);
                viewHolder = new LoadingViewHolder(root);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ServiceViewHolder) {
                ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
                if (services != null && services.get(position) instanceof ServicesVO) {
                    bindServiceItem(services.get(position), viewHolder);
                    // Set on every bind because recycled holders keep the previous row's checked
                    // state.
                    if (servicesUtils.getCart().isServiceAlreadyPresent(services.get(position))) {
                        viewHolder.checkBox.setChecked(true);
                    } else {
                        viewHolder.checkBox.setChecked(false);
                    }
                }
            }
        }

        /**
         * Fills a row: the duration as "<time> min", the original price only when the service is
         * discounted and its two prices differ, and the discounted price in every case.
         */
        private void bindServiceItem(ServicesVO servicesVO, RecyclerView.ViewHolder holder) {
            if (holder instanceof ServiceViewHolder) {
                ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
                viewHolder.nameText.setText(servicesVO.getServiceName());
                if (viewHolder.durationText != null) {
                    viewHolder.durationText.setText(servicesVO.getServiceTime() + " min");
                    viewHolder.durationText.setVisibility(View.VISIBLE);
                    viewHolder.infoDelimiter.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.durationText.setVisibility(View.GONE);
                    viewHolder.infoDelimiter.setVisibility(View.GONE);
                }
                if (servicesVO.isServiceDiscounted() && !(servicesVO.getOriginalPrice().equals(servicesVO.getDiscountedPrice()))) {
                    viewHolder.originalPriceText.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + servicesVO.getOriginalPrice());
                    viewHolder.originalPriceLayout.setVisibility(View.VISIBLE);
                    viewHolder.discountedPriceText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.originalPriceLayout.setVisibility(View.GONE);
                    viewHolder.discountedPriceText.setVisibility(View.VISIBLE);
                }
                viewHolder.discountedPriceText.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + servicesVO.getDiscountedPrice());
            }
        }

        /**
         * Positions below the list size map to the service row layout, others to the progress
         * card.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < services.size()) {
                return R.layout.services_list_item;
            } else {
                return R.layout.card_progress_bar;
            }
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        class ServiceViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout viewMoreLayout;
            TextView nameText;
            TextView durationText;
            TextView originalPriceText;
            TextView discountedPriceText;
            RelativeLayout originalPriceLayout;
            TextView infoDelimiter;
            CheckBox checkBox;


            public ServiceViewHolder(View itemView) {
                super(itemView);
                viewMoreLayout = (RelativeLayout) itemView.findViewById(R.id.services_view_more_layout);
                nameText = (TextView) itemView.findViewById(R.id.services_name);
                durationText = (TextView) itemView.findViewById(R.id.services_duration);
                originalPriceText = (TextView) itemView.findViewById(R.id.services_original_price);
                discountedPriceText = (TextView) itemView.findViewById(R.id.services_discounted_price);
                originalPriceLayout = (RelativeLayout) itemView.findViewById(R.id.services_original_price_layout);
                infoDelimiter = (TextView) itemView.findViewById(R.id.services_info_delimiter);
                checkBox = (CheckBox) itemView.findViewById(R.id.services_check);
                // Taps go to the whole row instead, so the box is not toggled twice.
                checkBox.setClickable(false);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against taps while the holder is being removed or rebound.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Flips the box locally, then updates the cart; ServicesUtils then reports
                        // the change so the bar is redrawn.
                        if (ServiceViewHolder.this.checkBox.isChecked()) {
                            ServiceViewHolder.this.checkBox.setChecked(false);
                            servicesUtils.removeServiceFromCart(services.get(getAdapterPosition()));
                        } else {
                            ServiceViewHolder.this.checkBox.setChecked(true);
                            servicesUtils.addServiceToCart(services.get(getAdapterPosition()));
                        }
                    }
                });
            }
        }

        /**
         * Holder for the progress card; its text is fixed.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            TextView loadingText;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                loadingText = (TextView) itemView.findViewById(R.id.loading_text);
                loadingText.setText("Loading Services...");
            }
        }

    }

    /**
     * Static, so it holds no reference to the fragment; creates one BookTheLookImageFragment per
     * URL, and offscreen pages are destroyed with only their state kept.
     */
    public static class LookImagesPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        private ArrayList<String> imageUrls;

        public LookImagesPagerAdapter(ArrayList<String> imageUrls, android.support.v4.app.FragmentManager fragmentManager) {
            super(fragmentManager);
            this.imageUrls = imageUrls;
        }

        @Override
        public Fragment getItem(int position) {
            return BookTheLookImageFragment.newInstance(imageUrls.get(position));
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }

}
