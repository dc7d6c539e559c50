/*
 * Shows a single look image from the URL passed under IMAGE_PATH_KEY, using a Volley
 * NetworkImageView and the app's shared image loader. A missing or invalid path shows the
 * default_look drawable instead, and that drawable also stands in while a URL loads or when
 * loading fails.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.network.VolleyManager;

public class LookImageFragment extends BaseFragment {
    public static final String TAG = LookImageFragment.class.getSimpleName();
    private NetworkImageView imageView;
    /**
     * Argument key a caller uses to pass the image URL through newInstance.
     */
    public static String IMAGE_PATH_KEY = "image_path";

    public static LookImageFragment newInstance(Bundle arguments) {
        LookImageFragment fragment = new LookImageFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.looks_detail_image_fragment, container, false);
        imageView = (NetworkImageView) view.findViewById(R.id.niv_look_image);

        // Any of three cases counts as no image: no arguments, no key, or an invalid string. The
        // null URL cancels any load, and the placeholder is set directly.
        if (getArguments() == null || !getArguments().containsKey(IMAGE_PATH_KEY) || !AppUtils.isStringDataValid(getArguments().getString(IMAGE_PATH_KEY))) {
            imageView.setImageUrl(null, null);
            imageView.setImageResource(R.drawable.default_look);
        }else {
            imageView.setImageUrl(getArguments().getString(IMAGE_PATH_KEY), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
        // These apply when a URL is given: the default shows while the image loads, and the error
        // image replaces it if the download fails.
        imageView.setDefaultImageResId(R.drawable.default_look);
        imageView.setErrorImageResId(R.drawable.default_look);

        return addToBaseFragment(view);
    }


}
