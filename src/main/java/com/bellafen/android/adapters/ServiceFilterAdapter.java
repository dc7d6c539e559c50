/*
 * Shows a list of SubCategory service filters, each with a name and a checkbox, keeping each
 * item's checked flag in step with its box and reporting every change through FilterListener. The
 * constructor copies the given list. updateItems later reconciles that copy with a new list in
 * three passes: removals, insertions, then moves. Each step issues its own RecyclerView
 * notification rather than a full refresh. The passes rely on SubCategory equality through
 * contains and indexOf.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.SubCategory;

import java.util.ArrayList;

/**
 * Adapter for the list of service filters.
 */
public class ServiceFilterAdapter extends RecyclerView.Adapter
{
    ArrayList<SubCategory> items;

    FilterListener listener;

    Context context;

    public interface FilterListener
    {
        void onFilterChecked(SubCategory subCategory, boolean isChecked);
    }

    public ServiceFilterAdapter(ArrayList<SubCategory> items, Context context, FilterListener listener)
    {
        // Copying the list means additions, removals and moves made by updateItems do not change
        // the caller's list; the SubCategory objects themselves are shared.
        this.items = new ArrayList<>(items);
        this.context = context;
        this.listener = listener;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener
    {
        public TextView nameText;

        public CheckBox checkBox;

        public FilterViewHolder(View itemView)
        {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_filter_service_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.chk_filter_service_checkbox);
            // A row tap toggles the box, which fires onCheckedChanged, so taps on the row and on
            // the box go through one update path.
            itemView.setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The model is updated before the listener is told, so a later rebind restores the
            // same state.
            items.get(getAdapterPosition()).setIsChecked(isChecked);
            listener.onFilterChecked(items.get(getAdapterPosition()), isChecked);
        }

        @Override
        public void onClick(View v)
        {
            // Flipping the box here triggers onCheckedChanged, unless binding has temporarily
            // detached the listener.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        // Only the filter layout id gets a holder; any other view type returns null.
        if (viewType == R.layout.filter_service_item)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_service_item, parent, false);
            holder = new FilterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof FilterViewHolder)
        {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            viewHolder.nameText.setText(items.get(position).getName());
            // Detaching the listener first stops setChecked on a recycled row from firing
            // onCheckedChanged and reporting a change the user did not make; it is reattached
            // right after.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(items.get(position).isChecked());
            viewHolder.checkBox.setOnCheckedChangeListener(viewHolder);
        }

    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Layout ids serve as view types. Since getItemCount equals items.size(), every shown
        // position gets the filter layout.
        return position < items.size() ? R.layout.filter_service_item : R.layout.card_progress_bar;
    }

    public void updateItems(ArrayList<SubCategory> newItems)
    {
        // The order matters. For items [A,B,C] and new [C,D,A]: removal gives [A,C], insertion
        // puts D at index 1 for [A,D,C], and moves from the end give [D,C,A] and then [C,D,A].
        removeMissingItems(newItems);
        addNewItems(newItems);
        moveItems(newItems);
    }

    private void removeMissingItems(ArrayList<SubCategory> newItems)
    {
        // Walking backwards keeps the indices of unvisited items valid as entries are removed.
        for (int i = items.size() - 1; i >= 0; i--)
        {
            SubCategory model = items.get(i);
            if (!newItems.contains(model))
            {
                removeItem(i);
            }
        }
    }

    private void addNewItems(ArrayList<SubCategory> newItems)
    {
        int count = newItems.size();
        for (int i = 0; i < count; i++)
        {
            SubCategory model = newItems.get(i);
            if (!items.contains(model))
            {
                // Inserting at the new list's index stays in bounds when newItems has distinct
                // entries, because after removal the list already holds every earlier entry of
                // newItems.
                addItem(i, model);
            }
        }
    }

    private void moveItems(ArrayList<SubCategory> newItems)
    {
        // Each step moves the item that belongs at index i into place, and the walk goes from the
        // end toward the front.
        for (int i = newItems.size() - 1; i >= 0; i--)
        {
            SubCategory model = newItems.get(i);
            final int fromPosition = items.indexOf(model);
            if (fromPosition >= 0 && fromPosition != i)
            {
                moveItem(fromPosition, i);
            }
        }
    }

    public SubCategory removeItem(int position)
    {
        final SubCategory model = items.remove(position);
        // The notification uses the same position as the removal and comes after the list has
        // changed.
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, SubCategory model)
    {
        items.add(position, model);
        // A separate insert notification lets RecyclerView animate just this row.
        notifyItemInserted(position);

    }

    public void moveItem(int fromPosition, int toPosition)
    {
        final SubCategory model = items.remove(fromPosition);
        items.add(toPosition, model);
        // Removing then re-inserting at toPosition matches how notifyItemMoved describes a move,
        // so the adapter data and the view agree.
        notifyItemMoved(fromPosition, toPosition);
    }
}
