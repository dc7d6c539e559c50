/*
 * Shows the branches of one offer and starts booking at the branch the user picks. The offer
 * arrives as a parcelable argument from newInstance and is read in onCreate, and onCreateView
 * builds the list from its location data. onStart fetches the toolbar title view, onResume sets
 * and shows it, and onStop hides it again. Picking a row builds a BookingObject from the offer and
 * that branch and opens AppointmentsActivity with it.
 */
package com.bellafen.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ZiffiOffer;

import java.util.ArrayList;

public class BranchSelectFragment extends BaseFragment implements BranchAdapter.BranchListener  {

    RecyclerView recyclerView;
    ZiffiOffer offer;
    BranchAdapter adapter;
    TextView titleView;
    View view;

    /**
     * Use this factory to create the fragment: onCreate reads the "ziffiOffer" argument, and
     * getArguments() returns nothing for a fragment built without it.
     */
    public static BranchSelectFragment newInstance(ZiffiOffer offer) {

        BranchSelectFragment fragment = new BranchSelectFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("ziffiOffer", offer);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offer is read here, before onCreateView, because initRecyclerView needs its location
        // list.
        offer = getArguments().getParcelable("ziffiOffer");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.select_branch_fragment, container, false);
        initRecyclerView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // configureToolbar runs in onStart, which comes before onResume; onResume uses the
        // titleView set here.
        Activity activity = getActivity();
        configureToolbar(activity);
    }

    public void initRecyclerView() {

        recyclerView = (RecyclerView) view.findViewById(R.id.select_branch_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The rows index offer.getLocationProviderData(), so the position passed back to
        // onBranchSelected indexes the same list.
        adapter = new BranchAdapter(offer.getLocationProviderData());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onBranchSelected(int position) {

        // The booking carries the offer's vertical id, the chosen branch's provider id and a
        // one-element list with this offer's id. For example, tapping the second row uses
        // get(1).getProviderId().
        Intent intent = new Intent(getActivity(), AppointmentsActivity.class);
        Bundle bundle = new Bundle();
        BookingObject clickedOffer = new BookingObject();
        clickedOffer.setVertical(offer.getVerticalId());
        clickedOffer.setLocationProviderId(offer.getLocationProviderData().get(position).getProviderId());

        ArrayList<String> offerIdList = new ArrayList<String>();
        offerIdList.add(offer.getId());
        clickedOffer.setPackagePriceIds(offerIdList);

        // The booking travels in the intent extras under the key "clickedOfferBook".
        bundle.putParcelable("clickedOfferBook", clickedOffer);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).showBackButton();
        titleView.setText("Choose nearby location");
        // Rebinding on return runs BranchAdapter's bind, which clears the tick left by the earlier
        // selection.
        adapter.notifyDataSetChanged();
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        titleView.setVisibility(View.GONE);
    }

    public void configureToolbar(Activity activity) {
        if (activity != null) {
            (((AppCompatActivity)activity).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            // titleView is only set when an activity is attached; onResume and onStop use it
            // afterwards.
            titleView = ((BaseActivity) activity).getToolBarTitle();
        }
    }
}
