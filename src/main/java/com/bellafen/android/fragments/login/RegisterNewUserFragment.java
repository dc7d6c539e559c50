/*
 * Runs the sign-up screen, where a new user enters name, email, phone, gender and an optional
 * referral code, and the Next button is enabled only while isFormValid passes. When the arguments
 * mark the profile as incomplete, Next sends name, gender and phone through addProfile. Otherwise
 * Next checks the email and opens a dialog to confirm or edit the phone. Sending from that dialog
 * asks for SMS permissions and then calls registerOtp with the shared userData map. The results
 * come back through the onEvent overloads, which push OtpEntryFragment, open SearchActivity, show
 * an error, or finish a delayed permission request. onStart decides phoneEditable and reapplies
 * genderValue, and onResume then uses phoneEditable to show or hide the phone field.
 */
package com.bellafen.android.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.OTPLoginVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.ZiffiTextInputLayout;

import java.util.HashMap;

public class RegisterNewUserFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Used as the log tag and as the fragment tag when OtpEntryFragment replaces this screen.
     */
    public static final String TAG = RegisterNewUserFragment.class.getSimpleName();
    private EditText fullNameInput, emailInput, phoneInput, referralInput, genderInput, dialogPhoneInput;
    private RelativeLayout maleLayout, femaleLayout, referralRow;
    private ImageView maleIcon, femaleIcon, backIcon;
    private LinearLayout nextButton;
    /**
     * 0 means no gender chosen, 1 male and 2 female. It is sent to the server as the string "0",
     * "1" or "2", and any nonzero value satisfies the gender check in isFormValid.
     */
    private int genderValue;
    private TextView phoneNumberLabel, editNumberLabel, sendOtpButton, welcomeNote, referralCodeLabel;
    private ZiffiTextInputLayout phoneLayout, dialogPhoneLayout, referralLayout;
    /**
     * Set in prefillFromUser. It decides whether onResume shows the phone field and whether
     * isFormValid requires a 10-character phone.
     */
    private boolean phoneEditable = false;
    private TextWatcher nameWatcher, emailWatcher, phoneWatcher, dialogPhoneWatcher;
    private Dialog otpDialog;
    private String fullName, email, phone, gender;
    /**
     * Starts as the argument bundle converted to a map. showOtpDialog then adds first_name, email,
     * phone, gender and, when present, referral_code and social_data. The dialog's phone watcher
     * and dismiss listener overwrite "phone". The same map is sent to registerOtp and turned into
     * OtpEntryFragment's arguments.
     */
    private HashMap userData;
    private PermissionsList permissionsList;
    private CheckRuntimePermission runtimePermissionChecker;
    private RunTimePermissionRequestCode permissionRequestCode;
    /**
     * Holds the value returned by IsPermissionAllowed. Only 1 (allowed) and -1 (denied) are acted
     * on directly, and the value is passed on to OtpEntryFragment as "isSMSAllowed".
     */
    private int smsPermissionResult;
    private boolean smsPermissionGiven;
    /**
     * The three flags below come from the arguments in onCreate and stay fixed for the fragment's
     * lifetime.
     */
    private boolean socialLogin = false;
    private boolean profileAbsent = false;
    private boolean removeBack = false;

    /**
     * The bundle carries the isSocialLogin, isProfileAbsent and isRemoveBack flags and any
     * prefilled values such as "phone", all read in onCreate.
     */
    public static RegisterNewUserFragment newInstance(Bundle bundle){
        RegisterNewUserFragment registerNewUserFragment =  new RegisterNewUserFragment();
        if(bundle != null)
            registerNewUserFragment.setArguments(bundle);
        return registerNewUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty map is the fallback when there are no arguments, so later code that reads
        // userData has a map to work with.
        userData = new HashMap();
        if(getArguments() != null)
            userData = AppUtils.getDataFromBundle(getArguments());
        genderValue = 0;
        // Bundle.getBoolean returns false for a missing key, so an absent flag means a normal,
        // non-social registration with a back arrow.
        socialLogin = getArguments().getBoolean("isSocialLogin");
        profileAbsent = getArguments().getBoolean("isProfileAbsent");
        removeBack = getArguments().getBoolean("isRemoveBack");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_new_user_fragment, container, false);
        bindViews(view);
        setupTextWatchers();
        // addToBaseFragment wraps the inflated layout, and its result is the view the fragment
        // shows.
        return addToBaseFragment(view);
    }

    private void bindViews(View view) {
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermissionChecker = new CheckRuntimePermission(null);
        fullNameInput = (EditText) view.findViewById(R.id.et_full_name);
        emailInput = (EditText) view.findViewById(R.id.et_email);
        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        referralInput = (EditText) view.findViewById(R.id.et_referral);
        maleLayout = (RelativeLayout) view.findViewById(R.id.rl_gender_male);
        femaleLayout = (RelativeLayout) view.findViewById(R.id.rl_gender_female);
        maleIcon = (ImageView) view.findViewById(R.id.iv_male);
        femaleIcon = (ImageView) view.findViewById(R.id.iv_female);
        genderInput = (EditText) view.findViewById(R.id.et_gender);
        // The gender field is display only. Its text is written by selectMale and selectFemale,
        // never typed by the user.
        genderInput.setEnabled(false);
        nextButton = (LinearLayout) view.findViewById(R.id.ll_next);
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        phoneLayout = (ZiffiTextInputLayout) view.findViewById(R.id.ztil_phone);
        referralLayout = (ZiffiTextInputLayout) view.findViewById(R.id.ztil_referral);
        welcomeNote = (TextView) view.findViewById(R.id.tv_welcome_note);
        referralCodeLabel = (TextView) view.findViewById(R.id.tv_referral_code);
        referralRow = (RelativeLayout) view.findViewById(R.id.rl_referral);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        welcomeNote.setOnClickListener(this);
        referralCodeLabel.setOnClickListener(this);

        // Both gender tiles start grey and Next starts disabled. Deselecting does not reset
        // genderValue, so a gender picked earlier survives a rebuilt view.
        selectMale(false);
        selectFemale(false);
        setNextEnabled(false);

        // In incomplete-profile mode the email and referral rows are hidden, and the phone is
        // locked to the stored user's number. Validation then ignores the email.
        if(profileAbsent){
            emailInput.setVisibility(View.GONE);
            phoneInput.setEnabled(false);
            phoneInput.setText(User.getInstance().getPhone());
            welcomeNote.setText("Complete your profile for the best experience.");
            referralRow.setVisibility(View.GONE);
        }

        if(removeBack)
            backIcon.setVisibility(View.GONE);
    }

    private void setupTextWatchers() {
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every watcher re-runs the whole form check, so editing any one field can switch
                // Next on or off.
                setNextEnabled(isFormValid());
            }
        };
        fullNameInput.addTextChangedListener(nameWatcher);

        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setNextEnabled(isFormValid());
            }
        };
        emailInput.addTextChangedListener(emailWatcher);

        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setNextEnabled(isFormValid());
            }
        };
        phoneInput.addTextChangedListener(phoneWatcher);

        emailInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on key down, so the key's default action does not run, and the
                // soft keyboard is shown again.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    AppUtils.showSoftKeyboard(emailInput);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ((LoginRegistrationBaseActivity)getActivity()).dismissDialog();
        // Runs on every start, so values stored for a not-yet-registered user are written back
        // into the fields each time the screen returns.
        prefillFromUser();
    }

    private void prefillFromUser() {
        if(User.getInstance() != null){
            if(AppUtils.isStringDataValid(User.getInstance().getNonRegisteredUserName()))
                fullNameInput.setText(User.getInstance().getNonRegisteredUserName());
            if(AppUtils.isStringDataValid(User.getInstance().getNonRegisteredUserEmail()))
                emailInput.setText(User.getInstance().getNonRegisteredUserEmail());
            // A stored email is locked, so the user cannot change an address that was already
            // supplied.
            if(AppUtils.isStringDataValid(User.getInstance().getNonRegisteredUserEmail()))
                emailInput.setEnabled(false);
            // Stored gender "1" selects male and "2" selects female. Any other value leaves both
            // tiles unselected.
            if(AppUtils.isStringDataValid(User.getInstance().getNonRegisteredUserGender()) && User.getInstance().getNonRegisteredUserGender().equalsIgnoreCase("1"))
                selectMale(true);
            else if(AppUtils.isStringDataValid(User.getInstance().getNonRegisteredUserGender()) && User.getInstance().getNonRegisteredUserGender().equalsIgnoreCase("2"))
                selectFemale(true);

            // A registered user outside profile mode gets no phone field. Otherwise the phone is
            // editable unless the arguments carried a non-empty "phone", which is filled in and
            // locked instead.
            if(User.getInstance().isRegistered() && !profileAbsent){
                phoneEditable = false;
            }else{
                phoneEditable = true;
                if(userData.containsKey("phone") && userData.get("phone") != null
                        && AppUtils.isStringDataValid(userData.get("phone").toString())){
                    phoneInput.setText(userData.get("phone").toString());
                    phoneInput.setEnabled(false);
                    phoneEditable = false;
                }
            }

            // Restores the gender after a restart. onStop blanks the gender text, so with
            // genderValue 2 this call puts "Female" back and re-highlights the tile.
            if(genderValue == 1){
                selectMale(true);
            }else if(genderValue == 2){
                selectFemale(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null)
            hideAppBar(getActivity());
        // The phone watcher is added only once, in onCreateView, so after it is removed here a
        // hidden phone field no longer affects the Next button.
        if(phoneEditable)
            phoneLayout.setVisibility(View.VISIBLE);
        else {
            phoneLayout.setVisibility(View.GONE);
            phoneInput.removeTextChangedListener(phoneWatcher);
        }
        fullNameInput.requestFocus();

        // Profile mode locks both the phone field and its wrapper again, since prefillFromUser may
        // have set up the phone differently.
        if(profileAbsent){
            phoneLayout.setEnabled(false);
            phoneInput.setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(getActivity() != null){
            ((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);
            genderInput.setText("");
        }
    }

    private void hideAppBar(Activity context){
        // The parameter serves only as a null guard. The app bar is looked up on getActivity().
        if(context != null)
            ((BaseActivity) getActivity()).getAppBar().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:

                // For an incomplete profile, going back logs the user out.
                if(profileAbsent){
                    ((BaseActivity)getActivity()).logOutUserAndShowLoginScreen();
                }else
                    getActivity().onBackPressed();
                break;

            case R.id.ll_next:

                // For an incomplete profile, "Next" only submits the profile.
                if(profileAbsent){
                    // Profile mode skips the email check because the email row is hidden.
                    submitProfile();
                }else if(emailInput.getText() != null
                    && AppUtils.isStringDataValid(emailInput.getText().toString())
                    && AppUtils.isValidEmail(emailInput.getText().toString())) {

                    showOtpDialog();

                }else{
                    // An empty or malformed email blocks the OTP dialog and puts focus on the
                    // email field with an error.
                    emailInput.setError("Invalid Email");
                    emailInput.requestFocus();
                }

                break;

            case R.id.rl_gender_male:
                // Selecting one tile greys out the other, and genderValue takes the selected
                // tile's value.
                selectMale(true);
                selectFemale(false);
                break;

            case R.id.rl_gender_female:
                selectMale(false);
                selectFemale(true);
                break;

            case R.id.tv_referral_code:
                // The referral field stays hidden until this label is tapped, and the label then
                // disappears.
                referralCodeLabel.setVisibility(View.GONE);
                referralInput.setEnabled(true);
                referralLayout.setVisibility(View.VISIBLE);
                referralInput.requestFocus();
                break;

        }
    }

    private void submitProfile() {
        // Sends the gender as a number string such as "2". The progress bar stays up until one of
        // the onEvent handlers hides it.
        HashMap<String, String> data = new HashMap<>();
        data.put("first_name", fullNameInput.getText().toString());
        data.put("gender", String.valueOf(genderValue));
        data.put("phone", phoneInput.getText().toString());

        showFragmentProgressBar();
        ApiRequestFacade.getInstance().addProfile(data);
    }

    private void selectMale(boolean select){
        if(select){
            genderValue = 1;

            maleLayout.setBackgroundResource(R.drawable.rounded_black);
            maleIcon.setImageResource(R.drawable.meeshe);
            genderInput.setHint("Gender*");
            genderInput.setText("Male");

            // Only selecting re-runs validation, because deselecting never changes genderValue.
            setNextEnabled(isFormValid());
        }else{
            maleLayout.setBackgroundResource(R.drawable.rounded_grey);
            maleIcon.setImageResource(R.drawable.ic_gender_m);
        }
    }

    private void selectFemale(boolean select){
        if(select){
            genderValue = 2;

            femaleLayout.setBackgroundResource(R.drawable.rounded_red);
            femaleIcon.setImageResource(R.drawable.lips);
            genderInput.setHint("Gender*");
            genderInput.setText("Female");

            setNextEnabled(isFormValid());
        }else{
            femaleLayout.setBackgroundResource(R.drawable.rounded_grey);
            femaleIcon.setImageResource(R.drawable.ic_gender_f);
        }
    }

    private boolean isFormValid(){
        // Profile mode needs a non-empty name and phone and a chosen gender, with no length check.
        // If that test fails, the general test below still runs.
        if(profileAbsent && fullNameInput.getText() != null && AppUtils.isStringDataValid(fullNameInput.getText().toString())
                && phoneInput.getText() != null && AppUtils.isStringDataValid(phoneInput.getText().toString())
                && genderValue != 0)
            return true;

        // Needs a non-empty name and email and a chosen gender. The phone counts only while
        // phoneEditable is true, and then it must be exactly 10 characters, so "98765" fails while
        // "9876543210" passes.
        return (fullNameInput.getText() != null && AppUtils.isStringDataValid(fullNameInput.getText().toString())
                && emailInput.getText() != null && AppUtils.isStringDataValid(emailInput.getText().toString())
                && genderValue != 0 && (!phoneEditable || (phoneInput.getText() != null
                    && AppUtils.isStringDataValid(phoneInput.getText().toString()) && phoneInput.getText().length() == 10)));
    }

    private void setNextEnabled(boolean isEnabled){
        if(isEnabled){
            // Colour and enabled state change together, so the button's look always matches
            // whether it responds to taps.
            nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_color_87));
            nextButton.setEnabled(true);
        }else{
            nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
            nextButton.setEnabled(false);
        }
    }

    private void showOtpDialog(){
        // Takes a snapshot of the form into fields. The dismiss listener later uses phone to
        // restore userData.
        if(fullNameInput.getText() != null)
            fullName = fullNameInput.getText().toString();
        else
            fullName = "";

        if(emailInput.getText() != null)
            email = emailInput.getText().toString();
        else
            email = "";

        String referral = null;
        // A blank referral stays null and is left out of userData.
        if(referralInput.getText() != null && !referralInput.getText().toString().equals(""))
            referral = referralInput.getText().toString();

        // The phone comes from the phone field when the arguments carried one or the user is
        // unregistered. In any other case phone keeps its previous value, which may still be null.
        if(userData != null && userData.get("phone") != null && AppUtils.isStringDataValid((userData.get("phone").toString())) ){
            if(phoneInput.getText() != null)
                phone = phoneInput.getText().toString();
            else
                phone = userData.get("phone").toString();
        }else if(!User.getInstance().isRegistered()){
            if(phoneInput.getText() != null)
                phone = phoneInput.getText().toString();
            else
                phone = "";
        }

        gender = "" + genderValue;
        if(userData == null) userData = new HashMap();

        userData.put("first_name", fullName);
        userData.put("email", email);
        userData.put("phone", phone);
        userData.put("gender", gender);

        if(referral != null && !referral.equals(""))
            userData.put("referral_code", referral);

        // social_data is added for any unregistered user, but it is removed again before sending
        // unless this is a social login.
        if(!User.getInstance().isRegistered())
            userData.put("social_data", User.getInstance().getNonRegisteredUserData());

        // A new dialog is built on each press of Next, and the dialog view fields are reassigned
        // to it.
        otpDialog = new Dialog(getActivity());
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.register_user_otp_alert_dialog);
        phoneNumberLabel = (TextView)otpDialog.findViewById(R.id.tv_phone_no);
        editNumberLabel = (TextView)otpDialog.findViewById(R.id.tv_edit_no);
        sendOtpButton = (TextView)otpDialog.findViewById(R.id.tv_send_otp_ok);
        dialogPhoneLayout = (ZiffiTextInputLayout)otpDialog.findViewById(R.id.ztil_dialog_phone);
        dialogPhoneInput = (EditText)otpDialog.findViewById(R.id.et_dialog_phone);

        // The dialog opens in display mode, with the label showing "+91 " and the current number
        // and the edit box hidden.
        dialogPhoneInput.setText("");
        dialogPhoneLayout.setVisibility(View.GONE);
        phoneNumberLabel.setVisibility(View.VISIBLE);

        if(userData != null && userData.get("phone") != null)
            phoneNumberLabel.setText("+91 " + userData.get("phone").toString());

        // Edit mode hides the label, fills the box with the current number and disables Send. The
        // watcher is attached after setText, so a prefilled 10-digit number does not enable Send
        // until the text changes.
        editNumberLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumberLabel.setVisibility(View.GONE);
                dialogPhoneLayout.setVisibility(View.VISIBLE);

                sendOtpButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
                sendOtpButton.setEnabled(false);

                if(userData != null && userData.get("phone") != null)
                    dialogPhoneInput.setText(userData.get("phone").toString());
                else
                    dialogPhoneInput.setText("");

                dialogPhoneWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Send is enabled only at exactly 10 characters, and each valid number is
                        // written straight into userData.
                        if (s != null && s.length() == 10) {
                            sendOtpButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_87_percent));
                            sendOtpButton.setEnabled(true);
                            userData.put("phone", s.toString());

                        } else {
                            sendOtpButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
                            sendOtpButton.setEnabled(false);
                        }
                    }
                };

                dialogPhoneInput.addTextChangedListener(dialogPhoneWatcher);
            }
        });

        otpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, userData's phone is reset to the phone field. After Send, phone was
                // already updated, so an edited number stays. After a cancel, phone is unchanged,
                // so the edit is undone.
                sendOtpButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_87_percent));
                sendOtpButton.setEnabled(true);
                dialogPhoneInput.removeTextChangedListener(dialogPhoneWatcher);
                userData.put("phone", phone);
            }
        });

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the chosen number into the main phone field, starts the permission and
                // OTP request, then closes the dialog, which fires the dismiss listener above.
                if(userData != null && userData.get("phone") != null) {
                    phone = userData.get("phone").toString();
                    phoneInput.setText("" + phone);
                    requestSmsPermission(phoneInput.getText().toString());
                    otpDialog.dismiss();
                }
            }
        });

        otpDialog.show();
    }

    private void requestSmsPermission(String phone) {
        // The passed number is used only when userData has no "phone" key at all.
        if(userData != null && !userData.containsKey("phone"))
            userData.put("phone", phone);

        // Request code 113 matches the tag the EventBusVO handler checks. For results other than 1
        // and -1 nothing is sent here, and the submission is left to that handler.
        smsPermissionResult = runtimePermissionChecker.IsPermissionAllowed(
                getActivity(),
                getContext(),
                new String[]{permissionsList.READ_SMS, permissionsList.RECEIVE_SMS},
                113,
                "donot_show_sms_request",
                "We would need permissions to read your SMS to auto verify your number. Do you wish to grant permissions?");

        // Permission given now or previously
        if(smsPermissionResult == 1){
            showFragmentProgressBar();
            // Social data is kept only for a social login.
            if(!socialLogin)
                userData.remove("social_data");
            ApiRequestFacade.getInstance().registerOtp(userData);

            // Permission denied: point the user to the app settings.
        }else if(smsPermissionResult == -1){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Permission Required!");
            dialog.setMessage("It seems permission for sms is denied. You need to grant this app permission for SMS from the App Settings");
            // Opens this app's system details page. Nothing is submitted from this button.
            dialog.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(getActivity() != null){
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(i);
                    }
                }
            });
            // Cancel still requests the OTP, with smsPermissionGiven false, so the code has to be
            // entered by hand.
            dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    smsPermissionGiven = false;
                    showFragmentProgressBar();
                    if(!socialLogin)
                        userData.remove("social_data");
                    ApiRequestFacade.getInstance().registerOtp(userData);
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(OTPLoginVO otpLoginVO){
        hideFragmentProgressBar();
        // Only a result of "true" (any letter case) moves on. Any other result just hides the
        // progress bar.
        if (otpLoginVO != null && otpLoginVO.getResult() != null && otpLoginVO.getResult().equalsIgnoreCase("true")) {
            Bundle bundle = new Bundle();
            // The OTP screen gets every userData entry plus isNewUser, the raw permission result
            // and smsPermissionGiven as the string "true" or "false".
            bundle = AppUtils.getBundleFromMap(userData);
            bundle.putBoolean("isNewUser", true);
            bundle.putInt("isSMSAllowed", smsPermissionResult);
            bundle.putString("smsPermissionGiven", String.valueOf(smsPermissionGiven));
            // Added to the back stack, so pressing back on the OTP screen returns here with the
            // form intact.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
                    .addToBackStack(null)
                    .replace(R.id.lnr_data_container, OtpEntryFragment.newInstance(bundle), TAG)
                    .commit();

            // In debug mode the server's message is shown in a dialog after the OTP screen is
            // pushed.
            if(otpLoginVO != null && ZiffiApplication.isDebugMode()){
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("OTP Code");
                alertDialog.setMessage("Login otp is " + otpLoginVO.getMessage());
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                });
                AlertDialog alertDialog1=alertDialog.create();
                if(getActivity() != null)
                    alertDialog1.show();
            }
        }
    }

    @Override
    public void onEvent(ErrorVO errorVO){
        // The snackbar appears only when the error has a non-empty message. The progress bar is
        // hidden in every case.
        hideFragmentProgressBar();
        Log.e(TAG,"OTP error");
        if(errorVO != null && AppUtils.isStringDataValid(errorVO.getErrorMessage()))
            showAlertSnackBar(errorVO.getErrorMessage());
    }

    public void onEvent(EventBusVO eventBusVO){
        hideFragmentProgressBar();
        // Tag "113" with "granted" sets the flag to true, and tag "113denied" with "denied" sets
        // it to false. Any other event leaves the flag unchanged but still reaches the submission
        // below.
        if(eventBusVO.getTag().equals(113 + "") && eventBusVO.getData().toString().equalsIgnoreCase("granted")){
            smsPermissionGiven = true;
        }else if(eventBusVO.getTag().equals(113 + "denied") && eventBusVO.getData().toString().equalsIgnoreCase("denied")){
            smsPermissionGiven = false;
        }

        // Submit regardless of the permission outcome.
        showFragmentProgressBar();
        // Social data is kept only for a social login.
        if(!socialLogin)
            userData.remove("social_data");
        showFragmentProgressBar();
        ApiRequestFacade.getInstance().registerOtp(userData);
    }

    public void onEvent(User user){             //On User Login or Registration
        hideFragmentProgressBar();
        // A non-null user leads to SearchActivity, which closes this activity, unless the activity
        // has a pending notification, which is resolved instead.
        if (user != null) {
            Activity activity = getActivity();
            if (activity!=null) {
                if(!((LoginRegistrationBaseActivity)activity).hasPendingNotification()){
                    activity.startActivity(new Intent (activity,SearchActivity.class));
                    activity.finish();
                }else {
                    ((LoginRegistrationBaseActivity) activity).resolveNotification();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the non-registered user's data
        if(User.getInstance()!=null){
            // Clears the stored non-registered details and resets gender to "0", so a later
            // registration screen prefills nothing from them.
            User.getInstance().setNonRegisteredUserData(null);
            User.getInstance().setNonRegisteredUserEmail(null);
            User.getInstance().setNonRegisteredUserName(null);
            User.getInstance().setNonRegisteredUserGender("0");
        }
    }

}
