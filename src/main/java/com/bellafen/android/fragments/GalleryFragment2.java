/*
 * Shows the images of one collection in a RecyclerView that switches between a two-column grid and
 * a single-column list. onCreate turns the arguments into dataMap. onStart either requests the
 * collection with those parameters, whose result arrives in onEvent, or repopulates from a
 * collection already loaded. populateCollection binds the adapter and fills the header and toolbar
 * titles. The fab flips layoutMode and reapplies the layout manager with an animation. Tapping an
 * image opens SalonProfileImagesFragment with all image paths when the collection has no salon
 * data, or CollectionDetailFragment at the tapped position otherwise.
 */
package com.bellafen.android.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.GalleryAdapter;
import com.bellafen.android.model.CollectionGalleryVO;
import com.bellafen.android.model.CollectionVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.parser.SalonProfileImagesFragment;

import java.util.HashMap;

/**
 * Displays all the collection images of Inspiration in a grid/list
 */

public class GalleryFragment2 extends BaseFragment implements View.OnClickListener, GalleryAdapter.GalleryListener {

    /**
     * Request parameters taken from the arguments; stays null when the fragment was created
     * without arguments.
     */
    HashMap dataMap;
    View rootView;
    /**
     * Null until onEvent delivers a collection; because fields live on the instance, a view
     * recreated from the back stack reuses it instead of fetching again.
     */
    CollectionVO collection;
    RelativeLayout headerLayout;
    TextView headerText;
    TextView subHeaderText;
    ImageView fab;
    RecyclerView galleryList;
    LinearLayoutManager listLayoutManager;
    GridLayoutManager gridLayoutManager;
    GalleryAdapter adapter;
    /**
     * Either "grid" or "list"; it is set in onCreate before onCreateView, so applyLayoutManager in
     * initViews always finds a value.
     */
    String layoutMode;
    /**
     * This and scaleAnimator are built only above Ice Cream Sandwich and stay null otherwise;
     * onClick checks the same condition before starting them.
     */
    ObjectAnimator rotateAnimator;
    ObjectAnimator scaleAnimator;

    public static GalleryFragment2 newInstance(Bundle args) {
        GalleryFragment2 fragment = new GalleryFragment2();
        // With null args no arguments are set, so onCreate leaves dataMap null and onStart only
        // logs an error.
        if(args != null)
            fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("InspGallery");
        // Called for its side effects only; its returned view is discarded in favour of
        // gallery_fragment.
        super.onCreateView(inflater, container, savedInstanceState);
        MixPanelHelper.setUserLastScreen("GALLERY_FRAGMENT");
        rootView = inflater.inflate(R.layout.gallery_fragment, container, false);
        initViews();
        return addToBaseFragment(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null)
            dataMap = AppUtils.getDataFromBundle(getArguments());

        // Reset to grid on each onCreate, so a mode toggled earlier is not carried into a newly
        // created instance.
        layoutMode = "grid";
    }

    /**
     * Requests collection again for user, if collection does not exist
     *
     */
    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).getToolBarTitle().setVisibility(View.GONE);
        //Remove app bar elevation on API 21 and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((BaseActivity)getActivity()).getAppBar().setElevation(0);
        // The first start with parameters fetches and shows the progress bar, which onEvent hides;
        // later starts with a loaded collection only repopulate; with neither, an error is logged.
        if(collection == null && dataMap != null) {
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().getCollections(dataMap));
        } else if(collection != null) {
            populateCollection();
        } else if(dataMap != null) {
            populateCollection();
        } else {
            Log.e("GALLERY_FRAGMENT", "Did not receive any parameters for this fragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).showBackButton();
        ((BaseActivity)getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        ((BaseActivity)getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).getToolBarSubtitle().setVisibility(View.VISIBLE);
    }

    /**
     * Initialize all views
     *
     */
    public void initViews() {
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.gallery_header_layout);
        headerLayout.setVisibility(View.GONE);
        headerText = (TextView) rootView.findViewById(R.id.gallery_header);
        subHeaderText = (TextView) rootView.findViewById(R.id.gallery_sub_header);
        fab = (ImageView) rootView.findViewById(R.id.gallery_fab);
        galleryList = (RecyclerView) rootView.findViewById(R.id.gallery_list);
        // Must follow the fab lookup, because applyLayoutManager sets the fab's icon.
        applyLayoutManager();
        setupAnimators();
        fab.setOnClickListener(this);
    }

    /**
     * Callback to notify fragment that collection for user has been received
     *
     * @param collect 	Collection containing details of current collection
     *
     */
    public void onEvent(CollectionVO collect) {
        // Hidden before the null check, so the bar from onStart goes away even when no data came
        // back.
        hideFragmentProgressBar();
        if(collect != null) {
            collection = collect;
            populateCollection();
        } else {
            Log.e("GALLERY_FRAGMENT", "Received null data");
        }
    }

    public void populateCollection() {
        // The adapter is built once from the first collection's gallery and reused by later calls,
        // such as the repopulate in onStart after returning from the back stack.
        if(adapter == null)
            adapter = new GalleryAdapter(collection.getGallery(), getActivity(), this);
        galleryList.setAdapter(adapter);
        headerText.setText(collection.getCollectionTitle());
        subHeaderText.setText(collection.getCollectionSubTitle());
        // The header views are filled even when no activity is attached; only the toolbar updates
        // depend on it.
        if(getActivity() != null){
            // An empty title falls back to "Gallery", while an empty subtitle hides the subtitle
            // view instead.
            if(AppUtils.isStringDataValid(collection.getCollectionTitle()))
                ((BaseActivity) getActivity()).getToolBarTitle().setText(collection.getCollectionTitle());
            else
                ((BaseActivity) getActivity()).getToolBarTitle().setText("Gallery");
            ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);

            if(AppUtils.isStringDataValid(collection.getCollectionSubTitle())){
                ((BaseActivity) getActivity()).getToolBarSubtitle().setText(collection.getCollectionSubTitle());
                ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.VISIBLE);
            } else {
                ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.gallery_fab:
                // Same version check as setupAnimators, so the animators are non-null here; the
                // layout toggles on every version.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    rotateAnimator.start();
                    scaleAnimator.start();
                }
                toggleLayout();
                break;

            default: break;
        }
    }

    /**
     * Sets the layout manager to be attached to list depending on layout mode
     *
     */
    public void applyLayoutManager() {
        // Any other value leaves the current layout manager and icon unchanged.
        if(layoutMode.equals("grid")) {
            galleryList.setLayoutManager(createGridLayoutManager());
            // The icon shows the mode a tap would switch to: in grid mode it offers the list.
            fab.setImageResource(R.drawable.ic_to_list);
        } else if (layoutMode.equals("list")) {
            galleryList.setLayoutManager(createListLayoutManager());
            fab.setImageResource(R.drawable.ic_to_grid);
        }
    }

    /**
     * Toggles layout manager and apply to list
     *
     */
    public void toggleLayout() {
        // Any value other than "list" becomes "list", so grid goes to list and list goes back to
        // grid.
        if(layoutMode.equals("list")) {
            layoutMode = "grid";
        } else {
            layoutMode = "list";
        }
        applyLayoutManager();
    }

    /**
     * Returns linear layout manager
     *
     * @return LinearLayoutManager instance
     *
     */
    public LinearLayoutManager createListLayoutManager() {
        // A new manager is created on each toggle; this field only holds the latest one.
        listLayoutManager = new LinearLayoutManager(getActivity());
        return listLayoutManager;
    }

    /**
     * Returns grid layout manager
     *
     * @return GridLayoutManager instance
     *
     */
    public GridLayoutManager createGridLayoutManager() {
        // Two columns; for example, 5 images lay out in rows of 2, 2 and 1.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        return gridLayoutManager;
    }

    @Override
    public void onGalleryClicked(int position) {
        // With null or empty salon data, every image path is copied in gallery order, so 3 images
        // give an array of length 3 whose index i is item i's path; the tapped position is not
        // used on this path, and an empty gallery does nothing.
        if(collection.getSalonData() == null || collection.getSalonData().size() == 0){
            if(collection.getGallery() != null && collection.getGallery().size() > 0) {
                Bundle bundle = new Bundle();
                String[] imagesList = new String[collection.getGallery().size()];
                for(int i = 0; i < imagesList.length; i++) {
                    imagesList[i] = collection.getGallery().get(i).getImagePath();
                }
                ZiffiAnalytics.trackSingleValueEvent("SalonProfile", "ShowCaseClick", null);
                bundle.putStringArray("gallery", imagesList);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left).
                        replace(R.id.lnr_data_container, SalonProfileImagesFragment.newInstance(bundle)).addToBackStack("SALON_PROFILE_FRAGMENT").commit();
            }
        }else {
            // With salon data, the whole collection and the tapped position go to the detail
            // fragment, which is added to the back stack under "GALLERY_FRAGMENT".
            getFragmentManager().beginTransaction().addToBackStack("GALLERY_FRAGMENT").
                    replace(R.id.lnr_data_container, CollectionDetailFragment.newInstanceWithCollection(collection, position), "COLLECTION_FRAGMENT").commit();
        }
    }

    /**
     * Initializes the rotate and scale animators
     *
     */
    public void setupAnimators() {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rotateAnimator = ObjectAnimator.ofFloat(fab, View.ROTATION, 360).setDuration(400);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f);

            // The scale runs 200 ms to 0.8, then repeats once in reverse back to full size; the
            // total of 400 ms matches the rotation.
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(fab, scaleX, scaleY).setDuration(200);
            scaleAnimator.setRepeatCount(1);
            scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
    }

    @Override
    public void onStop() {
        // Shows the toolbar title again, since onStart hid it while this screen was visible.
        super.onStop();
        ((BaseActivity)getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
    }
}
