package com.bellafen.android.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Scroll listener which listens for endless scrolling
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener{
    /**
     * Calls onLoadMore with the next page number as the end of the list approaches. Callers clear
     * the loading flag when the page is done.
     */
    public static String TAG = EndlessScrollListener.class.getSimpleName();

    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    private int previousTotal = 0;
    //True if we are still waiting for the last set of data to load.
    private boolean loading = false;
    //Sets the starting page index
    private int currentPage = 1;
    //The minimum amount of items to have below your current scroll position
    //before loading more.
    private int visibleThreshold = 3;

    private RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        // With any other layout manager this only logs, and firstVisibleItem keeps its previous
        // value.
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }else if(layoutManager instanceof GridLayoutManager){
            firstVisibleItem = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }else{
            Log.e("scrolling", "The provided LayoutManager is not supported.");
        }

        // Load when the items beyond the visible window are within visibleThreshold of the first
        // visible position. With total 20, visible 5 and first 12, 15 <= 15 triggers a load.
        if(!loading
                && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
            // The page starts at 1, so the first request is for page 2.
            currentPage++;
            onLoadMore(currentPage);
            // While loading is true, further scrolling requests nothing until setLoading(false) is
            // called.
            loading = true;
        }

    }

    /**
     * Sets the loading flag
     */
    public void setLoading(boolean loading) {
        // Set this to false once a page has been added or has failed. Otherwise no further pages
        // are requested.
        this.loading = loading;
    }

    /**
     * Receives the page to fetch, starting at 2 and rising by one per request.
     */
    public abstract void onLoadMore(int currentPage);
}
