/*
 * Supplies one membership card page per MembershipAdvantagesVO to a ViewPager, each with a
 * background image loaded over the network. instantiateItem inflates a page, attaches it to the
 * container and returns the View itself as the page key. That is why isViewFromObject compares by
 * identity and destroyItem can cast the key back to a View to remove it.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.MembershipAdvantagesVO;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

/**
 * Adapter to populate ViewPager for Membership Fragment's top card view.
 */
public class MembershipPagerAdapter extends PagerAdapter{

    /**
     * Kept by reference; getCount reports zero when it is null, so the pager then asks for no
     * pages.
     */
    ArrayList<MembershipAdvantagesVO> items;
    Context context;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    public MembershipPagerAdapter(ArrayList<MembershipAdvantagesVO> vo, Context ctx){
        items = vo;
        context = ctx;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.membership_top_card, container, false);
        TextView membershipCardText = (TextView)view.findViewById(R.id.membership_card_text);
        NetworkImageView background = (NetworkImageView)view.findViewById(R.id.membership_card_background);
        // A URL that fails isStringDataValid clears the image URL instead, so no download is
        // started for this page.
        if (AppUtils.isStringDataValid(items.get(position).getImageUrl())) {
            background.setImageUrl(items.get(position).getImageUrl(),
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }else
            background.setImageUrl(null, null);
        background.setDefaultImageResId(R.drawable.shape_gradient_profile);
        background.setErrorImageResId(R.drawable.shape_gradient_profile);
        // The card text is filled in but the view is then hidden with GONE, so it takes no space
        // on the page.
        membershipCardText.setText(items.get(position).getCardText());
        membershipCardText.setVisibility(View.GONE);
        // The pager expects instantiateItem to attach the page itself; the returned view is the
        // key later handed back to destroyItem.
        container.addView(view);
        return view;
    }
}
