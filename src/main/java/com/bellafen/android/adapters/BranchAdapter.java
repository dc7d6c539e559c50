/*
 * Lists branches as rows showing distance, locality, a check box and a divider, and reports a tap
 * on the row or its check box as that row's adapter position. selectedPosition belongs to the
 * adapter and is written by every holder's click handlers. The tick itself is not kept in the
 * data, so it lasts only until the row is bound again.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.OfferLocationProviderData;

import java.util.ArrayList;

public class BranchAdapter extends RecyclerView.Adapter {

    ArrayList<OfferLocationProviderData> branches;
    BranchListener listener;
    int selectedPosition;
    public BranchAdapter(ArrayList<OfferLocationProviderData> list) {

        this.branches = list;

    }

    public void setListener(BranchListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createBranchViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindBranchViewHolder((BranchViewHolder) viewHolder, i);
    }

    public BranchViewHolder createBranchViewHolder(ViewGroup parent, int i) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.branch_item, parent, false);

        return new BranchViewHolder(itemView);
    }

    /**
     * The divider is hidden only on the last row; for example, with 4 branches, position 3 has
     * none and positions 0 to 2 show it.
     */
    public void bindBranchViewHolder(BranchViewHolder holder, int position) {
        holder.distanceView.setText(branches.get(position).getDistance());
        holder.localityView.setText(branches.get(position).getLocality());
        // Each bind clears the box, so a recycled view never carries a tick from another branch.
        holder.radioButton.setChecked(false);
        if (position == branches.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return branches.size();
    }

    public class BranchViewHolder extends RecyclerView.ViewHolder {

        TextView distanceView;
        TextView localityView;
        CheckBox radioButton;
        View divider;

        public BranchViewHolder(View itemView) {
            super(itemView);
            distanceView = (TextView) itemView.findViewById(R.id.branch_item_distance);
            localityView = (TextView) itemView.findViewById(R.id.branch_item_locality);
            radioButton = (CheckBox) itemView.findViewById(R.id.branch_item_radio_btn);
            divider = itemView.findViewById(R.id.branch_item_divider);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it matches the row now shown after recycling.
                    selectedPosition = getAdapterPosition();
                    // A CheckBox toggles itself before onClick runs, so an unticked box here means
                    // it was ticked before. Setting it again means a tap never clears the tick.
                    if (!radioButton.isChecked()) {
                        radioButton.setChecked(true);
                    }
                    listener.onBranchSelected(selectedPosition);
                }
            });

            // A tap anywhere on the row behaves like a tap on the box; the listener from
            // setListener must be set before either is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();
                    if (!radioButton.isChecked()) {
                        radioButton.setChecked(true);
                    }
                    listener.onBranchSelected(selectedPosition);
                }
            });

        }
    }
    public interface BranchListener {
        public void onBranchSelected(int position);
    }
}
