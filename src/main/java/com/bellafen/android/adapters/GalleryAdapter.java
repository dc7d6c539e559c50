/*
 * Binds a list of CollectionGalleryVO entries to rows that each show one network image, and
 * reports taps through GalleryListener with the row's position. onCreateViewHolder and
 * onBindViewHolder hand off to public create and bind helpers. These inflate the gallery item
 * layout and load each image path through the shared Volley image loader.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.CollectionGalleryVO;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

/**
 *
 * Adapter for a list of gallery images
 */


public class GalleryAdapter extends RecyclerView.Adapter
{
    public interface GalleryListener
    {
        void onGalleryClicked(int position);
    }

    ArrayList<CollectionGalleryVO> galleries;

    Context context;

    GalleryListener listener;

    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        NetworkImageView image;

        public GalleryViewHolder(View itemView)
        {
            super(itemView);
            image = (NetworkImageView) itemView.findViewById(R.id.gallery_list_item_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The position is read at click time rather than bind time, so it tracks the holder's
            // current place in the adapter; the listener is called without a null check and must
            // be set.
            listener.onGalleryClicked(getAdapterPosition());
        }
    }

    public GalleryAdapter(ArrayList<CollectionGalleryVO> galleries, Context context, GalleryListener listener)
    {
        this.galleries = galleries;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createGalleryHolder(parent, viewType);
    }

    public GalleryViewHolder createGalleryHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_item, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // This cast holds because onCreateViewHolder only ever builds GalleryViewHolder instances.
        bindGalleryHolder((GalleryViewHolder) holder, position);
    }

    public void bindGalleryHolder(GalleryViewHolder holder, int position)
    {
        // Any path AppUtils rejects leads to setImageUrl(null, null), which clears the image a
        // recycled row last showed instead of leaving it visible.
        if (AppUtils.isStringDataValid(galleries.get(position).getImagePath()))
            holder.image.setImageUrl(galleries.get(position).getImagePath(), VolleyManager.getInstance(ZiffiApplication.
                    getZiffiApplicationContext()).getImageLoader());
        else
            holder.image.setImageUrl(null, null);
    }

    @Override
    public int getItemCount()
    {
        // The count comes straight from the list, so the galleries passed to the constructor must
        // not be null.
        return galleries.size();
    }
}
