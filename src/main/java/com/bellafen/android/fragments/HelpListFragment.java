/*
 * Shows one level of a help tree. The HelpData node passed in the arguments has its children
 * fetched with getFaqs, using its id as "parent_id", and listed through HelpAdapter. Tapping a
 * subtopic pushes another HelpListFragment onto the back stack. A question opens
 * QuestionAnswerFragment, and a call item opens a dialler. The adapter field doubles as a cache,
 * so onStart reattaches an existing adapter instead of fetching again.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiConstants;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.HelpAdapter;
import com.bellafen.android.model.HelpData;
import com.bellafen.android.model.HelpDataVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpListFragment extends BaseFragment implements HelpAdapter.HelpItemListener{

	public static final String TAG = HelpListFragment.class.getSimpleName();
	RecyclerView faqRecyclerView;
	HelpData helpData;
	ArrayList<HelpData> helpDataList;
	HelpAdapter adapter;
	TextView titleView;

	public static HelpListFragment newInstance(HelpData helpData) {
		HelpListFragment fragment = new HelpListFragment(); 
		Bundle args = new Bundle();
		args.putParcelable("arg_help_data", helpData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null, so the fragment must be created through newInstance.
		helpData = getArguments().getParcelable("arg_help_data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MixPanelStorage.getInstance().addScreenTagToPathArray("FAQList");
		View layout = inflater.inflate(R.layout.faq_listing_fragment, container, false);
		findViews(layout);
		return addToBaseFragment(layout);
	}

	private void findViews(View layout) {
		faqRecyclerView = (RecyclerView) layout.findViewById(R.id.faq_listing_recyclerview);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The toolbar is set in both onStart and onResume.
		updateToolbar(getActivity());
		// The view is recreated when the fragment comes back from the back stack, but the adapter
		// survives, so it is reattached without a new request.
		if(adapter!=null){
			setupRecyclerView();
		}else if(helpData!=null){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("parent_id", helpData.getId());
			showFragmentProgressBar();
			fragmentRequestSet.add(ApiRequestFacade.getInstance().getFaqs(params));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateToolbar(getActivity());
	}
	
	private void setupRecyclerView() {
		faqRecyclerView.setAdapter(adapter);
		// A new layout manager is needed because each reattachment may target a freshly inflated
		// RecyclerView.
		faqRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	}

	public void onEvent(HelpDataVO helpDataVO){
		if(helpDataVO!=null){
			hideFragmentProgressBar();
			helpDataList = helpDataVO.getHelpDataList();
			adapter = new HelpAdapter(getFragmentManager(), helpDataVO, this);
			setupRecyclerView();
		}
	}

	@Override
	public void onSubtopicClicked(HelpData helpData) {
		// Dropping the cached adapter forces a new fetch in onStart when Back returns to this
		// level.
		adapter = null;
		getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, HelpListFragment.newInstance(helpData)).addToBackStack(TAG).commit();	
	}

	@Override
	public void onQuestionClicked(HelpData helpData) {
		getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, QuestionAnswerFragment.newInstance(helpData)).addToBackStack(QuestionAnswerFragment.TAG).commit();		
	}
	
	@Override
	public void onCallClicked(HelpData helpData) {
		// The item's description is used as the phone number. ACTION_DIAL only opens the dialler
		// and does not place the call.
		Uri number = Uri.parse("tel:"+helpData.getDescription());
		Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
		startActivityForResult(Intent.createChooser(callIntent, "Select an app to call"), ZiffiConstants.REQUEST_CODE_CALL);
	}

	private void updateToolbar(Activity activity) {
		if(activity!=null){
			((BaseActivity)getActivity()).showBackButton();
			titleView = ((BaseActivity)getActivity()).getToolBarTitle();
			// The title is replaced only when isFAQ is neither "1" nor "0"; otherwise the existing
			// toolbar text stays. getIsFAQ() must not return null.
			if(!helpData.getIsFAQ().equalsIgnoreCase("1") && !helpData.getIsFAQ().equalsIgnoreCase("0")){
				titleView.setText(helpData.getTitle());
			}
			titleView.setVisibility(View.VISIBLE);
		}
	}

}
