/*
 * Shows a fixed array of drawable images as ViewPager pages: instantiateItem inflates one item
 * layout for the position, puts the array's image into it and attaches it to the container, and
 * destroyItem detaches it again. The page count is the array length.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellafen.android.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private int[] imageResIds;
    private static int defaultCount = 3;
    public static List<Fragment> fragments = new ArrayList<Fragment>();

    public ImagePagerAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, so an identity check matches them; the cast
        // expects the layout root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View loginTemp = LayoutInflater.from(context).inflate(
                R.layout.viewpager_item_fragment, container, false);
        ((ImageView)loginTemp.findViewById(R.id.iv_zooty_text)).setImageResource(imageResIds[position]);
        container.addView(loginTemp);

        return loginTemp;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }
}
