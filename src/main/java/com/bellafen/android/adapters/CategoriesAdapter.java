/*
 * Shows suggestion categories in a RecyclerView, one row per category with a round network image
 * and its term, and reports row taps to a CategoryListener set through setListener. RecyclerView
 * asks onCreateViewHolder for rows, which inflates the item layout into a CategoryHolder, and then
 * onBindViewHolder fills that holder from the category at the same position in the list.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.SuggestionCategory;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CircularNetworkImageView;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed to the constructor; getItemCount, bindCategory and the click
     * handler all read this same list.
     */
    ArrayList<SuggestionCategory> categories;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        bindCategory(categoryHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    public CategoriesAdapter(ArrayList<SuggestionCategory> categories) {
        this.categories = categories;
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before any row is tapped, because CategoryHolder.onClick calls it without
     * checking for null.
     */
    CategoryListener listener;

    public CategoryHolder createCategoryHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_fragment_categories_list_item,
                        parent, false);
        CategoryHolder categoryHolder = new CategoryHolder(view);
        return categoryHolder;

    }

    /**
     * Loads the image through the shared Volley image loader only when the URL passes
     * AppUtils.isStringDataValid. Otherwise the URL is cleared with setImageUrl(null, null), so a
     * recycled row does not keep the previous category's picture. The default drawable is set on
     * every bind.
     */
    public void bindCategory(CategoryHolder holder, int position) {
        if (AppUtils.isStringDataValid(categories.get(position).getImage())) {
            holder.image.setImageUrl(categories.get(position).getImage(), VolleyManager
                    .getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            holder.image.setImageUrl(null, null);
        }
        holder.image.setDefaultImageResId(R.drawable.empty_state_categories);
        holder.term.setText(categories.get(position).getTerm());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircularNetworkImageView image;
        TextView term;

        public CategoryHolder(View itemView) {
            super(itemView);
            image = (CircularNetworkImageView) itemView.findViewById(R.id.category_image);
            term = (TextView) itemView.findViewById(R.id.category_text);
            // The whole row view is the click target, so a tap anywhere on the row reaches
            // onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the tapped category by the holder's current position in the same list the
            // rows were bound from.
            listener.onCategoryClick(categories.get(getPosition()));

        }
    }

    public interface CategoryListener {
        public void onCategoryClick(SuggestionCategory category);
    }
}
