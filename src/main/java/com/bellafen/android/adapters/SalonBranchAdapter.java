/*
 * Lists salon branches with name, location and a radio image, drawing the row at selectedPosition
 * with the active image. A tap does not change the highlight here; it reports the stored
 * selectedId and the tapped position to the listener. No method here changes selectedPosition
 * after construction, so moving the highlight needs a new adapter.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.LocationProviderData;

import java.util.ArrayList;

public class SalonBranchAdapter extends RecyclerView.Adapter {

    private ArrayList<LocationProviderData> branches;
    private int selectedPosition;
    private int selectedId;
    private Context context;
    private SalonBranchListener listener;

    /**
     * selectedId is passed back unchanged on every tap. A position that matches no row, such as
     * -1, leaves every row inactive.
     */
    public SalonBranchAdapter(ArrayList<LocationProviderData> list, Context context, int selectedId,
                              int position, SalonBranchListener listener) {
        this.branches = list;
        this.context = context;
        this.selectedId = selectedId;
        this.selectedPosition = position;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createSalonBranchViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindSalonBranchViewHolder((SalonBranchViewHolder) viewHolder, i);
    }

    public SalonBranchViewHolder createSalonBranchViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.salon_branch_list_item, parent, false);
        return new SalonBranchViewHolder(itemView);
    }

    public void bindSalonBranchViewHolder(SalonBranchViewHolder holder, int position) {

        // When the entry is null, the holder is left untouched and keeps whatever text and image
        // it showed before.
        if (branches != null && branches.size() > 0 && branches.get(position) != null) {
            holder.nameView.setText(branches.get(position).getBranchName());
            holder.locationView.setText(branches.get(position).getLocation());

            if (position == selectedPosition) {
                holder.radioButton.setImageResource(R.drawable.address_radio_button_active);
            } else {
                holder.radioButton.setImageResource(R.drawable.address_radio_button_inactive);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return branches != null && branches.size() > 0 ? branches.size() : 0;
    }

    public class SalonBranchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout container;
        TextView nameView;
        TextView locationView;
        ImageView radioButton;

        public SalonBranchViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_branch_item_container);
            radioButton = (ImageView) itemView.findViewById(R.id.iv_ratio_button);
            nameView = (TextView) itemView.findViewById(R.id.tv_salon_name);
            locationView = (TextView) itemView.findViewById(R.id.tv_salon_location);

            // Only the container takes clicks, so taps must land inside it to reach the listener.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it is the row's current index in branches.
            listener.onSalonBranchSelected(selectedId, getAdapterPosition());
        }
    }

    public interface SalonBranchListener {
        public void onSalonBranchSelected(int selectedId, int newPosition);
    }
}
