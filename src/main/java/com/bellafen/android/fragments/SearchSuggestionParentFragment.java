/*
 * Hosts the search landing screen: a non-editable search field, the CategorySearchFragment grid as
 * a child, and the activity toolbar title showing the selected location. onCreate reads the
 * vertical and location coordinate arguments, which are passed to the child and to whichever
 * screen a click opens. onStart configures the BaseActivity toolbar and clears a stored search
 * filter preference. onResume writes the location title, and onStop detaches the title click and
 * hides its underline. Tapping the title opens LocationSearchFragment and tapping the field opens
 * SearchSuggestionFragment, each replacing lnr_data_container on the back stack.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.LocationInstance;

public class SearchSuggestionParentFragment extends BaseFragment implements View.OnClickListener {

    String vertical;

    TextView toolbarTitle;
    EditText searchEditText;
    RelativeLayout categoriesContainer;
    View titleBottomLine;
    String locationCoordinate;

    public SearchSuggestionParentFragment() {
    }

    /**
     * The first parameter is stored under the "vertical" key, which is what onCreate reads into
     * vertical.
     */
    public static SearchSuggestionParentFragment newInstance(String selectedLocationIcon, String locationCoordinate) {
        SearchSuggestionParentFragment fragment = new SearchSuggestionParentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vertical", selectedLocationIcon);
        bundle.putString("selectedLocationCoordinate", locationCoordinate);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_suggestion_parent_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen("SearchSuggestionParentFragment");
        // onCreate runs before onCreateView, so both fields are set by the time initViews passes
        // them to the child fragment.
        vertical = getArguments().getString("vertical");
        locationCoordinate = getArguments().getString("selectedLocationCoordinate");
    }

    private void setupToolbar(Activity activity) {

        // The activity is cast to both AppCompatActivity and BaseActivity, so the host must be
        // both.
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) activity).showHamburgerIcon();
            // The title view belongs to the activity, so the click listener set here is cleared
            // again in onStop.
            toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setOnClickListener(this);
            titleBottomLine = ((BaseActivity) getActivity()).getTitleBotLine();
            titleBottomLine.setVisibility(View.VISIBLE);
            // setElevation exists only from API 21, hence the version check; zero elevation
            // removes the toolbar shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((BaseActivity) activity).getActionBarToolBar().setElevation(0);
        }


    }

    private void initViews(View rootView) {
        searchEditText = (EditText) rootView.findViewById(R.id.search);
        categoriesContainer = (RelativeLayout) rootView.findViewById(R.id.search_suggestion_categories);

        // Added through getChildFragmentManager, so the category grid is nested in this fragment;
        // its onSubCategorySelected reaches back through getParentFragment.
        getChildFragmentManager().beginTransaction().
                add(R.id.search_suggestion_categories, CategorySearchFragment.newInstance(locationCoordinate, vertical), "SearchSuggestionCategoryFragment").commit();
        // Not focusable, so a tap fires onClick and opens SearchSuggestionFragment instead of
        // raising the keyboard here.
        searchEditText.setFocusable(false);
        searchEditText.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is left unchanged when no location is selected; toolbarTitle is assigned in
        // onStart, which runs before onResume.
        if (LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null) {
            String cityAndLocality = LocationInstance.getInstance().getSelectedLocation().getLocationTitle();
            toolbarTitle.setText(cityAndLocality);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setupToolbar(getActivity());
        // clear any previously applied search filter
        if (ZiffiApplication.getZiffiStringPreferences("Ziffi_Applied_Search_Filter ") != null)
            ZiffiApplication.setZiffiStringPreference("Ziffi_Applied_Search_Filter ", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Without this, the shared activity title would still open location search after another
        // screen takes over the toolbar.
        toolbarTitle.setOnClickListener(null);
        titleBottomLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Both views have this fragment as their listener: txt_title is the activity's toolbar
        // title and search is the field from initViews.
        switch (view.getId()) {
            case R.id.txt_title:
                getFragmentManager().beginTransaction().
                        addToBackStack("").
                        replace(R.id.lnr_data_container, LocationSearchFragment.newInstance(vertical, locationCoordinate)).commit();
                break;

            case R.id.search:

                getFragmentManager().beginTransaction().
                        addToBackStack("").
                        replace(R.id.lnr_data_container, SearchSuggestionFragment.newInstance(vertical, locationCoordinate)).commit();
                break;

        }
    }
}
