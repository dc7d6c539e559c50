/*
 * Builds swipeable offer cards for a ViewPager from a list of ZiffiOffer objects, one inflated
 * card per position. The page object returned by instantiateItem is the card view itself, so
 * isViewFromObject compares by identity and destroyItem just removes that view from the container.
 * Each card shows the offer's promo title and title, gets a background colour picked by its
 * position, and reports a tap to the PackageSelectListener given to the constructor.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.ZiffiOffer;

import java.util.ArrayList;

public class PackageCardAdapter extends PagerAdapter {

    Context context;
    private LayoutInflater inflater;

    ArrayList<ZiffiOffer> offers;

    private PackageSelectListener listener;

    public PackageCardAdapter(ArrayList<ZiffiOffer> offers, Context context, PackageSelectListener listener) {
        this.offers = offers;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.offers.size();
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
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.package_item_card, container,
                false);

        RelativeLayout packageLayout = (RelativeLayout) itemView.findViewById(R.id.package_layout);

        TextView promoTitle = (TextView) itemView.findViewById(R.id.txt_package_title);
        TextView promoTitleInfo = (TextView) itemView.findViewById(R.id.txt_package_info);

        // Text is set only when AppUtils.isStringDataValid accepts it; otherwise the view keeps
        // whatever text the layout supplies.
        if(AppUtils.isStringDataValid(offers.get(position).getPromoTitle()))
            promoTitle.setText(offers.get(position).getPromoTitle());

        if(AppUtils.isStringDataValid(offers.get(position).getTitle()))
            promoTitleInfo.setText(offers.get(position).getTitle());

        // position is final, so the handler reports the offer at the index this card was built
        // for.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPackageSelected(offers.get(position));
            }
        });

        int color = 0;

        // Positions 1 to 4 each get their own colour, while position 0 and every position from 5
        // up fall to the default, so the first and sixth cards share a colour.
        switch (position)
        {
            case 1:
                color = Color.parseColor("#F5C45E");
                break;
            case 2:
                color = Color.parseColor("#F9715C");
                break;
            case 3:
                color = Color.parseColor("#A5EC6D");
                break;
            case 4:
                color = Color.parseColor("#6DC8EC");
                break;
            default:
                color = Color.parseColor("#6DECCB");
                break;

        }

        packageLayout.setBackgroundColor(color);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public float getPageWidth(int position) {
        // Returns a fraction of the pager width: 0.8 when two or more offers exist, so part of the
        // neighbouring card shows, and full width for a single offer.
        return this.offers.size()>1?0.8f:1.0f;
    }

    public interface PackageSelectListener{

        public void onPackageSelected(ZiffiOffer offer);

    }


}
