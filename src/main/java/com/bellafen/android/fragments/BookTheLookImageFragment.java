/*
 * Shows one look image as a pager page. The URL travels in the fragment arguments under
 * "ImageUrl", is read in onCreate, and Picasso loads it into the ImageView when the view is
 * created. onStart adds a screen tag to the Mixpanel path each time the page starts.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;

public class BookTheLookImageFragment extends Fragment {

    private String imageUrl;

    public static BookTheLookImageFragment newInstance(String imageUrl) {
        BookTheLookImageFragment imageFragment = new BookTheLookImageFragment();
        Bundle args = new Bundle();
        args.putString("ImageUrl", imageUrl);
        imageFragment.setArguments(args);
        return imageFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist, so instances should come from newInstance.
        imageUrl = getArguments().getString("ImageUrl");
    }

    @Override
    public void onStart() {
        super.onStart();
        MixPanelStorage.getInstance().addScreenTagToPathArray("BookTheLook");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.book_the_look_fragment, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.niv_bookTheLook);

        com.squareup.picasso.Picasso.with(getActivity()).load(imageUrl)
                .into(imageView);


        return rootView;
    }
}
