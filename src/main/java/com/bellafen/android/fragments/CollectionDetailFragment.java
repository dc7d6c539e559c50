/*
 * Shows a collection's title, a swipeable image gallery and a tappable salon list, and hides the
 * activity's bars while started. The collection arrives parceled or is fetched in onStart, and
 * either way populateViews builds the screen from it. populateViews runs on every onStart, so the
 * gallery list fills only once and the salon list is rebuilt from scratch. Swipes on a touch view
 * move galleryPosition, which clampGalleryPosition bounds before paging. Scrolling the main view
 * fades a compact toolbar in as the large heading nears the top.
 */
package com.bellafen.android.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ProfileImagePagerAdapter;
import com.bellafen.android.model.CollectionVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one collection's title, image gallery and salon list. The collection comes either parceled
 * in the arguments or from the getCollections response delivered to onEvent. As a Runnable it
 * advances the gallery one page, wrapping from the last page to the first.
 */
public class CollectionDetailFragment extends BaseFragment implements View.OnTouchListener, Runnable
{
    /**
     * Set from the arguments or from onEvent; the populate methods dereference it, so they run
     * only after it is non-null.
     */
    CollectionVO collection;
    /**
     * Request parameters copied from the arguments when no collection is parceled; it stays null
     * when there are no arguments, and onStart still sends getCollections with it.
     */
    HashMap dataMap;
    View rootView;

    ScrollView mainScrollView;
    RelativeLayout backButtonLayout;
    RelativeLayout headerToolbar;
    TextView headingText;
    ViewPager viewPager;
    LinearLayout salonListLayout;

    /**
     * Pixel x positions of the last ACTION_DOWN and ACTION_UP on dummyView; their difference
     * decides the swipe direction.
     */
    float touchUpX, touchDownX;
    /**
     * View whose touches drive the gallery paging through onTouch.
     */
    View dummyView;

    /**
     * Current gallery page: read from GALLERY_POSITION, moved by swipes and bounded by
     * clampGalleryPosition.
     */
    int galleryPosition;

    /**
     * Image paths in gallery order, built once by prepareGalleryPaths and handed to the pager
     * adapter.
     */
    ArrayList<String> galleryImagePaths;
    /**
     * Inflated salon rows in list order; each row's id is its index, which the row click uses to
     * find its salon.
     */
    ArrayList<View> salonItemViews;

    /**
     * Created lazily in populateViews and kept across repopulations.
     */
    Handler handler;
    final int scrollDelay = 10;

    ImageView backButton;
    TextView toolbarHeading;


    /**
     * Passes the bundle through unchanged; onCreate then treats it as getCollections parameters
     * unless it carries COLLECTION_DATA.
     */
    public static CollectionDetailFragment newInstance(Bundle data)
    {
        CollectionDetailFragment fragment = new CollectionDetailFragment();

        if (data != null)
        {
            fragment.setArguments(data);
        }

        return fragment;
    }

    /**
     * With a null collection no arguments are set, so the gallery position is dropped and onStart
     * fetches with a null map.
     */
    public static CollectionDetailFragment newInstanceWithCollection(CollectionVO collectionVO, int galleryPosition)
    {
        CollectionDetailFragment fragment = new CollectionDetailFragment();

        if (collectionVO != null)
        {
            Bundle data = new Bundle();
            data.putParcelable("COLLECTION_DATA", collectionVO);
            data.putInt("GALLERY_POSITION", galleryPosition);
            fragment.setArguments(data);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A parceled collection takes precedence; otherwise the whole bundle becomes the request
        // map that onStart sends to getCollections.
        if (getArguments() != null)
        {
            if (getArguments().getParcelable("COLLECTION_DATA") != null)
            {
                this.collection = getArguments().getParcelable("COLLECTION_DATA");
                // getInt returns 0 when GALLERY_POSITION is absent, so the gallery then starts at
                // its first image.
                this.galleryPosition = getArguments().getInt("GALLERY_POSITION");
            }
            else
            {
                dataMap = AppUtils.getDataFromBundle(getArguments());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Records the screen for analytics before the layout is inflated.
        MixPanelStorage.getInstance().addScreenTagToPathArray("Collection");
        MixPanelHelper.setUserLastScreen("COLLECTION_FRAGMENT");

        rootView = inflater.inflate(R.layout.collection_fragment, container, false);
        // bindViews reads rootView, so it must follow the inflate.
        bindViews();
        return rootView;
    }

    @Override
    public void onStart()
    {
        // The bars hidden below are paired with onStop, which shows the app bar again on each
        // stop.
        super.onStart();

        ((BaseActivity) getActivity()).hideActionBar();
        ((BaseActivity) getActivity()).getAppBar().setVisibility(View.GONE);

        //If collection data not passed then make API request.
        if (collection == null)
        {
            // The progress bar stays up until onEvent hides it, whatever the result.
            showFragmentProgressBar();
            ApiRequestFacade.getInstance().getCollections(dataMap);
        }
        else
        {
            // onStart can run many times for one instance, for example when coming back from a
            // salon profile, so populateViews must stay repeatable.
            populateViews();
        }
    }

    /**
     * Receives the getCollections result. The progress bar is hidden on both outcomes, and a null
     * result leaves the views unpopulated.
     */
    public void onEvent(CollectionVO collectionVO)
    {
        hideFragmentProgressBar();

        if (collectionVO != null)
        {
            this.collection = collectionVO;
            populateViews();
        }
        else
        {
            Log.e("COLLECTION_FRAGMENT", "Received null data");
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);
    }

    public void bindViews()
    {
        mainScrollView = (ScrollView) rootView.findViewById(R.id.main_scroll);
        backButtonLayout = (RelativeLayout) rootView.findViewById(R.id.collection_fragment_back);
        headingText = (TextView) rootView.findViewById(R.id.collection_heading);
        viewPager = (ViewPager) rootView.findViewById(R.id.collections_pager);
        salonListLayout = (LinearLayout) rootView.findViewById(R.id.collection_list);
        dummyView = rootView.findViewById(R.id.dummy_view);
        // The fragment is this view's touch listener, so every touch on it goes to onTouch.
        dummyView.setOnTouchListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);

        headerToolbar = (RelativeLayout) rootView.findViewById(R.id.collection_header_toolbar);
        toolbarHeading = (TextView) rootView.findViewById(R.id.collection_toolbar_heading);

        // setAlpha needs API 11, hence the check above GINGERBREAD_MR1; the compact toolbar starts
        // fully transparent and updateToolbarAlpha fades it in.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            toolbarHeading.setAlpha(0.0f);
            headerToolbar.setAlpha(0.0f);

            // Elevation is set only above LOLLIPOP; the same check guards every elevation change
            // in updateToolbarAlpha.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            {
                headerToolbar.setElevation(0.0f);
            }
        }

        backButtonLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });

        // Each scroll of the main view recomputes the toolbar's opacity from the heading's
        // position.
        mainScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                updateToolbarAlpha();
            }
        });


    }

    public void populateViews()
    {
        // Gallery paths must exist before the adapter is built from them.
        prepareGalleryPaths();

        headingText.setText(collection.getTitle());
        viewPager.setAdapter(new ProfileImagePagerAdapter(galleryImagePaths, getActivity()));
        // Opens on galleryPosition, which keeps any page reached by swipes before a repopulation.
        viewPager.setCurrentItem(galleryPosition);

        toolbarHeading.setText(collection.getTitle());
        populateSalonList();

        if (handler == null)
        {
            handler = new Handler();
        }
    }

    public void prepareGalleryPaths()
    {
        if (galleryImagePaths == null)
            galleryImagePaths = new ArrayList<>();

        // Fills only an empty list, so repeated populates don't duplicate paths; a null gallery
        // leaves it empty.
        if (galleryImagePaths.size() == 0 && collection.getGallery() != null)
        {
            for (int i = 0; i < collection.getGallery().size(); i++)
            {
                galleryImagePaths.add(collection.getGallery().get(i).getImagePath());
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as the scroll view from taking over the gesture, so the
                // ACTION_UP still reaches this view.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                touchDownX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                float deltaX = touchUpX - touchDownX;

                // Moves of 10 pixels or less change nothing. For example, down at x=300 and up at
                // x=150 gives deltaX -150, a left swipe, so the next page is shown; a right swipe
                // shows the previous one.
                if (deltaX > 0 && Math.abs(deltaX) > 10)
                {
                    galleryPosition--;
                }
                else if (deltaX < 0 && Math.abs(deltaX) > 10)
                {
                    galleryPosition++;
                }

                // Clamping runs on every ACTION_UP, even without a swipe, and re-sends the current
                // page to the pager.
                clampGalleryPosition();

                break;
        }
        // Returning true consumes every event, which keeps the rest of the same gesture coming to
        // this view.
        return true;
    }

    public void clampGalleryPosition()
    {
        // A right swipe on the first page would give -1; it is pulled back to 0.
        if (galleryPosition < 0)
        {
            galleryPosition = 0;
        }

        // Undoes one step past the end: with 3 images at page 2, a left swipe gives 3 and this
        // returns it to 2.
        if (galleryPosition == galleryImagePaths.size())
        {
            galleryPosition--;
        }

        viewPager.setCurrentItem(galleryPosition);
    }

    public void populateSalonList()
    {
        // Old rows are removed and forgotten first, so a repopulate rebuilds the list instead of
        // appending to it.
        salonListLayout.removeAllViews();

        if (salonItemViews != null)
        {
            salonItemViews.clear();
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < collection.getSalonData().size(); i++)
        {
            if (salonItemViews == null)
            {
                salonItemViews = new ArrayList<>();
            }

            View view = inflater.inflate(R.layout.collection_list_item, null);
            // The index doubles as the view id; the click handler below compares ids to find the
            // salon for a row.
            view.setId(i);
            salonItemViews.add(view);
            TextView salonHeading = (TextView) view.findViewById(R.id.item_heading);
            TextView salonRating = (TextView) view.findViewById(R.id.item_rating);
            TextView salonReviewText = (TextView) view.findViewById(R.id.text_rated);
            TextView dotText = (TextView) view.findViewById(R.id.item_dot);

            //If rating is 0 then hide the rating layout.
            if (collection.getSalonData().get(i).getRating().equals("0"))
            {
                salonReviewText.setVisibility(View.GONE);
                salonRating.setVisibility(View.GONE);
                dotText.setVisibility(View.GONE);
            }

            TextView priceIndexText = (TextView) view.findViewById(R.id.collection_price_index);
            TextView priceIndexTextFallback = (TextView) view.findViewById(R.id.collection_price_index_fallback);

            // Integer.parseInt throws NumberFormatException if the price index is not a whole
            // number.
            int priceIndex = Integer.parseInt(collection.getSalonData().get(i).getPriceIndex());

            String priceString = "";

            // The first text gets priceIndex currency symbols and the fallback text the rest up to
            // four; priceIndex 1 gives one and three, and 4 or more leaves the fallback empty.
            for (int j = 0; j < priceIndex; j++)
            {
                priceString = priceString + getResources().getString(R.string.rupee_symbol) + " ";
            }

            priceIndexText.setText(priceString);

            priceString = "";

            for (int j = priceIndex; j < 4; j++)
            {
                priceString = priceString + getResources().getString(R.string.rupee_symbol) + " ";
            }

            priceIndexTextFallback.setText(priceString);


            salonHeading.setText(collection.getSalonData().get(i).getSalonName());
            salonRating.setText(collection.getSalonData().get(i).getRating());
            salonListLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Scans all rows for the clicked id; the matching index selects the salon, so
                    // row order must match getSalonData order.
                    for (int i = 0; i < salonItemViews.size(); i++)
                    {
                        if (view.getId() == salonItemViews.get(i).getId())
                        {
                            Log.e("COLLECTION_FRAGMENT", "" + view.getId());
                            // Open salon profile.
                            Bundle args = new Bundle();
                            // The profile receives the salon id and a fixed vertical.
                            args.putString("location_provider_id", collection.getSalonData().get(i).getSalonId());
                            args.putString("vertical","salons-spas");

                            // Replacing the container and adding to the back stack lets Back
                            // return to this fragment, whose onStart then repopulates it.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.lnr_data_container, SalonProfileFragment.newInstance(args))
                                    .addToBackStack("COLLECTION_FRAGMENT")
                                    .commit();
                        }
                    }
                }
            });
        }
    }

    public void updateToolbarAlpha()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() != null)
        {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        // Density converts pixels to dp, so the thresholds below are in dp.
        float metricFactor = metrics.density;
        int[] array = new int[2];
        // getLocationInWindow gives the heading's top-left in window pixels; index 1 is y.
        headingText.getLocationInWindow(array);
        int headingY = array[1];

        headerToolbar.setVisibility(View.VISIBLE);
        // For example, a heading at y=96 px with density 2 gives 48 dp.
        float finalAlpha = (float) headingY / metricFactor;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            // Between 0 and 64 dp the toolbar's opacity is 1 - y/64, since 0.015625 is 1/64: 48 dp
            // gives 0.75 and an opacity of 0.25, so the toolbar grows more opaque as the heading
            // nears the top.
            if (finalAlpha < 64 && finalAlpha > 0.0f)
            {
                finalAlpha = finalAlpha * 0.015625f;

                toolbarHeading.setAlpha(1 - finalAlpha);
                headerToolbar.setAlpha(1 - finalAlpha);
                backButton.setImageResource(R.drawable.back_arrow_grey);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                {
                    headerToolbar.setElevation(5.0f);
                }

            }
            else if (finalAlpha >= 64)
            {
                // At 64 dp or more the heading is still well down, so the toolbar is fully
                // transparent and flat and the back arrow switches to ic_back_arrow.
                headerToolbar.setAlpha(0.0f);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                {
                    headerToolbar.setElevation(0);
                }

                backButton.setImageResource(R.drawable.ic_back_arrow);
                toolbarHeading.setAlpha(0.0f);
            }
            else
            {
                // At 0 dp or less the heading has reached the window top or passed it, so the
                // toolbar becomes fully opaque; the grey arrow and elevation are applied here only
                // above LOLLIPOP.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                {
                    headerToolbar.setElevation(5.0f);
                    backButton.setImageResource(R.drawable.back_arrow_grey);
                }

                toolbarHeading.setAlpha(1);
                headerToolbar.setAlpha(1);
            }
        }
    }

    @Override
    public void run()
    {
        // Using >= also sends any page past the end back to 0; with an empty gallery size - 1 is
        // -1, so the pager is sent to page 0.
        if (viewPager.getCurrentItem() >= galleryImagePaths.size() - 1)
        {
            viewPager.setCurrentItem(0);
        }
        else
        {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
}
