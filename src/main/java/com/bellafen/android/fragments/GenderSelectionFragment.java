/*
 * Lets a user pick male or female during registration and saves the choice to the main profile. A
 * tap highlights the chosen card, shows the loader and disables both cards, then sends a profile
 * edit request. The later User or ErrorVO event unlocks the cards again. After a successful save,
 * the flow goes to the referral-code screen if the profile asks for it and the user has not
 * skipped it. Otherwise it opens search or resolves a pending notification. selectedGender
 * remembers the pick so onResume can redraw the highlight.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

public class GenderSelectionFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = GenderSelectionFragment.class.getSimpleName();
    View rootView;
    RelativeLayout maleLayout;
    RelativeLayout femaleLayout;
    TextView maleText;
    TextView femaleText;
    ImageView maleBorder;
    ImageView femaleBorder;
    Activity activity;
    LinearLayout loaderLayout;

    // 0 = none selected, 1 = male, 2 = female
    int selectedGender = 0;

    public GenderSelectionFragment() {
    }

    /**
     * Creates the fragment with no arguments; all state starts at the field defaults.
     */
    public static GenderSelectionFragment newInstance() {
        GenderSelectionFragment genderSelectionFragment = new GenderSelectionFragment();

        return genderSelectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MixPanelStorage.getInstance().addScreenTagToPathArray("RegisterGender");

        rootView = inflater.inflate(R.layout.gender_selection_fragment, container, false);
        maleLayout = (RelativeLayout) rootView.findViewById(R.id.rel_male_layout);
        femaleLayout = (RelativeLayout) rootView.findViewById(R.id.rel_female_layout);
        maleBorder = (ImageView) rootView.findViewById(R.id.img_male_border);
        femaleBorder = (ImageView) rootView.findViewById(R.id.img_female_border);
        maleText = (TextView) rootView.findViewById(R.id.txt_male);
        femaleText = (TextView) rootView.findViewById(R.id.txt_female);
        loaderLayout = (LinearLayout) rootView.findViewById(R.id.ll_loader);
        // The loader starts hidden and is shown only while a profile edit request is pending.
        loaderLayout.setVisibility(View.GONE);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards are re-enabled and the loader hidden on every resume, so coming back to this
        // screen never leaves the cards locked from an earlier request.
        enableGenderButtons();
        loaderLayout.setVisibility(View.GONE);
        // Redraws the highlight from selectedGender, which keeps its value for the life of this
        // instance; for example, after Back from the referral screen, a stored 2 keeps the female
        // card orange.
        if (selectedGender == 0) {
            maleBorder.setVisibility(View.GONE);
            femaleBorder.setVisibility(View.GONE);
            maleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color_54op));
            femaleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color_54op));
        } else if (selectedGender == 1) {
            maleBorder.setVisibility(View.VISIBLE);
            maleText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            femaleBorder.setVisibility(View.GONE);
            femaleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color_54op));
        } else if (selectedGender == 2) {
            maleBorder.setVisibility(View.GONE);
            maleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_54_percent));
            femaleBorder.setVisibility(View.VISIBLE);
            femaleText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new parameter map; gender is sent as the string "1" for male or "2"
        // for female, the same codes kept in selectedGender.
        HashMap params = new HashMap();
        switch (v.getId()) {
            case R.id.rel_male_layout:
                selectedGender = 1;
                maleBorder.setVisibility(View.VISIBLE);
                loaderLayout.setVisibility(View.VISIBLE);
                maleText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                femaleBorder.setVisibility(View.GONE);
                femaleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color_54op));
                params.put("gender", "1");
                // Both cards stay disabled until a response arrives, so a second tap cannot send a
                // competing edit.
                disableGenderButtons();
                break;
            case R.id.rel_female_layout:
                selectedGender = 2;
                maleBorder.setVisibility(View.GONE);
                loaderLayout.setVisibility(View.VISIBLE);
                maleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_54_percent));
                femaleBorder.setVisibility(View.VISIBLE);
                femaleText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                params.put("gender", "2");
                disableGenderButtons();
                break;
        }
        // The request needs the main profile's id, so getMainProfile() must be non-null by the
        // time a card is tapped.
        params.put("profile_id", User.getInstance().getMainProfile().getId());
        params.put("go", "Update Profile");
        ApiRequestFacade.getInstance().editProfile(params);

    }

    public void enableGenderButtons() {
        maleLayout.setEnabled(true);
        femaleLayout.setEnabled(true);
    }

    public void disableGenderButtons() {
        maleLayout.setEnabled(false);
        femaleLayout.setEnabled(false);

    }

    /**
     * Handles the updated User after a successful save; whichever way it navigates, it ends by
     * re-enabling the cards and hiding the loader.
     */
    public void onEvent(User user) {
        super.onEvent(user);
        // The referral screen is shown only when the profile flags it and no skip flag is stored
        // for the current user id.
        if (User.getInstance().getMainProfile().isShowReferralScreen() && !isSkipped()) {

            // Put on the back stack, so Back from the referral screen returns to this gender
            // screen.
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).addToBackStack(null).replace(R.id.lnr_data_container, EnterReferralFragment.newInstance()).commit();
        } else {
            activity = getActivity();
            // With no activity attached nothing is navigated; the host is cast to
            // LoginRegistrationBaseActivity, so this fragment must live in one.
            if (activity != null) {
                if (!((LoginRegistrationBaseActivity) activity).hasPendingNotification()) {

                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    getActivity().startActivity(intent);
                    // Finishing the registration activity after starting search keeps Back in
                    // search from returning here.
                    getActivity().finish();
                } else {
                    ((LoginRegistrationBaseActivity) activity).resolveNotification();
                }
            }
        }
        enableGenderButtons();
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        super.onEvent(errorVO);
        // On failure the cards are unlocked for another try and the message is shown as a short
        // toast; the highlight from the failed tap stays as it was.
        enableGenderButtons();
        loaderLayout.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).showToast(errorVO.getErrorMessage(), Toast.LENGTH_SHORT);
    }

    /**
     * Marks the referral step skipped for the current user by storing "1" under the prefix plus
     * the user id, e.g. user id 42 gives the key "ziffi skip:42".
     */
    public static void saveSkipFlag() {
        ZiffiApplication.setZiffiStringPreference("ziffi skip:" + User.getInstance().getId(), "1");
    }

    public static boolean isSkipped() {
        // Any stored value counts as skipped because only non-null is checked, and the flag is
        // kept per user id.
        return ZiffiApplication.getZiffiStringPreferences("ziffi skip:" + User.getInstance().getId()) != null;
    }
}
