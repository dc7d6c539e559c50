/*
 * Shows the booking summary for a picked slot and hands the booking on to payment. Each start
 * calls loadSummary, which requests a summary built from the booking object. onEvent then passes
 * the reply to showSummary, which fills the views and stores it in preBookingSummary. For a home
 * service, showSummary either fetches the user's addresses or redraws the ones already held. The
 * coupon code and the address choice are shared state: showSummary stores an accepted coupon in
 * bookingObject, and the radio listener updates selectedAddressId. proceedToPayment reads both,
 * and needs a summary to have arrived first.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.AddressVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.PreBookingSummaryVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.UserAddress;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Booking summary shown after a slot is picked: the salon, the slot, the services, the bill and
 * the amount to pay. A coupon is applied through CouponCodeDialogFragment. A home service needs
 * one of the user's addresses, and AddAddressFragment adds a new one. Proceed opens
 * WalletListingFragment, which books and then shows BookingConfirmationFragment. The summary is
 * fetched again on every start, with the coupon held by the booking object.
 */
public class PreBookSummaryFragment extends BaseFragment implements View.OnClickListener, CouponCodeDialogFragment.CouponAppliedListener {

    /**
     * Used as the last-screen name for MixPanelHelper and as the back stack entry name for the
     * screens this one opens.
     */
    public static final String TAG = PreBookSummaryFragment.class.getSimpleName();

    View rootView;
    TextView salonNameText, locationText, slotText, totalText, couponText, couponMessageText,
            cashbackText, messageText, addAddressButton, proceedButton;
    LinearLayout servicesLayout, pricesLayout, addressLayout;
    RadioGroup addressGroup;
    /**
     * The coupon code here is read by every summary request and by the payment screen, and
     * showSummary overwrites it when the server accepts a coupon.
     */
    BookingObject bookingObject;
    /**
     * Stays null until the first summary arrives. While it is null, the coupon tap and Proceed do
     * nothing, and onEvent(ErrorVO) shows the full error state instead of a snackbar.
     */
    PreBookingSummaryVO preBookingSummary;
    ServicesUtils servicesUtils;
    HashMap<String, Object> mixpanelProperties;
    /**
     * Kept so that onEvent can tell whether the dialog is currently added and, if so, ignore
     * summary replies.
     */
    CouponCodeDialogFragment couponDialog;
    /**
     * Null means the list must be fetched. An empty list means the user has no addresses.
     */
    ArrayList<UserAddress> addresses;
    /**
     * Id of the checked address. It stays null until an address can be picked, and
     * proceedToPayment refuses a home service while it is null.
     */
    String selectedAddressId;
    String rupeeSymbol;

    /**
     * couponCode, when given, replaces the coupon of the booking object. mixpanelProperties go on
     * to the payment and confirmation screens.
     */
    public static PreBookSummaryFragment newInstance(BookingObject bookingObject, String couponCode, HashMap<String, Object> mixpanelProperties) {
        PreBookSummaryFragment fragment = new PreBookSummaryFragment();
        Bundle args = new Bundle();
        args.putParcelable("booking_object", bookingObject);
        args.putString("coupon_code", couponCode);
        args.putSerializable("mixpanel_properties", mixpanelProperties);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used by RechargeWalletFragment when it returns here after a wallet payment.
     */
    public void setBookingObject(BookingObject bookingObject) {
        this.bookingObject = bookingObject;
    }

    public void setServicesUtils(ServicesUtils servicesUtils) {
        this.servicesUtils = servicesUtils;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookingObject = getArguments().getParcelable("booking_object");
            // A coupon passed in overrides the booking object's coupon. A null argument keeps the
            // one the object already has.
            if (getArguments().getString("coupon_code") != null) {
                bookingObject.setCouponCode(getArguments().getString("coupon_code"));
            }
            mixpanelProperties = (HashMap<String, Object>) getArguments().getSerializable("mixpanel_properties");
        }
        // Defaulted so that the map passed on to WalletListingFragment is never null.
        if (mixpanelProperties == null) {
            mixpanelProperties = new HashMap<>();
        }
        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("BookingSummary");
        rootView = inflater.inflate(R.layout.pre_book_summary_fragment, container, false);
        bindViews();
        return addToBaseFragment(rootView);
    }

    public void bindViews() {
        salonNameText = (TextView) rootView.findViewById(R.id.tv_prebook_salon_name);
        locationText = (TextView) rootView.findViewById(R.id.tv_prebook_location);
        slotText = (TextView) rootView.findViewById(R.id.tv_prebook_slot);
        servicesLayout = (LinearLayout) rootView.findViewById(R.id.ll_prebook_services);
        pricesLayout = (LinearLayout) rootView.findViewById(R.id.ll_prebook_prices);
        totalText = (TextView) rootView.findViewById(R.id.tv_prebook_total);
        couponText = (TextView) rootView.findViewById(R.id.tv_prebook_coupon);
        couponMessageText = (TextView) rootView.findViewById(R.id.tv_prebook_coupon_message);
        cashbackText = (TextView) rootView.findViewById(R.id.tv_prebook_cashback);
        messageText = (TextView) rootView.findViewById(R.id.tv_prebook_message);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_prebook_address);
        addressGroup = (RadioGroup) rootView.findViewById(R.id.rg_prebook_addresses);
        addAddressButton = (TextView) rootView.findViewById(R.id.tv_prebook_add_address);
        proceedButton = (TextView) rootView.findViewById(R.id.tv_prebook_proceed);

        rupeeSymbol = getString(R.string.rupee);
        couponText.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        // The root stays invisible until the first summary is shown. The address block stays
        // hidden until a summary reports a home service.
        addressLayout.setVisibility(View.GONE);
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from AddAddressFragment or the payment screens,
        // so the summary always reflects the booking object's current coupon.
        loadSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showBackButton();
            ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getToolBarTitle().setText("Booking Summary");
        }
    }

    /**
     * Package ids come from the booking object, or from the cart when the booking object has
     * none.
     */
    private void loadSummary() {
        ArrayList<String> packageIds = bookingObject.getPackagePriceIds();
        // The cart is used only when the booking object holds no package id list at all. An empty
        // list is sent as it is.
        if (packageIds == null && servicesUtils != null && servicesUtils.getCart() != null) {
            packageIds = new ArrayList<>();
            for (DiscountDetailsVO packageVO : servicesUtils.getCart().getPackages()) {
                packageIds.add(packageVO.getId());
            }
        }
        // The progress bar is hidden again in onEvent when the reply arrives.
        showFragmentProgressBar();
        fragmentRequestSet.add(ApiRequestFacade.getInstance().preBookSummary(bookingObject.getApptDate(),
                bookingObject.getApptTime(), bookingObject.getTaskPriceIds(), packageIds,
                bookingObject.getLocationProviderId(), bookingObject.getVertical(),
                bookingObject.getRescheduleApptCode(), bookingObject.getCouponCode()));
    }

    /**
     * While the coupon dialog is open the summaries it asks for are its own; an accepted one
     * comes back through onCouponApplied.
     */
    public void onEvent(PreBookingSummaryVO preBookingSummaryVO) {
        // Summaries requested by the open coupon dialog also arrive here. Returning early keeps
        // them from replacing this screen's view.
        if (couponDialog != null && couponDialog.isAdded()) {
            return;
        }
        hideFragmentProgressBar();
        // A reply that carries an error message is never shown as a summary, so the root view
        // stays as it was.
        if (AppUtils.isStringDataValid(preBookingSummaryVO.getErrorMessage())) {
            showErrorState(preBookingSummaryVO.getErrorMessage());
            return;
        }
        hideErrorState();
        showSummary(preBookingSummaryVO);
    }

    @Override
    public void onCouponApplied(PreBookingSummaryVO preBookingSummaryVO) {
        ZiffiAnalytics.trackSingleValueEvent("BookingSummary", "CouponApplied", preBookingSummaryVO.getCouponCode());
        showSummary(preBookingSummaryVO);
    }

    private void showSummary(PreBookingSummaryVO summary) {
        // Stored first because getAmountToPay, called further down, reads this field.
        preBookingSummary = summary;
        rootView.setVisibility(View.VISIBLE);

        // The coupon the server accepted is kept for the next summary and for the booking.
        if (summary.isCoupon_result() && AppUtils.isStringDataValid(summary.getCouponCode())) {
            bookingObject.setCouponCode(summary.getCouponCode());
        }

        salonNameText.setText(summary.getServiceProviderName());
        setOptionalText(locationText, summary.getLocation());
        // The server's display date and time are preferred. If either is blank, the booking
        // object's value is used in its place.
        String displayDate = AppUtils.isStringDataValid(summary.getDisplayDate()) ? summary.getDisplayDate() : bookingObject.getApptDisplayDate();
        String displayTime = AppUtils.isStringDataValid(summary.getDisplayTime()) ? summary.getDisplayTime() : bookingObject.getApptDisplayTime();
        slotText.setText(displayDate + ", " + displayTime);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        servicesLayout.removeAllViews();
        if (summary.getSelectedZiffiServices() != null) {
            for (ZiffiService service : summary.getSelectedZiffiServices()) {
                String name = service.getName();
                // A service named "Haircut" with duration "30 mins" becomes the row "Haircut (30
                // mins)". A blank duration leaves the name alone.
                if (AppUtils.isStringDataValid(service.getDuration())) {
                    name = name + " (" + service.getDuration() + ")";
                }
                servicesLayout.addView(createRow(inflater, servicesLayout, name, service.getCost()));
            }
        }

        // Both lists are cleared before refilling so that a repeat summary does not add duplicate
        // rows.
        pricesLayout.removeAllViews();
        if (summary.getPrices() != null) {
            for (ZiffiService price : summary.getPrices()) {
                // Only price lines marked visible get a row.
                if (price.isVisible()) {
                    pricesLayout.addView(createRow(inflater, pricesLayout, price.getName(), price.getCost()));
                }
            }
        }

        // The shown total is the same amount that proceedToPayment passes to
        // WalletListingFragment.
        totalText.setText(rupeeSymbol + " " + getAmountToPay());

        if (summary.isCoupon_result() && AppUtils.isStringDataValid(summary.getCouponCode())) {
            couponText.setText("Coupon " + summary.getCouponCode() + " applied");
        } else {
            couponText.setText("Apply coupon");
        }
        setOptionalText(couponMessageText, summary.getDiscountMessage());
        setOptionalText(cashbackText, summary.getCashBackText());
        setOptionalText(messageText, summary.getMessage());

        if (summary.isHas_homeService()) {
            addressLayout.setVisibility(View.VISIBLE);
            // Addresses are fetched once and reused by later summaries. The click handler resets
            // them to null so the next summary fetches them again.
            if (addresses == null) {
                fragmentRequestSet.add(ApiRequestFacade.getInstance().getAddresses(User.getInstance().getProfileId(), true, summary.getLocationProviderId()));
            } else {
                showAddresses();
            }
        } else {
            addressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one name and amount row without attaching it, so the caller adds it. A blank amount
     * leaves the amount cell empty instead of showing a bare rupee symbol.
     */
    private View createRow(LayoutInflater inflater, ViewGroup parent, String name, String amount) {
        View row = inflater.inflate(R.layout.pre_book_summary_row, parent, false);
        ((TextView) row.findViewById(R.id.tv_prebook_row_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_prebook_row_amount)).setText(AppUtils.isStringDataValid(amount) ? rupeeSymbol + " " + amount : "");
        return row;
    }

    /**
     * Hides the view when the text is blank, so an empty message takes no space.
     */
    private void setOptionalText(TextView textView, String text) {
        if (AppUtils.isStringDataValid(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The amount left to pay, or the total when the server sends no separate amount to pay.
     */
    private String getAmountToPay() {
        // If the balance is "450" and the total "500", this returns "450". If the balance is
        // blank, it returns "500". It must not run before a summary is stored.
        if (AppUtils.isStringDataValid(preBookingSummary.getBalanceAmt())) {
            return preBookingSummary.getBalanceAmt();
        }
        return preBookingSummary.getTotalAmount();
    }

    public void onEvent(AddressVO addressVO) {
        // A missing list becomes an empty one, so showAddresses draws no buttons and
        // selectedAddressId stays as it was.
        addresses = addressVO.getUserAddresses() != null ? addressVO.getUserAddresses() : new ArrayList<UserAddress>();
        showAddresses();
    }

    /**
     * Only addresses the salon serves can be picked. The first of them is picked when none is.
     */
    private void showAddresses() {
        // The listener is detached while the buttons are rebuilt, so neither the removals nor
        // setChecked below trigger it. It is attached again at the end.
        addressGroup.setOnCheckedChangeListener(null);
        addressGroup.removeAllViews();
        for (int i = 0; i < addresses.size(); i++) {
            UserAddress address = addresses.get(i);
            RadioButton addressButton = new RadioButton(getActivity());
            // A button's id is its list position plus one: the third address gets id 3, and the
            // listener maps it back with get(2).
            addressButton.setId(i + 1);
            addressButton.setText(address.getUserName() + "\n" + address.getAddress());
            // Addresses the salon does not serve are still listed, but they cannot be tapped.
            addressButton.setEnabled(address.isSelectable());
            addressGroup.addView(addressButton);
            // With nothing chosen, the first selectable address sets selectedAddressId, and later
            // ones no longer match it, so just that one is checked. A kept id is checked again
            // only if its address is still in the list and selectable.
            if (address.isSelectable() && (selectedAddressId == null || selectedAddressId.equals(address.getId()))) {
                selectedAddressId = address.getId();
                addressButton.setChecked(true);
            }
        }
        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when the check is cleared, and that case leaves the choice
                // unchanged.
                if (checkedId > 0) {
                    selectedAddressId = addresses.get(checkedId - 1).getId();
                }
            }
        });
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);
        // Before any summary exists, the whole screen shows the error. After that, a snackbar
        // keeps the shown summary in place.
        if (preBookingSummary == null) {
            showErrorState(errorVO.getErrorMessage());
        } else {
            showAlertSnackBar(errorVO.getErrorMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_prebook_coupon:
                // The dialog is built from the current summary and booking object, and this
                // fragment is set as its listener so an accepted coupon comes back through
                // onCouponApplied.
                if (preBookingSummary != null) {
                    ZiffiAnalytics.trackSingleValueEvent("BookingSummary", "ClickToAddCoupon", null);
                    couponDialog = CouponCodeDialogFragment.newInstance(preBookingSummary, bookingObject, preBookingSummary.getDiscountsList());
                    couponDialog.setListener(this);
                    couponDialog.show(getChildFragmentManager(), CouponCodeDialogFragment.TAG);
                }
                break;

            case R.id.tv_prebook_add_address:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                        .replace(R.id.lnr_data_container, AddAddressFragment.newInstance(preBookingSummary, bookingObject))
                        .addToBackStack(TAG).commit();
                // The list is fetched again when this screen comes back, with the new address.
                addresses = null;
                break;

            case R.id.tv_prebook_proceed:
                proceedToPayment();
                break;
        }
    }

    private void proceedToPayment() {
        if (preBookingSummary == null) {
            return;
        }
        // A home service cannot go on until an address is checked. Otherwise no address id is
        // sent.
        if (preBookingSummary.isHas_homeService() && selectedAddressId == null) {
            showAlertSnackBar("Please add an address for the home service");
            return;
        }
        ZiffiAnalytics.trackSingleValueEvent("BookingSummary", "ProceedToPay", null);
        // The payment screen gets the booking object's coupon, which showSummary may have
        // replaced, and the same amount shown as the total.
        WalletListingFragment fragment = WalletListingFragment.newInstance(bookingObject, bookingObject.getCouponCode(),
                getAmountToPay(), false, preBookingSummary.isHas_homeService() ? selectedAddressId : null, null,
                preBookingSummary, mixpanelProperties, bookingObject.getRescheduleApptCode());
        // Added to the back stack so that Back returns here, and the onStart that follows fetches
        // the summary again.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                .replace(R.id.lnr_data_container, fragment, WalletListingFragment.TAG)
                .addToBackStack(TAG).commit();
    }
}
