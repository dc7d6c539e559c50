/*
 * Collects an email or phone number, settles the SMS permission and then sends a password-reset
 * request. On success it moves to OtpEntryFragment with the input, the returned user id and the
 * permission state. A TextWatcher enables the submit area only while the input is non-empty. The
 * permission check decides whether the request goes out at once, from the denial dialog's CANCEL
 * button, or from onEvent(EventBusVO) when the permission answer arrives. Each request is added to
 * fragmentRequestSet. Replies come back through onEvent(PasswordResetVO) or onEvent(ErrorVO),
 * which hide the progress bar shown before sending.
 */
package com.bellafen.android.fragments.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

/**
 * Use this class to initiate reset password
 */
public class ResetPasswordFragment2 extends BaseFragment {
    /**
     * Also used as the tag of the OtpEntryFragment that replaces this screen.
     */
    public static final String TAG = ResetPasswordFragment2.class.getSimpleName();
    private EditText emailPhoneInput;
    private LinearLayout submitLayout;
    /**
     * Filled in onCreate from the arguments through AppUtils.getDataFromBundle.
     */
    private HashMap bundleData = new HashMap();
    private TextWatcher inputWatcher;
    private ImageView backButton;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission runtimePermissionChecker;
    /**
     * False until a "granted" answer arrives. It is passed on as the string "true" or "false"
     * under "smsPermissionGiven".
     */
    private boolean smsPermissionGranted;
    /**
     * Holds the result of the last permission check, and is set to 1 when a grant event arrives.
     * It is passed on under "isSMSAllowed".
     */
    private int smsPermissionState;

    public static ResetPasswordFragment2 newInstance(Bundle data) {
        ResetPasswordFragment2 fragment = new ResetPasswordFragment2();

        // A null bundle leaves the arguments unset, so onCreate skips reading them.
        if (data != null) {
            fragment.setArguments(data);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            bundleData = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reset_password_mobile_email_fragment, container, false);

        initViews(rootView);

        return addToBaseFragment(rootView);
    }

    public void initViews(View v) {
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermissionChecker = new CheckRuntimePermission(null);

        emailPhoneInput = (EditText) v.findViewById(R.id.et_email_phone);
        submitLayout = (LinearLayout) v.findViewById(R.id.ll_submit);
        backButton = (ImageView) v.findViewById(R.id.iv_back);

        // The watcher is attached before any typing, so each edit toggles the submit area's colour
        // and enabled state.
        setupTextWatcher();

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or invalid input, as judged by AppUtils.isStringDataValid, does nothing;
                // no request and no message.
                if (emailPhoneInput.getText() != null &&
                        AppUtils.isStringDataValid(emailPhoneInput.getText().toString())) {
                    verifySmsPermissions();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

    }

    /**
     * Checks READ_SMS and RECEIVE_SMS together under code 113. The "donot_show_sms_request" key
     * and the message text are passed to the checker along with them.
     */
    private void verifySmsPermissions() {
        // 113 is the SMS permission request code; the result is 1 when allowed and -1 when denied
        smsPermissionState = runtimePermissionChecker.IsPermissionAllowed(getActivity(), getContext(), new String[]{permissionsList.READ_SMS, permissionsList.RECEIVE_SMS}, 113, "donot_show_sms_request", "We would need permissions to read your SMS to auto verify your number. Do you wish to grant permissions?");
        // An allowed result sends the request here. For -1 the dialog is shown instead, and its
        // CANCEL sends the request without SMS reading. Any other result sends nothing here, and
        // the request goes out from onEvent(EventBusVO) when the permission answer arrives.
        if (smsPermissionState == 1) {
            // The progress bar stays until one of the onEvent handlers hides it.
            showFragmentProgressBar();

            // The input is sent as typed, whether it is an email or a phone number.
            fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(emailPhoneInput.getText().toString()));
        } else if (smsPermissionState == -1) {
            // Explains the denial and offers either the system settings screen or continuing
            // without SMS.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Permission Required!");
            builder.setMessage("It seems permission for sms is denied. You need to grant this app permission for SMS from the App Settings");
            builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        // Opens this app's details page in system settings. No reset request is
                        // sent on this button.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        ResetPasswordFragment2.this.startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // CANCEL keeps the state at -1, marks the permission as not granted, and sends
                    // the request anyway.
                    smsPermissionGranted = false;
                    showFragmentProgressBar();
                    fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(emailPhoneInput.getText().toString()));
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * A non-empty error message in the response shows a snackbar and stays here. Otherwise the
     * flow moves on to OTP entry.
     */
    public void onEvent(PasswordResetVO response) {
        hideFragmentProgressBar();

        if (response != null) {
            if (AppUtils.isStringDataValid(response.getErrorMessage())) {
                Snackbar.make(submitLayout, response.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
            } else {

                Bundle bundle = new Bundle();
                if (emailPhoneInput.getText() != null) {
                    bundle.putString("source_type", emailPhoneInput.getText().toString());
                }
                // The user id comes from the response and goes to OtpEntryFragment together with
                // the input and the two permission values.
                bundle.putString("user_id", response.getUserId());
                bundle.putInt("isSMSAllowed", smsPermissionState);
                bundle.putString("smsPermissionGiven", String.valueOf(smsPermissionGranted));
                bundle.putBoolean("isViaResetPassword", true);
                // The back-stack entry has no name, so Back from OTP entry returns to this screen.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,  // enter
                                R.anim.exit_to_left,  // exit
                                R.anim.enter_from_left,   // popEnter
                                R.anim.exit_to_right  // popExit
                        )
                        .addToBackStack(null)
                        .replace(
                                R.id.lnr_data_container,
                                OtpEntryFragment.newInstance(bundle),
                                TAG).commitAllowingStateLoss();

                //If the app is in debug mode, we show the dialog with otp code
                if (ZiffiApplication.isDebugMode()) {
                    // In debug builds only, a dialog shows the response's request message, or a
                    // fixed text if it is empty.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("OTP Code");

                    if (AppUtils.isStringDataValid(response.getRequestMessage())) {
                        builder.setMessage(response.getRequestMessage());
                    } else {
                        builder.setMessage("Request msg is null");
                    }

                    // Add the buttons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            dismissDialog();
                        }
                    });

                    AlertDialog dialog = builder.create();// Create the AlertDialog object and show
                    // The dialog is shown only while the fragment is still attached.
                    if (getActivity() != null) {
                        dialog.show();
                    }
                }
            }
        }

    }

    @Override
    public void onEvent(ErrorVO error) {
        hideFragmentProgressBar();

        // A null error or an empty message only hides the progress bar.
        if (error != null && AppUtils.isStringDataValid(error.getErrorMessage())) {
            Snackbar.make(submitLayout, error.getErrorMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    public void setupTextWatcher() {
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // We don't need implementation here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // We don't need implementation here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "a" gives length 1, so the area turns red and becomes
                // clickable; clearing the text turns it grey and disables it.
                if (s.length() > 0) {
                    submitLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_color_87));
                    submitLayout.setEnabled(true);
                } else {
                    submitLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
                    submitLayout.setEnabled(false);
                }
            }
        };

        emailPhoneInput.addTextChangedListener(inputWatcher);
    }

    /**
     * Hides the progress bar and updates the flags, then sends a reset request for every event
     * received, whatever its tag, as long as getText() is non-null.
     */
    public void onEvent(EventBusVO message) {
        hideFragmentProgressBar();
        String tag = message.getTag();

        // 113 + "" is string concatenation, so the tags compared are "113" and "113denied".
        if (tag.equals(113 + "") && message.getData().toString().equalsIgnoreCase("granted")) {
            smsPermissionGranted = true;
            smsPermissionState = 1;
        } else if (tag.equals(113 + "denied") && message.getData().toString().equalsIgnoreCase("denied")) {
            // A denial leaves smsPermissionState at its previous value; only the granted flag is
            // cleared.
            smsPermissionGranted = false;
        }
        if (emailPhoneInput.getText() != null) {
            showFragmentProgressBar();

            fragmentRequestSet.add(ApiRequestFacade.getInstance().requestPasswordReset(emailPhoneInput.getText().toString()));
        }
    }
}
