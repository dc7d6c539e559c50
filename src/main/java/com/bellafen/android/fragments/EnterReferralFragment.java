/*
 * Shows a screen where the user can enter a referral code or skip. The screen's host activity must
 * be a LoginRegistrationBaseActivity. Submitting sends the code and the main profile id through
 * ApiRequestFacade.addReferral, and the reply arrives later as an event. A ReferralModel reply
 * shows its message and moves on. An ErrorVO reply marks the code as invalid and keeps the user on
 * this screen. Both skip and success go through openNextScreen, which either starts SearchActivity
 * or lets the host resolve a pending notification.
 */
package com.bellafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.ReferralModel;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

public class EnterReferralFragment extends BaseFragment implements View.OnClickListener{

	public static final String TAG = EnterReferralFragment.class.getSimpleName();
	
	TextView skipButton;
	EditText codeInput;
	ImageView submitButton;
	public static EnterReferralFragment newInstance() {
		EnterReferralFragment fragment = new EnterReferralFragment(); 
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MixPanelStorage.getInstance().addScreenTagToPathArray("EnterReferral");
		MixPanelHelper.setUserLastScreen(TAG);
		View layout = inflater.inflate(R.layout.enter_referral__code_screen, container, false);
		skipButton = (TextView)layout.findViewById(R.id.referral_skip_btn);
		codeInput = (EditText)layout.findViewById(R.id.edt_referral_code);
		submitButton = (ImageView)layout.findViewById(R.id.img_referral_submit);
		skipButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		codeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the code puts back the normal submit icon, undoing the invalid-code
				// icon that onEvent(ErrorVO) sets.
				submitButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.referral_code_submit_btn));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_referral_submit:
			// When AppUtils.isStringDataValid rejects the text, nothing is sent and no message is
			// shown.
			if(AppUtils.isStringDataValid(codeInput.getText().toString())){
				showProgressDialog("verifying referral code");
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("profile_id", User.getInstance().getMainProfile().getId());
				params.put("referral_code", codeInput.getText().toString());
				// The reply is delivered asynchronously to onEvent(ReferralModel) or
				// onEvent(ErrorVO), not returned here.
				ApiRequestFacade.getInstance().addReferral(params);
			}
			break;
		case R.id.referral_skip_btn:
			// Skipping records a skip flag through GenderSelectionFragment before leaving.
			GenderSelectionFragment.saveSkipFlag();
			openNextScreen();
			break;
		default:break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Only a stored referrer of exactly six characters is prefilled. For example, "AB12CD"
		// fills the field and a five-character value leaves it alone. Because this runs on every
		// onStart, returning to the screen replaces whatever the user typed with the stored value.
		if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("referrer")) && ZiffiApplication.getZiffiStringPreferences("referrer").length()==6){
			codeInput.setText(ZiffiApplication.getZiffiStringPreferences("referrer"));
		}
	}
	
	public void onEvent(ReferralModel model){
		super.onEvent(model);
		((BaseActivity)getActivity()).showToast(model.getMessage());
		openNextScreen();
	}

	@Override
	public void onEvent(ErrorVO error) {
		super.onEvent(error);
		submitButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_invalid_code));
		((BaseActivity)getActivity()).showToast(error.getErrorMessage());
	}
	
	public void openNextScreen(){
		// A reply that arrives after the fragment is detached causes no navigation.
		if(getActivity()!=null){
		// With a pending notification the host handles it instead. Otherwise SearchActivity starts
		// and finish() removes this screen so Back cannot return to it.
		if(!((LoginRegistrationBaseActivity)getActivity()).hasPendingNotification()){
			Intent dashboardIntent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivity(dashboardIntent);
			getActivity().finish();
		}
		else{
			((LoginRegistrationBaseActivity)getActivity()).resolveNotification();
		}
		}
	}
}
