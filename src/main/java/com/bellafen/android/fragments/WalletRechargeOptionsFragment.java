/*
 * Lets the user choose how much to add to a wallet and starts the payment request for it.
 * isRecharge selects the mode. True is a plain top-up that accepts any non-zero amount. False is a
 * top-up for a booking: the amount must be at least rechargeAmount, and a prompt states that
 * minimum. Four preset buttons are derived from rechargeAmount, and tapping one writes its value
 * into the amount field as rupeeSymbol, a space and the number. The recharge button strips that
 * prefix, validates the amount and queues rechargeWalletNew in fragmentRequestSet. A successful
 * reply swaps in WalletRechargeFragment with the returned merchant URL and order id.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletData;
import com.bellafen.android.model.WalletRechargeResponseVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.CurrencyTextView;

/**
 * Fragment to show recharge options.
 * Depending on whether it is a plain recharge or a recharge needed for a booking, we show different content.
 * For a booking we do not allow user to enter a value less than the recharge amount.
 */
public class WalletRechargeOptionsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = WalletRechargeOptionsFragment.class.getSimpleName();
    WalletData walletData;
    BookingObject bookingObject;
    String userId;
    String couponCode;
    String totalAmount;
    /**
     * The minimum, held as a string. updateOptionAmounts and the booking-mode check both parse it
     * with Double.valueOf, so it must be present and numeric.
     */
    String rechargeAmount;
    /**
     * Starts as rechargeAmount. Each recharge tap overwrites it with the text of amountEditText
     * minus rupeeSymbol.
     */
    String amount;
    /**
     * Stays empty until onCreateView reads the rupee string resource. The amount text and the
     * click handling use it only after that.
     */
    String rupeeSymbol = "";
    boolean isRecharge = false;

    /**
     * Filled by updateOptionAmounts and read back in onClick when an option is tapped.
     */
    int optionOneAmount;
    int optionTwoAmount;
    int optionThreeAmount;
    int optionFourAmount;

    TextView currentBalanceText;
    TextView rechargePromptText;
    EditText amountEditText;
    CurrencyTextView optionOne;
    CurrencyTextView optionTwo;
    CurrencyTextView optionThree;
    CurrencyTextView optionFour;
    TextView walletTitleText;
    Button rechargeButton;
    TextView errorText;
    TextView toolbarTitle;

    public static WalletRechargeOptionsFragment newInstance(BookingObject bookingObject, String couponCode, String totalAmount, String rechargeAmount, WalletData walletData, boolean isRecharge) {
        WalletRechargeOptionsFragment rechargeOptionsFragment = new WalletRechargeOptionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("label_booking_object", bookingObject);
        args.putString("label_coupon_code", couponCode);
        args.putString("label_total_amount", totalAmount);
        args.putString("label_recharge_amount", rechargeAmount);
        args.putParcelable("label_wallet_data", walletData);
        args.putBoolean("label_is_recharge", isRecharge);
        rechargeOptionsFragment.setArguments(args);
        return rechargeOptionsFragment;
    }

    public static WalletRechargeOptionsFragment newRechargeInstance(String rechargeAmount, WalletData walletData, boolean isRecharge) {
        // In this mode booking, coupon and total are null. They are only passed on to
        // WalletRechargeFragment after a successful reply.
        return newInstance(null, null, null, rechargeAmount, walletData, isRecharge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MixPanelHelper.setUserLastScreen(TAG);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookingObject = bundle.getParcelable("label_booking_object");
            couponCode = bundle.getString("label_coupon_code");
            totalAmount = bundle.getString("label_total_amount");
            rechargeAmount = bundle.getString("label_recharge_amount");
            // Pre-fills amount with the minimum so it has a value before the first recharge tap.
            amount= rechargeAmount;
            walletData = bundle.getParcelable("label_wallet_data");
            userId = User.getInstance().getId();
            isRecharge = bundle.getBoolean("label_is_recharge");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds this screen's tag to the MixPanel path each time the view is created.
        MixPanelStorage.getInstance().addScreenTagToPathArray("WalletRechargeAmount");
        View view = inflater.inflate(R.layout.wallet_recharge_options_fragment, container, false);
        bindViews(view);

        rupeeSymbol = getActivity().getResources().getString(R.string.rupee);

        // Requires walletData in the arguments. bindViews has already used it for the title.
        currentBalanceText.setText(rupeeSymbol + " " + walletData.getBalance());
        if (isRecharge) {
            rechargePromptText.setVisibility(View.GONE);
            // Both modes pre-fill the same text. Plain recharge differs only by hiding the minimum
            // prompt.
            amountEditText.setText(rupeeSymbol + " " + rechargeAmount);
        } else {
            amountEditText.setText(rupeeSymbol + " " + rechargeAmount);
            rechargePromptText.setText("To be able to book this appointment, recharge for atleast " + rupeeSymbol + " " + rechargeAmount);
        }
        return addToBaseFragment(view);
    }

    private void bindViews(View view) {
        currentBalanceText = (TextView) view.findViewById(R.id.recharge_options_current_balance_text);
        rechargePromptText = (TextView) view.findViewById(R.id.recharge_options_recharge_prompt);
        amountEditText = (EditText) view.findViewById(R.id.recharge_options_amount_edit_text);
        optionOne = (CurrencyTextView) view.findViewById(R.id.option_one);
        optionTwo = (CurrencyTextView) view.findViewById(R.id.option_two);
        optionThree = (CurrencyTextView) view.findViewById(R.id.option_three);
        optionFour = (CurrencyTextView) view.findViewById(R.id.option_four);
        errorText = (TextView) view.findViewById(R.id.recharge_options_error_text);
        walletTitleText = (TextView) view.findViewById(R.id.recharge_options_wallet_title);
        rechargeButton = (Button) view.findViewById(R.id.recharge_options_button);

        amountEditText.setOnEditorActionListener(new RechargeEditorActionListener());
        // Upper-cases the wallet's pretty name inside the label, so a name "Pay" gives "CURRENT
        // PAY BALANCE".
        walletTitleText.setText("CURRENT " + walletData.getPrettyName().toUpperCase() + " BALANCE");
        bindOptionListeners();
        // Computes the preset amounts from rechargeAmount alone. rupeeSymbol is not needed here
        // and is still empty at this point.
        updateOptionAmounts();
        updateRechargeButton();

        // Only booking mode hides the error while the user edits. In plain mode an error stays
        // visible as the user types.
        if (!isRecharge)
            amountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    errorText.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
    }

    @Override
    public void onStart() {
        super.onStart();
        // configureActionBar must run first because it assigns toolbarTitle, which the next line
        // uses.
        configureActionBar(getActivity());
        toolbarTitle.setText(R.string.recharge_wallet_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the action bar setup again on resume, so it is restored whenever the fragment
        // returns to the foreground.
        configureActionBar(getActivity());
    }

    //Internal Callbacks
    private void updateOptionAmounts() {
        // Rounds the minimum up to the next hundred. The int cast applies to the ceil result
        // before the multiply. For example, "350" gives 3.5, ceil gives 4, and the result is 400,
        // while "300" stays 300.
        int hundreds = (int) Math.ceil(Double.valueOf(rechargeAmount) / 100) * 100;

        // The presets step up by 200 from that base, so a minimum of "350" yields 600, 800, 1000
        // and 1200.
        optionOneAmount = hundreds + 200;
        optionTwoAmount = hundreds + 400;
        optionThreeAmount = hundreds + 600;
        optionFourAmount = hundreds + 800;

        optionOne.setText(String.valueOf(optionOneAmount));
        optionTwo.setText(String.valueOf(optionTwoAmount));
        optionThree.setText(String.valueOf(optionThreeAmount));
        optionFour.setText(String.valueOf(optionFourAmount));
    }

    private void bindOptionListeners() {
        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionFour.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.option_one:
                amountEditText.setText(rupeeSymbol + " " + String.valueOf(optionOneAmount));
                ZiffiAnalytics.trackSingleValueEvent("RechargeYourWallet", "AmountSelection", String.valueOf(optionOneAmount));
                // Exactly one option is marked selected in each case, so the highlighted button
                // matches the amount just written.
                optionOne.setSelected(true);
                optionTwo.setSelected(false);
                optionThree.setSelected(false);
                optionFour.setSelected(false);
                break;
            case R.id.option_two:
                ZiffiAnalytics.trackSingleValueEvent("RechargeYourWallet", "AmountSelection", String.valueOf(optionTwoAmount));
                amountEditText.setText(rupeeSymbol + " " + String.valueOf(optionTwoAmount));
                optionOne.setSelected(false);
                optionTwo.setSelected(true);
                optionThree.setSelected(false);
                optionFour.setSelected(false);
                break;
            case R.id.option_three:
                ZiffiAnalytics.trackSingleValueEvent("RechargeYourWallet", "AmountSelection", String.valueOf(optionThreeAmount));
                amountEditText.setText(rupeeSymbol + " " + String.valueOf(optionThreeAmount));
                optionOne.setSelected(false);
                optionTwo.setSelected(false);
                optionThree.setSelected(true);
                optionFour.setSelected(false);
                break;
            case R.id.option_four:
                ZiffiAnalytics.trackSingleValueEvent("RechargeYourWallet", "AmountSelection", String.valueOf(optionFourAmount));
                amountEditText.setText(rupeeSymbol + " " + String.valueOf(optionFourAmount));
                optionOne.setSelected(false);
                optionTwo.setSelected(false);
                optionThree.setSelected(false);
                optionFour.setSelected(true);
                break;
            case R.id.recharge_options_button:
                // Removes the rupeeSymbol prefix written by onCreateView and the options, so
                // rupeeSymbol + " 600" becomes "600". Other text the user typed is left apart from
                // the symbol.
                amount = amountEditText.getText().toString().replace(rupeeSymbol, "").trim();
                ZiffiAnalytics.trackSingleValueEvent("RechargeYourWallet", "Recharge", amount);
                if (isRecharge) {
                    // Plain mode rejects only an amount that parses to zero, which includes text
                    // that AppUtils.isStringDataValid rejects.
                    if (parseAmount(amount) != 0)
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().rechargeWalletNew(userId, walletData.getWalletId(), amount, "WAP"));
                    else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.recharge_wallet_valid_amount_prompt);
                    }
                } else {
                    // Booking mode compares the entered amount with the minimum. With
                    // rechargeAmount "350", "349" shows the minimum prompt and "350" sends the
                    // request.
                    if (parseAmount(amount) >= Double.valueOf(rechargeAmount))
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().rechargeWalletNew(userId, walletData.getWalletId(), amount, "WAP"));
                    else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.recharge_wallet_minimum_amount_prompt) + rupeeSymbol + " " + rechargeAmount);
                    }
                }
                break;
        }
    }

    //Event Callbacks
    public void onEvent(WalletRechargeResponseVO walletRechargeResponseVO) {
        if (walletRechargeResponseVO != null)
            if (walletRechargeResponseVO.isResult()) {
                // Replaces the shared container and adds the change to the back stack under
                // WalletRechargeFragment.TAG, so Back returns to this amount screen. A false
                // result does nothing.
                getFragmentManager().beginTransaction()
                        .replace(R.id.lnr_data_container,
                                WalletRechargeFragment.newInstance(bookingObject, couponCode, totalAmount, walletRechargeResponseVO.getMerchantUrl(), walletRechargeResponseVO.getOrderId(), walletData, isRecharge)
                                , WalletRechargeFragment.TAG)
                        .addToBackStack(WalletRechargeFragment.TAG)
                        .commit();
            }
    }

    /**
     * Returns 0 when AppUtils.isStringDataValid rejects the text. Plain mode rejects that value,
     * and booking mode rejects it whenever the minimum is above zero. Otherwise the text is parsed
     * with Double.valueOf.
     */
    public double parseAmount(String value) {
        if (AppUtils.isStringDataValid(value))
            return Double.valueOf(value);
        return 0;
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        showAlertSnackBar(errorVO.getErrorMessage());
    }

    private void updateRechargeButton() {
        // Both branches leave the button clickable. Before Lollipop the background is also set to
        // red_color_87.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            rechargeButton.setClickable(true);
        else {
            rechargeButton.setClickable(true);
            rechargeButton.setBackgroundColor(getActivity().getResources().getColor(R.color.red_color_87));
        }
    }

    class RechargeEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean returnStatus = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ZiffiAnalytics.trackSingleValueEvent("RechargeYourWallet", "EnterAmount", null);
                // Logs EnterAmount, then goes through the same validation as a tap on the recharge
                // button.
                rechargeButton.performClick();
                returnStatus = true;
            }
            return returnStatus;
        }
    }

    private void configureActionBar(Activity activity) {
        if (activity != null) {
            // Casts the host activity to both AppCompatActivity and BaseActivity, so it must be
            // both.
            ActionBar supportActionbar = ((AppCompatActivity) activity).getSupportActionBar();
            supportActionbar.setDisplayHomeAsUpEnabled(false);
            supportActionbar.setElevation(2.0F);
            ((BaseActivity) getActivity()).showBackButton();
            // toolbarTitle is only assigned here, so it stays null until onStart has called this
            // method.
            toolbarTitle = ((BaseActivity)getActivity()).getToolBarTitle();
        }
    }
}
