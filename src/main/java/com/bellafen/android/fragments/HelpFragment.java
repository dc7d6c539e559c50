/*
 * Shows help topics in a list: on first start it shows a progress bar and queues a help-topics
 * request, and when the HelpDataVO result reaches onEvent it builds a HelpListAdapter and attaches
 * it to the RecyclerView. The adapter is kept in a field, so when the fragment comes back from the
 * back stack, onStart reattaches it instead of requesting again. Tapping a topic calls back into
 * onHelpItemClicked, which pushes a HelpListFragment for that topic. The toolbar gets a back
 * button and the help title on each start and resume.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.HelpListAdapter;
import com.bellafen.android.model.HelpData;
import com.bellafen.android.model.HelpDataVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

public class HelpFragment extends BaseFragment implements HelpListAdapter.HelpItemClickListener {
    public static final String TAG = HelpFragment.class.getSimpleName();
    HelpListAdapter adapter;
    RecyclerView recyclerView;
    ScrollView scrollView;
    ArrayList<HelpData> helpDataList;
    TextView toolbarTitle;

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("Help");
        View rootView = inflater.inflate(R.layout.help_fragment, container, false);
        bindViews(rootView);
        return addToBaseFragment(rootView);
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.help_recyclerview);
        scrollView = (ScrollView) rootView.findViewById(R.id.help_scrollview);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupToolbar(getActivity());

        // A non-null adapter means topics were already loaded for this instance, for example after
        // returning from a HelpListFragment, so the list is rebuilt from it without a network
        // call.
        if (adapter != null) {
            setupRecyclerView();
        } else {
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getHelpTopics());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar(getActivity());
    }

    public void onEvent(HelpDataVO helpDataVO) {
        // A null result is ignored, which leaves the progress bar showing.
        if (helpDataVO != null) {
            hideFragmentProgressBar();

            helpDataList = helpDataVO.getHelpDataList();
            adapter = new HelpListAdapter(this, getFragmentManager(), helpDataList);
            setupRecyclerView();
        }
    }

    private void setupRecyclerView() {
        // The scroll view is made visible only here, once an adapter exists.
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupToolbar(Activity activity) {
        if (activity != null) {
            ((BaseActivity) getActivity()).showBackButton();
            toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
            toolbarTitle.setText(R.string.help);
            toolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHelpItemClicked(HelpData helpData) {
        // Replacing the container and adding to the back stack lets Back return to this list,
        // where the kept adapter avoids a second request.
        getFragmentManager().beginTransaction()
                .replace(R.id.lnr_data_container, HelpListFragment.newInstance(helpData))
                .addToBackStack(HelpListFragment.TAG)
                .commit();
    }
}
