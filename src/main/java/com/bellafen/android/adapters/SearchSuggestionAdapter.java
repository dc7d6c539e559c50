/*
 * Supplies the rows for a search box's drop-down of suggestions and fetches them from the server
 * through its Filter. In live mode the typed text drives a suggestion request and is kept as
 * query, so getView can bold the matching part. Otherwise a location search runs, and a fixed
 * "Current Location" row is kept at the top of the list. performFiltering blocks on a Volley
 * RequestFuture for the response. publishResults swaps in the new list only if its text equals the
 * static lastQuery, then notifies the SearchResultsListener and redraws, while row taps go to the
 * SuggestionClickListener.
 */
package com.bellafen.android.adapters;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.RequestFuture;
import com.bellafen.android.R;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.SearchSuggestionDetailsVO;
import com.bellafen.android.model.SearchSuggestionRequestVO;
import com.bellafen.android.model.SearchSuggestionResponseVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.widget.IconTextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {

    ArrayList<SearchSuggestionDetailsVO> results = new ArrayList<>(1);
    /**
     * Static, so every instance of this adapter shares it. It holds the text of the most recently
     * sent request and is compared in publishResults to drop replies to older text.
     */
    private static CharSequence lastQuery;
    private String vertical;
    private SearchResultsListener listener;
    private SuggestionClickListener clickListener;
    /**
     * True for live term suggestions and false for location search. It decides which API is
     * called, whether the Current Location row is added, and whether taps record query.
     */
    private boolean liveSearch;
    /**
     * Text to highlight in rows. It is set from the filter text or a tapped term in live mode,
     * lowercased and trimmed in getView, and cleared to null by updateResults.
     */
    private String query;
    /**
     * Created once and reused, so addCurrentLocation can tell by identity whether it already heads
     * the list.
     */
    private SearchSuggestionDetailsVO currentLocationItem;

    public SearchSuggestionAdapter(ArrayList<SearchSuggestionDetailsVO> results,
                                   SearchResultsListener listener, String vertical, boolean liveSearch,
                                   SuggestionClickListener clickListener) {
        this.results = results;
        this.listener = listener;
        this.vertical = vertical;
        this.liveSearch = liveSearch;
        // For location search the list gets its Current Location row from the start, even when the
        // given list is null or empty.
        if (!liveSearch)
            addCurrentLocation();
        this.clickListener = clickListener;
    }

    /**
     * Get current query
     *
     * @return String object of current query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Puts the Current Location row at index 0, at most once. A null or empty list is replaced by
     * a new one-item list instead of being added to, and a list whose first item is already this
     * same object is left alone. For example, [A, B] becomes [Current Location, A, B], and a
     * second call keeps it that way. The check is by reference, so a different object with the
     * term "Current Location" does not count.
     */
    private void addCurrentLocation() {
        if (currentLocationItem == null) {
            currentLocationItem = new SearchSuggestionDetailsVO();
            currentLocationItem.setTerm("Current Location");
        }
        if (results == null || results.size() == 0) {
            results = new ArrayList<SearchSuggestionDetailsVO>(1);
            results.add(currentLocationItem);
        } else if (results.get(0) != currentLocationItem) {
            results.add(0, currentLocationItem);
        }
    }

    public int getCount() {
        return results != null ? results.size() : 0;
    }

    public Object getItem(int index) {
        return results.get(index);
    }

    public long getItemId(int index) {
        // Row ids are just positions, so they change whenever the list does.
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;
        // A new row is inflated and its holder stored as the view's tag; a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_list_item, parent, false);
            viewHolder = new SearchViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        final SearchSuggestionDetailsVO suggestion = results.get(position);
        final StringBuilder strData = new StringBuilder(suggestion.getTerm());
        if (suggestion.getType() != null) {
        }
        // A new listener is attached on each bind, so it captures this row's suggestion and
        // position. In live mode a tap first stores the term as query. The "top searches" row,
        // matched in any case, is never passed to clickListener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveSearch) {
                    query = suggestion.getTerm();
                }
                if (clickListener != null && !suggestion.getTerm().equalsIgnoreCase("top searches"))
                    clickListener.onSuggestionSelected(suggestion, liveSearch, position,
                            results.size());
            }
        });
        viewHolder.icon.setImageResource(R.drawable.refer_icon);
        // Bolds the first occurrence of the query in the term, compared in lower case. For
        // example, the term "Hair Spa" with the query " Spa" gives "hair spa" and "spa"; the match
        // is at index 5, so characters 5 to 8 are bold.
        SpannableString str_title = new SpannableString(strData.toString());
        String strToMatch = strData.toString().toLowerCase();
        if (query != null) {
            Log.e("strData ", str_title.toString());
            // Writes the lowercased, trimmed text back into the field, so later rows and taps see
            // it in that form.
            query = query.toLowerCase().trim();
            if (strToMatch.contains(query) && strToMatch.indexOf(query) >= 0) {
                str_title.setSpan(new StyleSpan(Typeface.BOLD), strToMatch.indexOf(query),
                        strToMatch.indexOf(query) + query.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        // The description line appears only for suggestions that have a type in the salons-spas
        // vertical. In every other case it is blanked, so a recycled row shows no leftover text.
        if (suggestion.getType() != null && vertical.equalsIgnoreCase("salons-spas"))
            viewHolder.type.setText(suggestion.getDescription());
        else
            viewHolder.type.setText("");
        // The "top searches" row is shown as a header: a red title and no description line,
        // overriding the text set above.
        if (suggestion.getTerm().equalsIgnoreCase("top searches")) {
            viewHolder.title.setTextColor(parent.getContext().getResources().getColor(R.color
                    .red_color_87));
            viewHolder.title.setText(strData.toString());
            viewHolder.type.setText("");
        } else {
            viewHolder.title.setTextColor(parent.getContext().getResources().getColor(R.color
                    .black_54_percent));
            viewHolder.title.setText(strData.toString());
        }
        // The Current Location row gets the location icon, a grey background and a red title.
        // Every other row hides the icon and clears the background, which undoes anything left
        // over from a recycled view.
        if ("Current Location".equals(suggestion.getTerm())) {
            viewHolder.resultIcon.setBackgroundResource(R.drawable.ic_location);
            viewHolder.resultIcon.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(parent.getContext().getResources()
                    .getColor(R.color.booking_summary_grey_background_color));
            viewHolder.title.setTextColor(parent.getContext().getResources().getColor(R.color
                    .red_color_87));
        } else {
            viewHolder.resultIcon.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
        }

        return convertView;
    }

    /**
     * Replaces the list wholesale, re-adds Current Location for location search, and clears query
     * so no old highlight remains. The size is logged first, so newResults must not be null.
     */
    public void updateResults(ArrayList<SearchSuggestionDetailsVO> newResults) {
        Log.e("searchResultList ", newResults.size() + " ");
        this.results = newResults;
        if (!liveSearch)
            addCurrentLocation();
        query = null;
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        Filter filter = new Filter() {
            // Runs on the Filter's worker thread, so blocking on future.get() here does not freeze
            // the UI. A null constraint returns empty results without sending a request. The
            // request carries the vertical, the text, and the selected location's latitude and
            // longitude when a location has been chosen. Interrupts and request failures are only
            // printed, which leaves filterResults empty with a count of 0.
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                if (constraint != null) {
                    try {
                        RequestFuture<SearchSuggestionResponseVO> future = RequestFuture.newFuture();
                        SearchSuggestionRequestVO searchSuggestionRequestVO = new
                                SearchSuggestionRequestVO();
                        searchSuggestionRequestVO.setVertical(vertical);
                        searchSuggestionRequestVO.setQuery(constraint.toString());
                        if (LocationInstance.getInstance() != null) {
                            if (LocationInstance.getInstance().getSelectedLocation() != null) {
                                searchSuggestionRequestVO.setLat(LocationInstance.getInstance()
                                        .getSelectedLocation().getLatitude());
                                searchSuggestionRequestVO.setLongitude(LocationInstance
                                        .getInstance().getSelectedLocation().getLongitude());
                            }
                        }
                        // Live mode records the query for highlighting and calls
                        // requestSuggestions; otherwise searchLocationSuggestions is used. Both
                        // complete the same future.
                        if (liveSearch) {
                            query = constraint.toString();
                            ApiRequestFacade.getInstance().requestSuggestions
                                    (searchSuggestionRequestVO, future, future);
                        } else {
                            ApiRequestFacade.getInstance().searchLocationSuggestions
                                    (searchSuggestionRequestVO, future, future);
                        }
                        // Set when the request is sent. By the time publishResults runs on the UI
                        // thread, a later filter pass may have replaced it, and this older reply
                        // is then dropped.
                        lastQuery = constraint;
                        SearchSuggestionResponseVO searchSuggestionResponse = future.get();
                        // A null response leaves the count at 0, which publishResults treats the
                        // same as no matches.
                        if (searchSuggestionResponse != null) {
                            filterResults.values = searchSuggestionResponse.getSearchList();
                            filterResults.count = searchSuggestionResponse.getSearchList().size();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Acts only on the reply for the latest text, compared with equals on the
                // CharSequence. When there are matches, the returned list becomes the data. When
                // there are none, location search keeps only the Current Location row and live
                // mode shows an empty list.
                if (constraint != null && constraint.equals(lastQuery) && results != null) {
                    if (results.count > 0) {
                        SearchSuggestionAdapter.this.results =
                                (ArrayList<SearchSuggestionDetailsVO>) results.values;
                        if (!liveSearch)
                            addCurrentLocation();
                    } else {
                        if (!liveSearch) {
                            // Clearing the current list in place and then re-adding leaves a
                            // one-row list holding Current Location.
                            SearchSuggestionAdapter.this.results.clear();
                            addCurrentLocation();
                        } else {
                            if (SearchSuggestionAdapter.this.results != null)
                                SearchSuggestionAdapter.this.results.clear();
                        }
                    }
                    // The listener is told which mode produced the change before the list view
                    // redraws.
                    if (listener != null)
                        listener.onResultsChanged(liveSearch);
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }


    public interface SearchResultsListener {
        public void onResultsChanged(boolean liveSearch);
    }

    public interface SuggestionClickListener {
        public void onSuggestionSelected(SearchSuggestionDetailsVO searchSuggestionVO, boolean
                liveSearch, int selectedPosition, int searchListSize);
    }


    public static class SearchViewHolder {
        public final TextView title;
        public final TextView type;
        public final ImageView icon;
        public final IconTextView resultIcon;

        public SearchViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.txt_search_title);
            type = (TextView) view.findViewById(R.id.txt_search_type);
            icon = (ImageView) view.findViewById(R.id.img_search_item);
            resultIcon = (IconTextView) view.findViewById(R.id
                    .ic_txt_search_result_icon);
        }
    }
}
