/*
 * Shows wishlist items in a RecyclerView, each row with one image and a title, and reports taps by
 * adapter position to a WishlistListener. Binding alternates side margins by position and loads
 * the first image through Picasso, falling back to a placeholder drawable. The list and listener
 * passed to the constructor are kept as given and read on every bind and click.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.WishlistVO;

import java.util.List;

public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.WishlistViewHolder> {

    private Context context;
    /**
     * Held by reference; every item must return a non-null image list for binding to work.
     */
    private List<WishlistVO> items;
    private WishlistListener listener;

    @Override
    public WishlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWishlistViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WishlistViewHolder holder, int position) {
        bindWishlistViewHolder(holder, position);
    }

    public WishlistAdapter(Context context, List<WishlistVO> list, WishlistListener listener) {
        this.context = context;
        this.items = list;
        this.listener= listener;
    }

    public WishlistViewHolder createWishlistViewHolder(ViewGroup parent, int viewType) {

        // inflate the layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wishlist,
                parent, false);
        // Return a new holder instance
        return new WishlistViewHolder(itemView);
    }

    public void bindWishlistViewHolder(WishlistViewHolder holder, int position) {

        LinearLayout itemLayout= holder.itemLayout;
        ImageView imageView= holder.image;
        TextView textView= holder.titleText;

        // Even positions get a 2-pixel margin on the right and odd positions on the left, so
        // neighbouring items in a pair are separated while the outer edges stay flush. New params
        // are set on every bind because holders move between even and odd positions.
        if (position%2 == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 2, 2, 2);
            itemLayout.setLayoutParams(layoutParams);
        }
        else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 2, 0, 2);
            itemLayout.setLayoutParams(layoutParams);
        }

        // Only the first image is used, and an empty image list shows the placeholder.
        if (items.get(position).getImages().size() > 0) {
            loadImage(imageView, items.get(position).getImages().get(0).getImagePath());
        }
        else {
            // A null path sends loadImage down its placeholder branch.
            loadImage(imageView, null);
        }

        textView.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface WishlistListener {
        public void onItemClick(int position);
    }

    public class WishlistViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private LinearLayout itemLayout;
        private ImageView image;
        private TextView titleText;

        public WishlistViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_wishlist);
            image= (ImageView) itemView.findViewById(R.id.niv_wishlistImage);
            titleText= (TextView) itemView.findViewById(R.id.tv_wishlistLabel);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener must be set, since it is called unconditionally. It receives
            // getAdapterPosition() as is, which is -1 when the holder is no longer bound.
            listener.onItemClick(getAdapterPosition());
        }
    }

    private void loadImage(ImageView imageView, String imagePath) {

        // Picasso shows the placeholder while loading and the same drawable if the load fails.
        if(AppUtils.isStringDataValid(imagePath)){
            com.squareup.picasso.Picasso.with(ZiffiApplication.getZiffiApplicationContext()).load(imagePath)
                    .placeholder(R.drawable.image_gradient_default)
                    .error(R.drawable.image_gradient_default)
                    .into(imageView);
        }
        else {
            // Any pending load for this view is cancelled first, so a request from a row this view
            // showed earlier cannot replace the placeholder set below.
            com.squareup.picasso.Picasso.with(ZiffiApplication.getZiffiApplicationContext()).cancelRequest(imageView);
            Drawable placeHolderDrawable = ContextCompat.getDrawable(ZiffiApplication.getZiffiApplicationContext(),
                    R.drawable.image_gradient_default);

            imageView.setImageDrawable(placeHolderDrawable);
        }
    }
}
