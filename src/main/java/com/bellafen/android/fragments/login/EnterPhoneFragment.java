/*
 * Collects a ten-digit phone number and requests a login OTP for it, then uses the server's reply
 * to open either registration or OTP entry. A Continue click calls requestOtp, which stores the
 * number in dataMap and checks SMS permissions with request code 113. When that check does not
 * settle at once, an EventBusVO event sends the request later. The permission outcome kept in
 * smsPermissionResult and smsGranted is forwarded to OtpEntryFragment. An ErrorVO shows a
 * snackbar, and logs out first when the message says the user is already logged in.
 */
package com.bellafen.android.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.ZiffiPhoneEditText;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.OTPLoginVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

/**
 * The host activity is cast to BaseActivity and AppCompatActivity, so it must be both.
 */
public class EnterPhoneFragment extends BaseFragment {

    public static final String TAG = EnterPhoneFragment.class.getSimpleName();

    private View rootView;
    private ZiffiPhoneEditText phoneInput;
    private Button continueButton;
    /**
     * Starts from the arguments. requestOtp writes "phone" into it, and the reply handlers read
     * that entry back, so they assume requestOtp has run.
     */
    private HashMap dataMap;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission runtimePermission;
    /**
     * Forwarded to the OTP screen as "isSMSAllowed". It becomes 1 when a "113" grant event
     * arrives.
     */
    private int smsPermissionResult;
    /**
     * Forwarded as the string "true" or "false" under "smsPermissionGiven".
     */
    private boolean smsGranted;
    private Activity activity;

    public static EnterPhoneFragment newInstance(Bundle bundle) {
        EnterPhoneFragment enterPhoneFragment = new EnterPhoneFragment();
        if (bundle != null)
            enterPhoneFragment.setArguments(bundle);
        return enterPhoneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataMap = new HashMap();
        if (getArguments() != null) {
            dataMap = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.onboarding_enter_phone_fragment, container, false);
        ((BaseActivity) getActivity()).changeStatusBarColor(R.color.app_primary_dark_color);

        setupViews();

        // Created after setupViews, but they are only used once Continue is clicked, which cannot
        // happen before onCreateView returns.
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermission = new CheckRuntimePermission(null);
        return addToBaseFragment(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        hideActionBar();
        MixPanelHelper.setUserLastScreen(TAG);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).getAppBar().setVisibility(View.GONE);
        }
        // Clears the logged-in flag on the shared User each time this screen comes back into view.
        User.getInstance().setLoggedIn(false);
        hideFragmentProgressBar();
    }

    private void hideActionBar() {
        activity = getActivity();
        if (activity != null) {
            // Checks for null, but the cast still assumes the host is an AppCompatActivity.
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null)
                bar.hide();
        }
    }

    private void setupViews() {
        phoneInput = (ZiffiPhoneEditText) rootView.findViewById(R.id.et_phone_number);
        continueButton = (Button) rootView.findViewById(R.id.btn_continue);
        phoneInput.requestFocus();
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled only at exactly ten characters. For example, nine or eleven characters
                // leave the button disabled.
                if (editable.length() == 10) {
                    continueButton.setBackgroundColor(getContext().getResources().getColor(R.color.continue_bg_btn_enabled));
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setBackgroundColor(getContext().getResources().getColor(R.color.continue_bg_btn_disabled));
                    continueButton.setEnabled(false);
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = phoneInput.getText().toString();
                // The length is checked again on click, and anything other than ten characters
                // gets a snackbar instead of a request.
                if (text.length() == 10) {
                    requestOtp(text);

                } else {
                    Snackbar snackBar = Snackbar
                            .make(continueButton, "Please enter a valid phone number", Snackbar.LENGTH_SHORT);
                    snackBar.show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden through whichever view holds focus. If no view has focus, it is
        // left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void requestOtp(String number) {
        // Stored before the permission check, so the dialog's cancel path, the event path and the
        // reply handlers all use this number.
        dataMap.put("phone", number);
        String[] smsPermissions = new String[2];
        smsPermissions[0] = permissionsList.READ_SMS;
        smsPermissions[1] = permissionsList.RECEIVE_SMS;

        // Request code 113 is the one whose results come back as "113" or "113denied" events in
        // onEvent(EventBusVO). Other results wait for that event.
        smsPermissionResult = runtimePermission.IsPermissionAllowed(getActivity(), getContext(), smsPermissions, 113, "donot_show_sms_request", "We would need permissions to read your SMS to auto verify your number. Do you wish to grant permissions?");
        if (smsPermissionResult == 1) {
            showFragmentProgressBar();
            ApiRequestFacade.getInstance().otpLogin(dataMap);
        } else if (smsPermissionResult == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Permission Required!");
            builder.setMessage("It seems permission for sms is denied. You need to grant this app permission for SMS from the App Settings");
            builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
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
                    // Sends the same stored number without SMS reading. smsPermissionResult keeps
                    // -1 and is forwarded as such.
                    ApiRequestFacade.getInstance().otpLogin(dataMap);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * isRegistered is checked first, so a reply whose isRegistered is "false" goes to registration
     * whatever its result. Only a "true" result opens OTP entry, and any other reply just hides
     * the progress bar.
     */
    public void onEvent(OTPLoginVO otpLoginVO) {
        hideFragmentProgressBar();
        if (otpLoginVO != null) {
            if (otpLoginVO.getIsRegistered() != null && otpLoginVO.getIsRegistered().equalsIgnoreCase("false")) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", dataMap.get("phone").toString());
                getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, RegisterNewUserFragment.newInstance(bundle), RegisterNewUserFragment.TAG).addToBackStack(TAG).commit();
            } else if (otpLoginVO.getResult().equalsIgnoreCase("true")) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", dataMap.get("phone").toString());
                // The stored permission state is forwarded, for example isSMSAllowed 1 with
                // smsPermissionGiven "true" after a grant event.
                bundle.putInt("isSMSAllowed", smsPermissionResult);
                bundle.putString("smsPermissionGiven", String.valueOf(smsGranted));
                bundle.putBoolean("isExistingUser", true);
                getFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .addToBackStack(null)
                        .replace(R.id.lnr_data_container, OtpEntryFragment.newInstance(bundle), TAG).commitAllowingStateLoss();

                // Debug builds show the OTP text from the reply. The dialog is shown only while
                // the fragment is attached.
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

    }

    /**
     * The OTP request goes out for every event, whatever its tag. Only the two 113 tags change the
     * stored permission state first: "113" with "granted" sets smsGranted and smsPermissionResult
     * to 1, and "113denied" with "denied" clears smsGranted.
     */
    public void onEvent(EventBusVO eventbusVo) {
        hideFragmentProgressBar();
        if (eventbusVo.getTag().equals(113 + "") && eventbusVo.getData().toString().equalsIgnoreCase("granted")) {
            smsGranted = true;
            smsPermissionResult = 1;
        } else if (eventbusVo.getTag().equals(113 + "denied") && eventbusVo.getData().toString().equalsIgnoreCase("denied")) {
            smsGranted = false;
        }
        showFragmentProgressBar();
        ApiRequestFacade.getInstance().otpLogin(dataMap);

    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);
        hideFragmentProgressBar();
        // A message containing "You are already logged in" triggers a logout request. The snackbar
        // is shown either way.
        if(errorVO.getErrorMessage().contains("You are already logged in")) {
            ApiRequestFacade.getInstance().logout();
        }
        showSnackbar(errorVO.getErrorMessage());
    }

    /**
     * Anchored on rootView, so it needs onCreateView to have run.
     */
    private void showSnackbar(String message) {
        Snackbar snackBar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_SHORT);
        snackBar.show();
    }
}
