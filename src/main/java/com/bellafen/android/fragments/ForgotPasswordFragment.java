/*
 * Collects an email address or phone number, sends a password-reset request for it, and acts on
 * the response. bindViews wires the back icon and submit text to onClick, and the keyboard Done
 * action to submitRequest, while a text watcher recolours the submit text as the field fills or
 * empties. submitRequest shows a progress dialog and registers the API request. The result arrives
 * in onEvent(PasswordResetVO), which closes the dialog and then opens OTP verification for a phone
 * reset, pops back after the alert for an email reset, or shows the server's error in a snackbar.
 */
package com.bellafen.android.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.network.ApiRequestFacade;

/**
 * Fragment for handling forgot password workflow
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ForgotPasswordFragment.class.getSimpleName();
    View rootView;
    EditText emailOrPhoneEdit;
    TextView submitBtn;
    ImageView backButton;
    /**
     * True while the field holds text, so the "Enter Email/Mobile" event is tracked once per
     * change from empty to non-empty rather than on every keystroke; typing "a" then "ab" logs
     * once, and clearing then typing again logs a second time.
     */
    boolean emailEntered = false;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, so coming back to this fragment from the back stack records
        // the screen tag again.
        MixPanelStorage.getInstance().addScreenTagToPathArray("ForgotPassword");
        rootView = inflater.inflate(R.layout.forgot_password_fragment, container, false);
        bindViews();
        MixPanelHelper.setUserLastScreen(TAG);
        // The view handed back to the framework is the one returned by addToBaseFragment, not
        // rootView directly.
        return addToBaseFragment(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked in onCreate, so the screen view is counted once per fragment instance rather
        // than once per view creation.
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("forgot_password"));
    }

    /**
     * Sets up views and event listeners
     *
     */
    private void bindViews() {
        emailOrPhoneEdit = (EditText) rootView.findViewById(R.id.edt_email_mobile_entry);
        submitBtn = (TextView) rootView.findViewById(R.id.txt_forgot_password_submit_btn);
        backButton = (ImageView) rootView.findViewById(R.id.img_forgot_pwd_back);
        backButton.setImageDrawable(new IconDrawable(getActivity(), Iconify.IconValue.fa_angle_left)
                .color(getResources().getColor(R.color.black_38_percent)));
        backButton.setOnClickListener(this);
        // Both the back icon and the submit text go through onClick, which tells them apart by
        // view id.
        submitBtn.setOnClickListener(ForgotPasswordFragment.this);
        emailOrPhoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, and returning false leaves the event unconsumed,
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitRequest();
                }
                return false;
            }
        });

        emailOrPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the untrimmed text, so a field of only spaces turns the submit text red
                // here, while submitRequest trims it to nothing and shows the field error instead.
                if(!s.toString().isEmpty())
                {
                    submitBtn.setTextColor(getResources().getColor(R.color.red_color_87));
                    if(!emailEntered)
                        ZiffiAnalytics.trackSingleValueEvent("ForgotPasswordScreen", "Enter Email/Mobile", null);
                    emailEntered = true;
                }
                else
                {
                    submitBtn.setTextColor(getResources().getColor(R.color.black_38_percent));
                    emailEntered = false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_forgot_password_submit_btn:
                submitRequest();
                break;
            case R.id.img_forgot_pwd_back:
                ZiffiAnalytics.trackSingleValueEvent("ForgotPasswordScreen", "Back", null);
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Callback to notify fragment that forgot password request could be completed
     *
     * @param passwordResetVO 	Value object containing data required for success response
     *
     */
    public void onEvent(PasswordResetVO passwordResetVO) {

        // Closed before any check, so the progress dialog from submitRequest goes away even when
        // the response is null.
        dismissDialog();

        if(passwordResetVO != null) {
            if(passwordResetVO.isRequested()) {

                // A requested reset that is flagged as neither phone nor email shows no alert at
                // all.
                if(passwordResetVO.isPhone()) {
                    ((BaseActivity) getActivity()).showInstructionAlert(
                            "Reset Password(Mobile)",
                            passwordResetVO.getRequestMessage(),
                            getActivity(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Reads the field when the alert button is tapped and passes
                                    // it unchanged, with the user id, to OTP verification; adding
                                    // to the back stack lets Back return to this form.
                                    getFragmentManager().beginTransaction()
                                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                            .replace(R.id.lnr_data_container, OtpVerificationFragment.newInstance(emailOrPhoneEdit.getText().toString(), passwordResetVO.getUserId(), "forgot_passwd"), null)
                                            .addToBackStack(null).commit();
                                }
                            }, null);
                } else if(passwordResetVO.isEmail()) {
                    ((BaseActivity) getActivity()).showInstructionAlert(
                            "Reset Password(Email)",
                            passwordResetVO.getRequestMessage(),
                            getActivity(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Guards against the fragment having been detached by the time
                                    // the alert button is pressed.
                                    if(getFragmentManager() != null)
                                        getFragmentManager().popBackStack();
                                }
                            }, null);
                }
            }

            else if(AppUtils.isStringDataValid(passwordResetVO.getErrorMessage())) {
                // Reached only when the reset was not requested; without a non-empty error message
                // nothing is shown.
                showAlertSnackBar(passwordResetVO.getErrorMessage());
            }
        }
    }

    public void submitRequest()
    {
        String email = emailOrPhoneEdit.getText().toString().trim();
        // Length is measured after trimming, so "   " becomes "" and takes the error branch.
        if (email.length() > 0) {
            // The dialog stays up until onEvent dismisses it, and the request handle is held in
            // the base class's fragmentRequestSet.
            showProgressDialog();
            // The trimmed text is sent.
            fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(email));
            ZiffiAnalytics.trackSingleValueEvent("ForgotPasswordScreen", "Submit", null);
        } else {
            emailOrPhoneEdit.setError("Please provide your email address or phone number");
            // Moving focus to the field makes its error message show.
            emailOrPhoneEdit.requestFocus();
        }
    }
}
