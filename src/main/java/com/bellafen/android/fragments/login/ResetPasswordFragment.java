/*
 * Lets a user choose a new password after a one-time code check. The user types the password
 * twice, and a submit button is enabled only while both fields are non-empty. Submit first
 * validates locally, then builds a PasswordResetVO from the typed passwords and the "user_id" and
 * "otp" argument strings, and hands it to RequestManager. The outcome comes back through the two
 * onEvent methods, which clear the progress indicators and then show either a success alert or a
 * snackbar. onCreateView must run before onResume, because initViews assigns the fields that
 * onResume uses.
 */
package com.bellafen.android.fragments.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.network.RequestManager;

import java.util.HashMap;

public class ResetPasswordFragment extends BaseFragment {

    public static final String TAG = ResetPasswordFragment.class.getSimpleName();

    private EditText et_pass1, et_pass2;
    private TextView tv_error;
    private HashMap userData = new HashMap();
    private ImageView iv_back;
    private LinearLayout ll_submit;
    private TextWatcher passTextWatcher, cpassTextWatcher;

    public ResetPasswordFragment() {
    }

    /**
     * A null bundle leaves the arguments unset. The submit handler later reads "user_id" and "otp"
     * from these arguments, so callers pass a bundle carrying both strings.
     */
    public static ResetPasswordFragment newInstance(Bundle b) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        if (b != null) {
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the arguments into userData through AppUtils, only when arguments were set.
        if (getArguments() != null) {
            userData = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.new_reset_password_fragment, container, false);
        initViews(rootView);
        // The inflated layout is passed through addToBaseFragment, and the view it returns is what
        // the host attaches.
        return addToBaseFragment(rootView);
    }

    private void initViews(View rootView) {
        et_pass1 = (EditText) rootView.findViewById(R.id.et_pass1);
        et_pass2 = (EditText) rootView.findViewById(R.id.et_pass2);
        tv_error = (TextView) rootView.findViewById(R.id.tv_pass_error);
        // The error label starts hidden, and every text change in either field hides it again.
        tv_error.setVisibility(View.GONE);
        ll_submit = (LinearLayout) rootView.findViewById(R.id.ll_submit);
        iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        // Attaches the watchers that keep the submit button's colour and enabled state in step
        // with the field contents.
        setupTextWatchers();
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_pass1.getText() != null && et_pass2.getText() != null) {

                    // Hides any earlier error before the new validation pass.
                    tv_error.setVisibility(View.GONE);
                    if (validateInputs()) {
                        // Shows both a progress dialog and the fragment's progress bar. Both are
                        // cleared in the onEvent callbacks once a response or error arrives.
                        showProgressDialog();
                        PasswordResetVO resetVO = new PasswordResetVO();
                        resetVO.setUserId(getArguments().getString("user_id"));
                        resetVO.setPassword(et_pass1.getText().toString());
                        resetVO.setPassword2(et_pass2.getText().toString());
                        resetVO.setCode(getArguments().getString("otp"));
                        showFragmentProgressBar();
                        // The returned request is kept in the inherited fragmentRequestSet rather
                        // than dropped.
                        fragmentRequestSet.add(RequestManager.getInstance().resetPassword(resetVO));

                    }

                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() can be null once the fragment is detached, so back is pressed only
                // while attached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Validates the new password and its confirmation.
     */
    public boolean validateInputs() {
        // Checks run in a fixed order and stop at the first failure, which is marked on its field
        // and given focus. If the first field fails AppUtils.isValidPassword, the second field is
        // not checked at all. Only when all three checks pass does the method return true.
        boolean isvalid = false;

        String pass = et_pass1.getText().toString();

        if (!AppUtils.isValidPassword(pass)) {
            et_pass1.setError("Please enter a proper password of minimum 6 characters");
            et_pass1.requestFocus();
        } else if (!AppUtils.isValidPassword(et_pass2.getText().toString())) {
            et_pass2.setError("Please enter same password to confirm");
            et_pass2.requestFocus();
        } else if (!(et_pass2.getText().toString().equals(pass))) {
            // Clears the confirmation so it must be retyped. Clearing it fires cpassTextWatcher,
            // and because the field is now empty, that watcher greys out and disables submit.
            et_pass2.setText("");
            et_pass2.setError("Password doesn't match");
            et_pass2.requestFocus();
        } else {
            isvalid = true;
        }

        return isvalid;
    }

    public void onEvent(PasswordResetVO vo) {
        dismissDialog();
        hideFragmentProgressBar();
        // Progress is cleared before the null check, so a null response still removes the spinners
        // and then shows nothing.
        if (vo != null) {
            if (vo.isDone()) {
                ((BaseActivity) getActivity()).showInstructionAlert("Success", vo.getRequestMessage(), getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The OK and cancel paths both pop every back-stack entry, so the
                                // user leaves the reset flow however the alert is closed.
                                if (getFragmentManager() != null) {
                                    // pop the whole back stack, inclusive
                                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }
                            }
                        });
            }else {
                // A failed reset with an empty message only clears the progress indicators and
                // shows no snackbar.
                if (AppUtils.isStringDataValid(vo.getRequestMessage())) {
                    showAlertSnackBar(vo.getRequestMessage());
                }
            }
        }
    }

    @Override
    public void onEvent(ErrorVO vo) {
        // Clears progress for a failed request. The snackbar appears only when the error carries a
        // message that AppUtils.isStringDataValid accepts.
        dismiss();
        hideFragmentProgressBar();
        if (vo != null && AppUtils.isStringDataValid(vo.getErrorMessage())) {
            showAlertSnackBar(vo.getErrorMessage());
        }
    }

    private void setupTextWatchers() {
        passTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_error.setVisibility(View.GONE);
                // Both fields must be non-empty for the red, enabled state. For example, "abc" and
                // "" gives the grey, disabled state. This is only a length check; real validation
                // waits for submit.
                if (et_pass1.getText() != null && et_pass2.getText() != null && et_pass1.getText().length() > 0 && et_pass2.getText().length() > 0) {
                    ll_submit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_color_87));
                    ll_submit.setEnabled(true);
                } else {
                    ll_submit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
                    ll_submit.setEnabled(false);
                }
            }
        };
        et_pass1.addTextChangedListener(passTextWatcher);
        // Uses the same rule as the first field's watcher, so an edit in either field re-evaluates
        // the button.
        cpassTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_error.setVisibility(View.GONE);
                if (et_pass1.getText() != null && et_pass2.getText() != null && et_pass1.getText().length() > 0 && et_pass2.getText().length() > 0) {
                    ll_submit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_color_87));
                    ll_submit.setEnabled(true);
                } else {
                    ll_submit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
                    ll_submit.setEnabled(false);
                }
            }
        };
        et_pass2.addTextChangedListener(cpassTextWatcher);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Watchers fire only on changes, so the button state is recomputed here for the text
        // already present. On first display both fields are empty, so submit starts grey and
        // disabled.
        et_pass1.requestFocus();
        if (et_pass1.getText() != null && et_pass2.getText() != null && et_pass1.getText().length() > 0 && et_pass2.getText().length() > 0) {
            ll_submit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_color_87));
            ll_submit.setEnabled(true);
        } else {
            ll_submit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_20_percent));
            ll_submit.setEnabled(false);
        }
    }
}
