/*
 * Lists cab products with a logo, name, price, arrival time in minutes and a surge multiplier, and
 * reports a tapped product to a CabClickListener. Binding reads every field straight from the
 * CabProductVO at the row's position. The arrival time is derived by integer-dividing the product
 * time by 60.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.CabProductVO;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class CabAdapter extends RecyclerView.Adapter {


    public interface CabClickListener{
        public void onCabClick(CabProductVO cabProductVO);
    }

    /**
     * A null list is shown as zero rows, and taps are ignored while it is null.
     */
    ArrayList<CabProductVO> cabs;
    CabClickListener listener;



    public CabAdapter(ArrayList<CabProductVO> cabs, CabClickListener listener){
        this.cabs = cabs;
        this.listener = listener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CabViewHolder)holder, position);
    }

    public CabViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cab_list_item, parent, false);
        return new CabViewHolder(view);
    }

    public void bindViewHolder(CabViewHolder holder, int position){


            // The logo is set only when an image URL is present; otherwise the view is left as it
            // was.
            if(cabs.get(position).getImageUrl() !=null){
                holder.logo.setImageUrl(cabs.get(position).getImageUrl(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
            }


            // Integer division drops the remainder, so a product time of "125" gives 2, shown as
            // "2min". A value that is not an integer string makes parseInt throw
            // NumberFormatException.
            String arrivalTime = String.valueOf((Integer.parseInt(cabs.get(position).getProductTime()))/60);

            // Compared as a string, so only exactly "1" shows nothing. "1.0" counts as surge and
            // is shown as " (1.0X)", and "1.5" becomes " (1.5X)".
            if(cabs.get(position).getProductSurge().equals("1")){
                holder.surgeView.setText("");
            }else{
                String temp = " (" +cabs.get(position).getProductSurge() + "X)";
                holder.surgeView.setText(temp);
            }


            holder.nameView.setText(cabs.get(position).getProductName());


            holder.arrivalTimeView.setText(arrivalTime+"min");

            // The price string is displayed exactly as given, with no currency symbol added.
            holder.priceView.setText(cabs.get(position).getProductPrice());


    }

    @Override
    public int getItemCount() {
        return (cabs != null ? cabs.size() : 0);
    }



    public class CabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        NetworkImageView logo;
        TextView nameView;
        TextView priceView;
        TextView arrivalTimeView;
        TextView surgeView;

        public CabViewHolder(View itemView) {
            super(itemView);
            logo = (NetworkImageView)itemView.findViewById(R.id.cab_logo);
            nameView = (TextView)itemView.findViewById(R.id.cab_name_info);
            arrivalTimeView = (TextView)itemView.findViewById(R.id.cab_arrival_time_info);
            priceView = (TextView)itemView.findViewById(R.id.cab_price_info);
            surgeView = (TextView)itemView.findViewById(R.id.cab_surge_info);


            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // Taps do nothing when the list is null, and the listener call is skipped when no
            // listener was supplied.
            if(cabs != null ) {
                int pos = getPosition();
                CabProductVO cabProductVO = cabs.get(pos);

                if(listener != null)
                    listener.onCabClick(cabProductVO);
            }
        }
    }
}
