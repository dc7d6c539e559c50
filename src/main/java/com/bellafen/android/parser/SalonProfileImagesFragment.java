/*
 * Shows a salon's gallery, passed in as image URL strings, in a full-screen ViewPager with left
 * and right overlay buttons. onCreate reads the URLs from the arguments, onCreateView inflates the
 * layout and builds the fade animators, and onStart creates the adapter once and attaches the page
 * listener. The shared position field is updated by the pager listener and the touch handler, and
 * setUpUi turns it into button visibility and the current page. Each touch or page change fades
 * the buttons in and schedules this fragment, acting as a Runnable, to fade them out again 3000 ms
 * later.
 */
package com.bellafen.android.parser;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.adapters.ProfileImagePagerAdapter;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class SalonProfileImagesFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, Runnable {

    ViewPager salonImage;
    View rootView;
    FrameLayout rightBtn, leftBtn;
    /**
     * Read once in onCreate. Its length bounds position for the right button and for setUpUi.
     */
    String[] gallery;
    ArrayList<String> galleryList;
    ProfileImagePagerAdapter mAdapter;
    /**
     * The index of the page currently shown, starting at the first image.
     */
    int position = 0;
    /**
     * Created lazily on the first touch or page change, and then reused so that a pending fade-out
     * can be cancelled.
     */
    Handler handler;

    ObjectAnimator alphaAnimator1, alphaAnimator2;
    public static final String TAG = SalonProfileImagesFragment.class.getSimpleName();
    public static final String KEY_GALLERY = "gallery";

    /**
     * onCreate reads the gallery from getArguments(), so callers need to pass a bundle holding a
     * string array under KEY_GALLERY.
     */
    public static SalonProfileImagesFragment newInstance(Bundle bundle) {
        SalonProfileImagesFragment salonProfileImagesFragment = new SalonProfileImagesFragment();
        if (bundle != null) {
            salonProfileImagesFragment.setArguments(bundle);
        }
        return salonProfileImagesFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.salon_profile_images_fragment, container, false);
        initViews();
        return addToBaseFragment(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).hideActionBar();
        // The adapter is built only on the first start, so the URLs are copied into galleryList
        // once and later starts reuse it. Arrays.asList requires gallery to be non-null at this
        // point.
        if (mAdapter == null) {
            if (galleryList == null) {
                galleryList = new ArrayList<>();
            }
            galleryList.addAll(Arrays.asList(gallery));
            mAdapter = new ProfileImagePagerAdapter(galleryList, getActivity());
        }
        salonImage.setAdapter(mAdapter);
        // Cleared before adding, so repeated onStart calls do not stack several listeners that
        // would each fire the fade and analytics.
        salonImage.clearOnPageChangeListeners();
        salonImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
                // While a drag is in progress, this reports the left-hand visible page, which
                // keeps position current mid-swipe.
                position = pagePosition;
            }

            @Override
            public void onPageSelected(int selectedPosition) {
                position = selectedPosition;
                ZiffiAnalytics.trackSingleValueEvent("SalonProfile", "BannerSwipe", null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    alphaAnimator1.start();
                    alphaAnimator2.start();
                    if (handler == null) {
                        handler = new Handler();
                    } else {
                        // Any pending fade-out is cancelled before a new one is posted, so the
                        // buttons stay visible for a full 3000 ms after the latest swipe.
                        handler.removeCallbacks(SalonProfileImagesFragment.this);
                    }
                    handler.postDelayed(SalonProfileImagesFragment.this, 3000);
                }
                // populate the views with new position
                setUpUi();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                SalonProfileImagesFragment.this.position = SalonProfileImagesFragment.this.position;
            }
        });
        setUpUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gallery = getArguments().getStringArray(KEY_GALLERY);
    }

    public void setUpUi() {
        if (gallery != null) {
            // set views according to position
            if (position == 0) {
                leftBtn.setVisibility(View.INVISIBLE);
            } else {
                leftBtn.setVisibility(View.VISIBLE);
            }
            if (position == gallery.length - 1) {
                rightBtn.setVisibility(View.INVISIBLE);
            } else {
                rightBtn.setVisibility(View.VISIBLE);
            }
            salonImage.setCurrentItem(position);
        }
    }

    public void initViews() {
        salonImage = (ViewPager) rootView.findViewById(R.id.images);
        rightBtn = (FrameLayout) rootView.findViewById(R.id.right_btn);
        leftBtn = (FrameLayout) rootView.findViewById(R.id.left_btn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The buttons start fully transparent and only appear after the first touch or swipe
            // animates alpha up to 1.
            rightBtn.setAlpha(0);
            leftBtn.setAlpha(0);
            alphaAnimator1 = ObjectAnimator.ofFloat(leftBtn, View.ALPHA, 1f);
            alphaAnimator1.setInterpolator(new DecelerateInterpolator());
            alphaAnimator2 = ObjectAnimator.ofFloat(rightBtn, View.ALPHA, 1f);
            alphaAnimator2.setInterpolator(new DecelerateInterpolator());
        }
        /**
         * take touch on full screen. touch event will animate the
         * button and change the image on click of left and right buttons
         */
        rootView.setOnTouchListener(this);
        // The buttons share the root's touch handler. Since onTouch consumes the event and onClick
        // is empty, page turns happen on ACTION_DOWN rather than on a click.
        leftBtn.setOnTouchListener(this);
        rightBtn.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    alphaAnimator1.start();
                    alphaAnimator2.start();
                    if (handler == null) {
                        handler = new Handler();
                    } else {
                        handler.removeCallbacks(this);
                    }
                    handler.postDelayed(this, 3000);
                }
                // Touches on the root view match neither button id, so they only fade the buttons
                // in without changing the page.
                switch (v.getId()) {
                    case R.id.right_btn:
                        // Moves at most one page per press and stops at either end. setUpUi then
                        // moves the pager to the new position.
                        if (position != gallery.length - 1) {
                            position = position + 1;
                            setUpUi();
                        }
                        break;
                    case R.id.left_btn:
                        if (position != 0) {
                            position = position - 1;
                            setUpUi();
                        }
                        break;
                }
        }
        // Returns true for every action, consuming all touches on these views.
        return true;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Reversing the fade-in animators brings both buttons back to alpha 0, hiding them
            // again.
            alphaAnimator1.reverse();
            alphaAnimator2.reverse();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity) getActivity()).showActionBar();
    }
}
