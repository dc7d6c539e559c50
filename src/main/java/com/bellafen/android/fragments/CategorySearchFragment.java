/*
 * Shows a three-column grid of search categories and turns a picked subcategory into a search.
 * onStart requests top search suggestions for the current LocationInstance coordinates, and the
 * response arrives in onEvent, which builds the CategoriesAdapter. Meanwhile the layout stays
 * hidden behind a progress bar for 500 ms. A category tap opens SubCategoriesDialogFragment, which
 * calls back onSubCategorySelected. That method caches the term under the vertical and, when a
 * location is selected, swaps the parent's container for SearchResultsFragment.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.adapters.CategoriesAdapter;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.SearchSuggestionCategoriesVO;
import com.bellafen.android.model.SearchSuggestionDetailsVO;
import com.bellafen.android.model.SubCategory;
import com.bellafen.android.model.SuggestionCategory;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

public class CategorySearchFragment extends BaseFragment implements CategoriesAdapter.CategoryListener, SubCategoriesDialogFragment.SubCategorySelectionListener {

    /**
     * Both are read from the arguments in onStart; vertical keys the suggestion cache and both are
     * passed on to SearchResultsFragment.
     */
    String vertical, locationCoordinate;

    RecyclerView categoriesRecyclerView;

    /**
     * Collects the chosen category, input type and service name across the category click and the
     * subcategory selection; a later put with the same key overwrites the earlier value.
     */
    HashMap<String, Object> analyticsParams = new HashMap<>();
    public CategorySearchFragment() {
    }

    /**
     * Stores both values in the arguments so they survive recreation; onStart reads them back
     * under the same keys.
     */
    public static CategorySearchFragment newInstance(String selectedLocationCoordinate, String vertical) {
        Bundle bundle = new Bundle();
        bundle.putString("selectedLocationCoordinate", selectedLocationCoordinate);
        bundle.putString("vertical", vertical);

        CategorySearchFragment fragment = new CategorySearchFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_fragment_categories, container, false);

        initRecyclerView(rootView);
        showFragmentProgressBar();
        // INVISIBLE rather than GONE keeps the view in the layout, so the grid is already measured
        // when the delayed runnable reveals it.
        rootView.setVisibility(View.INVISIBLE);
        final View finalRootView = rootView;
        // reveal the content after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalRootView.setVisibility(View.VISIBLE);
                hideFragmentProgressBar();
            }
        }, 500);
        return rootView;
    }

    private void initRecyclerView(View view) {
        categoriesRecyclerView = (RecyclerView) view.findViewById(R.id.category_recycler_view);
        categoriesRecyclerView.setLayoutManager(new GridLayoutManager(getActivity().getBaseContext(), 3));
        categoriesRecyclerView.hasFixedSize();
    }

    /**
     * Replaces any previous adapter, so each categories response redraws the grid from scratch
     * with this fragment as the click listener.
     */
    private void setupAdapter(SearchSuggestionCategoriesVO categories) {
        CategoriesAdapter adapter = new CategoriesAdapter(categories.getCategories());
        adapter.setListener(this);
        categoriesRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCategoryClick(SuggestionCategory category) {
        analyticsParams.put("Category", category.getTerm());
        // The dialog receives the tapped category's subcategories, term and image.
        SubCategoriesDialogFragment subCategoriesDialog = SubCategoriesDialogFragment.newInstance(category.getSubCategories(), category.getTerm(), category.getImage());
        subCategoriesDialog.show(getFragmentManager().beginTransaction(), "Dialog Fragment");
        // The dialog reports the pick back through onSubCategorySelected on this fragment.
        subCategoriesDialog.setListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        MixPanelHelper.setUserLastScreen("SearchSuggestionCategoryFragment");
        // Arguments are re-read on every start, so the fields always match the bundle built in
        // newInstance.
        locationCoordinate = getArguments().getString("selectedLocationCoordinate");
        vertical = getArguments().getString("vertical");
        // Uses the shared LocationInstance coordinates rather than the locationCoordinate
        // argument; the response is handled in onEvent.
        ApiRequestFacade.getInstance().getTopSearchSuggestions(LocationInstance.getInstance().getCoordinates());
    }

    /**
     * Receives the categories response requested in onStart and rebuilds the grid from it.
     */
    public void onEvent(SearchSuggestionCategoriesVO categoriesVO) {
        setupAdapter(categoriesVO);
    }

    @Override
    public void onSubCategorySelected(SubCategory subCategory) {

        analyticsParams.put("Input Type", "Category Select");
        analyticsParams.put("Service", subCategory.getName());
        SearchSuggestionDetailsVO suggestion = new SearchSuggestionDetailsVO();
        suggestion.setTerm(subCategory.getName());
        // The date is the current epoch time in milliseconds written as a decimal string, for
        // example "1500000000000".
        suggestion.setDate("" + System.currentTimeMillis());
        ApiRequestFacade.getInstance().cacheSuggestionDetails(vertical, suggestion);
        // The suggestion is cached even when this returns early; without a selected location there
        // is no title to pass, so no results screen opens.
        if (LocationInstance.getInstance() == null || LocationInstance.getInstance().getSelectedLocation() == null)
            return;

        // The parent fragment's manager is used, so SearchResultsFragment replaces the whole
        // suggestion screen in lnr_data_container and the back-stack entry returns to it.
        getParentFragment().getFragmentManager().beginTransaction().addToBackStack("SearchSuggestionParentFragment").
                replace(R.id.lnr_data_container, SearchResultsFragment.newInstance
                        (subCategory.getName(),
                                subCategory.getImage(),
                                LocationInstance.getInstance().getSelectedLocation().getLocationTitle(),
                                LocationInstance.getInstance().getCoordinates(),
                                vertical,
                                locationCoordinate,
                                "",
                                "SubCategorySearch"), SearchResultsFragment.TAG).commit();
    }
}
