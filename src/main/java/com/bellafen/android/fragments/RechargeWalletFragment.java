/*
 * Lets the user choose or type a wallet recharge amount, optionally check a promo code against it,
 * and then continue to RechargeFragment. onCreate reads the amount, booking object and recharge
 * code from the arguments. onCreateView builds the inputs, and onStart requests the popular
 * denominations. Results arrive through the onEvent overloads. Denominations fill the horizontal
 * list, with fixed fallback amounts. A discount check re-enables the inputs and shows a message. A
 * payment confirmation, requested through applyRechargeCode, either returns to
 * PreBookSummaryFragment with the booking or shows an alert. Every request is added to
 * fragmentRequestSet, and balance text is refreshed after each result.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.DenominationAdapter;
import com.bellafen.android.model.ApplyDiscountResultVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.PopularDenominationsVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletPaymentVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.IconTextView;

/**
 * Screen to recharge the wallet
 */
public class RechargeWalletFragment extends BaseFragment implements View.OnClickListener, DenominationAdapter.DenominationListener {
    /**
     * Static, so every instance of this class shares it, and each onCreate with arguments
     * overwrites it. onEvent(WalletPaymentVO) hands this value to PreBookSummaryFragment.
     */
    static BookingObject bookingObject;
    public static final String TAG = RechargeWalletFragment.class.getSimpleName();
    private EditText amountInput;
    private EditText promoCodeInput;
    private TextView promoCheckButton;
    private IconTextView balanceButton;
    private RecyclerView denominationList;
    private String rechargeCode;
    /**
     * Stays null when there are no arguments. onCreateView checks for null before prefilling the
     * amount.
     */
    private Double amount;
    private PopularDenominationsVO denominations;
    private DenominationAdapter denominationAdapter;

    public static RechargeWalletFragment newInstance(Double amount, BookingObject bookingObject, String rechargeCode) {
        RechargeWalletFragment fragment = new RechargeWalletFragment();
        Bundle arguments = new Bundle();
        // putDouble unboxes the argument, so amount must not be null here.
        arguments.putDouble("amount", amount);
        arguments.putParcelable("booking_object", bookingObject);
        arguments.putString("recharge_code", rechargeCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);

        if (getArguments() != null) {
            amount = getArguments().getDouble("amount");
            bookingObject = getArguments().getParcelable("booking_object");
            rechargeCode = getArguments().getString("recharge_code");
        }
        // The progress bar stays visible until updateDenominations or one of the onEvent handlers
        // hides it.
        showFragmentProgressBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // The balance button and the history icon both open WalletHistoryFragment. It is added to
        // the back stack, so Back returns to this screen.
        if (view.getId() == R.id.buttonCurrentBalance
                || view.getId() == R.id.iconButtonViewHistory) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lnr_data_container,
                            WalletHistoryFragment.newInstance(0)).addToBackStack(null).commit();
        }
    }



    public void onEvent(WalletPaymentVO walletPaymentVO) {
        if (walletPaymentVO.isStatus()) {
            // Success needs both a non-empty reference number and a non-zero parsed amount. A true
            // status that lacks either one still shows "Payment Failed".
            if (AppUtils.isStringDataValid(walletPaymentVO.getReferenceNumber()) && AppUtils.returnStringDataAsDouble(walletPaymentVO.getAmount()) != 0) {
                if (amountInput != null)
                    amountInput.setText("");
                // If the summary screen is in the fragment manager under this tag, it receives the
                // booking object and the back stack is popped to return to it. Otherwise the
                // reference number is shown in an alert.
                PreBookSummaryFragment preBookSummaryFragment = (PreBookSummaryFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PreBookSummaryFragment");
                if (preBookSummaryFragment != null) {
                    preBookSummaryFragment.setBookingObject(bookingObject);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    ((BaseActivity) getActivity()).showInstructionAlert("Payment Successful", "Great, the payment is successful. The reference number is '" + walletPaymentVO.getReferenceNumber() + "'.", getActivity(), null, null);
                }
            } else {
                ((BaseActivity) getActivity()).showInstructionAlert("Payment Failed", "Sorry, the payment failed. Fret not, the support team is on it.", getActivity(), null, null);
            }
        } else {
            ((BaseActivity) getActivity()).showInstructionAlert("Transaction Failed", walletPaymentVO.getErrorMessage(), getActivity(), null, null);
        }

        // Runs for every branch, so the balance is refreshed and the progress bar is hidden on
        // failure as well as success.
        updateBalanceText();
        hideFragmentProgressBar();
    }

    public void onEvent(PopularDenominationsVO popularDenominationsVO) {
        // Only error-free responses are stored. On an error, the previous list, or null, is kept,
        // and updateDenominations then falls back to the built-in amounts.
        if (popularDenominationsVO.getErrorMessage() == null) {
            denominationList.setVisibility(View.VISIBLE);
            this.denominations = popularDenominationsVO;
        }

        updateDenominations();
        updateBalanceText();
    }

    public void onEvent(ApplyDiscountResultVO applyDiscountResultVO) {
        // Re-enables the controls that the promo-check click disabled while the request was in
        // flight.
        amountInput.setEnabled(true);
        promoCodeInput.setEnabled(true);
        promoCheckButton.setEnabled(true);
        hideFragmentProgressBar();
        updateBalanceText();
        ((BaseActivity) getActivity()).showToast(applyDiscountResultVO.getMessage());
        System.err.println(applyDiscountResultVO.getDiscountId());
        System.err.println(applyDiscountResultVO.getMaximumRechargeValue());
        System.err.println(applyDiscountResultVO.getMinimumRechargeValue());
        System.err.println(applyDiscountResultVO.getRechargeValue());
        System.err.println(applyDiscountResultVO.getErrorMessage());
    }

    /**
     * updates list of popular denominations
     */
    private synchronized void updateDenominations() {
        hideFragmentProgressBar();
        // These defaults are used when nothing was stored or the stored response carries an error.
        // Before any response arrives, denominations is null, so a new VO is created holding these
        // four values.
        String[] denominationAmounts = {"200", "500", "750", "1000"};
        if (denominations != null && denominations.getErrorMessage() == null) {
            denominationAmounts = denominations.getAmounts();
        }

        if (denominations == null) {
            denominations = new PopularDenominationsVO();
        }
        // After this line, denominations is never null and always holds amounts, so the adapter
        // never receives an empty object.
        denominations.setAmounts(denominationAmounts);

        // The adapter is null until onCreateView runs. In that case the prepared VO reaches the
        // adapter through its constructor instead.
        if (denominationAdapter != null) {
            if (denominationList != null) {
                denominationList.setVisibility(View.VISIBLE);
            }
            denominationAdapter.setDenominations(denominations);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        configureToolbar(getActivity());
        ZiffiAnalytics.trackScreen("rechargeWalletScreen");
        // A fresh request goes out on every start. Its result is handled by
        // onEvent(PopularDenominationsVO).
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getPopularDenominations(User.getInstance().getId()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("RechargeWallet");

        View baseView = inflater.inflate(R.layout.recharge_wallet_layout, container, false);
        amountInput = (EditText) baseView.findViewById(R.id.editTextRechargeAmount);
        Log.e("amount ", amount + "");
        // Only a positive amount prefills the field. A null or zero amount, which getDouble
        // returns for a missing key, leaves the field empty.
        if (amount != null && amount > 0)
            amountInput.setText(ZiffiApplication.getFormattedAmount(amount, false));
        else
            amountInput.setText("");
        denominationList = (RecyclerView) baseView.findViewById(R.id.recycler_view_popular_denomination);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        denominationList.setLayoutManager(linearLayoutManager);
        // The adapter field outlives the view, so on re-creation the existing adapter is reused
        // and the list is shown at once. The first time, the adapter is built with whatever
        // denominations holds at that moment, possibly null.
        if (denominationAdapter == null) {
            denominationAdapter = new DenominationAdapter(denominations, getActivity(), this);
        } else {
            denominationList.setVisibility(View.VISIBLE);
        }
        denominationList.setAdapter(denominationAdapter);

        promoCodeInput = (EditText) baseView.findViewById(R.id.editTextRechargePromoCode);
        if (rechargeCode != null) {
            promoCodeInput.setText(rechargeCode);
        }
        promoCheckButton = (TextView) baseView.findViewById(R.id.buttonCheckRechargePromoCode);
        promoCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setError(null);
                promoCodeInput.setError(null);

                String amountString = amountInput.getText().toString().trim();
                try {
                    // An empty amount or an all-digit zero such as "000" is rejected and cleared.
                    // isDigitsOnly is false for "12.5", so decimals skip the zero test but still
                    // reach the limit check.
                    if (AppUtils.isStringDataValid(amountString) == false || (TextUtils.isDigitsOnly(amountString) && Double.parseDouble(amountString) == 0.0)) {
                        amountInput.setError(getString(R.string.error_enter_recharge_amount));
                        amountInput.setText("");
                        return;
                    } else if (AppUtils.isStringDataValid(User.getInstance().getWalletLimit()) == true && TextUtils.isDigitsOnly(User.getInstance().getWalletLimit())) {
                        if (Double.parseDouble(User.getInstance().getWalletLimit()) > 0 && Double.parseDouble(amountString) > Double.parseDouble(User.getInstance().getWalletLimit())) {
                            amountInput.setError(getString(R.string.error_wallet_limit_exceeded, User.getInstance().getWalletLimit()));
                            amountInput.setText(User.getInstance().getWalletLimit());
                            return;
                        }
                    }
                } catch (NumberFormatException nfe) {
                    amountInput.setError(getString(R.string.error_wallet_limit_exceeded, User.getInstance().getWalletLimit()));
                    amountInput.setText(User.getInstance().getWalletLimit());
                }

                // Without a promo code, only an error is shown and no request is sent.
                if (promoCodeInput.getText().toString().trim().length() == 0) {
                    promoCodeInput.setError(getString(R.string.error_enter_promo_code));
                } else {
                    // The amount, code and button stay disabled until
                    // onEvent(ApplyDiscountResultVO) re-enables them.
                    amountInput.setEnabled(false);
                    promoCodeInput.setEnabled(false);
                    promoCheckButton.setEnabled(false);
                    ZiffiAnalytics.trackSingleValueEvent("ziffiWallet", "rechargeAmount", amountInput.getText().toString());
                    // The amount is parsed again from the field's current text, which validation
                    // above may have replaced.
                    fragmentRequestSet.add(ApiRequestFacade.getInstance().applyRechargeDiscount(promoCodeInput.getText().toString(), Double.parseDouble(amountInput.getText().toString())));
                    showFragmentProgressBar();
                }
            }
        });

        baseView.findViewById(R.id.buttonRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setError(null);
                String amountString = amountInput.getText().toString().trim();
                try {
                    // Applies the same amount and wallet-limit checks as the promo-check button.
                    if (AppUtils.isStringDataValid(amountString) == false || (TextUtils.isDigitsOnly(amountString) && Double.parseDouble(amountString) == 0.0)) {
                        amountInput.setError(getString(R.string.error_enter_recharge_amount));
                        amountInput.setText("");
                        return;
                    } else if (AppUtils.isStringDataValid(User.getInstance().getWalletLimit()) == true && TextUtils.isDigitsOnly(User.getInstance().getWalletLimit())) {
                        if (Double.parseDouble(User.getInstance().getWalletLimit()) > 0 && Double.parseDouble(amountString) > Double.parseDouble(User.getInstance().getWalletLimit())) {
                            amountInput.setError(getString(R.string.error_wallet_limit_exceeded, User.getInstance().getWalletLimit()));
                            amountInput.setText(User.getInstance().getWalletLimit());
                            return;
                        }
                    }
                } catch (NumberFormatException nfe) {
                    amountInput.setError(getString(R.string.error_wallet_limit_exceeded, User.getInstance().getWalletLimit()));
                    amountInput.setText(User.getInstance().getWalletLimit());
                }

                ZiffiAnalytics.trackSingleValueEvent("ziffiWalletPromoCode", "promoCodeEntered", promoCodeInput.getText().toString());
                // Passes the user id, the promo code text (possibly empty) and the amount text as
                // entered. The transaction uses tag "rechargeFragment" and back-stack name
                // "RechargeFragment".
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.lnr_data_container, RechargeFragment.newInstance(User.getInstance().getId(), promoCodeInput.getText().toString(), amountInput.getText().toString()), "rechargeFragment").addToBackStack("RechargeFragment").commit();
            }
        });
        balanceButton = (IconTextView) baseView.findViewById(R.id.buttonCurrentBalance);
        updateBalanceText();
        balanceButton.setOnClickListener(this);

        baseView.findViewById(R.id.iconButtonViewHistory).setOnClickListener(this);
        return addToBaseFragment(baseView);
    }

    /**
     * updates balance text
     */
    public void updateBalanceText() {
        // Built from the user's total wallet balance. It is called after each result, so it
        // reflects the latest User state.
        balanceButton.setText("CURRENT BALANCE: {fa_inr} " + ZiffiApplication.getFormattedAmount(User.getInstance().getTotalWalletBalance(), false));
    }

    /**
     * sends a request for the given coupon code
     *
     * @param couponCode
     */
    public void applyRechargeCode(String couponCode) {
        // The progress bar is hidden again by onEvent(WalletPaymentVO).
        showFragmentProgressBar();
        fragmentRequestSet.add(ApiRequestFacade.getInstance().confirmWalletPayment(User.getInstance().getId(), couponCode));
    }

    @Override
    public void onDenominationSelected(Integer denomination) {
        // Selecting 500 puts "500" in the amount field and moves focus to the promo code, ready
        // for a check or recharge.
        amountInput.setText(String.valueOf(denomination));
        promoCodeInput.requestFocus();
    }

    private void configureToolbar(Activity activity) {
        // The null check skips the toolbar setup when no activity is attached. The casts need a
        // host that is both an AppCompatActivity and a BaseActivity.
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) activity).showHamburgerIcon();
        }

    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from the history or recharge screens restores this
        // title and hides the subtitle.
        super.onResume();
        ((BaseActivity) getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        ((BaseActivity) getActivity()).getToolBarTitle().setText(getResources().getString(R.string.paymentOptions));
        ((BaseActivity) getActivity()).getToolBarSubtitle().setText("");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
    }
}
