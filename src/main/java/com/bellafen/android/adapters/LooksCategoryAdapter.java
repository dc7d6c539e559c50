/*
 * Renders each subcategory of a LooksCategory as a row with a heading, up to three look thumbnails
 * and a "view all" link. Binding reads the subcategory at the row's position and hides the whole
 * row container when the category, its list or that subcategory's children are missing or empty.
 * Each thumbnail slot shows the first gallery image of the matching child, or a default look
 * drawable. Clicks on the link or any thumbnail report the row position together with the clicked
 * view, so the listener tells them apart by view.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.LookSubCategory;
import com.bellafen.android.model.LooksCategory;
import com.bellafen.android.network.VolleyManager;

public class LooksCategoryAdapter extends RecyclerView.Adapter
{
    private LooksCategory category;

    private SubCategoryListener listener;

    public interface SubCategoryListener
    {
        void onSubCategoryClicked(int position, View v);
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView heading, viewAllText;

        RelativeLayout container;

        /**
         * There are three fixed slots, matching the three image ids in the layout, and binding
         * loops over exactly these.
         */
        NetworkImageView[] lookImages = new NetworkImageView[3];

        public SubCategoryViewHolder(View itemView)
        {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_subcategory_container);
            heading = (TextView) itemView.findViewById(R.id.tv_subcategory_heading);
            viewAllText = (TextView) itemView.findViewById(R.id.tv_view_all);

            lookImages[0] = (NetworkImageView) itemView.findViewById(R.id.niv_sub_look1);
            lookImages[1] = (NetworkImageView) itemView.findViewById(R.id.niv_sub_look2);
            lookImages[2] = (NetworkImageView) itemView.findViewById(R.id.niv_sub_look3);

            // Only the link and the three images listen for clicks, so taps on the heading or
            // empty space do nothing.
            viewAllText.setOnClickListener(this);
            lookImages[0].setOnClickListener(this);
            lookImages[1].setOnClickListener(this);
            lookImages[2].setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The listener is called without a null check, so it must be supplied to the
            // constructor.
            listener.onSubCategoryClicked(getAdapterPosition(), v);
        }
    }

    public LooksCategoryAdapter(LooksCategory category, SubCategoryListener listener)
    {
        this.category = category;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createSubCategoryHolder(parent, viewType);
    }

    public SubCategoryViewHolder createSubCategoryHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.looks_subcategory_item, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindSubCategoryHolder((SubCategoryViewHolder) holder, position);
    }

    public void bindSubCategoryHolder(SubCategoryViewHolder holder, int position)
    {
        // Any failing condition hides the row and skips the rest. For example, a subcategory whose
        // children list is empty gets a GONE container and no heading or images.
        if (category == null || category.getLookSubCategoryList() == null || category.getLookSubCategoryList().size() <= position
                || category.getLookSubCategoryList().get(position).getChildren() == null || category.getLookSubCategoryList().get(position).getChildren().size() <= 0)
        {
            holder.container.setVisibility(View.GONE);

            return;
        }
        // The container has to be reset to VISIBLE, because a recycled holder may have been hidden
        // by an earlier bind.
        holder.container.setVisibility(View.VISIBLE);
        // An invalid title still sets empty text, so a recycled row never keeps another
        // subcategory's heading.
        if (AppUtils.isStringDataValid(category.getLookSubCategoryList().get(position).getTitle()))
            holder.heading.setText(category.getLookSubCategoryList().get(position).getTitle());
        else
            holder.heading.setText("");

        // The link appears only with more than three children. With 4 children, three thumbnails
        // plus the link show; with exactly 3, the link is hidden.
        if (category.getLookSubCategoryList().get(position).getChildren().size() > 3)
            holder.viewAllText.setVisibility(View.VISIBLE);
        else
            holder.viewAllText.setVisibility(View.GONE);

        // For example, with 2 children, slots 0 and 1 are filled and slot 2 becomes INVISIBLE,
        // which keeps its space in the layout, unlike GONE.
        for (int i = 0; i < 3; i++)
        {
            if (category.getLookSubCategoryList().get(position).getChildren().size() > i)
            {
                LookSubCategory subCategory = category.getLookSubCategoryList().get(position).getChildren().get(i);

                if (subCategory != null)
                {
                    holder.lookImages[i].setVisibility(View.VISIBLE);

                    holder.lookImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Only the first gallery image's thumbnail path of each child is used, and
                    // only when AppUtils accepts it.
                    if (subCategory.getGalleryImages() != null && subCategory.getGalleryImages().size() > 0
                            && AppUtils.isStringDataValid(subCategory.getGalleryImages().get(0).getThumbnailPath()))

                        holder.lookImages[i].setImageUrl(subCategory.getGalleryImages().get(0).getThumbnailPath(),
                                VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                    else
                    {
                        // Clearing the URL first drops the view's earlier network request, so the
                        // default drawable set next is what shows.
                        holder.lookImages[i].setImageUrl(null, null);
                        holder.lookImages[i].setImageResource(R.drawable.default_look);
                    }

                    // These are set on every filled slot, so an empty or failed load falls back to
                    // the same default look drawable.
                    holder.lookImages[i].setDefaultImageResId(R.drawable.default_look);
                    holder.lookImages[i].setErrorImageResId(R.drawable.default_look);

                }
                else
                {
                    // A null child hides the entire row container, not only this slot.
                    holder.container.setVisibility(View.GONE);
                    holder.lookImages[i].setVisibility(View.INVISIBLE);
                }
            }
            else
            {

                holder.lookImages[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Zero is returned when the category or its subcategory list is null, so binding is never
        // asked for a row then.
        return (category != null && category.getLookSubCategoryList() != null
                && category.getLookSubCategoryList().size() > 0)
                ? category.getLookSubCategoryList().size() : 0;
    }
}
