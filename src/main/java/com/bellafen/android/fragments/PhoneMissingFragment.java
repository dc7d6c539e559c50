/*
 * Collects a mobile number, plus a first name when the user has no stored main-profile id, and
 * sends it to the server as a profile update. Two text watchers and the submit click handler share
 * the boolean flags: the watchers turn the submit text red only while both inputs are satisfied.
 * The click handler then requires exactly 10 characters before building the request with either
 * first_name or profile_id plus phone. The reply arrives through the two onEvent methods. A
 * returned User moves on to OtpVerificationFragment with the sourceType read from the arguments,
 * and an ErrorVO is shown as a toast.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CircularNetworkImageView;

import java.util.HashMap;

public class PhoneMissingFragment extends BaseFragment {
    /**
     * Also stored as the user's last screen through MixPanelHelper in onCreate.
     */
    public static final String TAG = PhoneMissingFragment.class.getSimpleName();
    boolean nameOrProfileIdGiven = false;
    /**
     * phoneEntered is true while the mobile field is non-empty. nameOrProfileIdGiven is true when a
     * profile id is stored or the name field is non-empty.
     */
    boolean phoneEntered = false;
    /**
     * Reset at the start of every click and set only after the length check passes; it alone
     * decides whether a request is sent.
     */
    boolean phoneSubmitted = false;
    /**
     * Read from the arguments in onCreate and passed unchanged to OtpVerificationFragment after a
     * successful update.
     */
    String sourceType;
    TextView userNameText;
    EditText nameInput, mobileNumberInput;
    TextView submitButton;
    CircularNetworkImageView profileImage;

    /**
     * The fragment must be created here, because onCreate calls getArguments() without a null
     * check and reads "source_type" back.
     */
    public static PhoneMissingFragment newInstance(String sourceType) {
        PhoneMissingFragment fragment = new PhoneMissingFragment();
        Bundle args = new Bundle();
        args.putString("source_type", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceType = getArguments().getString("source_type");
        MixPanelHelper.setUserLastScreen(PhoneMissingFragment.TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("PhoneMissing");
        View view = inflater.inflate(R.layout.social_contact_details_fragment, container, false);
        profileImage = view.findViewById(R.id.img_contact_details_profile);
        userNameText = (TextView) view.findViewById(R.id.txt_contact_details_user_name);
        nameInput = (EditText) view.findViewById(R.id.edt_contact_detail_name);
        // The name field is hidden when a profile id exists, so only users without one can clear
        // nameOrProfileIdGiven.
        if (User.getInstance() != null && User.getInstance().getMainProfile() != null && User.getInstance().getMainProfile().getId() != null) {
            nameInput.setVisibility(View.GONE);
            nameOrProfileIdGiven = true;
        } else {
            nameInput.setVisibility(View.VISIBLE);
        }
        if (User.getInstance().getMainProfile() != null) {
            userNameText.setText(User.getInstance().getMainProfile().getName());
        }
        mobileNumberInput = (EditText) view.findViewById(R.id.edt_contact_detail_mobile_no);
        submitButton = (TextView) view.findViewById(R.id.txt_contact_details_submit_btn);

        // A valid URL is loaded through Volley's shared image loader; otherwise the URL is
        // cleared, and the default image set below is shown instead.
        if (AppUtils.isStringDataValid(User.getInstance().getImage())) {
            profileImage.setImageUrl(User.getInstance().getImage(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            profileImage.setImageUrl(null, null);
        }

        // The same drawable serves as both placeholder and load-failure image.
        profileImage.setDefaultImageResId(R.drawable.ziffi_cutie_img);
        profileImage.setErrorImageResId(R.drawable.ziffi_cutie_img);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the button colour depends on both fields: a name typed while the phone is
                // empty leaves it grey, and typing the phone afterwards turns it red through the
                // mobile watcher; clearing either field greys it again.
                if (!editable.toString().isEmpty()) {
                    if (phoneEntered) submitButton.setTextColor(getResources().getColor(R.color.red_color_87));
                    nameOrProfileIdGiven = true;
                } else {
                    submitButton.setTextColor(getResources().getColor(R.color.black_38_percent));
                    nameOrProfileIdGiven = false;
                }
            }
        });

        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing the number clears any earlier 10-digit error at once.
                mobileNumberInput.setError(null);
                if (!editable.toString().isEmpty()) {
                    if (nameOrProfileIdGiven) submitButton.setTextColor(getResources().getColor(R.color.red_color_87));
                    phoneEntered = true;
                } else {
                    submitButton.setTextColor(getResources().getColor(R.color.black_38_percent));
                    phoneEntered = false;
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneSubmitted = false;
                // When either flag is false, the click does nothing at all and shows no error.
                if (phoneEntered == true && nameOrProfileIdGiven == true) {
                    // Only the character count is checked: "9876543210" passes, while "987654321"
                    // (9 characters) sets the field error and sends nothing.
                    if (mobileNumberInput.getText().toString().length() == 10) {
                        phoneSubmitted = true;
                    } else {
                        mobileNumberInput.setError(getString(R.string.error_enter_10_digit_mobile));
                    }
                }

                if (phoneSubmitted) {
                    HashMap requestParams = new HashMap<>();
                    // Users without a main-profile id send the typed first name; users with one
                    // send profile_id instead, and never both.
                    if (User.getInstance().getMainProfile() == null || User.getInstance().getMainProfile().getId() == null) {
                        requestParams.put("first_name", nameInput.getText().toString());
                    } else {
                        if (User.getInstance() != null && User.getInstance().getMainProfile() != null && User.getInstance().getMainProfile().getId() != null) {
                            requestParams.put("profile_id", User.getInstance().getMainProfile().getId());
                        }
                    }
                    requestParams.put("phone", mobileNumberInput.getText().toString());
                    showProgressDialog(getString(R.string.please_wait));
                    // The request is kept in fragmentRequestSet, and its outcome is delivered to
                    // one of the onEvent methods below, which close the dialog opened just above.
                    fragmentRequestSet.add(ApiRequestFacade.getInstance().addProfile(requestParams));
                }
            }
        });
        return view;
    }

    /**
     * The progress dialog is dismissed first, so it closes even when user is null and nothing else
     * happens.
     */
    public void onEvent(User user) {
        dismissDialog();
        if (user != null) {
            // A profile that still reports the phone as missing gets a prompt toast instead of
            // moving on to verification.
            if (!User.getInstance().getMainProfile().isPhoneMissing()) {
                ApiRequestFacade.getInstance().resendVerificationCode(User.getInstance().getMainProfile().getPhone());
                // Added to the back stack, so Back returns to this form; the OTP screen is tagged
                // "profile_verification".
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .addToBackStack(null)
                        .replace(R.id.lnr_data_container, OtpVerificationFragment.newInstance(User.getInstance().getPhone(), sourceType), "profile_verification")
                        .commit();
            } else {
                ((BaseActivity) getActivity()).showToast(getString(R.string.prompt_enter_mobile));
            }
        }
    }

    /**
     * After the base handling, the server's error message is shown as a short toast.
     */
    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);
        ((BaseActivity) getActivity()).showToast(errorVO.getErrorMessage(), Toast.LENGTH_SHORT);
    }
}
