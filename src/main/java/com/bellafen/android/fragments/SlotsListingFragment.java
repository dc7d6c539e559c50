/*
 * Shows the time slots for one part of the day, named by pageName, in a three-column grid, or an
 * empty message when none can be shown. The page name and slot list are passed as arguments
 * through newInstance and read in onCreate. Every view creation builds a fresh SlotsAdapter from
 * them. A slot tap reaches onSlotSelected through the adapter and is passed on to the
 * SlotSelectionListener set by the host.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellafen.android.R;
import com.bellafen.android.adapters.SlotsAdapter;
import com.bellafen.android.model.Slots;
import com.bellafen.android.widget.ItemSpacingDecoration;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class SlotsListingFragment extends BaseFragment implements SlotsAdapter.OnSlotSelectedListener {
    private String pageName;
    LinearLayout emptyTextLayout;
    RecyclerView slotsRecyclerView;
    SlotsAdapter slotsAdapter;
    SlotSelectionListener listener;
    ArrayList<Slots> slots;
    /**
     * Set by the scan in setupRecyclerView; true means matching slots exist for this page but
     * every one of them has an available count of zero.
     */
    boolean allUnavailable = false;
    boolean isLoaded = false;

    public SlotsListingFragment() {//empty constructor needed
    }

    /**
     * The slot list is stored as a parcelable list under "ARG_SLOTS_INFO", so Slots must be
     * Parcelable.
     */
    public static SlotsListingFragment newInstance(String pageName, ArrayList<Slots> slots) {
        SlotsListingFragment fragment = new SlotsListingFragment();
        Bundle args = new Bundle();
        args.putString("ARG_PAGE_NAME", pageName);
        args.putParcelableArrayList("ARG_SLOTS_INFO", slots);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getArguments().getString("ARG_PAGE_NAME");
        slots = getArguments().getParcelableArrayList("ARG_SLOTS_INFO");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slots_listing_page_fragment, container, false);
        setupRecyclerView(rootView);
        return rootView;
    }

    /**
     * The adapter registers itself for slot events, and each new view builds a new adapter, so the
     * old one is unregistered with its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(slotsAdapter);
    }

    private void setupRecyclerView(View view) {
        slotsRecyclerView = (RecyclerView) view.findViewById(R.id.slots_listing_page_recyclerview);
        // Three slots per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getBaseContext(),3);
        slotsRecyclerView.setLayoutManager(layoutManager);
        slotsRecyclerView.setHasFixedSize(true);
        slotsAdapter = new SlotsAdapter(this, getChildFragmentManager(), slots,pageName);
        slotsRecyclerView.setAdapter(slotsAdapter);
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(getActivity(),
                R.dimen.slots_activity_vertical_padding, R.dimen.slots_activity_horizontal_padding);
        slotsRecyclerView.addItemDecoration(itemDecoration);
        if(slots!=null) {
            // Only slots whose part of day equals pageName, ignoring case, are checked, and the
            // loop stops at the first one with a non-zero count. Counts [0, 0] leave
            // allUnavailable true, while [0, 3] end false. When no slot matches, the flag keeps
            // its earlier value, false at first, and the grid is shown.
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).getPartOfDay().equalsIgnoreCase(pageName)) {
                    if (slots.get(i).getAvailableCount() != 0) {
                        allUnavailable = false;
                        break;
                    } else {
                        allUnavailable = true;
                    }
                }
            }
            // The empty message replaces the grid when the list is empty, when every matching slot
            // is unavailable, or, in the outer else branch, when the list is null.
            if(slots.size()==0){
                emptyTextLayout = (LinearLayout) view.findViewById(R.id.slots_listing_empty_text);
                emptyTextLayout.setVisibility(View.VISIBLE);
                slotsRecyclerView.setVisibility(View.GONE);
            }
            else if(allUnavailable) {
                emptyTextLayout = (LinearLayout) view.findViewById(R.id.slots_listing_empty_text);
                emptyTextLayout.setVisibility(View.VISIBLE);
                slotsRecyclerView.setVisibility(View.GONE);
            }else{
                slotsRecyclerView.setVisibility(View.VISIBLE);
            }
        }else{
            emptyTextLayout = (LinearLayout) view.findViewById(R.id.slots_listing_empty_text);
            emptyTextLayout.setVisibility(View.VISIBLE);
            slotsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSlotSelected(Slots slot) {
        // Without a listener set, a selection is dropped.
        if(listener!=null)
            listener.onSlotSelected(slot);
    }

    public void setListener(SlotSelectionListener listener){
        this.listener=listener;
    }

    /**
     * Implemented by the host to receive the slot chosen on this page.
     */
    public interface SlotSelectionListener{
        void onSlotSelected(Slots slot);
    }
}
