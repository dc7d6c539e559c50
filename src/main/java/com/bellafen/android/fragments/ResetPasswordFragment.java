/*
 * Final step of a password reset. It takes a user id and an OTP code from its arguments, collects
 * the new password twice and sends them as a PasswordResetVO through ApiRequestFacade. Two text
 * watchers keep the filled-in flags and the submit button's colour in step. The keyboard's Done
 * key on the confirm field submits only when both fields are filled, while the button always calls
 * submitReset, which validates first. onEvent handles the reply: success shows an alert that
 * clears the whole back stack, and failure shows a snackbar.
 */
package com.bellafen.android.fragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.network.ApiRequestFacade;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    public static final String TAG = ResetPasswordFragment.class.getSimpleName();
    EditText newPasswordField;
    EditText confirmPasswordField;
    TextView submitButton;

    /**
     * passwordEntered and confirmEntered track whether each field is non-empty. bothPasswordsFilled
     * is true only when both are, and it gates submitting from the keyboard's Done key.
     */
    boolean bothPasswordsFilled = false;
    boolean passwordEntered = false;
    boolean confirmEntered = false;
    String otpCode;
    String userId;

    public static ResetPasswordFragment newInstance(String userId ,String otpCode) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        // The keys "otp code" and "user_id" must match those read in onCreate.
        args.putString("otp code", otpCode);
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public ResetPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is assumed non-null, so the fragment has to be created through newInstance.
        otpCode = bundle.getString("otp code");
        if(bundle.getString("user_id")!=null){
            userId = bundle.getString("user_id");
        }

        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("ResetPassword");
        rootView = inflater.inflate(
                R.layout.reset_password_fragment, container, false);
        bindViews();
        return addToBaseFragment(rootView);
    }

    private void bindViews() {
        newPasswordField = (EditText) rootView.findViewById(R.id.edt_forgot_password);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.edt_forgot_re_password);
        submitButton = (TextView) rootView.findViewById(R.id.txt_reset_password_submit_btn);
        submitButton.setOnClickListener(this);

        confirmPasswordField.setTypeface(Typeface.SANS_SERIF);

        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with the confirm field already filled, typing the first character
                // here turns the button red_color_87 and sets bothPasswordsFilled. The confirm
                // watcher below does the same from the other side.
                if (!s.toString().isEmpty()) {
                    passwordEntered = true;
                    if (passwordEntered && confirmEntered) {
                        submitButton.setTextColor(getResources().getColor(R.color.red_color_87));
                        bothPasswordsFilled = true;

                    }
                } else {
                    // Clearing either field greys the button and resets bothPasswordsFilled, so Done
                    // stops submitting until both fields are filled again.
                    passwordEntered = false;
                    submitButton.setTextColor(getResources().getColor(R.color.black_38_percent));
                    bothPasswordsFilled = false;
                }
            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    confirmEntered = true;
                    if (passwordEntered && confirmEntered) {
                        submitButton.setTextColor(getResources().getColor(R.color.red_color_87));
                        bothPasswordsFilled = true;

                    }
                } else {
                    confirmEntered = false;
                    submitButton.setTextColor(getResources().getColor(R.color.black_38_percent));
                    bothPasswordsFilled = false;
                }
            }
        });


        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // submitReset runs validateInputs again itself, so the inputs are checked twice on
                // this path. Returning false leaves the editor's default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && bothPasswordsFilled) {
                  if(validateInputs()){
                      submitReset();
                  }
                }
                return false;
            }
        });

        ZiffiAnalytics.trackScreen("changePasswordScreen");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_reset_password_submit_btn:
                // The button path skips the bothPasswordsFilled check and relies on validation
                // inside submitReset.
                submitReset();
                break;

        }
    }


    public void onEvent(PasswordResetVO passwordResetVO) {

        // This closes the progress dialog that submitReset opened, before either branch runs.
        dismissDialog();
        if(passwordResetVO!=null){
            if(passwordResetVO.isDone()){
                ((BaseActivity) getActivity()).showInstructionAlert("Success", passwordResetVO.getRequestMessage(), getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(getFragmentManager()!=null)
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if(getFragmentManager()!=null)
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });

            } else {
                // A failure with a message AppUtils.isStringDataValid rejects shows nothing, and
                // the fields keep their text.
                if(AppUtils.isStringDataValid(passwordResetVO.getRequestMessage()))
                    showAlertSnackBar(passwordResetVO.getRequestMessage());
            }
        }
    }


    /**
     * The checks run in order: a valid new password, then a valid confirm entry, then an exact
     * match. Only the first failing check sets an error and takes focus. For example, a new
     * password that isValidPassword rejects puts the error on the first field, and the confirm
     * field is not checked at all.
     */
    public boolean validateInputs(){
        boolean valid = false;
        String newPassword = newPasswordField.getText().toString();

        if (!AppUtils.isValidPassword(newPassword)) {
            newPasswordField.setError("Please enter a proper password of minimum 6 characters");
            newPasswordField.requestFocus();

        } else if (!AppUtils.isValidPassword(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError("Please reenter password to confirm");
            confirmPasswordField.requestFocus();
        }
        else {
            // The comparison is case-sensitive, so "Secret1" and "secret1" do not match.
            if (!confirmPasswordField.getText().toString().equals(newPassword)) {
                // Clearing the field fires its watcher, which resets confirmEntered and
                // bothPasswordsFilled.
                confirmPasswordField.setText("");
                confirmPasswordField.setError("Password doesn't match");
                confirmPasswordField.requestFocus();
            }else{
                valid = true;
            }
        }
        return valid;
    }

    public void submitReset(){
        if(validateInputs()){
            showProgressDialog();
            // Both entries are sent as password and password2, together with the user id and OTP
            // code from the arguments. A user id left null in onCreate is sent as null.
            PasswordResetVO passwordResetVO = new PasswordResetVO();
            passwordResetVO.setUserId(userId);
            passwordResetVO.setPassword(newPasswordField.getText().toString());
            passwordResetVO.setPassword2(confirmPasswordField.getText().toString());
            passwordResetVO.setCode(otpCode);

            fragmentRequestSet.add(ApiRequestFacade.getInstance().resetPassword(passwordResetVO));
        }
    }


}
