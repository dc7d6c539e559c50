/*
 * Shows a location notice screen with an animated GIF, loaded from a raw resource at its own size,
 * and hides the activity's action bar each time the fragment starts.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellafen.android.R;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.widget.AnimatedGifImageView;

public class LocationNoticeFragment extends BaseFragment {

    public static final String TAG = LocationNoticeFragment.class.getSimpleName();
    AnimatedGifImageView locationGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.location_notice_fragment, container, false);
        locationGif = (AnimatedGifImageView) rootView.findViewById(R.id.location_gif);
        locationGif.loadGif(R.raw.output_test, AnimatedGifImageView.GifScaleMode.AS_IS, "loader");
        return addToBaseFragment(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action bar is hidden on every start, not only at creation, and only while an
        // activity is attached.
        hideToolbar();
    }

    private void hideToolbar() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideActionBar();
        }
    }

}
