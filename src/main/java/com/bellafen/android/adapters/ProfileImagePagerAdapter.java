/*
 * Shows a gallery of profile images in a ViewPager, one page per URL string, loaded through the
 * shared Volley image loader. The inflated page view is its own page object, so isViewFromObject
 * compares by identity and destroyItem removes that view; pages have no click handling.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class ProfileImagePagerAdapter extends PagerAdapter {

    Context context;
    private LayoutInflater inflater;

    private ArrayList<String> imageUrls;

    public ProfileImagePagerAdapter(ArrayList<String> urls, Context context) {
        this.imageUrls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.profile_gallery, container,
                false);

        NetworkImageView imageView = (NetworkImageView) itemView
                .findViewById(R.id.salon_profile_image);
        // An entry that AppUtils.isStringDataValid rejects still yields a page: it gets a null URL
        // and loader, so no request is sent for it.
        if (AppUtils.isStringDataValid(this.imageUrls.get(position))) {
            imageView.setImageUrl(this.imageUrls.get(position), VolleyManager
                    .getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
        else
            imageView.setImageUrl(null,null);
        imageView.setDefaultImageResId(R.drawable.shape_gradient_profile);
        imageView
                .setErrorImageResId(R.drawable.shape_gradient_profile);

        container.addView(itemView);

        return itemView;
    }


}
