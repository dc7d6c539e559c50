/*
 * Shows a list of benefits, each with a network-loaded image, a title and an overlay that appears
 * when the item's status flag is set. RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which forward to inflateViewHolder and bindViewHolder. Inflation also records the parent's
 * Context, which the holder later uses for its Toast. A tap first reports the item to the
 * BenefitsClickListener. It then either shows an "already used" Toast or opens a
 * BenefitsDialogFragment through the FragmentManager passed to the constructor.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.fragments.BenefitsDialogFragment;
import com.bellafen.android.model.BenefitsItem;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class BenefitsAdapter extends RecyclerView.Adapter {

    /**
     * Backing list shared by binding and click handling; getItemCount shows a null list as zero
     * rows.
     */
    ArrayList<BenefitsItem> items;
    /**
     * Set only in inflateViewHolder, so it stays null until the first row has been created.
     */
    Context context;
    FragmentManager fragmentManager;
    BenefitsClickListener listener;


    public interface BenefitsClickListener{
        public void onItemClick(BenefitsItem item);
    }

    public BenefitsAdapter(FragmentManager manager, ArrayList<BenefitsItem> benefitsItems, BenefitsClickListener listener){
        fragmentManager = manager;
        items = benefitsItems;
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BenefitsViewHolder) holder, position);
    }

    public BenefitsViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Stored in the field so the holder's click handler can show a Toast with it.
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.benefits_list_item, parent, false);

        return new BenefitsViewHolder(rootView);
    }

    public void bindViewHolder(BenefitsViewHolder holder, int position) {
        BenefitsItem detailsVO = items.get(position);
        // Images load through the shared Volley ImageLoader, which is obtained from the
        // application context rather than from the parent view's context.
        holder.image.setImageUrl(detailsVO.getImageUrl(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        holder.title.setText(detailsVO.getTitle());
        // A true status marks the benefit as used. The overlay is set both ways because a recycled
        // holder keeps the previous row's visibility.
        if(detailsVO.isStatus()){
            holder.overlay.setVisibility(View.VISIBLE);
        }else{
            holder.overlay.setVisibility(View.GONE);
        }



    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    public class BenefitsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        NetworkImageView image;
        TextView title;
        View overlay;
        RelativeLayout parent;

        public BenefitsViewHolder(View itemView) {
            super(itemView);
            image = (NetworkImageView)itemView.findViewById(R.id.benefits_item_image);
            title = (TextView)itemView.findViewById(R.id.benefits_item_title);
            overlay= itemView.findViewById(R.id.benefits_item_overlay);


            parent= (RelativeLayout)itemView.findViewById(R.id.benefits_item_parent);

            itemView.setOnClickListener(this);



        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            BenefitsItem item = items.get(position);
            // The listener is called on every tap, before and regardless of the used and dialog
            // checks below.
            listener.onItemClick(items.get(getAdapterPosition()));

            if(item.isStatus()) {
                // already used
                Toast.makeText(context, "The benefit has already been used", Toast.LENGTH_SHORT).show();
            }else if(item.getDialogTitleText() != null) {
                // A dialog opens only for an unused benefit that has dialog title text; an unused
                // benefit without it gets no further response beyond the listener call.
                BenefitsDialogFragment dialogFragment = BenefitsDialogFragment.newInstance(items.get(position));
                dialogFragment.show(fragmentManager, BenefitsDialogFragment.TAG);
            }
        }
    }
}
