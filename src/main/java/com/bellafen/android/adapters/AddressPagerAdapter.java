/*
 * Feeds a ViewPager with one page per offer location, each showing salon name, locality, address,
 * days, timings and a page counter. instantiateItem inflates and fills a page, adds it to the
 * container and returns that same view as the page key. That is why isViewFromObject compares by
 * identity and destroyItem removes the key as a view. A tap on the page or on its view-salon
 * button goes to the listener given to setListener, which must be set before any page is tapped.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.OfferLocationProviderData;

import java.util.ArrayList;

public class AddressPagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<OfferLocationProviderData> offers;
    private LayoutInflater inflater;
    private AddressListener listener;

    /**
     * The list is stored as passed, and getCount and instantiateItem read it on every call rather
     * than from a copy.
     */
    public AddressPagerAdapter(Context context, ArrayList<OfferLocationProviderData> offers) {
        this.context = context;
        this.offers = offers;
    }


    @Override
    public int getCount() {
        return offers.size();
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The inflater field is fetched again from the stored context for each page and
        // overwritten each time.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.offer_details_address_layout, container, false);
        TextView pageNoView = (TextView) itemView.findViewById(R.id.page_number);
        TextView nameView = (TextView) itemView.findViewById(R.id.offer_details_address_salon_name);
        TextView locationView = (TextView) itemView.findViewById(R.id.offer_details_address_location);
        TextView addressView = (TextView) itemView.findViewById(R.id.offer_details_address_text);
        TextView daysView = (TextView) itemView.findViewById(R.id.offer_details_address_days);
        TextView timeView = (TextView) itemView.findViewById(R.id.offer_details_address_time);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_day_time_icon);
        TextView viewSalonView = (TextView) itemView.findViewById(R.id.offer_details_address_view_salon_btn);

        // The counter is 1-based; for example, position 0 of 3 offers shows "1 / 3".
        pageNoView.setText((position + 1) + " / " + offers.size());
        nameView.setText(offers.get(position).getSalonName());
        locationView.setText(offers.get(position).getLocality());
        addressView.setText(offers.get(position).getAddress());
        daysView.setText(offers.get(position).getDay());
        timeView.setText(offers.get(position).getTimings());

        // The day/time icon is hidden only when both day and timings fail
        // AppUtils.isStringDataValid; if either one passes, the icon shows.
        if (!AppUtils.isStringDataValid(offers.get(position).getDay()) && !AppUtils.isStringDataValid(offers.get(position).getTimings())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        // position is the final parameter captured at creation, so both click handlers report the
        // offer at the index this page was built for.
        viewSalonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddressSelected(offers.get(position), position);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddressSelected(offers.get(position), position);
            }
        });

        // The page must be attached here because PagerAdapter leaves adding to the adapter, and
        // destroyItem later removes this same view.
        container.addView(itemView);

        return itemView;
    }

    /**
     * Receives the tapped page's offer together with its index in the list.
     */
    public interface AddressListener {
        public void onAddressSelected(OfferLocationProviderData offer, int position);
    }
}
