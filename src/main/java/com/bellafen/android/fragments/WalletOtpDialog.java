/*
 * Collects a one-time verification code in a dialog while a wallet is being linked, and hands the
 * user's actions to an OtpActionListener set through setListener. newInstance packs the wallet,
 * booking, coupon and total into arguments. onCreate reads them back, and onCreateDialog inflates
 * the layout, binds its views and wraps them in an AlertDialog. Server replies arrive through the
 * onEvent overloads: a successful link response shows a green confirmation and keeps its metaData,
 * and an ErrorVO shows a red message. Both messages share errorText, so each path sets its own
 * colour and visibility.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletData;
import com.bellafen.android.model.WalletLinkResponseVO;

/**
 * Dialog asking for the OTP sent to the user's registered number to link a wallet.
 */
public class WalletOtpDialog extends BaseFragment implements View.OnClickListener {
    public static final String TAG = WalletOtpDialog.class.getSimpleName();
    /**
     * Read from the arguments in onCreate. The text watcher and the click handlers call
     * getPrettyName and getWalletId on it, so the arguments must contain it.
     */
    WalletData walletData;
    BookingObject bookingObject;
    String userId;
    /**
     * Taken from the last WalletLinkResponseVO whose result is true. It stays null until such a
     * response arrives.
     */
    String metaData;
    String otp;
    String couponCode;
    String totalAmount;
    /**
     * Must be set before the user taps resend or verify, because onClick calls it without a null
     * check. Only onDismiss tolerates null.
     */
    OtpActionListener listener;
    View dialogView;
    AlertDialog dialog;

    EditText otpEditText;
    TextView errorText;
    TextView resendOtpText;
    TextView verifyOtpText;
    ProgressBar progressBar;
    TextView promptText;

    public static WalletOtpDialog newInstance(BookingObject bookingObject, String couponCode, String totalAmount, WalletData walletData) {
        WalletOtpDialog otpDialog = new WalletOtpDialog();
        Bundle args = new Bundle();
        args.putParcelable("label_wallet_id", walletData);
        args.putParcelable("label_booking_object", bookingObject);
        args.putString("label_coupon_code", couponCode);
        args.putString("label_total_amount", totalAmount);
        otpDialog.setArguments(args);
        return otpDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("WalletOTPDialog");
        dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.wallet_otp_fragment, null);
        bindViews(dialogView);


        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the text, so typing four digits one at a time logs four
                // EnterVerification events and clears any shown message four times.
                ZiffiAnalytics.trackSingleValueEvent("Connect+", "EnterVerification", walletData.getPrettyName());
                WalletOtpDialog.this.clearError();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        dialog = builder.create();
        return dialog;
    }

    private void bindViews(View view) {
        otpEditText = (EditText) view.findViewById(R.id.wallet_otp_edt_txt);
        resendOtpText = (TextView) view.findViewById(R.id.text_resend_otp);
        verifyOtpText = (TextView) view.findViewById(R.id.text_verify_otp);
        errorText = (TextView) view.findViewById(R.id.text_otp_error);
        progressBar = (ProgressBar) view.findViewById(R.id.wallet_progress_bar);
        promptText = (TextView) view.findViewById(R.id.wallet_otp_prompt_text);
        // The phone number is read from the User singleton once, when the views are bound.
        promptText.setText("Please enter the verification code \n sent to your registered number \n"
                + User.getInstance().getPhone());
        //Hide error texts. Only show if error is available
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        //Bind listeners
        verifyOtpText.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        // Makes the keyboard's Done key behave like a tap on verify.
        otpEditText.setOnEditorActionListener(new OtpEditorActionListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        MixPanelHelper.setUserLastScreen(TAG);
        if (bundle != null) {
            walletData = bundle.getParcelable("label_wallet_id");
            bookingObject = bundle.getParcelable("label_booking_object");
            couponCode = bundle.getString("label_coupon_code");
            totalAmount = bundle.getString("label_total_amount");
            userId = User.getInstance().getId();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets a transparent window background so the window does not draw its own fill around the
        // inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whatever caused it, so the listener hears onCancelled even when
        // the host closes the dialog itself. The null check covers a dismissal before setListener
        // has run.
        if (listener != null) {
            listener.onCancelled();
        }
    }

    //Event Callbacks
    public void onEvent(WalletLinkResponseVO linkResponseVO) {
        if (linkResponseVO != null) {
            hideProgress();
            // A false result only stops the progress bar. No message is shown and metaData keeps
            // its previous value.
            if (linkResponseVO.isResult()) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setTextColor(getActivity().getResources().getColor(R.color.otp_button_green));
                errorText.setText("OTP was successfully sent");
                metaData = linkResponseVO.getMetaData();
            }
        }
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        if (errorVO != null) {
            hideFragmentProgressBar();
            // showError hides the dialog's own progressBar as well as showing the red message.
            showError(errorVO.getErrorMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_resend_otp:
                listener.onResendOtp(walletData.getWalletId());
                ZiffiAnalytics.trackSingleValueEvent("Connect+", "ResendOTP", walletData.getPrettyName());
                break;
            case R.id.text_verify_otp:
                ZiffiAnalytics.trackSingleValueEvent("Connect+", "Submit", walletData.getPrettyName());
                // The emptiness check uses the trimmed text, but the untrimmed text is sent, so "
                // 1234 " reaches onVerifyOtp with its spaces.
                if (!otpEditText.getText().toString().trim().isEmpty()) {
                    clearError();
                    otp = otpEditText.getText().toString();
                    if (!otp.isEmpty()) {
                        listener.onVerifyOtp(otp);
                    }
                } else {
                    showError("Please enter a valid OTP");
                }
                break;
        }
    }

    //Internal Callbacks
    class OtpEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean returnStatus = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // performClick goes through onClick, so the Done key gets the same empty check and
                // Submit event as a tap on verify. Returning true consumes the action.
                verifyOtpText.performClick();
                returnStatus = true;
            }
            return returnStatus;
        }
    }

    public void setListener(OtpActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the message in red_color_87 and hides the spinner, which is the reverse of
     * showProgress.
     */
    public void showError(String errorValue) {
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setText(errorValue);
        errorText.setTextColor(getActivity().getResources().getColor(R.color.red_color_87));
    }

    /**
     * Called on every edit and before each verify attempt, so an old message never stays next to
     * new input.
     */
    public void clearError() {
        errorText.setVisibility(View.GONE);
        errorText.setText("");
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Hiding errorText keeps the spinner and a message from being visible together.
        errorText.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host. walletId comes from walletData.getWalletId(), otp is the raw
     * entered text, and onCancelled fires on any dismissal.
     */
    public interface OtpActionListener {
        public void onResendOtp(String walletId);
        public void onVerifyOtp(String otp);
        public void onCancelled();
    }
}
