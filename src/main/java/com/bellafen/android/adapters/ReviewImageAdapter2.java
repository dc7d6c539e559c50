/*
 * Shows device images as a selectable grid for attaching to a review, with each ReviewImageVO's
 * selected flag holding its state. Tapping a thumbnail toggles selection and the overlay, refuses
 * new selections once existingCount plus the selected count reaches 5, and calls SelectionListener
 * after every tap. Binding shows a cached bitmap when the item has one. Otherwise it shows a
 * placeholder and starts an AsyncTask that fetches the MediaStore micro thumbnail for the item's
 * id, caches it on the item, and draws it only if the view is still tagged with the same position.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.model.ReviewImageVO;

import java.util.ArrayList;

/**
 * Adapter class for displaying a grid of images to pick for a review.
 */
public class ReviewImageAdapter2 extends RecyclerView.Adapter
{
    Context context;

    ArrayList<ReviewImageVO> images;

    SelectionListener listener;

    /**
     * Images already attached elsewhere; they count toward the limit of five together with the
     * ones selected here.
     */
    int existingCount;

    /**
     * The last toast is kept so that a repeated refusal cancels it and shows a new one instead of
     * queueing several.
     */
    Toast toast = null;

    public interface SelectionListener
    {
        void onSelectionChanged();
    }

    public ReviewImageAdapter2(Context context, ArrayList<ReviewImageVO> images, int
            existingCount, SelectionListener listener)
    {
        this.context = context;
        this.images = images;
        this.existingCount = existingCount;
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder
    {

        ImageView thumbnail;

        View overlay;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.generic_gallery_list_item_image);
            overlay = itemView.findViewById(R.id.generic_gallery_list_item_overlay);

            this.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The item is read at the holder's current adapter position, and the overlay
                    // is changed directly without a notify call.
                    if (images.get(getAdapterPosition()).isSelected())
                    {
                        images.get(getAdapterPosition()).setSelected(false);
                        overlay.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Deselection is handled first, so it always works. For example, with
                        // existingCount 2 and three images selected, the total is 5 and a tap on a
                        // fourth unselected image is refused.
                        if (!isMaxSelected())
                        {
                            images.get(getAdapterPosition()).setSelected(true);
                            overlay.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            if (toast != null)
                                toast.cancel();
                            toast = Toast.makeText(context, "You can upload a maximum of 5 images in a review", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                    // This runs after every tap, including a refused one where nothing changed.
                    listener.onSelectionChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createImageHolder(parent, viewType);
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.generic_gallery_list_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindImageHolder((ImageViewHolder) holder, position);
    }

    public void bindImageHolder(ImageViewHolder holder, int position)
    {
        // The tag records which position this view now shows; the background load compares against
        // it before drawing.
        holder.thumbnail.setTag(position);
        if (images.get(position).getPathBitmap() != null)
        {
            holder.thumbnail.setImageBitmap(images.get(position).getPathBitmap());
        }
        else
        {
            holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.background_offer));
            // getPathId must parse as an integer, since it is passed to MediaStore as the image
            // id; a non-numeric id throws NumberFormatException.
            loadThumbnail(holder.thumbnail, Integer.parseInt(images.get(position).getPathId()), position);
        }

        if (images.get(position).isSelected())
            holder.overlay.setVisibility(View.VISIBLE);
        else
            holder.overlay.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount()
    {
        return images != null ? images.size() : 0;
    }

    private void loadThumbnail(final ImageView imageView, final int pathId, final int position)
    {
        new AsyncTask<Void, Void, Bitmap>()
        {

            @Override
            protected Bitmap doInBackground(Void... params)
            {
                return loadBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                showBitmap(bitmap);
            }

            protected Bitmap loadBitmap(Void... params)
            {
                // This runs on the AsyncTask's background thread; MICRO_KIND requests MediaStore's
                // smallest thumbnail kind, and null means no decode options.
                Bitmap reducedBitmap = MediaStore.Images.Thumbnails.getThumbnail(context
                                .getContentResolver(),
                        pathId,
                        MediaStore.Images.Thumbnails.MICRO_KIND,
                        null);
                return reducedBitmap;
            }

            protected void showBitmap(Bitmap bitmap)
            {
                super.onPostExecute(bitmap);
                // If the view was rebound to another position while loading, the bitmap is not
                // drawn into it. It is still cached on the item, so the next bind of that position
                // shows it without another load.
                if (Integer.valueOf(position).equals(imageView.getTag()))
                    imageView.setImageBitmap(bitmap);
                images.get(position).setPathBitmap(bitmap);
            }

        }.execute();
    }

    private boolean isMaxSelected()
    {
        boolean result = false;
        int selectedCount = 0;

        for (int i = 0; i < images.size(); i++)
        {
            if (images.get(i).isSelected())
                selectedCount++;
        }

        // The test is for an exact total of 5; for example, existingCount 3 with 2 selected gives
        // true.
        if ((existingCount + selectedCount) == 5)
            result = true;

        return result;
    }
}
