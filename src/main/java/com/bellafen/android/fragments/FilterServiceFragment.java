package com.bellafen.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ServiceFilterAdapter;
import com.bellafen.android.model.FilterServiceVO;
import com.bellafen.android.model.SubCategory;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.LocalDataStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment to maintain full screen list of services.
 *
 */
public class FilterServiceFragment extends BaseFragment implements ServiceFilterAdapter.FilterListener{

    /**
     * Maps are used as sets. selectedFilters is keyed by subcategory id and selectedNames by
     * display name, and both always store the value 1.
     */
    public static final String TAG = FilterServiceFragment.class.getSimpleName();
    RelativeLayout doneLayout;
    EditText searchEdit;
    RecyclerView serviceList;
    ServiceFilterAdapter adapter;

    ArrayList<SubCategory> subCategories;
    /**
     * This same map instance is handed to the listener on done, so the listener sees later changes
     * made through this fragment.
     */
    HashMap selectedFilters = new HashMap();
    /**
     * This map feeds only the analytics string on done. Two subcategories with the same name share
     * one entry.
     */
    HashMap<String, Integer> selectedNames = new HashMap();
    /**
     * This becomes true on the first check and is never reset, so unchecking everything still
     * leaves done visible.
     */
    boolean hasSelections = false; //check if user has checked any filters or not
    FilterServiceFragment.OnFilterSelectedListener listener;

    /**
     * Returns instance of fragment.
     *
     * @param onFilterSelectedListener The listener to be notified on selections being made
     *
     * @param selections All selections made on filter page
     *
     * @return FilterServiceFragment	This fragment instance
     *
     */
    public static FilterServiceFragment newInstance(FilterServiceFragment.OnFilterSelectedListener onFilterSelectedListener, HashMap selections) {
        FilterServiceFragment fragment = new FilterServiceFragment();
        fragment.setListener(onFilterSelectedListener);
        // Restored entries are added to this fragment's map; the caller's map is not kept.
        fragment.restoreSelections(selections);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);
        // Names are rebuilt by markChecked once the list arrives, so entries from an earlier pass
        // are dropped.
        selectedNames.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.filter_service_listing_fragment, container, false);

        searchEdit = (EditText) rootView.findViewById(R.id.filter_service_search_edt);
        serviceList = (RecyclerView) rootView.findViewById(R.id.rv_filter_service);
        doneLayout = (RelativeLayout) rootView.findViewById(R.id.rel_done_layout);

        //Set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        serviceList.setLayoutManager(layoutManager);
        serviceList.setHasFixedSize(true);

        //Perform filtering of services based on search type
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            /**
             * Updates the adapter with the filtered list
             *
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // subCategories and adapter are only set together in onEvent. Typing before data
                // arrives changes nothing.
                if(subCategories != null) {
                    // Filtering always starts from the full list, not the last result, so deleting
                    // characters widens the matches again.
                    ArrayList<SubCategory> filteredCategories = filterByQuery(subCategories, s.toString());
                    adapter.updateItems(filteredCategories);
                    // Item positions change with every query, so the list jumps back to the top.
                    serviceList.scrollToPosition(0);
                    ZiffiAnalytics.trackSingleValueEvent("SelectServicesFilterScreen", "Enter Service", null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        //button handling done
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent only when at least one name is selected; the
                // listener below is called either way.
                if(AppUtils.isStringDataValid(AppUtils.mapToString(selectedNames))) {
                    HashMap<String, Object> requiredData = new HashMap<>();
                    requiredData.put("selected services", AppUtils.mapToString(selectedNames));
                    MixPanelStorage.getInstance().addMixPanelEventData(requiredData, "SalonCollectionView", false);
                }
                listener.onFiltersSelected(selectedFilters);
                ZiffiAnalytics.trackSingleValueEvent("SelectServicesFilterScreen", "DONE", null);
                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ApiRequestFacade.getInstance().loadFilterServices();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onFilterChecked only shows done on the first check, so a rebuilt view needs its
        // visibility restored here.
        if(hasSelections)
            doneLayout.setVisibility(View.VISIBLE);
        else
            doneLayout.setVisibility(View.GONE);
        // Runs on every resume because onPause puts back the "Filters" title and right icon.
        configureToolbar(getActivity());
    }

    @Override
    public void onPause() {
        // Undoes configureToolbar for the screen underneath.
        super.onPause();
        ((BaseActivity)getActivity()).txtCenterIcon.setText("Filters");
        ((BaseActivity)getActivity()).txtRightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called when subcategory is selected or unselected.
     *
     * @param item a SubCategory instance
     *
     * @param isAdded true if added
     *
     */
    @Override
    public void onFilterChecked(SubCategory item, boolean isAdded) {
        if(!hasSelections) {
            hasSelections = true;
            doneLayout.setVisibility(View.VISIBLE);
        }

        if(isAdded) {
            // Re-adding an id overwrites it, and removing an absent id does nothing, so repeated
            // callbacks are harmless.
            selectedFilters.put(item.getId(), 1);
            selectedNames.put(item.getName(), 1);
            ZiffiAnalytics.trackSingleValueEvent("SelectServicesFilterScreen", "Service Click", null);
        }
        else {
            selectedFilters.remove(item.getId());
            selectedNames.remove(item.getName());
        }
    }

    /**
     * Sets listener for notification on filter selection.
     *
     * @param listener The listener
     *
     */
    public void setListener(FilterServiceFragment.OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets previously selected filters to current state.
     *
     * @param selectedFilters All previously selected filters
     *
     */
    public void restoreSelections(HashMap selectedFilters) {
        // A null or empty map is ignored. Otherwise entries are merged with, not replacing,
        // existing selections.
        if(selectedFilters != null && selectedFilters.size() > 0)
            this.selectedFilters.putAll(selectedFilters);
    }

    /**
     * Callback to notify fragment that list of subcategories corresponding to
     * particular category has been received
     *
     * @param filterServiceVO 	Value object with subcategory list
     *
     */
    public void onEvent(FilterServiceVO filterServiceVO) {
        if(filterServiceVO != null) {
            subCategories = filterServiceVO.getSubCategories();

            // Only lists from the server are saved locally; a list already from local storage is
            // not written back.
            if(!filterServiceVO.isLocal() && subCategories != null) {
                LocalDataStore.getInstance().saveSubCategories("filter_services", subCategories, true);
            }

            if(subCategories == null)
                subCategories = new ArrayList<>();

            // This must run before the adapter is built so restored selections render checked. It
            // also refills selectedNames.
            markChecked(subCategories, selectedFilters);

            // Each event builds a fresh adapter over the full list, replacing any previous one.
            adapter = new ServiceFilterAdapter(subCategories, getActivity().getBaseContext(), this);
            bindAdapter();
        }
    }

    /**
     * Sets adapter
     *
     */
    public void bindAdapter() {
        serviceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates flag on items already selected previously.
     *
     * @param subCategories	List of all subcategories
     *
     * @param selectedFilters All previously selected filters
     *
     */
    private void markChecked(ArrayList<SubCategory> subCategories, HashMap selectedFilters) {
        // With nothing selected, nothing needs marking.
        if(selectedFilters.isEmpty())
            return;
        for(int i = 0; i < subCategories.size(); i++) {
            // Values are always 1, so a non-null lookup means the id was selected.
            if(selectedFilters.get(subCategories.get(i).getId()) != null) {
                subCategories.get(i).setIsChecked(true);
                selectedNames.put(subCategories.get(i).getName(), 1);
            }
        }
    }

    /**
     * Configures toolbar with appropriate title, icon, etc.
     *
     * @param activity The activity host
     *
     */
    public void configureToolbar(Activity activity) {
        // The activity is null once detached; the toolbar is then left alone.
        if(activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) activity).getToolBarTitle().setVisibility(View.GONE);
            ((BaseActivity) activity).mToolbarIconLayout.setVisibility(View.VISIBLE);
            ((BaseActivity) activity).txtCenterIcon.setText("Select Services");
            ((BaseActivity) activity).txtRightIcon.setVisibility(View.INVISIBLE);
            ((BaseActivity) activity).showCrossIcon();
        }
    }

    /**
     * Callback to msg dispatcher for listener.
     *
     */
    public interface OnFilterSelectedListener {
        void onFiltersSelected(HashMap selections);
    }

    /**
     * Performs the filtering of the list based on the search type
     *
     * @param list	Complete list of services before filtering
     *
     * @param query	Search term
     *
     * @return ArrayList filtered list of subcategories based on search term
     *         or complete list if search term void
     *
     */
    private ArrayList<SubCategory> filterByQuery(ArrayList<SubCategory> list, String query) {

        // Both sides are lower-cased, so matching ignores case. An empty query is contained in
        // every key and returns the full list.
        String filterPattern = query.toLowerCase();
        String matchKey = "";
        ArrayList<SubCategory> filteredItems = new ArrayList<>();

        for (SubCategory item : list) {
            // Name and pretty text are joined by a space, so a query may span both. For example,
            // name "Hair Cut" and pretty "Men" give "hair cut men", which matches "cut men".
            matchKey = item.getName().toLowerCase() + " " + item.getPretty().toLowerCase();

            if (matchKey.contains(filterPattern))
                filteredItems.add(item);
        }

        return filteredItems;
    }
}
