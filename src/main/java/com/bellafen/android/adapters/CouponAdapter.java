/*
 * Shows a list of Discount entries in one of two layouts, chosen for the whole adapter by the
 * showCoupons flag: a clickable coupon row or a profile offer row without click handling. Both
 * layouts bind the discount's title and message and hide the divider under the final row. Tapping
 * a coupon row, or its click label, passes the coupon code to the CouponClickListener set through
 * setCouponClickListener.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.Discount;

import java.util.ArrayList;

/**
 * Recycler adapter for rendering offer items
 */
public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Discount> coupons;
    /**
     * Fixed at construction. There is no getItemViewType, so every holder created uses the same
     * layout.
     */
    boolean showCoupons;

    /**
     * Set only through setCouponClickListener, not the constructor. It is called without a null
     * check, so it must be set before coupon rows can be tapped.
     */
    CouponClickListener listener;

    public CouponAdapter(ArrayList<Discount> coupons, boolean showCoupons) {
        this.coupons = coupons;
        this.showCoupons = showCoupons;
    }

    public interface CouponClickListener {
        public void onCouponCodeClick(String couponCode);
    }

    public void setCouponClickListener(CouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The flag, not the position, decides which holder type is created.
        if(showCoupons) {
            View couponListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item, parent, false);
            viewHolder = new CouponViewHolder(couponListView);
        }else {
            View couponListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_coupon_list_item, parent, false);
            viewHolder = new ProfileOfferViewHolder(couponListView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding dispatches on the holder class, which matches the layout inflated in
        // onCreateViewHolder.
        if(holder instanceof  CouponViewHolder) {
            CouponViewHolder couponViewHolder = (CouponViewHolder)holder;

            couponViewHolder.title.setText(coupons.get(position).getTitle());
            couponViewHolder.description.setText(coupons.get(position).getMessage());

            // Only the last row loses its divider. For example, with four coupons, position 3
            // hides it and positions 0 to 2 show it.
            if(position == coupons.size()-1) {
                couponViewHolder.divider.setVisibility(View.GONE);
            }else {
                couponViewHolder.divider.setVisibility(View.VISIBLE);
            }

        }else {
            // profile_coupon_list_item.xml entry
            ProfileOfferViewHolder profileOfferViewHolder = (ProfileOfferViewHolder)holder;
            profileOfferViewHolder.heading.setText(coupons.get(position).getTitle());
            profileOfferViewHolder.description.setText(coupons.get(position).getMessage());

            if(position == coupons.size()-1) {
                profileOfferViewHolder.divider.setVisibility(View.GONE);
            }else {
                profileOfferViewHolder.divider.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null because its size is read directly.
        return coupons.size();
    }


    public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title;
        TextView description;
        TextView clickView;
        View divider;


        public CouponViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.coupon_list_item_title);
            description = (TextView)itemView.findViewById(R.id.coupon_list_item_description);
            clickView = (TextView)itemView.findViewById(R.id.offer_list_item_click);
            divider = itemView.findViewById(R.id.coupon_list_divider);

            // The label and the whole row share the same onClick, so a tap on either reports the
            // same code.
            clickView.setOnClickListener(this);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The coupon code is read at the holder's adapter position at the moment of the tap,
            // not the position it was bound at.
            listener.onCouponCodeClick(coupons.get(getAdapterPosition()).getCouponCode());
        }
    }

    /**
     * Display-only holder; no click listener is registered.
     */
    public class ProfileOfferViewHolder extends RecyclerView.ViewHolder {
        TextView heading;
        TextView description;
        View divider;

        public ProfileOfferViewHolder(View itemView) {
            super(itemView);
            heading = (TextView)itemView.findViewById(R.id.profile_offer_heading);
            description = (TextView)itemView.findViewById(R.id.profile_offer_description);
            divider = itemView.findViewById(R.id.profile_offer_divider);

        }
    }
}
