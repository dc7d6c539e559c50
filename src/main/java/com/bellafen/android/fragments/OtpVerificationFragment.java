/*
 * Collects a one-time code and submits it for either sign-up verification or a forgotten password,
 * picked by the "source_type" argument. The code comes either from an auto-detected OTPCodeVO
 * event or from manual entry through the submit button or the keyboard's Done action. Every path
 * then goes through submitOtp, which queues the matching request in fragmentRequestSet. Server
 * replies come back through the onEvent overloads: each one first dismisses the progress dialog,
 * then moves to the next screen or shows the message. A 20-second Handler callback switches the
 * screen from "detecting" to a manual-entry prompt; it is cancelled on detection and on view
 * destruction and restarted on resend.
 */
package com.bellafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.OTPCodeVO;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.model.ProfileVerificationVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

/*
 * Fragment for Phone Number Verification in Login Screen  .
 */


public class OtpVerificationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also used as the user's last-screen name.
     */
    private static final String TAG = OtpVerificationFragment.class.getSimpleName();
    /**
     * Holds the most recently auto-detected code from onEvent(OTPCodeVO).
     */
    String otpCode;
    String phone;
    String userId;
    /**
     * Compared against "sign_up" and "forgot_passwd"; any other value makes submitOtp send
     * nothing.
     */
    String sourceType;
    /**
     * True only while the input is non-empty; maintained by the text watcher in onCreateView.
     */
    boolean submitEnabled = false;


    /**
     * The code last submitted; the forgot-password flow passes it on to ResetPasswordFragment.
     */
    String enteredCode;
    EditText otpInput;
    TextView submitButton;
    TextView resendButton;
    TextView mobileNumberView;
    TextView hintText;
    RelativeLayout backLayout;
    ImageView backButton;
    TextView detectionMessage;
    ProgressBar progressBar;

    /**
     * Created in onCreateView on the main thread, so timeoutRunnable runs there and may touch
     * views.
     */
    Handler handler;
    Runnable timeoutRunnable;

    /**
     * Leaves the user id out, so only the phone and source type are stored.
     */
    public static OtpVerificationFragment newInstance(String phoneNo, String sourceType) {

        return newInstance(phoneNo, null, sourceType);

    }

    /**
     * Phone and user id keys are written only when non-null, so missing keys read back as null in
     * onCreate.
     */
    public static OtpVerificationFragment newInstance(String phoneNo, String userId, String sourceType) {

        OtpVerificationFragment fragment = new OtpVerificationFragment();
        Bundle bundle = new Bundle();

        // Always written, and onCreate calls equals on it, so callers must pass a non-null source
        // type.
        bundle.putString("source_type", sourceType);

        if (phoneNo != null) {
            bundle.putString("phone", phoneNo);
        }

        if(userId != null) {
            bundle.putString("user_id", userId);
        }

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);

        Bundle args = getArguments();

        if (args != null) {

            sourceType = args.getString("source_type");
            phone = args.getString("phone");

            // The user id is needed only for the password reset flow; for other source types
            // userId stays null.
            if(sourceType.equals("forgot_passwd")) {
                userId = args.getString("user_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        com.facebook.FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        MixPanelStorage.getInstance().addScreenTagToPathArray("OTPVerification");
        View view = inflater.inflate(R.layout.verification_code_fragment, container, false);


        handler = new Handler();
        otpInput = (EditText) view.findViewById(R.id.edt_otp_code);
        mobileNumberView = (TextView) view.findViewById(R.id.txt_otp_mobile_no);
        detectionMessage = (TextView) view.findViewById(R.id.otp_detection_message);
        progressBar = (ProgressBar) view.findViewById(R.id.otp_progressbar);

        backLayout = (RelativeLayout) view.findViewById(R.id.rel_otp_verification_back);
        backButton = (ImageView) view.findViewById(R.id.img_verification_back);
        // Draws the back arrow from the icon font, tinted 38% black.
        backButton.setImageDrawable(new IconDrawable(getActivity(), Iconify.IconValue.fa_angle_left)
                .color(getResources().getColor(R.color.black_38_percent)));
        backLayout.setOnClickListener(this);

        // The screen starts in the "detecting" state, with the message and spinner shown until
        // detection or timeout.
        detectionMessage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        resendButton = (TextView) view.findViewById(R.id.resendCode);
        submitButton = (TextView) view.findViewById(R.id.txt_otp_submit_btn);
        hintText = (TextView) view.findViewById(R.id.otp_edt_hint);

        submitButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);


        otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done action uses the same guard as the submit button. Returning false leaves
                // the action unconsumed, so the editor still runs its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (submitEnabled && validateOtpInput()) {

                        enteredCode = otpInput.getText().toString();
                        showProgressDialog("Please wait...");
                        submitOtp(enteredCode);
                    }
                }
                return false;
            }
        });


        mobileNumberView.setText(phone);
        // Shown when the OTP could not be detected automatically in time
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                detectionMessage.setText("Sorry, we were unable to detect your OTP,\nplease enter it manually.");
            }
        };

        // Shows the manual-entry message after 20000 ms (20 s). The callback is removed when a
        // code is detected or the view is destroyed, and re-posted on resend.
        handler.postDelayed(timeoutRunnable, 20000);


        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Works as a placeholder: the hint is visible only while the field is empty.
                if (!sequence.toString().isEmpty()) {
                    hintText.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires when onEvent(OTPCodeVO) sets the detected text, which turns
                // submitEnabled on.
                if (!editable.toString().isEmpty()) {
                    submitButton.setTextColor(getResources().getColor(R.color.red_color_87));
                    submitEnabled = true;
                } else {
                    submitButton.setTextColor(getResources().getColor(R.color.black_38_percent));
                    submitEnabled = false;
                }
            }
        });

        resendButton.setText(Html.fromHtml(getResources().getString(R.string.resendCode)));


        return addToBaseFragment(view);

    }

    @Override
    public void onDestroyView() {
        // Removing the pending timeout stops it from updating views that are being torn down.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        super.onDestroyView();
    }

    /**
     * Submits the detected code directly, without the submitEnabled or validateOtpInput checks. In
     * the forgot-password flow, it first sets the shared User's id to userId.
     */
    public void onEvent(OTPCodeVO otpCodeVO) {

        otpCode = otpCodeVO.getOtpCode();
        otpInput.setText(otpCode);
        handler.removeCallbacks(timeoutRunnable);
        showProgressDialog("Please wait...");

        if(sourceType.equals("forgot_passwd")) {
            User.getInstance().setId(userId);
        }

        enteredCode = otpCode;
        submitOtp(enteredCode);
    }

    /**
     * Returns true unless AppUtils.hasText reports false for the current text. In that case
     * it shows an inline error and moves focus to the field.
     */
    public boolean validateOtpInput() {

        boolean validInput = true;
        if(!AppUtils.hasText(otpInput.getText().toString())) {

            validInput = false;
            otpInput.setError("Enter the OTP");
            otpInput.requestFocus();
        }

        return validInput;
    }

    /**
     * A status equal to "Verified", in any letter case, marks the profile verified. The first
     * matching step then runs: gender selection if the gender is missing, otherwise the referral
     * screen if wanted and gender selection was not skipped, otherwise search or a pending
     * notification. Any other status shows the error message in an alert; a null object only
     * dismisses the dialog.
     */
    public void onEvent(ProfileVerificationVO profileVerificationVO) {

        dismissDialog();

        if(profileVerificationVO != null) {

            if(profileVerificationVO.getStatus() != null &&
                    profileVerificationVO.getStatus().equalsIgnoreCase("Verified")) {

                FragmentActivity activity = getActivity();
                User.getInstance().getMainProfile().setIsProfileVerified(true);

                if(User.getInstance().getMainProfile().isGenderMissing()) {

                    GenderSelectionFragment genderFragment = GenderSelectionFragment.newInstance();
                    android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left, R.anim.enter_from_left,
                            R.anim.exit_to_right).addToBackStack(null).replace(R.id.lnr_data_container,
                            genderFragment, GenderSelectionFragment.class.getSimpleName()).commit();

                } else if(User.getInstance().getMainProfile().isShowReferralScreen() && !GenderSelectionFragment.isSkipped()) {

                    EnterReferralFragment enterReferralFragment = EnterReferralFragment.newInstance();
                    android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left, R.anim.enter_from_left,
                            R.anim.exit_to_right).addToBackStack(null).replace(R.id.lnr_data_container,
                            enterReferralFragment).commit();

                }
                else if(activity != null) {

                    //navigate to appropriate pending notification
                    if(!((LoginRegistrationBaseActivity)activity).hasPendingNotification()) {
                        // The login activity is finished after SearchActivity starts, so Back from
                        // search does not return to it.
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();

                        ((BaseActivity) getActivity()).showToast(profileVerificationVO.getStatus(), Toast.LENGTH_LONG);
                    } else {

                        ((LoginRegistrationBaseActivity) activity).resolveNotification();
                    }

                }

            } else {

                ((BaseActivity) getActivity()).showInstructionAlert("Verification", profileVerificationVO.getErrorMessage(), getActivity(), null, null);
            }
        }
    }

    //result of reset password obj
    public void onEvent(PasswordResetVO passwordResetVO) {

        dismissDialog();
        if(sourceType.equals("forgot_passwd") && passwordResetVO != null) {

            if(passwordResetVO.getUserId() != null && !passwordResetVO.getUserId().equals("0")) {
                //has returned with some status message
                if(AppUtils.isStringDataValid(passwordResetVO.getRequestMessage())) {
                    ((BaseActivity)getActivity()).showInstructionAlert("Verification", passwordResetVO.getRequestMessage(), getActivity(), null, null);
                }


            } else {
                //continue to the password reset screen
                android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left, R.anim.enter_from_left,
                        R.anim.exit_to_right).addToBackStack(null).replace(R.id.lnr_data_container,
                        ResetPasswordFragment.newInstance(userId, enteredCode)).commit();


            }
        }

    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);

        ((BaseActivity)getActivity()).showToast(errorVO.getErrorMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.txt_otp_submit_btn:
                // Submits only when the field has text and validateOtpInput passes.
                if (submitEnabled && validateOtpInput()) {

                    enteredCode = otpInput.getText().toString();
                    showProgressDialog("Please wait...");
                    submitOtp(enteredCode);
                }
                break;

            case R.id.rel_otp_verification_back:
                // Goes back by popping the fragment back stack rather than finishing the activity.
                getFragmentManager().popBackStack();
                break;

            case R.id.resendCode:

                // The resend request depends on the source: forgot_passwd asks for a new
                // password-reset code, and any other source resends the verification code. Both
                // use phone.
                if(sourceType.equals("forgot_passwd")) {
                    fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(phone));
                }   else {
                    fragmentRequestSet.add(ApiRequestFacade.getInstance().resendVerificationCode(phone));

                }

                // The old callback is removed before the new one is posted, so only one timeout is
                // pending; the message and spinner go back to the "detecting" state.
                handler.removeCallbacks(timeoutRunnable);
                detectionMessage.setText("Trying to read your OTP...");
                progressBar.setVisibility(View.VISIBLE);
                handler.postDelayed(timeoutRunnable, 20000);

                break;


            default:
                break;
        }
    }


    /**
     * sign_up sends verifyProfile with the phone and code; forgot_passwd sends resetPassword with
     * the code and userId. The reply arrives through the matching onEvent overload.
     */
    private void submitOtp(String code) {

        if(sourceType.equals("sign_up")) {
            fragmentRequestSet.add(ApiRequestFacade.getInstance().verifyProfile(phone, code));
        }   else if(sourceType.equals("forgot_passwd")) {

            PasswordResetVO passwordResetVO = new PasswordResetVO();
            passwordResetVO.setCode(code);
            passwordResetVO.setUserId(userId);
            fragmentRequestSet.add(ApiRequestFacade.getInstance().resetPassword(passwordResetVO));

        }
    }

}
