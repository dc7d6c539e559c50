/*
 * Renders a single-choice list of no-show reasons. Each row shows the reason text and a radio
 * button that reflects that item's selected flag. A click on the row, the radio button or the text
 * clears the flag on every item, sets it on the clicked item and rebinds all rows, so only the
 * clicked reason stays checked. The selection lives in the items themselves, so whoever holds the
 * list can read it from them.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.fragments.NoShowReasonDialog.NoShowReason;

import java.util.ArrayList;

public class ReasonListAdapter extends RecyclerView.Adapter {


    /**
     * Public so the owner can read which reason is selected from the items' flags.
     */
    public ArrayList<NoShowReason> items;

    public ReasonListAdapter(ArrayList<NoShowReason> items) {
        this.items = items;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReasonHolder((ReasonViewHolder)holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  inflateReasonHolder(parent,viewType);
    }

    public  ReasonViewHolder inflateReasonHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reason_list_item, parent, false);
        return new ReasonViewHolder(v);
    }

    public void bindReasonHolder(ReasonViewHolder holder, int position){
        holder.text.setText(items.get(position).getReason());
        // The radio is set in both branches because recycled holders keep their previous checked
        // state.
        if(items.get(position).isSelected()){
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ReasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton radioButton;
        TextView text;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            this.radioButton=(RadioButton) itemView.findViewById(R.id.dialog_item_radio);
            this.text=(TextView) itemView.findViewById(R.id.dialog_item_text);
            itemView.setOnClickListener(this);
            // The radio and the text share the row's listener, so a tap anywhere selects through
            // items; otherwise the radio button could toggle itself without updating the items.
            this.radioButton.setOnClickListener(this);
            this.text.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is leaving or waiting for layout, so the click is ignored
            // and no flag changes.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            for(int i=0;i<items.size();i++){
                items.get(i).setSelected(false);
            }
            items.get(position).setSelected(true);
            // A full rebind is needed so the previously checked row is unchecked as well as the
            // new one being checked.
            notifyDataSetChanged();

        }
    }
}
