/*
 * Lists search suggestions in a RecyclerView, optionally preceded by one recent-search header row
 * at position 0. Layout resource ids double as view types, so onCreateViewHolder inflates the
 * matching layout from the type alone. With the header present every adapter position is one ahead
 * of its index in items, so binding and click handling both subtract one. A tap on an item row
 * passes that SearchDialogItemVO to the SearchItemListener.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.SearchDialogItemVO;

import java.util.ArrayList;

public class SearchDialogAdapter extends RecyclerView.Adapter{

    ArrayList<SearchDialogItemVO> items;

    SearchItemListener listener;

    boolean hasRecentHeader;

    public SearchDialogAdapter(ArrayList<SearchDialogItemVO> items, boolean hasRecentHeader, SearchItemListener listener)
    {
        this.items = items;
        this.hasRecentHeader = hasRecentHeader;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType==R.layout.search_dialog_recent_search_item)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_dialog_recent_search_item,parent,false);
           return new RecentSearchHeaderHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_dialog_list_item,parent,false);
        return new SearchItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With a header and three items there are four rows, and row 2 maps to items.get(1); the
        // header itself becomes -1 here but is skipped by the holder type check below.
        if(hasRecentHeader)
            position-=1;

        if(holder instanceof  SearchItemHolder)
        {
            SearchItemHolder holder1 = (SearchItemHolder) holder;

        holder1.termText.setText(items.get(position).getTerm());
        holder1.descriptionText.setText(items.get(position).getDescription());
        }

    }

    @Override
    public int getItemViewType(int position) {

        if(position==0 && hasRecentHeader)
            return R.layout.search_dialog_recent_search_item;

        return R.layout.search_dialog_list_item;

    }

    @Override
    public int getItemCount() {

        // A null list gives no rows, not even the header; an empty list with hasRecentHeader gives
        // a single header row.
        if(items!=null)
        {
            if(hasRecentHeader)
                return items.size()+1;
            return items.size();
        }
        return 0;
    }

    public class SearchItemHolder extends RecyclerView.ViewHolder{

        TextView termText;
        TextView descriptionText;

        public SearchItemHolder(View itemView) {
            super(itemView);

            termText = (TextView) itemView.findViewById(R.id.search_dialog_list_item_text);
            descriptionText = (TextView) itemView.findViewById(R.id.search_dialog_list_item_subtext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row being removed reports NO_POSITION, and the tap is ignored rather than
                    // used as a list index.
                    if(getAdapterPosition()==RecyclerView.NO_POSITION)
                        return;
                    if(hasRecentHeader)
                        listener.onItemSelected(items.get(getAdapterPosition()-1));
                    else
                        listener.onItemSelected(items.get(getAdapterPosition()));
                }
            });

        }
    }

    /**
     * The header needs no binding; its content comes entirely from its layout.
     */
    public class RecentSearchHeaderHolder extends RecyclerView.ViewHolder{

        public RecentSearchHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SearchItemListener{

        public void onItemSelected(SearchDialogItemVO itemSelected);

    }

}
