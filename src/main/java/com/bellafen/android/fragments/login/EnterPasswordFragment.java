/*
 * Runs the password step of login for the user whose "email" comes in the arguments, and offers
 * OTP login, password reset, and Facebook or Google sign-in instead. Clicks go through onClick.
 * Password sign-in and OTP requests go out through ApiRequestFacade, and their results come back
 * later to the onEvent overloads, each of which hides the progress bar first. An OTP request
 * checks SMS permissions with request code 113. When that check does not settle at once, the
 * answer arrives as an EventBusVO tagged "113" or "113denied", and the request is sent from there.
 * A User event opens registration or leaves for the search screen, and an ErrorVO shows a snackbar
 * and notifies the host activity.
 */
package com.bellafen.android.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.GPlusLoginHelper;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.OTPLoginVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

/**
 * The host activity is cast to BaseActivity, LoginRegistrationBaseActivity and
 * LoginSplashFragment.SocialLoginListener at different points, so it must be all of these.
 */
public class EnterPasswordFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EnterPasswordFragment.class.getSimpleName();
    private View rootView;
    private EditText passwordInput;
    private TextView requestOtpText, resetPasswordText;
    private TextView facebookText;
    private TextView googleText;
    private ImageView backIcon;
    private Button signInButton;
    /**
     * Filled from the arguments in onCreate. signIn reads its "email" entry, and "phone" is
     * written into it before every OTP request.
     */
    private HashMap dataMap;
    private Activity activity;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission runtimePermission;
    /**
     * Last answer from IsPermissionAllowed. 1 sends the OTP request at once and -1 shows the
     * settings dialog. It is also set to 1 when a "113" grant event arrives.
     */
    private int permissionResult;
    private boolean smsGranted;
    /**
     * Set by the Facebook and Google clicks and passed to registration as "isSocialLogin", so a
     * user who is not registered yet arrives there flagged as coming from social login.
     */
    public boolean socialLoginStarted = false;
    /**
     * Read from the "email" argument and sent as the "phone" field of every OTP request.
     */
    private String email;


    /**
     * Stays all null until the OTP text is clicked. onEvent checks its first entry, so a
     * "NoClicked" event only triggers an OTP request after that click.
     */
    String[] smsPermissions = new String[2];


    /**
     * A null bundle leaves the arguments unset, but onCreate reads "email" from them, so callers
     * must pass a bundle that contains it.
     */
    public static EnterPasswordFragment newInstance(Bundle bundle) {
        EnterPasswordFragment enterPasswordFragment = new EnterPasswordFragment();
        if (bundle != null)
            enterPasswordFragment.setArguments(bundle);
        return enterPasswordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.enter_password_fragment, container, false);
        bindViews(rootView);
        return addToBaseFragment(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the action bar stays hidden even if another screen showed it.
        hideActionBar();
        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).getAppBar().setVisibility(View.GONE);
            hideFragmentProgressBar();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataMap = new HashMap();
        email = getArguments().getString("email").toString();
        if (getArguments() != null) {
            // When arguments exist, the empty map is replaced by the bundle's contents, which is
            // where signIn later finds "email".
            dataMap = AppUtils.getDataFromBundle(getArguments());
        }
    }

    private void bindViews(View rootView) {
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermission = new CheckRuntimePermission(null);
        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        requestOtpText = (TextView) rootView.findViewById(R.id.tv_request_otp);
        resetPasswordText = (TextView) rootView.findViewById(R.id.tv_reset_password);
        facebookText = (TextView) rootView.findViewById(R.id.tv_facebook);
        googleText = (TextView) rootView.findViewById(R.id.tv_google);
        signInButton = (Button) rootView.findViewById(R.id.btn_sign_in);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_back);
        requestOtpText.setOnClickListener(this);
        resetPasswordText.setOnClickListener(this);
        facebookText.setOnClickListener(this);
        googleText.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sign-in is enabled only at six or more characters. For example, five characters
                // keep it disabled and grey, and a sixth character enables it.
                if (editable.length() >= 6) {
                    signInButton.setBackgroundColor(getContext().getResources().getColor(R.color.continue_bg_btn_enabled));
                    signInButton.setEnabled(true);
                } else {
                    signInButton.setBackgroundColor(getContext().getResources().getColor(R.color.continue_bg_btn_disabled));
                    signInButton.setEnabled(false);
                }
            }
        });
    }

    private void hideActionBar() {
        activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null)
                bar.hide();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_request_otp:

                // Both SMS permissions are requested together, and the first entry is what onEvent
                // later checks.
                smsPermissions[0] = permissionsList.READ_SMS;
                smsPermissions[1] = permissionsList.RECEIVE_SMS;

                // Request code 113 is the one whose results come back tagged "113" or "113denied"
                // in onEvent(EventBusVO). Results other than 1 and -1 do nothing here and wait for
                // that event.
                permissionResult = runtimePermission.IsPermissionAllowed(getActivity(), getContext(), smsPermissions, 113, "donot_show_sms_request", "We would need permissions to read your SMS to auto verify your number. Do you wish to grant permissions?");
                if (permissionResult == 1) {
                    showFragmentProgressBar();
                    // The "phone" entry is written just before each request, so every path sends
                    // the same email value.
                    dataMap.put("phone", email);
                    ApiRequestFacade.getInstance().otpLogin(dataMap);
                } else if (permissionResult == -1) {
                    // Cancelling the dialog sends the OTP request without SMS reading.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Permission Required!");
                    builder.setMessage("It seems permission for sms is denied. You need to grant this app permission for SMS from the App Settings");
                    builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                Intent intent = new Intent();
                                // Opens this app's system details page so the user can grant SMS
                                // there. Nothing happens if the fragment has already been
                                // detached.
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }

                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            smsGranted = false;
                            showFragmentProgressBar();
                            dataMap.put("phone", email);
                            ApiRequestFacade.getInstance().otpLogin(dataMap);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }


                break;

            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_sign_in:
                signIn();
                break;
            case R.id.tv_facebook:
                // The flag is set before the host's social login starts, so a User event that
                // follows can pass it on to registration.
                socialLoginStarted = true;
                ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "FacebookLogin", null);

                ((LoginRegistrationBaseActivity)getActivity()).showProgressDialog("Loading...");
                ((LoginSplashFragment.SocialLoginListener) getActivity()).socialLogin("facebook",null,null);
                break;
            case R.id.tv_google:
                socialLoginStarted = true;
                startGoogleLogin();
                break;
            case R.id.tv_reset_password:
                // Replaces this screen in lnr_data_container and adds it to the back stack, so
                // Back returns here. commitAllowingStateLoss lets a click that lands after the
                // state was saved go through instead of throwing.
                getFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .addToBackStack(null)
                        .replace(R.id.lnr_data_container, ResetPasswordFragment2.newInstance(null), TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Takes the password only if AppUtils.isValidPassword accepts it; otherwise "pass" is sent as
     * null. The "email" entry must be in dataMap or the toString call fails. The reply arrives as
     * a User or ErrorVO event.
     */
    private void signIn() {
        String password = null;
        if (passwordInput.getText() != null && AppUtils.isValidPassword(passwordInput.getText().toString())) {
            password = passwordInput.getText().toString();
        }
        HashMap params = new HashMap();
        params.put("email", dataMap.get("email").toString());
        params.put("pass", password);
        showFragmentProgressBar();
        ApiRequestFacade.getInstance().login(params);

    }

    /**
     * Public so that onEvent can start it again when a "111" event arrives. Each call logs the
     * analytics event again.
     */
    public void startGoogleLogin() {
        socialLoginStarted = true;
        ZiffiAnalytics.trackSingleValueEvent("LoginScreen", "GoogleLogin", null);

        GPlusLoginHelper.getInstance().startGoogleSignUp(getActivity());
    }


    /**
     * The "111" checks and the "113"/"NoClicked" checks are separate ifs, so an event is tested
     * against both groups. For example, tag "113denied" with data "denied" clears smsGranted and
     * still sends the OTP request, while a "111denied" event does nothing beyond hiding the
     * progress bar.
     */
    public void onEvent(EventBusVO eventbusVo) {
        hideFragmentProgressBar();
        if (eventbusVo.getTag().equals(111 + "")) {
            startGoogleLogin();
        } else if (eventbusVo.getTag().equals(111 + "denied")) {
            if (eventbusVo.getData().toString().equalsIgnoreCase("denied")) {

            }
        }
        if (eventbusVo.getTag().equals(113 + "") && eventbusVo.getData().toString().equalsIgnoreCase("granted")) {
            smsGranted = true;
            permissionResult = 1;
            showFragmentProgressBar();
            dataMap.put("phone", email);
            ApiRequestFacade.getInstance().otpLogin(dataMap);
        } else if (eventbusVo.getTag().equals(113 + "denied") && eventbusVo.getData().toString().equalsIgnoreCase("denied")) {
            smsGranted = false;
            showFragmentProgressBar();
            dataMap.put("phone", email);
            ApiRequestFacade.getInstance().otpLogin(dataMap);
        } else if (eventbusVo.getTag().equals("NoClicked") && smsPermissions != null && smsPermissions.length > 0 && smsPermissions[0] != null && smsPermissions[0].equalsIgnoreCase(permissionsList.READ_SMS)) {
            smsGranted = false;
            showFragmentProgressBar();
            dataMap.put("phone", email);
            ApiRequestFacade.getInstance().otpLogin(dataMap);
        }

    }


    /**
     * On a "true" result this screen is popped before the debug dialog is built, and the dialog is
     * shown only if the fragment is still attached. Any other result only hides the progress bar.
     */
    public void onEvent(OTPLoginVO otpLoginVO) {
        hideFragmentProgressBar();
        if (otpLoginVO != null && otpLoginVO.getResult().equalsIgnoreCase("true")) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            if(ZiffiApplication.isDebugMode()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("OTP Code");
                builder.setMessage("Login otp is " + otpLoginVO.getMessage());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                });
                AlertDialog alert = builder.create();
                if(getActivity() != null) {
                    alert.show();
                }
            }
        }
    }

    /**
     * A null user is ignored. An unregistered user gets the registration screen with the social
     * flag. A registered user either goes to the search screen, which finishes this activity, or
     * has the host's pending notification resolved.
     */
    public void onEvent(User user) {
        hideFragmentProgressBar();
        if (user != null) {
            if (!user.isRegistered()) {
                Bundle bundle;
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissDialog();
                }
                ((LoginRegistrationBaseActivity) getActivity()).showProgressDialog("Loading...");
                bundle = new Bundle();
                bundle.putBoolean("isSocialLogin",socialLoginStarted);
                // Back-stack entry named TAG, so popping back to this name returns to the password
                // screen.
                getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, RegisterNewUserFragment.newInstance(bundle), RegisterNewUserFragment.TAG).addToBackStack(TAG).commit();

            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Host must be a LoginRegistrationBaseActivity. A pending notification takes
                    // priority over the search screen.
                    if (!((LoginRegistrationBaseActivity)activity).hasPendingNotification()) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        ((LoginRegistrationBaseActivity) activity).resolveNotification();
                    }
                }

            }
        }
    }


    /**
     * Requires the host activity to implement LoginSplashFragment.LoginErrorListener, or the cast
     * after the snackbar throws.
     */
    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);
        hideFragmentProgressBar();
        // Shown before the host listener is called, so the message still appears even if that cast
        // fails.
        showSnackbar(errorVO.getErrorMessage());
        ((LoginSplashFragment.LoginErrorListener) getActivity()).onLoginError();
    }

    /**
     * Anchored on rootView, so it only works after onCreateView has run.
     */
    private void showSnackbar(String message) {
        Snackbar snackBar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_SHORT);
        snackBar.show();
    }
}
