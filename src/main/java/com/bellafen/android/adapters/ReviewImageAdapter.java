/*
 * Lists the images attached to a review, each row showing one ReviewImageVO with a remove button.
 * bindReviewImage picks the source in a fixed order: a bitmap already held on the item, then a
 * MediaStore image id whose micro thumbnail loadThumbnail fetches off the main thread, then a
 * remote URL through Volley. The view's tag under R.id.review_image records the item the row was
 * last bound to, so a late background result for a rebound view is not shown. Removal notifies
 * OnImageRemovedListener first and then deletes the item from the adapter's own list.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.ReviewImageVO;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CustomNetworkImageView;

import java.util.ArrayList;

public class ReviewImageAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; the constructor adds the caller's items here, so removals change
     * only this list.
     */
    ArrayList<ReviewImageVO> images = new ArrayList<>();
    Context context;
    OnImageRemovedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int posi) {
        ReviewImageViewHolder viewHolder = (ReviewImageViewHolder) holder;
        bindReviewImage(viewHolder, posi);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReviewImageViewHolder viewHolder = createItemViewHolder(parent, viewType);
        return viewHolder;
    }

    public ReviewImageAdapter(ArrayList<ReviewImageVO> list, Context context, OnImageRemovedListener listener) {
        images.addAll(list);
        this.context = context;
        this.listener = listener;
    }

    public ReviewImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context, not the parent's.
        View v1 = LayoutInflater.from(context).inflate(R.layout.review_image_item_layout, parent, false);
        return new ReviewImageViewHolder(v1);
    }

    public void bindReviewImage(ReviewImageViewHolder holder, int posi) {
        // The tag is set before any load starts, so loadThumbnail can later check whether this
        // view still shows the same item.
        holder.image.setTag(R.id.review_image, images.get(posi));
        if (images.get(posi).getPathBitmap() != null){
            holder.image.setLocalImageBitmap(images.get(posi).getPathBitmap());
        }
        else if (AppUtils.isStringDataValid(images.get(posi).getPathId())){
            // getPathId must hold a decimal integer, the MediaStore image id; any other text
            // throws NumberFormatException here.
            loadThumbnail(holder.image, Integer.parseInt(images.get(posi).getPathId()), posi);
        }
        else if (AppUtils.isStringDataValid(images.get(posi).getImageUrl())){
            holder.image.setImageUrl(images.get(posi).getImageUrl(),
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
    }

    @Override
    public int getItemCount() {
        return images != null? images.size(): 0;
    }

    public interface OnImageRemovedListener{
        void onImageRemoved(ReviewImageVO image);
    }

    public class ReviewImageViewHolder extends RecyclerView.ViewHolder{

        CustomNetworkImageView image;
        ImageView removeButton;

        public ReviewImageViewHolder(View itemView) {
            super(itemView);
            image = (CustomNetworkImageView) itemView.findViewById(R.id.review_image);
            removeButton = (ImageView) itemView.findViewById(R.id.review_cross);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // A holder being removed or not yet laid out has no adapter position, and taps
                    // on it are ignored.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener sees the item before it leaves the list; notifyItemRemoved then
                    // lets the remaining rows shift without a full rebind.
                    listener.onImageRemoved(images.get(pos));
                    images.remove(pos);
                    notifyItemRemoved(pos);
                }
            });
        }
    }

    private void loadThumbnail(final CustomNetworkImageView image, final int id, final int posi){
        // Captured now because, by the time the task finishes, the view may have been rebound to
        // another position.
        final ReviewImageVO item = images.get(posi);
        new AsyncTask<Void, Void, Bitmap>(){

            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadBitmap(params);
            }

            protected Bitmap loadBitmap(Void... params) {
                // Asks MediaStore for the micro-sized thumbnail of image id; this runs in
                // doInBackground because the query can block.
                return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Compares by identity with the tag: if the view was rebound to another item
                // meanwhile, its image is left alone.
                if (image.getTag(R.id.review_image) == item) {
                    image.setLocalImageBitmap(bitmap);
                }
                // Caches the bitmap on the item, so later binds of this item take the first
                // branch and skip the lookup.
                item.setPathBitmap(bitmap);
            }
        }.execute();
    }
}
