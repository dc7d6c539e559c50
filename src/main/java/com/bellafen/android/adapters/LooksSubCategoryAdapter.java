/*
 * Binds a list of LookSubCategory entries to RecyclerView grid cells, each showing the first
 * gallery image, a title, an optional description and a favourite marker, and passes cell taps to
 * an ItemClickListener by position. onCreateViewHolder inflates a cell, and the holder finds its
 * child views and sets its click handler once. onBindViewHolder then refills every view on each
 * bind, because holders are recycled between positions and would otherwise keep the previous
 * entry's content.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.LookSubCategory;
import com.bellafen.android.model.LooksGallery;
import com.bellafen.android.network.VolleyManager;

import java.util.List;

public class LooksSubCategoryAdapter extends RecyclerView.Adapter<LooksSubCategoryAdapter.SubCategoryViewHolder>{

    /**
     * Receives the adapter position of a tapped cell; the holder calls it with no null check, so
     * the adapter must be built with a listener.
     */
    public interface ItemClickListener{
        void onItemClick(int position);
    }
    /**
     * Kept by reference as passed in; getItemCount and onBindViewHolder read it directly, so a
     * changed list shows only once the adapter is notified.
     */
    private List<LookSubCategory> subCategories;
    private ItemClickListener   clickListener;

    public LooksSubCategoryAdapter(List<LookSubCategory> cList,
                                   ItemClickListener listener){
         subCategories = cList;
        clickListener = listener;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).
                inflate(R.layout.looks_subcategory_grid_item, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        // A null list, or a position past its end, leaves the holder exactly as it was.
        if (subCategories != null && subCategories.size() > position) {
            LookSubCategory category = subCategories.get(position);
            // A null entry keeps its grid slot but is hidden, so the other cells do not shift.
            if (category != null) {
                holder.container.setVisibility(View.VISIBLE);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only the first gallery image is used, and it is loaded only when the list is
                // non-empty and its path passes isStringDataValid.
                if(category.getGalleryImages() != null && category.getGalleryImages().size() > 0 &&
                        AppUtils.isStringDataValid(category.getGalleryImages().get(0).getImagePath())) {
                    holder.image.setImageUrl(category.getGalleryImages().get(0).getImagePath(),
                            VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                }else{
                    // Clearing the URL drops a request this recycled holder may have started for
                    // an earlier position, so that image cannot land in this cell, before the
                    // placeholder is drawn.
                    holder.image.setImageUrl(null, null);
                    holder.image.setImageResource(R.drawable.default_look);
                }
                // Set on every bind, whichever branch ran above, so the placeholder and error
                // images stay default_look for this holder.
                holder.image.setDefaultImageResId(R.drawable.default_look);
                holder.image.setErrorImageResId(R.drawable.default_look);
                if (AppUtils.isStringDataValid(category.getTitle()))
                    holder.titleText.setText(category.getTitle());
                else
                    holder.titleText.setText("");
                // INVISIBLE rather than GONE keeps the description's space, so cells with and
                // without one keep the same layout.
                if (AppUtils.isStringDataValid(category.getDescription())) {
                    holder.subText.setVisibility(View.VISIBLE);
                    holder.subText.setText(category.getDescription());
                }else
                    holder.subText.setVisibility(View.INVISIBLE);
                // The favourite flag is a string and counts only when it equals "true" exactly,
                // case included; "TRUE" or "1" hide the icon.
                if(category.getIsFavourited().equals("true"))
                    holder.favIcon.setVisibility(View.VISIBLE);
                else
                    holder.favIcon.setVisibility(View.GONE);
            }else{
                holder.container.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, matching the null guard in onBindViewHolder.
        return (null != subCategories ? subCategories.size() : 0);
    }

    /**
     * Finds its child views once at creation so binding does not repeat findViewById, and listens
     * for taps on the whole cell.
     */
    public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        NetworkImageView image;
        ImageView favIcon;
        TextView subText;
        TextView titleText;
        CardView container;
        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            container = (CardView)itemView.findViewById(R.id.cv_looks_subcategory_container);
            image = (NetworkImageView)itemView.findViewById(R.id.niv_sub_look);
            subText = (TextView)itemView.findViewById(R.id.tv_sub_text);
            titleText = (TextView)itemView.findViewById(R.id.tv_main_text);
            favIcon = (ImageView) itemView.findViewById(R.id.iv_fav);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it reflects moves since binding; RecyclerView
            // reports NO_POSITION (-1) while a holder is being removed, and that value is passed
            // on unchanged.
            clickListener.onItemClick(getAdapterPosition());
        }
    }
}
