/*
 * Presents the sign-in screen, which takes an email or mobile number with a password or hands off
 * to Facebook or Google sign-in, and then routes the signed-in user to the next step. Login
 * requests are not sent from here: attemptLogin and the Facebook branch cast the host activity to
 * LoginRequestListener and call performLogin, so the host must implement that interface. Results
 * come back through the onEvent overloads. An ErrorVO shows the message and notifies the host's
 * LoginErrorListener, while a User picks the next onboarding fragment or opens the search screen.
 * The click handlers set trackingProperties and socialLoginStarted, and onEvent(User) reads them,
 * so the login mode must be chosen before the result arrives.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.GPlusLoginHelper;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.RequestManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

public class LoginFragment
        extends BaseFragment
        implements View.OnClickListener {
    /**
     * Sent to MixPanelHelper as the last-screen name in onStart.
     */
    public static final String TAG = LoginFragment.class.getSimpleName();

    TextView forgotPasswordText;
    EditText usernameField;
    EditText passwordField;
    Button loginButton;

    RelativeLayout facebookLoginLayout;
    RelativeLayout googleLoginLayout;
    RelativeLayout cancelLayout;

    View rootView;
    /**
     * Set to true by the Facebook and Google paths and never reset in this class; while true,
     * onEvent(User) tags the next fragment transaction.
     */
    public boolean socialLoginStarted = false;
    private Activity activity;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission runtimePermissionChecker;
    /**
     * Holds the mode and type chosen by the most recent click; onEvent(User) sends it with the
     * UserAuthenticated properties, and a later click overwrites the earlier mode.
     */
    HashMap<String, Object> trackingProperties = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("Login");

    /*
     * Inflate the layout for this fragment
     */
        rootView = inflater.inflate(R.layout.login_fragment, container, false);
        // initViews reads rootView, so the inflate must run first.
        initViews();
        return addToBaseFragment(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on the activity stored in onAttach and does nothing when it is null.
        hideActionBar();
        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override public void onStop() {
        super.onStop();
        // Releases the Google API client that onCreate connected.
        GPlusLoginHelper.getInstance().disconnectGoogleApiClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("login"));
        GPlusLoginHelper.getInstance().connectGoogleApiClient();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept for hideActionBar, which null-checks it; onDetach clears it.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    private void initViews() {
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermissionChecker = new CheckRuntimePermission(null);

        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        facebookLoginLayout = (RelativeLayout)rootView.findViewById(R.id.login_fb_layout);
        googleLoginLayout = (RelativeLayout)rootView.findViewById(R.id.login_google_layout);
        cancelLayout = (RelativeLayout)rootView.findViewById(R.id.rel_login_cancel_btn);
        usernameField = (EditText)rootView.findViewById(R.id.edt_login_username);
        passwordField = (EditText)rootView.findViewById(R.id.edt_login_password);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.txt_forgtPwd);

        forgotPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // Pressing Done on the password keyboard submits like the login button but leaves
        // trackingProperties as they were; returning false lets the default Done handling also
        // run.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });
    }

    private void hideActionBar() {
        if (activity != null) {
            // Assumes the host is an AppCompatActivity; when it has no support action bar the call
            // returns null and nothing is hidden.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_login_cancel_btn:
                // Returns to the previous back-stack entry instead of closing the activity.
                getFragmentManager().popBackStack();
                break;

            case R.id.btn_login:
                ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "ZiffiLogin", null);
                trackingProperties.put("mode","zooty");
                trackingProperties.put("type","login");
                attemptLogin();
                break;

            case R.id.txt_forgtPwd:
                ZiffiAnalytics.trackSingleValueEvent("LoginScreen","ForgotPassword",null);
                // The back-stack entry lets the back key return to this login screen, and
                // commitAllowingStateLoss lets the commit run after state has been saved, at the
                // cost of losing it if the activity is recreated.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.lnr_data_container, ForgotPasswordFragment.newInstance(), null)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;

            case R.id.login_google_layout:
                startGoogleLogin();
                break;

            case R.id.login_fb_layout:
                // The host runs the Facebook flow, and the call passes the type "facebook" with
                // null credentials; the host must both extend LoginRegistrationBaseActivity and
                // implement LoginRequestListener.
                socialLoginStarted = true;
                trackingProperties.put("mode","facebook");
                trackingProperties.put("type","login");
                ZiffiAnalytics.trackSingleValueEvent("LoginScreen","FacebookLogin",null);
                    ((LoginRegistrationBaseActivity)getActivity()).showProgressDialog("Loading...");
                    ((LoginRequestListener) getActivity()).performLogin
                            ("facebook", null, null);
                break;
        }
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);
        ((BaseActivity) getActivity()).dismissDialog();
        showError(errorVO.getErrorMessage());
        ((LoginErrorListener) getActivity()).onLoginFailed();
    }

    /**
     * Routes a signed-in user; the checks run in this order: phone entry, OTP verification, gender
     * selection, then referral entry, and only when none applies is the search screen opened or a
     * pending notification resolved.
     */
    public void onEvent(User user) {
        dismissDialog();
        String fragmentTag = null;

        // Tag the next transaction when a social login was started
        if (socialLoginStarted) {
            fragmentTag = "remove fragment on backpress";
        }

        BaseFragment fragment = null;
        // A null event stops here with no navigation, after the dialog has already been dismissed.
        if (user == null) {
            return;
        }

        // Only the event's id is sent to the server here; the routing below reads
        // User.getInstance(), not the event object.
        if (user.getId() != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("user_id", user.getId());

            RequestManager.getInstance().sendUserId(hashMap);
        }

        // When returnStringDataAsInteger gives 0 for the singleton's id, nothing below runs and
        // the screen stays as it is.
        if (AppUtils.returnStringDataAsInteger(User.getInstance().getId())
                != 0) {

            if (User.getInstance().getMainProfile().isPhoneMissing()) {

                fragment = PhoneMissingFragment.newInstance("sign_up");
            } else if (!User.getInstance().getMainProfile().isPhoneVerified()) {
                // Asks the server to send a code to the main profile's phone before the
                // verification screen is shown.
                RequestManager.getInstance().requestOtp(User
                        .getInstance().getMainProfile().getPhone());
                fragment = OtpVerificationFragment.newInstance(User.getInstance().getPhone(), "sign_up");
            } else if (User.getInstance().getMainProfile().isGenderMissing()) {
                fragment = GenderSelectionFragment.newInstance();
            }
            else {
                // The referral screen appears only when the profile asks for it and gender
                // selection was not skipped; otherwise the login flow finishes here.
                if (User.getInstance().getMainProfile().isShowReferralScreen() && !GenderSelectionFragment.isSkipped()) {
                    fragment = EnterReferralFragment.newInstance();
                }

                else {

                    // Links MixPanel events and people records to the user id, only for users
                    // flagged for tracking.
                    if(User.getInstance().isShouldTrack()) {
                        MixPanelHelper.identifyEvents(User.getInstance().getId());
                        MixPanelHelper.identifyUser(User.getInstance().getId());
                        MixPanelHelper.getMixedPanelAPI().getPeople().identify(User.getInstance().getId());
                        MixPanelHelper.setUserProperties();
                        MixpanelAPI mixPanelAPI = MixPanelHelper.getMixedPanelAPI();
                        mixPanelAPI.identify(User.getInstance().getId());
                        MixpanelAPI.People people = mixPanelAPI.getPeople();
                        people.identify(User.getInstance().getId());
                        people.initPushHandling("YOUR_GCM_SENDER_ID");
                    }

                  FragmentActivity activity = getActivity();
                  if (activity != null) {
                      // A pending notification takes priority over the search screen, and this
                      // return also skips the super and user properties sent below.
                      if (((LoginRegistrationBaseActivity) activity).hasPendingNotification()) {
                          ((LoginRegistrationBaseActivity) activity).resolveNotification();
                          return;
                      }
                      Intent intent = new Intent(getActivity(), SearchActivity.class);
                      final Activity myActivity = getActivity();
                      // finish removes the login activity, so the back key from search does not
                      // return to it.
                      myActivity.startActivity(intent);
                      myActivity.finish();
                  }
                }
                // Runs for both the referral and the search outcomes, and userProperties carries
                // the mode and type saved by the click that started this login.
                MixPanelHelper.setSuperProperties();
                // setting mixpanel UserProperties

                MixpanelProperties userProperties = new MixpanelProperties();
                userProperties.addProperties(trackingProperties);
                MixPanelStorage.getInstance().sendMixPanelUserProperties("UserAuthenticated", userProperties);
            }
            // Only the onboarding branches set fragment, so the search path skips this
            // transaction; after a social login it carries fragmentTag.
            if (fragment != null) {

                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .addToBackStack(null)
                        .replace(R.id.lnr_data_container, fragment, fragmentTag)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sends a password login with the type "ziffi" through the host's LoginRequestListener and
     * shows this fragment's progress bar; invalid input shows the loginError string and sends
     * nothing.
     */
    private void attemptLogin() {
        if (isInputValid()) {
            ((LoginRequestListener) getActivity()).performLogin
                    ("ziffi", usernameField.getText().toString(), passwordField.getText().toString());
            showFragmentProgressBar();
        } else {
            showError(getResources().getString(R.string.loginError));
        }
    }

  /**
   * The username must pass as an email or as a mobile number, and the password must pass
   * isStringDataValid; both checks read the current field text.
   */
  public boolean isInputValid() {
    return (AppUtils.isValidEmail(usernameField.getText().toString()) || AppUtils.isValidMobileNumber(usernameField.getText().toString())) &&
            AppUtils.isStringDataValid(passwordField.getText().toString());
  }

    private void showError(String msg){
        showAlertSnackBar(msg);
    }

    /**
     * Also reached from onEvent(EventBusVO); marks a social login and records google as the mode
     * before the helper starts sign-in with the current activity.
     */
    public void startGoogleLogin() {
        socialLoginStarted = true;
        ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "GoogleLogin", null);
        trackingProperties.put("mode","google");
        trackingProperties.put("type","login");
        GPlusLoginHelper.getInstance().startGoogleSignUp(getActivity());
    }

    /**
     * Dispatches on the event tag; a tag equal to the request code alone restarts Google sign-in.
     */
    public void onEvent(EventBusVO eventBusVO) {
        // 111 is the permission request code from RunTimePermissionRequestCode
        if (eventBusVO.getTag().equals(111 + "")) {
            startGoogleLogin();
        } else if (eventBusVO.getTag().equals(111 + "denied")) {
            if (eventBusVO.getData().toString().equalsIgnoreCase("denied")) {
            }
        }
    }

    /**
     * Implemented by the host activity; this class calls it with "ziffi" and the typed
     * credentials, or with "facebook" and null credentials.
     */
    public interface LoginRequestListener {
        public void performLogin(String requestType, String username, String password);
    }

    /**
     * Implemented by the host; called from onEvent(ErrorVO) after the error has been shown.
     */
    public interface LoginErrorListener {
        public void onLoginFailed();
    }
}
