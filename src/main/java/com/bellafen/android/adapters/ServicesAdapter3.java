/*
 * Shows a list of services in a RecyclerView and lets each row add its service to, or remove it
 * from, a cart held by the shared ServicesUtils. While more pages remain, a loading row follows
 * the last service. getItemCount and getItemViewType together decide whether that trailing row
 * exists, and onCreateViewHolder inflates a service row or a progress card based on that type.
 * onBindViewHolder fills service rows and sets their checkbox from the cart. updateServices swaps
 * in a longer list and reports only the inserted range, so callers must pass the index and count
 * of the appended items.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;

public class ServicesAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; when null the adapter shows no rows at all, not even the loading row.
     */
    ArrayList<ServicesVO> items;
    ServicesUtils servicesUtils;
    /**
     * When false, one extra row past the last item shows the loading card.
     */
    boolean allLoaded;

    public ServicesAdapter3(ArrayList<ServicesVO> items, ServicesUtils servicesUtils,boolean allLoaded){
        this.items = items;
        this.servicesUtils = servicesUtils;
        this.allLoaded = allLoaded;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // The view type is the layout resource id itself, as returned by getItemViewType, so no
        // separate type constants are needed.
        if(viewType == R.layout.services_list_item){
            view = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.services_list_item,parentViewGroup,false);
            viewHolder = new ServiceViewHolder(view);
        }
        else{
            view = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.card_progress_bar,parentViewGroup,false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Replaces the list reference and loading flag, then reports rows startIndex through
     * startIndex+itemCount-1 as inserted; for example, a list growing from 10 to 20 items would
     * pass 10 and 10.
     */
    public void updateServices(ArrayList<ServicesVO> items,boolean allLoaded,int startIndex,int itemCount){
        this.items = items;
        this.allLoaded = allLoaded;
        notifyItemRangeInserted(startIndex,itemCount);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ServiceViewHolder){
            ServiceViewHolder mHolder = (ServiceViewHolder)holder;
            // The cart lookup sets the checkbox on every bind, because a recycled holder otherwise
            // keeps the check state of the row it showed before.
            if(items != null && items.get(position) instanceof ServicesVO) {
                bindService(items.get(position), mHolder);
                if(servicesUtils.getCart().isServiceAlreadyPresent(items.get(position))){
                    mHolder.checkBox.setChecked(true);
                }
                else{
                    mHolder.checkBox.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with allLoaded false gives 6 rows, and the sixth is the loading card.
        return items != null ? (allLoaded ? items.size() : items.size() + 1) : 0;
    }

    private void bindService(ServicesVO service,RecyclerView.ViewHolder holder){
        if(holder instanceof ServiceViewHolder){
            ServiceViewHolder mHolder = (ServiceViewHolder)holder;
            mHolder.nameText.setText(service.getServiceName());
            if(mHolder.durationText != null) {
                mHolder.durationText.setText(service.getServiceTime() + " min");
                mHolder.durationText.setVisibility(View.VISIBLE);
                mHolder.infoDelimiter.setVisibility(View.VISIBLE);
            }
            else{
                mHolder.durationText.setVisibility(View.GONE);
                mHolder.infoDelimiter.setVisibility(View.GONE);
            }
            // The original price is shown only when the service is flagged discounted and the two
            // price values actually differ; the discounted price is shown in both branches as the
            // price the user sees.
            if(service.isServiceDiscounted() && !service.getOriginalPrice().equals(service.getDiscountedPrice())){
                mHolder.originalPriceText.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+service.getOriginalPrice());
                mHolder.originalPriceLayout.setVisibility(View.VISIBLE);
                mHolder.discountedPriceText.setVisibility(View.VISIBLE);
            }
            else{
                mHolder.originalPriceLayout.setVisibility(View.GONE);
                mHolder.discountedPriceText.setVisibility(View.VISIBLE);
            }
            mHolder.discountedPriceText.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+service.getDiscountedPrice());
        }
    }

    @Override
    public int getItemViewType(int position){
        // Positions at or past the list size get the progress layout; that can only be the extra
        // trailing row.
        return position < items.size() ? R.layout.services_list_item : R.layout.card_progress_bar;
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout viewMoreLayout;
        TextView nameText;
        TextView durationText;
        TextView originalPriceText;
        TextView discountedPriceText;
        RelativeLayout originalPriceLayout;
        TextView infoDelimiter;
        CheckBox checkBox;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            viewMoreLayout = (RelativeLayout)itemView.findViewById(R.id.services_view_more_layout);
            nameText = (TextView)itemView.findViewById(R.id.services_name);
            durationText = (TextView)itemView.findViewById(R.id.services_duration);
            originalPriceText = (TextView)itemView.findViewById(R.id.services_original_price);
            discountedPriceText = (TextView)itemView.findViewById(R.id.services_discounted_price);
            originalPriceLayout = (RelativeLayout)itemView.findViewById(R.id.services_original_price_layout);
            infoDelimiter = (TextView)itemView.findViewById(R.id.services_info_delimiter);
            checkBox = (CheckBox)itemView.findViewById(R.id.services_check);
            // The checkbox ignores taps itself, so every tap reaches the row listener below, which
            // performs the toggle.
            checkBox.setClickable(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION occurs while the holder is detached or its position is pending a
                    // layout pass; ignoring the tap then avoids indexing the list.
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION) {
                        // The checkbox's current state, not a cart lookup, decides whether this
                        // tap adds or removes the service.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            servicesUtils.removeServiceFromCart(items.get(position));
                        } else {
                            checkBox.setChecked(true);
                            servicesUtils.addServiceToCart(items.get(position));
                        }
                    }
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder{
        TextView loadingText;
        public LoadingViewHolder(View itemView){
            super(itemView);
            loadingText = (TextView)itemView.findViewById(R.id.loading_text);
            // Fixed text for the trailing row shown while allLoaded is false.
            loadingText.setText("Loading Services...");
        }
    }

}
