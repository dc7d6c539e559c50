/*
 * Supplies one ViewPager page per hint string, inflating a layout with a single TextView for each
 * position and removing that view when the pager discards the page.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;

public class HintsPagerAdapter extends PagerAdapter {
    private String[] hints;
    Context context;

    public HintsPagerAdapter(String[] hints, Context context) {
        this.hints = hints;
        this.context = context;
    }

    @Override
    public int getCount() {
        return hints.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough to match a view to its page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myLayout = inflater.inflate(R.layout.add_review_hints, container, false);
        TextView hint = (TextView)myLayout.findViewById(R.id.hints_item);
        hint.setText(hints[position]);
        container.addView(myLayout);
        return myLayout;
    }
}
