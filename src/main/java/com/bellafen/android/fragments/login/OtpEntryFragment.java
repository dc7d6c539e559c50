/*
 * Runs the screen where a user types, or has auto-read, a four-digit one-time code for OTP login,
 * OTP registration or password-reset verification, chosen by flags in the arguments bundle.
 * onCreate copies the arguments into fields, setupViews sets which controls show, starts a
 * 30-second countdown when isSMSAllowed is 1, and installs a TextWatcher that sends the matching
 * request once the field holds exactly four characters. Replies come back through the onEvent
 * overloads, one per response type, which route to the next fragment or activity or reset the
 * screen. The countdown, the event handlers and the click handler share timer, timerFinished,
 * isSMSAllowed and phone, so a resend or a reply restarts the same timer.
 */
package com.bellafen.android.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.GPlusLoginHelper;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.ZiffiPhoneEditText;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.OTPCodeVO;
import com.bellafen.android.model.OTPLoginVO;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.model.Profile;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

/**
 * Handles its own clicks for resend, have-password, Facebook, Google and back, so setupViews
 * registers this instance as the listener for all five views.
 */
public class OtpEntryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the tag for fragment transactions, as a back-stack name, and as the last-screen name
     * given to MixPanelHelper.
     */
    public static final String TAG = OtpEntryFragment.class.getSimpleName();
    private  CheckRuntimePermission checkRuntimePermission;
    private RunTimePermissionRequestCode runTimePermissionRequestCode;
    private PermissionsList runTimePermissionList;
    /**
     * Holds "true" or "false" as text; it comes from the arguments and is overwritten by the SMS
     * permission events and by the cancel button of the settings dialog.
     */
    String smsPermissionGiven;
    private TextView tvWelcomebackText,tvPhoneNumber,tvReadingCode,tvTimer,tvMessage,tvResend;
    private TextView tvHavePassword,tvFacebook,tvGoogle,tvInvalidCode,tvEnterCode;
    private CountDownTimer timer;
    private Activity activity;
    private View parentView,seperatorView;
    private ZiffiPhoneEditText etOtpCode;
    private boolean timerFinished;
    /**
     * Holds the phone number. In the reset flow it holds the "source_type" argument instead, and
     * when it is empty the screen says the code went to "your registered email".
     */
    String phone, otpCode;
    /**
     * Starts as every argument copied out of the bundle; registerWithOtp adds phone and otp to
     * this same map and sends all of it.
     */
    private HashMap loginParams;
    private boolean isExistingUser;
    private LinearLayout llSignInOptions;
    /**
     * Set to true when a Facebook or Google login starts, and forwarded as "isSocialLogin" when an
     * unregistered user is sent on to RegisterNewUserFragment.
     */
    public boolean socialLogin = false;
    public boolean isNewUser = false;
    public boolean isViaResetPassword = false;
    /**
     * resetCode and userId are captured when a four-digit code is typed in the reset flow, so the
     * later PasswordResetVO event can pass them on to ResetPasswordFragment.
     */
    public String resetCode;
    public String userId;
    private ImageView ivBack;
    /**
     * A value of 1 selects the auto-read path, with the reading label and the countdown; any other
     * value shows the resend link at once. requestSmsPermission overwrites it with the result of
     * the permission check, so later resends and OTPLoginVO events follow the new value.
     */
    private int isSMSAllowed;
    /**
     * Kept for the fragment's lifetime, so entries put in by one User event stay for the next one.
     */
    HashMap<String, Object> analysisProperties = new HashMap<>();

    /**
     * With a null bundle no arguments are set, so onCreate skips its reads: every flag stays
     * false, isSMSAllowed stays 0 and phone stays null.
     */
    public static OtpEntryFragment newInstance(Bundle bundle){
        OtpEntryFragment otpEntryFragment = new OtpEntryFragment();
        if(bundle != null)
            otpEntryFragment.setArguments(bundle);
        return otpEntryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.enter_or_read_otp_fragment, container, false);
        setupViews(parentView);
        return addToBaseFragment(parentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting with an empty map lets registerWithOtp put into it even when there are no
        // arguments.
        loginParams = new HashMap();
        if(getArguments()!=null) {
            loginParams = AppUtils.getDataFromBundle(getArguments());
            phone = getArguments().getString("phone");
            smsPermissionGiven=getArguments().getString("smsPermissionGiven");
            isNewUser = getArguments().getBoolean("isNewUser");
            isViaResetPassword = getArguments().getBoolean("isViaResetPassword");
            isExistingUser = getArguments().getBoolean("isExistingUser");
            // "phone" is read first and then replaced, so in the reset flow both the label and
            // requestPasswordReset use the source_type value.
            if(isViaResetPassword)
                phone = getArguments().getString("source_type");
            // getInt returns 0 for a missing key, and 0 counts as SMS not allowed.
            isSMSAllowed=getArguments().getInt("isSMSAllowed");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with connectGoogleApiClient in onStart, so the client is connected only while the
        // fragment is started.
        GPlusLoginHelper.getInstance().disconnectGoogleApiClient();
    }

    private void setupViews(View parentView) {
        runTimePermissionList = new PermissionsList();
        runTimePermissionRequestCode = new RunTimePermissionRequestCode();
        checkRuntimePermission = new CheckRuntimePermission(null);
        tvWelcomebackText = (TextView)parentView.findViewById(R.id.tv_welcome_back);
        tvPhoneNumber = (TextView)parentView.findViewById(R.id.tv_phone_number);
        tvReadingCode = (TextView)parentView.findViewById(R.id.tv_reading_code);
        tvTimer = (TextView)parentView.findViewById(R.id.tv_timer);
        tvMessage = (TextView)parentView.findViewById(R.id.tv_message);
        etOtpCode = (ZiffiPhoneEditText)parentView.findViewById(R.id.et_otp);
        tvResend = (TextView)parentView.findViewById(R.id.tv_resend_otp);
        tvEnterCode = (TextView)parentView.findViewById(R.id.tv_enter_code);
        tvHavePassword = (TextView)parentView.findViewById(R.id.tv_have_password);
        tvInvalidCode = (TextView) parentView.findViewById(R.id.tv_invalid_code);
        llSignInOptions = (LinearLayout) parentView.findViewById(R.id.ll_signin_options);
        seperatorView = parentView.findViewById(R.id.separator);
        // For a new user, INVISIBLE hides the separator, the have-password link and the sign-in
        // options but keeps their space. The reset branch below then overrides this with GONE. For
        // example, an existing user in the reset flow gets "Welcome back!", while the
        // have-password link and the options are removed entirely.
        if(isExistingUser){
            tvWelcomebackText.setText("Welcome back!");
        }else{
            seperatorView.setVisibility(View.INVISIBLE);
            tvHavePassword.setVisibility(View.INVISIBLE);
            llSignInOptions.setVisibility(View.INVISIBLE);
        }
        if(isViaResetPassword){
            tvHavePassword.setVisibility(View.GONE);
            llSignInOptions.setVisibility(View.GONE);
            tvMessage.setText("To reset your password please enter\nyour 4 digit verification code sent to");
        }else if(isExistingUser){
            tvHavePassword.setVisibility(View.VISIBLE);
            llSignInOptions.setVisibility(View.VISIBLE);
            tvEnterCode.setVisibility(View.VISIBLE);
        }
        tvFacebook = (TextView) parentView.findViewById(R.id.tv_facebook);
        tvGoogle = (TextView) parentView.findViewById(R.id.tv_google);
        ivBack = (ImageView) parentView.findViewById(R.id.iv_back);
        // Outside the reset flow the number is followed by " to sign in."; for example, phone
        // "5550100" shows "5550100 to sign in.".
        if(AppUtils.isStringDataValid(phone)) {
            if(isViaResetPassword)
                tvPhoneNumber.setText(phone);
            else
                tvPhoneNumber.setText(phone+" to sign in.");
        } else {
            tvPhoneNumber.setText("your registered email");
        }
        // Sets the starting layout. Auto-read shows the reading label and the timer. Manual entry
        // shows only the resend link.
        if(isSMSAllowed != 1) {
            tvReadingCode.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
        } else {
            tvReadingCode.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.VISIBLE);
            tvResend.setVisibility(View.GONE);
        }
        // The timer is created here at every view setup and started only when isSMSAllowed is 1.
        // Ticks arrive every second over 30 seconds with whole
        // seconds appended unpadded: 9400 ms left shows "Resend OTP in 00:9", not "00:09".
        timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvTimer.setText("Resend OTP in 00:" + String.valueOf(millisUntilFinished / 1000));
            }

            // On expiry the screen switches to manual mode. It hides the reading label and the
            // timer, shows "Unable to read OTP" and brings back the resend link.
            public void onFinish() {
                timerFinished = true;
                tvReadingCode.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                tvInvalidCode.setText("Unable to read OTP");
                tvInvalidCode.setVisibility(View.VISIBLE);
                tvResend.setVisibility(View.VISIBLE);
            }
        };
        // timerFinished is cleared before start, so a code event that arrives during this
        // countdown is accepted.
        if(isSMSAllowed == 1) {
            timerFinished = false;
            timer.start();
        }

        etOtpCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The request fires only when the length becomes exactly four. A fifth character
                // does not send anything. Deleting one character and typing it again sends a new
                // request. Setting the text from code (auto-read, or clearing) also runs this
                // watcher.
                if (s.length() == 4) {
                    // Outside the reset flow, isNewUser chooses between register and login, and
                    // the last login type is recorded first in both cases.
                    if(!isViaResetPassword) {
                        if (isNewUser) {
                            ZiffiApplication.setLastLoginType("ziffi");
                            registerWithOtp(s.toString());
                        } else {
                            ZiffiApplication.setLastLoginType("ziffi");
                            loginWithOtp(s.toString());
                        }
                    } else {
                        resetCode = s.toString();
                        userId = getArguments().getString("user_id");
                        PasswordResetVO resetVO = new PasswordResetVO();
                        resetVO.setCode(s.toString());
                        resetVO.setUserId(getArguments().getString("user_id"));
                        showFragmentProgressBar();
                        // The call is held in the inherited fragmentRequestSet, and the progress
                        // bar stays up until a reply handler hides it.
                        fragmentRequestSet.add(ApiRequestFacade.getInstance().resetPassword(resetVO));
                    }
                }
            }
        });
        tvResend.setOnClickListener(this);
        tvHavePassword.setOnClickListener(this);
        tvFacebook.setOnClickListener(this);
        tvGoogle.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onStart(){
        super.onStart();
        GPlusLoginHelper.getInstance().connectGoogleApiClient();
        // The activity is cached before hideActionBar runs, because hideActionBar reads this field
        // rather than calling getActivity.
        activity = getActivity();
        hideActionBar();
        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from touching views that belong to the destroyed
        // view hierarchy.
        if(timer != null)
            timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This cast requires the host to be a BaseActivity.
        if(getActivity() != null)
           ((BaseActivity)getActivity()).getAppBar().setVisibility(View.GONE);
        hideFragmentProgressBar();
        etOtpCode.requestFocus();
        // If the field already holds four characters on resume, a login request is sent again
        // directly. This path always calls login, never register or resetPassword.
        if(etOtpCode.getText().length() == 4) {
            HashMap requestParams = new HashMap();
            requestParams.put("phone", phone);
            requestParams.put("otp", String.valueOf(etOtpCode.getText()));
            showFragmentProgressBar();
            ApiRequestFacade.getInstance().login(requestParams);
        }
    }

    /**
     * Does nothing when no activity has been cached or the activity has no support action bar;
     * otherwise it assumes an AppCompatActivity host.
     */
    private void hideActionBar(){
        if(activity != null){
            ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if(actionBar != null)
                actionBar.hide();
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_resend_otp:
                // On the auto-read path a resend restarts the same countdown and clears
                // timerFinished. With manual entry only the resend link stays visible.
                if(isSMSAllowed == 1) {
                    tvResend.setVisibility(View.GONE);
                    tvReadingCode.setVisibility(View.VISIBLE);
                    tvTimer.setVisibility(View.VISIBLE);
                    timerFinished = false;
                    timer.start();
                } else {
                    tvResend.setVisibility(View.VISIBLE);
                }
                tvInvalidCode.setVisibility(View.GONE);
                // Outside the reset flow, a resend is an otpLogin request with resend set to
                // "true". The reset flow goes through requestSmsPermission instead, which leads to
                // a new requestPasswordReset.
                if(!isViaResetPassword) {
                    HashMap requestParams = new HashMap();
                    requestParams.put("phone", phone);
                    requestParams.put("resend", "true");
                    showFragmentProgressBar();
                    ApiRequestFacade.getInstance().otpLogin(requestParams);
                }else{
                    requestSmsPermission();
                }

                break;
            case R.id.tv_have_password:
                Bundle bundle = new Bundle();
                // The stored phone value is forwarded under the key "email".
                bundle.putString("email", phone);
                // The timer is null until the views are set up; cancelling stops
                // the countdown from updating this screen's views after it is replaced.
                if(timer != null)
                    timer.cancel();
                // addToBackStack lets back return to this screen. commitAllowingStateLoss lets the
                // commit go ahead even after the activity state has been saved.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right).addToBackStack(null).replace(R.id.lnr_data_container, EnterPasswordFragment.newInstance(bundle)
                        ,TAG).commitAllowingStateLoss();
                break;
            case R.id.tv_facebook:
                socialLogin = true;
                // The host must be both a LoginRegistrationBaseActivity and a
                // LoginSplashFragment.SocialLoginListener. Its progress dialog is shown before the
                // login is handed off.
                ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "FacebookLogin", null);
                ((LoginRegistrationBaseActivity)getActivity()).showProgressDialog("Loading...");
                ((LoginSplashFragment.SocialLoginListener)getActivity()).socialLogin("facebook", null, null);
                break;
            case R.id.tv_google:
                startGoogleLogin();
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Putting the received code into the field runs the TextWatcher, so a four-character code is
     * submitted without user input. The field is cleared first, which runs the watcher once with
     * length 0 and sends nothing.
     */
    public void onEvent(OTPCodeVO otpCodeVO) {
        hideFragmentProgressBar();
        // The countdown and this handler share timerFinished, which is set in onFinish and
        // cleared whenever the countdown restarts, so codes arriving after it runs out are
        // ignored until a resend restarts the timer.
        timer.cancel();
        if(!timerFinished) {
            etOtpCode.setText("");
            otpCode = otpCodeVO.getOtpCode();
            etOtpCode.setText(otpCode);
        }

    }

    /**
     * Marks the flow as social, records the analytics event and hands the Google sign-up to
     * GPlusLoginHelper with the current activity.
     */
    public void startGoogleLogin() {
        socialLogin = true;
        ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "GoogleLogin", null);
        GPlusLoginHelper.getInstance().startGoogleSignUp(getActivity());

    }

    /**
     * Tags are matched exactly and the data case-insensitively; the "111denied" branch does
     * nothing. Whatever the tag, a non-empty phone then shows the progress bar and sends
     * requestPasswordReset. For example, a "111" event with phone set both starts Google login and
     * sends that request.
     */
    public void onEvent(EventBusVO eventBusVO){
        hideFragmentProgressBar();
        // 111 is the Google login request code, 113 the SMS reader permission request code
        if(eventBusVO.getTag().equals("111")){
            startGoogleLogin();
        }else if(eventBusVO.getTag().equals("111denied") && eventBusVO.getData().toString().equalsIgnoreCase("denied")){

        }

        if(eventBusVO.getTag().equals("113") && eventBusVO.getData().toString().equalsIgnoreCase("granted")){
            smsPermissionGiven = "true";
        }else if(eventBusVO.getTag().equals("113denied")&& eventBusVO.getData().toString().equalsIgnoreCase("denied")){
            smsPermissionGiven = "false";
        }
        if(AppUtils.isStringDataValid(phone)) {
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(phone));
        }

    }

    /**
     * Acts only in the reset flow. A null or "0" user id in the reply moves on to
     * ResetPasswordFragment with the source_type, the userId and the resetCode captured when the
     * code was typed. Any other id shows the request message only in debug mode.
     */
    public void onEvent(final PasswordResetVO passwordResetVO) {
        dismissDialog();
        hideFragmentProgressBar();
        if(isViaResetPassword && passwordResetVO != null) {
            if(passwordResetVO.getUserId() == null || passwordResetVO.getUserId().equals("0")) {
                // Clearing runs the watcher with an empty field, which sends nothing.
                etOtpCode.setText("");
                Bundle bundle = new Bundle();
                bundle.putString("source_type", getArguments().getString("source_type"));
                bundle.putString("user_id", userId);
                bundle.putString("otp", resetCode);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .addToBackStack(null).replace(R.id.lnr_data_container, ResetPasswordFragment.newInstance(bundle)).commit();
            }  else if(ZiffiApplication.isDebugMode()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("OTP Code");
                if(AppUtils.isStringDataValid(passwordResetVO.getRequestMessage()))
                    builder.setMessage(passwordResetVO.getRequestMessage());
                else
                    builder.setMessage("Request msg is null");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                });
                AlertDialog alert11 = builder.create();
                // The dialog is shown only while the fragment is attached, because getActivity
                // returns null after it detaches.
                if (getActivity() != null) {
                    alert11.show();
                }
            }
        }
    }

    /**
     * Hides any earlier "Invalid Code" label and sends a fresh map with only phone and otp. Errors
     * tagged api/login are handled in onEvent(ErrorVO), which shows "Invalid Code" and clears the
     * field.
     */
    private void loginWithOtp(String otp) {
        tvInvalidCode.setVisibility(View.GONE);
        HashMap requestParams = new HashMap();
        requestParams.put("phone", phone);
        requestParams.put("otp", otp);
        showFragmentProgressBar();
        ApiRequestFacade.getInstance().login(requestParams);
    }

    /**
     * Writes into the shared loginParams, so each attempt replaces the phone and otp of the one
     * before while keeping every argument entry.
     */
    private void registerWithOtp(String otp) {
        loginParams.put("phone", phone);
        loginParams.put("otp", otp);
        showFragmentProgressBar();
        ApiRequestFacade.getInstance().register(loginParams);
    }

    /**
     * Restarts the countdown on the auto-read path after a code request returns. Only in debug
     * mode does it go on to show the returned message in a dialog.
     */
    public void onEvent(final OTPLoginVO otpLoginVO) {
        hideFragmentProgressBar();
        tvInvalidCode.setVisibility(View.GONE);
        if(isSMSAllowed == 1) {
            tvReadingCode.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.VISIBLE);
            timerFinished = false;
            timer.start();
        }
        if(otpLoginVO == null || !ZiffiApplication.isDebugMode())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("OTP Code");
        builder.setMessage("Login otp is " + otpLoginVO.getMessage());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        AlertDialog alert11 = builder.create();
        if(getActivity() != null) {
            alert11.show();
        }
    }

    /**
     * Routes by account state. An unregistered user goes to registration. A registered user whose
     * first profile still has the placeholder name goes to registration with isProfileAbsent.
     * Anyone else is identified for analytics and leaves the login flow.
     */
    public void onEvent(final User user) {
        hideFragmentProgressBar();
        // Clearing runs the watcher with length 0, so no new request starts.
        etOtpCode.setText("");
        if(user!= null) {
            if(! user.isRegistered()){
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissDialog();
                }
                Bundle bundle  = new Bundle();
                bundle.putBoolean("isSocialLogin", socialLogin);
                getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, RegisterNewUserFragment.newInstance(bundle), RegisterNewUserFragment.TAG).addToBackStack(TAG).commitAllowingStateLoss();
            }else {
                // Reads only the first profile and compares its name case-insensitively, so the
                // profile list must not be empty here.
                if(user.getProfiles().get(0).getName().equalsIgnoreCase("Hi Wanderer! please fill the details")) {
                    Bundle bundle  = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putBoolean("isProfileAbsent", true);
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(EnterPhoneFragment.TAG).replace(R.id.lnr_data_container,RegisterNewUserFragment.newInstance(bundle),RegisterNewUserFragment.TAG).commitAllowingStateLoss();
                } else{
                    // Identification uses the User singleton's id rather than the user from the
                    // event, and runs only when tracking is enabled. Super properties below are
                    // set either way.
                    if (User.getInstance().isShouldTrack()) {
                        MixPanelHelper.identifyEvents(User.getInstance().getId());
                        MixPanelHelper.identifyUser(User.getInstance().getId());
                        MixPanelHelper.getMixedPanelAPI().getPeople().identify(User.getInstance().getId());
                        MixPanelHelper.setUserProperties();
                        MixpanelAPI mixpanelAPI = MixPanelHelper.getMixedPanelAPI();
                        mixpanelAPI.identify(User.getInstance().getId());
                        MixpanelAPI.People people = mixpanelAPI.getPeople();
                        people.identify(User.getInstance().getId());
                        people.initPushHandling("YOUR_GCM_SENDER_ID");
                    }
                    MixPanelHelper.setSuperProperties();
                    MixpanelProperties properties = new MixpanelProperties();
                    // mode and type are added only when the access provider is non-empty;
                    // otherwise the map is sent with whatever it already holds.
                    if(AppUtils.isStringDataValid(user.getAccessProvider())) {
                        analysisProperties.put("mode", user.getAccessProvider());
                        analysisProperties.put("type", "login");
                    }

                    properties.addProperties(analysisProperties);
                    MixPanelStorage.getInstance().sendMixPanelUserProperties("UserAuthenticated",properties);

                    LoginRegistrationBaseActivity loginRegistrationBaseActivity = (LoginRegistrationBaseActivity)getActivity();
                    if(loginRegistrationBaseActivity != null) {
                        // A pending notification is resolved in place of opening SearchActivity.
                        // Otherwise SearchActivity starts and the login activity finishes, so back
                        // does not return to it.
                        if (loginRegistrationBaseActivity.hasPendingNotification())
                            loginRegistrationBaseActivity.resolveNotification();
                        else {
                            Intent main_IntentActivity = new Intent(getActivity(), SearchActivity.class);
                            loginRegistrationBaseActivity.startActivity(main_IntentActivity);
                            loginRegistrationBaseActivity.finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(ErrorVO error) {
        hideFragmentProgressBar();
        super.onEvent(error);
        if(error.getRequestTag().toString().equalsIgnoreCase("api/login")) {
            tvReadingCode.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
            if(AppUtils.isStringDataValid(error.getErrorMessage())) {
                showSnackbar(error.getErrorMessage());
                tvInvalidCode.setText("Invalid Code");
                tvInvalidCode.setVisibility(View.VISIBLE);
            } else {
                tvInvalidCode.setText("Invalid Code");
                tvInvalidCode.setVisibility(View.VISIBLE);
            }
            etOtpCode.setText("");
        } else if(error.getRequestTag().toString().equalsIgnoreCase("login/setpassword/")) {
            showSnackbar(error.getErrorMessage());
            tvReadingCode.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
            tvInvalidCode.setText("Invalid Code");
            tvInvalidCode.setVisibility(View.VISIBLE);
            etOtpCode.setText("");
        } else {
            tvReadingCode.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
            tvInvalidCode.setText("Invalid Code");
            tvInvalidCode.setVisibility(View.VISIBLE);
            etOtpCode.setText("");
            showSnackbar(error.getErrorMessage());
            ((LoginSplashFragment.LoginErrorListener)getActivity()).onLoginError();
        }
    }

    private void showSnackbar(String message) {
        // The snackbar is anchored on this fragment's root view and lasts LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private void requestSmsPermission(){
        // Asks for both READ_SMS and RECEIVE_SMS under request code 113, with a stored preference
        // key and a rationale message, and keeps the returned status in isSMSAllowed.
        isSMSAllowed=checkRuntimePermission.IsPermissionAllowed(getActivity(),getContext(),new String[]{runTimePermissionList.READ_SMS,runTimePermissionList.RECEIVE_SMS}
                ,113,"donot_show_sms_request","We would need permissions to read your SMS to auto verify your number. Do you wish to grant permissions?");

        // A result of 1 fetches at once and -1 offers the app settings screen. Any other result
        // does nothing here; the permission outcome then arrives as a "113" or "113denied"
        // EventBusVO, whose handler issues the same requestPasswordReset(phone).
        if(isSMSAllowed==1){
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(phone));
        }else if(isSMSAllowed==-1){
            AlertDialog.Builder alertdialog=new AlertDialog.Builder(getActivity());
            alertdialog.setTitle("Permission Required!");
            alertdialog.setMessage("It seems permission for sms is denied. You need to grant this app permission for SMS from the App Settings");
            alertdialog.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The click can arrive after the fragment has detached, so the settings intent
                    // is built only while an activity is attached.
                    if(getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name opens the system details
                        // page for this app.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            });

            alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    // Cancelling still requests the reset code, after recording smsPermissionGiven
                    // as "false".
                    dialog.dismiss();
                    smsPermissionGiven = "false";
                    showFragmentProgressBar();
                    fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(phone));
                }
            });
            alertdialog.create().show();
        }
    }

}
