/*
 * Shows sub-category names in a RecyclerView and reports which row was tapped. Each row is
 * inflated from one layout and bound with the name at its position. Its click listener is attached
 * once, when the holder is created. On a tap, it looks up the sub-category at the holder's current
 * position and passes it to the listener given at construction.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.SubCategory;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    ArrayList<SubCategory> subCategories;
    OnSubCategoryClickListener listener;

    public interface OnSubCategoryClickListener{
        void onSubCategoryClick(SubCategory subCategory);
    }

    public SubCategoryAdapter(ArrayList<SubCategory>subCategories,OnSubCategoryClickListener listener){
        this.subCategories = subCategories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = createSubCategoryViewHolder(parentViewGroup,viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubCategory((SubCategoryViewHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    /**
     * The parameter is named after its type; it is the parent the row is inflated for, and the row
     * is not attached to it.
     */
    public SubCategoryViewHolder createSubCategoryViewHolder(ViewGroup ViewGroup,int viewType){
        SubCategoryViewHolder viewHolder;
        View view;
        view = LayoutInflater.from(ViewGroup.getContext()).inflate(R.layout.sub_category_list_item,ViewGroup,false);
        viewHolder = new SubCategoryViewHolder(view);
        return viewHolder;
    }

    public void bindSubCategory(SubCategoryViewHolder viewHolder,int position){
        viewHolder.nameText.setText(subCategories.get(position).getName());
    }


    public class SubCategoryViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        public SubCategoryViewHolder(View view){
            super(view);
            nameText = (TextView)view.findViewById(R.id.sub_category_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getPosition is read at tap time, so the lookup uses the item the holder
                    // currently shows, even after the holder has been recycled for another row.
                    listener.onSubCategoryClick(subCategories.get(getPosition()));
                }
            });
        }
    }
}
