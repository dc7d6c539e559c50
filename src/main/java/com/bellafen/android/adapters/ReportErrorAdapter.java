/*
 * Shows a checklist of issues whose ticked state lives in each ReportErrorItem, not in the views.
 * A tap on a box or its description flips the item's flag and redraws the list. Reading the items
 * list afterwards therefore gives the user's choices.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.ReportErrorItem;

import java.util.ArrayList;

public class ReportErrorAdapter extends RecyclerView.Adapter {

    ArrayList<ReportErrorItem> items;
    android.support.v4.app.FragmentManager fragmentManager;
    public ReportErrorAdapter(android.support.v4.app.FragmentManager fragmentManager, ArrayList<ReportErrorItem> list) {

        this.fragmentManager = fragmentManager;
        this.items = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createReportErrorViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindReportErrorViewHolder((ReportErrorViewHolder) viewHolder, i);
    }

    public ReportErrorViewHolder createReportErrorViewHolder(ViewGroup parent, int i) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.report_error_item, null);

        return new ReportErrorViewHolder(itemView);
    }

    public void bindReportErrorViewHolder(ReportErrorViewHolder holder, int position) {
        ReportErrorItem item = items.get(position);
        holder.descriptionView.setText(item.getIssueText());
        // Both branches set the box from the model, so a recycled row never keeps a tick from the
        // item it showed before.
        if (item.isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ReportErrorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CheckBox checkBox;
        TextView descriptionView;

        public ReportErrorViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.issues_item_check_box);
            descriptionView = (TextView) itemView.findViewById(R.id.issues_item_description);

            // The row is registered too, but onClick acts only on the box and description ids, so
            // a tap elsewhere in the row changes nothing.
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
            descriptionView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The box has already toggled its own view by the time this runs. Flipping the
                // model and rebinding then sets the box to the same state. For example, an
                // unticked item that is tapped shows ticked, the model becomes true, and the
                // rebind ticks it again.
                case R.id.issues_item_check_box:
                case R.id.issues_item_description:
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder no longer maps to an item, for example during a
                    // pending update, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    if (items.get(position).isChecked()) {
                        items.get(position).setChecked(false);
                    } else {
                        items.get(position).setChecked(true);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
