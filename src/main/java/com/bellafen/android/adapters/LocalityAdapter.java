/*
 * Shows locality names as text rows and reports the tapped name through LocalityListener. Each
 * holder keeps the string it was last bound to, so a click delivers that string directly without
 * looking up a position. Creating and binding go through public helpers that inflate the locality
 * item layout and call bind.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;

import java.util.ArrayList;

/**
 * Adapter for list of localities.
 */
public class LocalityAdapter extends RecyclerView.Adapter
{
    public interface LocalityListener
    {
        void onLocalitySelected(String locality);
    }

    /**
     * The constructor replaces this empty list with its argument, which must be non-null for
     * getItemCount and binding.
     */
    ArrayList<String> localities = new ArrayList<>();

    LocalityListener listener;

    public class LocalityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView text;

        private String locality;

        public LocalityViewHolder(View itemView)
        {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_locality_item);
            itemView.setOnClickListener(this);
        }

        /**
         * Storing the value alongside the text keeps onClick in step with what the row shows after
         * it is recycled.
         */
        public void bind(String locality)
        {
            this.locality = locality;
            this.text.setText(locality);
        }

        @Override
        public void onClick(View v)
        {
            // The listener is called without a null check, so it must be supplied to the
            // constructor.
            listener.onLocalitySelected(locality);
        }
    }

    public LocalityAdapter(ArrayList<String> localities, LocalityListener listener)
    {
        this.localities = localities;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createLocalityHolder(parent, viewType);
    }

    public LocalityViewHolder createLocalityHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homeservice_locality_list_item, parent, false);
        return new LocalityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindLocalityHolder((LocalityViewHolder) holder, position);
    }

    public void bindLocalityHolder(LocalityViewHolder holder, int position)
    {
        holder.bind(localities.get(position));
    }

    @Override
    public int getItemCount()
    {
        // The count matches the list the constructor received, so external changes to that list
        // need a notify call.
        return localities.size();
    }
}
