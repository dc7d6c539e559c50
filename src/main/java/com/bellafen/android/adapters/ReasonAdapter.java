/*
 * Shows a single-choice list of reasons as radio rows, where the selection state lives in each
 * ReasonItem rather than in the views. A tap clears every item's flag, marks the tapped one, tells
 * the ReasonSelectListener whether the last reason was chosen, and redraws the whole list.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.fragments.CancelReasonDialog.ReasonItem;

import java.util.ArrayList;

/**
 * Recycler adapter for rendering reason items
 */
public class ReasonAdapter extends RecyclerView.Adapter {

    /**
     * Public list whose isSelected flags decide which radio button is checked on each bind.
     */
    public ArrayList<ReasonItem> reasons;
    public ReasonSelectListener listener;

    public interface ReasonSelectListener {
        public void onReasonSelected(boolean isOthersOption);
    }

    public ReasonAdapter(ArrayList<ReasonItem> reasons, ReasonSelectListener listener) {
        this.reasons = reasons;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ReasonViewHolder) holder, position);
    }

    public ReasonViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reason_list_item, parent, false);
        return new ReasonViewHolder(view);
    }

    public void bindViewHolder(ReasonViewHolder holder, int position) {
        holder.text.setText(reasons.get(position).getReasonText());
        // Checked state is set both ways because a recycled holder keeps the previous row's check
        // mark.
        if(reasons.get(position).isSelected()) {
            holder.radio.setChecked(true);
        }else {
            holder.radio.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    public class ReasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RadioButton radio;
        TextView text;


        public ReasonViewHolder(View itemView) {
            super(itemView);
            radio = (RadioButton)itemView.findViewById(R.id.dialog_item_radio);
            text = (TextView)itemView.findViewById(R.id.dialog_item_text);

            // The row, the radio button and the text share one handler, so tapping any of them
            // selects the reason.
            itemView.setOnClickListener(this);
            radio.setOnClickListener(this);
            text.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Clearing every flag first keeps at most one reason selected.
            for(int i=0;i<reasons.size();i++){
                reasons.get(i).setSelected(false);
            }

            boolean isOthersOption = false;
            int position = getAdapterPosition();
            // NO_POSITION means the holder is not bound to a row, so nothing is selected, reported
            // or redrawn.
            if(position != RecyclerView.NO_POSITION) {
                reasons.get(position).setSelected(true);
                // The final reason counts as the "others" option. For example, with five reasons,
                // only position 4 reports true.
                if(position == reasons.size()-1) {
                    isOthersOption = true;
                }
                listener.onReasonSelected(isOthersOption);
                // The whole list is redrawn so the previously checked radio button shows as
                // unchecked.
                notifyDataSetChanged();
            }
        }
    }


}
