/*
 * Lets the user pick a payment wallet, either to pay for a booking or, in recharge mode, to top up
 * a wallet. onStart requests the wallet list once. The list response fills walletDataList and the
 * adapter, then sends one balance request per linked wallet other than id "999", and each balance
 * event updates the matching rows. Picking an unlinked wallet sends a link request; its response
 * opens an OTP dialog, and a verified OTP swaps in the returned wallet and may prompt the user to
 * add money. In booking mode the confirm button posts a create-order or reschedule request, and
 * the booked-appointment event replaces this screen with the confirmation.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.WalletAdapter;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.PackagesVO;
import com.bellafen.android.model.PreBookingSummaryVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletBalanceResponseVO;
import com.bellafen.android.model.WalletData;
import com.bellafen.android.model.WalletLinkResponseVO;
import com.bellafen.android.model.WalletListResponseVO;
import com.bellafen.android.model.WalletOtpVerifySuccessVO;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for three sources: row taps from WalletAdapter, the low-balance dialog's
 * recharge, cancel and dismiss callbacks, and the OTP dialog's resend, verify and cancel
 * callbacks.
 */
public class WalletListingFragment extends BaseFragment implements View.OnClickListener, WalletAdapter.WalletListener, LowBalanceDialogFragment.LowBalanceListener, WalletOtpDialog.OtpActionListener {

    public static final String TAG = WalletListingFragment.class.getSimpleName();

    ImageView headerImage;

    RecyclerView walletRecyclerView;

    TextView payableAmountText;

    TextView cashbackText;

    TextView payableAmountPrompt;

    Button confirmButton;

    TextView toolbarTitle;

    WalletAdapter adapter;
    private ServicesUtils servicesUtils;
    /**
     * Shortfall computed in onWalletSelected as total minus balance, e.g. total "500" and balance
     * "320.5" give "179.5".
     */
    String rechargeAmount;
    String userId;

    String appointmentCode;
    String couponCode;
    String totalAmount;
    String homeServiceAddressId;
    String profileId;
    BookingObject bookingObject;
    PreBookingSummaryVO preBookingSummary;
    /**
     * Stays null until a successful list response arrives, and onStart uses that null to decide
     * whether to fetch. Once set, it survives stop and start, so coming back to this screen reuses
     * the list instead of fetching it again.
     */
    ArrayList<WalletData> walletDataList;
    /**
     * Non-null from the first successful link response until onCancelled clears it. While it is
     * set, link results and errors are routed into the dialog instead of the snackbar.
     */
    WalletOtpDialog otpDialog;
    LowBalanceDialogFragment addMoneyDialog;
    /**
     * Taken from the latest link response and passed to verifyOtp. A resend replaces it, so
     * verification always uses the newest value.
     */
    String metaData;
    /**
     * In recharge mode the payable amount and confirm button are hidden, and tapping a linked
     * wallet opens recharge options instead of selecting it for payment.
     */
    boolean isRecharge = false;
    WalletData selectedWallet;
    String rupeeSymbol;
    /**
     * Row index of selectedWallet, used to write the verified wallet back into the adapter after
     * OTP success.
     */
    int selectedWalletPosition;

    /**
     * Not used here except to be handed on to BookingConfirmationFragment.
     */
    HashMap<String, Object> mixpanelProperties;

    /**
     * Packs every argument into the Bundle under string keys that onCreate reads back, so the keys
     * in both methods must match. Using arguments lets the values survive the fragment being
     * recreated.
     */
    public static WalletListingFragment newInstance(BookingObject bookingObject, String couponCode,
                                                    String totalAmount, boolean isRecharge,
                                                    String homeServiceAddressId, String profileId,
                                                    PreBookingSummaryVO preBookingSummaryVO,
                                                    HashMap<String, Object> mixpanelProperties,
                                                    String appointmentCode) {

        WalletListingFragment fragment = new WalletListingFragment();
        Bundle args = new Bundle();
        args.putParcelable("label_booking_object", bookingObject);
        args.putParcelable("label_prebook_vo", preBookingSummaryVO);
        args.putString("label_coupon_code", couponCode);
        args.putString("label_total_amount", totalAmount);
        args.putString("home_service_address_id", homeServiceAddressId);
        args.putString("profile_id", profileId);
        args.putBoolean("label_is_recharge", isRecharge);
        args.putSerializable("mixpanel_properties", mixpanelProperties);
        args.putString("appointment_code", appointmentCode);
        fragment.setArguments(args);

        return fragment;
    }

    public static WalletListingFragment newRechargeInstance(boolean isRecharge) {
        // Only the mode flag is passed, so bookingObject stays null. onStart then calls
        // getWalletsForUser instead of getWallets, and onCreate tracks the "payment_options" screen.
        return newInstance(null, null, null,
                isRecharge, null, null,
                null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments nothing is read, so userId and every mode field keep their defaults.
        if (null != args) {
            bookingObject = args.getParcelable("label_booking_object");
            preBookingSummary = args.getParcelable("label_prebook_vo");
            couponCode = args.getString("label_coupon_code");
            totalAmount = args.getString("label_total_amount");
            homeServiceAddressId = args.getString("home_service_address_id");
            profileId = args.getString("profile_id");
            isRecharge = args.getBoolean("label_is_recharge");
            mixpanelProperties = (HashMap<String, Object>) args.getSerializable("mixpanel_properties");
            appointmentCode = args.getString("appointment_code");
            userId = User.getInstance().getId();
            // The coupon is written onto the booking object because createServiceOrder later reads
            // it from there rather than from couponCode.
            if(null != bookingObject) {
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("select_payment"));
                bookingObject.setCouponCode(couponCode);
            } else
                ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("payment_options"));
            MixPanelHelper.setUserLastScreen(TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_wallet_listing_fragment, container, false);
        MixPanelStorage.getInstance().addScreenTagToPathArray("PaymentOption");
        bindViews(view);

        // When the view is rebuilt after returning from another fragment, the new RecyclerView
        // gets the adapter that already exists.
        if(null != adapter) {
            walletRecyclerView.setAdapter(adapter);
        }

        return addToBaseFragment(view);
    }

    private void bindViews(View view) {

        headerImage = (ImageView) view.findViewById(R.id.new_wallet_list_header_image);
        walletRecyclerView = (RecyclerView) view.findViewById(R.id.new_wallet_list_recyclerview);
        payableAmountText = (TextView) view.findViewById(R.id.new_wallet_list_payable_amount);
        confirmButton = (Button) view.findViewById(R.id.new_wallet_listing_confirm_booking_button);
        payableAmountPrompt = (TextView) view.findViewById(R.id.new_wallet_list_payable_amount_prompt);
        cashbackText = (TextView) view.findViewById(R.id.txt_cashback_amount);

        confirmButton.setOnClickListener(this);
        // Prefixes the amount, so totalAmount "450" shows as the rupee symbol, a space, then
        // "450".
        rupeeSymbol = this.getActivity().getResources().getString(R.string.rupee);

        if(null != totalAmount)
            payableAmountText.setText(rupeeSymbol + " " + totalAmount);

        if(isRecharge) {
            payableAmountText.setVisibility(View.GONE);
            payableAmountPrompt.setVisibility(View.GONE);
            headerImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.header_payment_options));
            confirmButton.setVisibility(View.GONE);
        }
        else {
            headerImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.header_payment_screen));
        }

    }

    /**
     * The up arrow is turned off. Member styling is applied only in booking mode when the user has
     * a selected plan; recharge mode always removes it. toolbarTitle is fetched here, and onResume
     * relies on onStart having run first so that it is set.
     */
    private void customizeToolbar(Activity activity) {

        if(activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            if(isRecharge) {
                undoCustomizeToolbarForMembers(true);
            } else {
                if(User.getInstance().getSelectedPlanData() != null)
                    customizeToolbarForMembers(true);
                else
                    undoCustomizeToolbarForMembers(true);
            }
            toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        ((BaseActivity) getActivity()).showBackButton();
        toolbarTitle.setVisibility(View.VISIBLE);
        if(isRecharge)
            toolbarTitle.setText("Payment Method");
        else
            toolbarTitle.setText("Select Payment");

        // Re-evaluates the button when the screen comes back, for example after a dialog changed
        // the selection.
        updateConfirmButtonState();
    }

    @Override
    public void onStart() {

        super.onStart();
        ((BaseActivity)getActivity()).removeNavFromFragment();
        customizeToolbar(getActivity());
        // On the first start the list is fetched: with the booking context when a booking exists,
        // or just for the user in recharge mode. On later starts the adapter is rebuilt from the
        // cached list and balances are refreshed.
        if(walletDataList == null) {
            if(null != bookingObject)
                ApiRequestFacade.getInstance().getWallets(userId, bookingObject.getLocationProviderId(), appointmentCode, bookingObject);
            else
                ApiRequestFacade.getInstance().getWalletsForUser(userId);
            showFragmentProgressBar();
        } else {
            setupWalletList();
        }
    }

    private void setupWalletList() {

        // An empty list creates no adapter, so no rows are shown.
        if(walletDataList.size() > 0) {
            adapter = new WalletAdapter(walletDataList, this, isRecharge);
            walletRecyclerView.setAdapter(adapter);
            walletRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            refreshWalletBalances();
        }
    }

    /**
     * Marks each linked wallet except id "999" as loading and sends a balance request tracked in
     * fragmentRequestSet. onEvent(WalletBalanceResponseVO) fills in the balance and clears the
     * loading flag. Wallet "999" never gets a balance request.
     */
    public void refreshWalletBalances() {

        for (int i = 0; i < walletDataList.size(); i++) {
            if(walletDataList.get(i).isLinked() && !walletDataList.get(i).getWalletId().equals("999")) {
                walletDataList.get(i).setIsLoading(true);
                adapter.notifyDataSetChanged();
                fragmentRequestSet.add(ApiRequestFacade.getInstance().getWalletBalance(userId, walletDataList.get(i).getWalletId(),
                        walletDataList.get(i).getUserWalletLinkId()));
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity)getActivity()).addNavToFragment();
        // Undoes what onStart set up: the navigation is restored and the member toolbar styling
        // removed.
        undoCustomizeToolbarForMembers(true);
    }

    public void onEvent(WalletListResponseVO walletListResponseVO) {

        // A null event is ignored and the progress bar stays visible. A failed result shows the
        // server message in the error state.
        if(null != walletListResponseVO) {
            hideFragmentProgressBar();
            if(walletListResponseVO.isResult()) {
                cashbackText.setText(walletListResponseVO.getCashBackMsg());
                walletDataList = walletListResponseVO.getWalletDataList();
                setupWalletList();
            } else {
                showErrorState(walletListResponseVO.getMessage());
            }
        }
    }

    public void onEvent(WalletBalanceResponseVO walletBalanceResponseVO) {

        if(null != walletBalanceResponseVO) {
            // Matches by wallet id, so every entry with that id gets the balance. The adapter is
            // redrawn once, after the loop.
            for (int i = 0; i < walletDataList.size(); i++) {
                if (walletDataList.get(i).getWalletId().equals(walletBalanceResponseVO.getWalletId())) {
                    walletDataList.get(i).setBalance(walletBalanceResponseVO.getWalletBalance());
                    walletDataList.get(i).setIsLoading(false);
                }
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds two id lists for the order. When the pre-booking summary has selected services, combo
     * services go to package ids and the others to task price ids; otherwise the booking object's
     * lists are used. Packages from the summary are appended either way, e.g. plain service A,
     * combo B and package P give taskPrice [A] and packagePriceIds [B, P]. Needs
     * preBookingSummary, bookingObject and a non-null selectedWallet, whose link id is sent.
     */
    public void confirmBooking() {

        ArrayList<String> taskPrice = new ArrayList<>();
        ArrayList<String> packagePriceIds = new ArrayList<>();

        ArrayList<ZiffiService> servicesList = preBookingSummary.getSelectedZiffiServices();
        ArrayList<PackagesVO> packagesList = preBookingSummary.getPackagesList();

        if(null != servicesList) {
            for (ZiffiService selectedService : servicesList) {

                if (selectedService.isComboService())
                    packagePriceIds.add(selectedService.getId());
                else
                    taskPrice.add(selectedService.getId());
            }
        } else {
            taskPrice = bookingObject.getTaskPriceIds();
            packagePriceIds = bookingObject.getPackagePriceIds();
        }

        if(null != packagesList) {
            for (PackagesVO vo : packagesList) {
                packagePriceIds.add(vo.getId());
            }
        }

        // The progress bar is hidden by onEvent(ErrorVO); on success the BookedAppointmentVO event
        // replaces this screen.
        showFragmentProgressBar();

        // A reschedule goes through rescheduleAppointment with the existing appointment code and
        // the coupon passed in. Any other booking goes through createServiceOrder with the coupon
        // stored on the booking object.
        if(bookingObject.isRescheduleObject())
            fragmentRequestSet.add(ApiRequestFacade.getInstance().rescheduleAppointment(
                    bookingObject.getRescheduleApptCode(), bookingObject.getApptDate(),
                    bookingObject.getApptTime(), taskPrice, packagePriceIds,
                    bookingObject.getLocationProviderId(), bookingObject.getVertical(),
                    couponCode, selectedWallet.getUserWalletLinkId(), homeServiceAddressId, profileId));
        else
            fragmentRequestSet.add(ApiRequestFacade.getInstance().createServiceOrder(
                    User.getInstance().getName(), User.getInstance().getGender(), bookingObject.getApptDate(),
                    bookingObject.getApptTime(), taskPrice, packagePriceIds, bookingObject.getLocationProviderId(),
                    bookingObject.getVertical(), bookingObject.getCouponCode(), selectedWallet.getUserWalletLinkId(),
                    homeServiceAddressId, profileId));
    }

    /**
     * Records the tapped wallet, then branches on mode. Recharge: wallet "999" does nothing, a
     * linked wallet opens recharge options with a fixed "200", and an unlinked one sends a link
     * request behind a progress dialog. Booking: if the row is now selected and is not "999", a
     * linked wallet whose balance is below the total opens the add-money dialog, and an unlinked
     * one sends a link request. A deselected unlinked wallet also sends a link request, without a
     * progress dialog.
     */
    @Override
    public void onWalletSelected(WalletData walletData, int position) {

        if(null != walletData) {

            selectedWallet = walletData;
            selectedWalletPosition = position;

            if(isRecharge) {
                if(!selectedWallet.getWalletId().equalsIgnoreCase("999")) {
                    if(selectedWallet.isLinked()) {
                        ZiffiAnalytics.trackSingleValueEvent("SelectPayment", "WalletSelection", selectedWallet.getPrettyName());
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.lnr_data_container, WalletRechargeOptionsFragment.newRechargeInstance("200", walletData, isRecharge),
                                WalletRechargeOptionsFragment.TAG).addToBackStack(TAG).commit();
                    } else {
                        ZiffiAnalytics.trackSingleValueEvent("SelectPayment", "CashSelection", null);
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().linkWallet(userId, walletData.getWalletId()));
                        showProgressDialog("Loading..", false);
                    }
                }
            }
            else {
                updateConfirmButtonState();
                if(selectedWallet.isWalletSelected()) {
                    if(!selectedWallet.getWalletId().equalsIgnoreCase("999")) {
                        if (selectedWallet.isLinked()) {
                            double currentBalance = parseAmount(selectedWallet.getBalance());
                            double totalAmt = parseAmount(totalAmount);
                            // Equal balance is enough. For example, balance "320.5" against total
                            // "500" fails this test and asks for "179.5".
                            if (!(currentBalance >= totalAmt)) {
                                ZiffiAnalytics.trackSingleValueEvent("SelectPayment", "AddMoney/RechargeYourWallet", selectedWallet.getPrettyName());
                                rechargeAmount = String.valueOf(parseAmount(totalAmount)
                                        - parseAmount(selectedWallet.getBalance()));
                                showAddMoneyDialog(selectedWallet, rechargeAmount);
                            }
                        } else {
                            ZiffiAnalytics.trackSingleValueEvent("SelectPayment", "Connect+", selectedWallet.getPrettyName());
                            fragmentRequestSet.add(ApiRequestFacade.getInstance().linkWallet(userId, walletData.getWalletId()));
                            showProgressDialog("Loading..", false);
                        }
                    }
                } else {
                    if(!selectedWallet.isLinked()) {
                        ZiffiAnalytics.trackSingleValueEvent("SelectPayment", "CashSelection", null);
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().linkWallet(userId, walletData.getWalletId()));
                    }
                }
            }
        }

    }

    @Override
    public void onWalletLinkRequested(WalletData walletData, int position) {

        // The row shows loading until onEvent(WalletBalanceResponseVO) matches its wallet id and
        // clears the flag.
        if(null != walletData) {
            walletData.setIsLoading(true);
            adapter.updateWallet(walletData, position);
            ApiRequestFacade.getInstance().getWalletBalance(userId, walletData.getWalletId(), walletData.getUserWalletLinkId());
        }
    }

    private void enableConfirmButton() {

        // Before Lollipop the background colour is also set by hand; from Lollipop on, only the
        // enabled and clickable state changes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_color_87));
        }
    }

    private void disableConfirmButton() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.button_disabled_gray));
        }
    }

    /**
     * Enabled only when there is a selected wallet that is both linked and marked selected; every
     * other case disables the button.
     */
    private void updateConfirmButtonState() {

        if(null != selectedWallet) {
            if (selectedWallet.isLinked() && selectedWallet.isWalletSelected())
                enableConfirmButton();
            else
                disableConfirmButton();
        } else
            disableConfirmButton();

    }

    public void onEvent(WalletLinkResponseVO walletLinkResponseVO) {

        // Dismisses the progress dialog from the link request. The first success creates and shows
        // the OTP dialog. Later successes from resends only stop its spinner and replace metaData.
        // A failure with an empty or missing message falls back to a default text, shown in the
        // dialog if it is open and in a snackbar otherwise.
        if(null != walletLinkResponseVO) {
            dismissDialog();
            if(walletLinkResponseVO.isResult()) {
                if(null == otpDialog) {
                    otpDialog = WalletOtpDialog.newInstance(bookingObject, couponCode, totalAmount, selectedWallet);
                    metaData = walletLinkResponseVO.getMetaData();
                    otpDialog.show(getChildFragmentManager(), WalletOtpDialog.TAG);
                    // The listener is set after show, so the OTP callbacks arrive here.
                    otpDialog.setListener(this);
                } else {
                    otpDialog.hideProgress();
                    metaData = walletLinkResponseVO.getMetaData();
                }
            } else {
                String message = walletLinkResponseVO.getMessage();
                if(null == message || message.isEmpty())
                    message = "Could not send OTP. Please try again.";
                if(null != otpDialog)
                    otpDialog.showError(message);
                else
                    showAlertSnackBar(message);
            }
        }
    }

    /**
     * Expects otpDialog to be set, since it is dismissed first. On success the first wallet in the
     * response replaces selectedWallet and is written into the adapter at selectedWalletPosition.
     * In booking mode a balance below the total also opens the add-money dialog with the
     * shortfall.
     */
    public void onEvent(WalletOtpVerifySuccessVO walletOtpVerifySuccessVO) {

        if(null != walletOtpVerifySuccessVO) {
            otpDialog.dismiss();
            if(walletOtpVerifySuccessVO.isResult()) {
                ((BaseActivity)getActivity()).showToast(walletOtpVerifySuccessVO.getMessage());
                selectedWallet = walletOtpVerifySuccessVO.getWalletDataList().get(0);
                if(isRecharge) {
                    selectedWallet.setIsWalletSelected(true);
                    selectedWallet.setIsLoading(false);
                    adapter.updateWallet(selectedWallet, selectedWalletPosition);
                }
                else {
                    if (parseAmount(selectedWallet.getBalance()) >= parseAmount(totalAmount)) {
                        selectedWallet.setIsWalletSelected(true);
                        selectedWallet.setIsLoading(false);
                        adapter.updateWallet(selectedWallet, selectedWalletPosition);
                    } else {
                        selectedWallet.setIsWalletSelected(true);
                        selectedWallet.setIsLoading(false);
                        adapter.updateWallet(selectedWallet, selectedWalletPosition);
                        // Balance "100" against total "250" passes "150.0", because
                        // subtractAmounts takes the second argument minus the first.
                        showAddMoneyDialog(selectedWallet, subtractAmounts(selectedWallet.getBalance(), totalAmount));
                    }
                }
                updateConfirmButtonState();
            }
        }
    }

    /**
     * Returns amount2 minus amount1, the reverse of the argument order, formatted by
     * String.valueOf(double), e.g. ("100", "250") gives "150.0".
     */
    private String subtractAmounts(String amount1, String amount2) {

        double firstAmount = parseAmount(amount2);
        double secondAmount = parseAmount(amount1);

        return String.valueOf(firstAmount - secondAmount);
    }

    public void onEvent(BookedAppointmentVO bookedAppointmentVO) {

        if (null != bookedAppointmentVO) {
            // The shared service selection is reset before the confirmation replaces this screen,
            // named "PreBookSummaryFragment" on the back stack.
            servicesUtils = ServicesUtils.getInstance();
            servicesUtils.reset();

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.lnr_data_container, BookingConfirmationFragment
                    .newInstance(bookedAppointmentVO, mixpanelProperties), "NewBookingConfirmationFragment");
            ft.addToBackStack("PreBookSummaryFragment");
            ft.commit();
        }
    }

    private void showAddMoneyDialog(WalletData walletData, String addMoneyAmount) {

        // The dialog reports back through onRecharge, onCancel or onDismissed.
        addMoneyDialog = LowBalanceDialogFragment.newInstance(walletData, addMoneyAmount);
        addMoneyDialog.setListener(this);
        addMoneyDialog.show(getChildFragmentManager(), LowBalanceDialogFragment.TAG);
    }

    /**
     * Unselects every wallet in the adapter's list and redraws all rows.
     */
    private void clearWalletSelection() {

        ArrayList<WalletData> walletDataArrayList = adapter.getWallets();
        for (int i = 0; i < walletDataArrayList.size(); i++) {
           walletDataArrayList.get(i).setIsWalletSelected(false);
        }

        adapter.setWallets(walletDataArrayList);
        adapter.notifyDataSetChanged();
    }

    // A missing or empty amount counts as zero
    private double parseAmount(String amount) {

        // Text that is not a number makes Double.valueOf throw NumberFormatException.
        return (null == amount || amount.isEmpty()) ? 0.0 : Double.valueOf(amount);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.new_wallet_listing_confirm_booking_button:
                // The button is hidden in recharge mode, the only mode in which
                // newRechargeInstance leaves bookingObject null.
                MixPanelStorage.getInstance().setSourceProperties("WalletSelection", bookingObject.getLocationProviderId(), "SelectionClicked");
                confirmBooking();
                ZiffiAnalytics.trackSingleValueEvent("SelectPayment", "ConfirmBooking", null);
                break;
        }
    }

    @Override
    public void onEvent(ErrorVO error) {

        // Clears both the progress bar and the progress dialog, since the failed request could
        // have started either one.
        if(null != error) {
            hideFragmentProgressBar();
            dismissDialog();
            // While otpDialog is non-null, errors appear in the dialog instead of the snackbar.
            // Only onCancelled (fired on any dismissal) sets it back to null.
            if(null != otpDialog) {
                otpDialog.hideProgress();
                otpDialog.showError(error.getErrorMessage());
            }
            else
               showAlertSnackBar(error.getErrorMessage());
        }
    }

    @Override
    public void onResendOtp(String walletId) {

        if(null != otpDialog) {
            otpDialog.showProgress();
            // The response goes to the success branch of onEvent(WalletLinkResponseVO), which
            // refreshes metaData without opening a second dialog.
            fragmentRequestSet.add(ApiRequestFacade.getInstance().linkWallet(userId, walletId));
        }
    }

    @Override
    public void onVerifyOtp(String otp) {

        if(null != otpDialog) {
            otpDialog.showProgress();
            // Sends the metaData from the latest link response along with the typed code.
            fragmentRequestSet.add(ApiRequestFacade.getInstance().verifyOtp(userId, otp, metaData));
        }
    }

    @Override
    public void onCancelled() {

        // Clearing the reference makes the next link response open a fresh dialog and sends errors
        // back to the snackbar.
        otpDialog = null;
        clearWalletSelection();
        updateConfirmButtonState();
    }

    @Override
    public void onCancel(String amount) {

        // Only the selection is cleared here; the button state is not re-evaluated.
        clearWalletSelection();
    }

    @Override
    public void onRecharge(String amount) {

        // Passes the shortfall from the dialog along with the booking context and the chosen
        // wallet. Back returns here with walletDataList still cached.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.lnr_data_container, WalletRechargeOptionsFragment.newInstance(bookingObject, couponCode, totalAmount, amount, selectedWallet, isRecharge),
                WalletRechargeOptionsFragment.TAG).addToBackStack(TAG).commit();
    }

    @Override
    public void onDismissed(String amount) {

        clearWalletSelection();
        updateConfirmButtonState();
    }
}
