/*
 * Lists HelpData entries in one row layout: an icon loaded over the network, a title, a
 * description and a divider line. A tap hands the tapped entry to HelpItemClickListener when one
 * is set. A null list shows as empty.
 */
package com.bellafen.android.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.HelpData;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class HelpListAdapter extends RecyclerView.Adapter
{
    public interface HelpItemClickListener
    {
        void onHelpItemClicked(HelpData helpData);
    }

    private HelpItemClickListener listener;

    private FragmentManager fragmentManager;

    private ArrayList<HelpData> helpItems;

    final int itemViewType = 1;

    public HelpListAdapter(HelpItemClickListener listener, FragmentManager fragmentManager,
                           ArrayList<HelpData> helpItems)
    {
        this.listener = listener;
        this.helpItems = helpItems;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_list_item, parent, false);
        // Every position gets this holder, because getItemViewType is not overridden and the
        // viewType argument is ignored.
        return new HelpItemViewHolder(view);
    }

    public class HelpItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView titleText, descriptionText;
        NetworkImageView icon;
        View divider;

        public HelpItemViewHolder(View itemView)
        {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.help_item_title);
            descriptionText = (TextView) itemView.findViewById(R.id.help_item_description);
            icon = (NetworkImageView) itemView.findViewById(R.id.help_item_icon);
            divider = itemView.findViewById(R.id.help_item_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            int position = getAdapterPosition();
            if (listener != null)
            {
                // The entry is read at the holder's adapter position when it is clicked, not the
                // position it was bound at.
                listener.onHelpItemClicked(helpItems.get(position));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        HelpData helpData = helpItems.get(position);

        // This check always passes, since onCreateViewHolder only creates HelpItemViewHolder.
        if (holder instanceof HelpItemViewHolder)
        {
            HelpItemViewHolder viewHolder = (HelpItemViewHolder) holder;

            // A missing image URL is passed as an empty string. NetworkImageView treats that like
            // no image and drops any earlier request left on a recycled icon.
            viewHolder.icon.setImageUrl(helpData.getImageUrl() != null ? helpData.getImageUrl()
                    : "", VolleyManager.getInstance(ZiffiApplication.
                    getZiffiApplicationContext()).getImageLoader());
            viewHolder.titleText.setText(helpData.getTitle());
            viewHolder.descriptionText.setText(helpData.getDescription());
            // Only the last row hides its divider. With 4 items, position 3 gets GONE and
            // positions 0–2 get VISIBLE; it is set both ways because holders are recycled.
            viewHolder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return helpItems != null ? helpItems.size() : 0;
    }
}
