/*
 * Builds one ViewPager page per ZiffiOffer, each showing the offer image, base price, discounted
 * price and title. As in the other pager adapters here, the page object is the inflated view,
 * matched by identity in isViewFromObject and removed in destroyItem. Images load through the
 * shared Volley image loader from VolleyManager. A tap logs an analytics event and then hands the
 * offer to the PackageClickListener passed in at construction.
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
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;

public class PackagesPagerAdapter extends PagerAdapter {

    Context context;
    private LayoutInflater inflater;

    ArrayList<ZiffiOffer> offers;

    private PackageClickListener listener;

    public PackagesPagerAdapter(ArrayList<ZiffiOffer> offers, Context context, PackageClickListener listener) {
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

        View itemView = inflater.inflate(R.layout.packages_item, container,
                false);

        NetworkImageView imageView = (NetworkImageView) itemView
                .findViewById(R.id.package_item_image);
        // A URL that AppUtils.isStringDataValid rejects is replaced by a null URL and null loader,
        // so no network request is made for this page; the same gradient drawable serves as both
        // default and error image.
        if (AppUtils.isStringDataValid(this.offers.get(position).getImageUrl())) {
            imageView.setImageUrl(this.offers.get(position).getImageUrl(), VolleyManager
                    .getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
        else
            imageView.setImageUrl(null,null);
        imageView.setDefaultImageResId(R.drawable.shape_gradient_profile);
        imageView
                .setErrorImageResId(R.drawable.shape_gradient_profile);

        CurrencyTextView basePrice = (CurrencyTextView) itemView.findViewById(R.id.base_price);
        CurrencyTextView actualPrice = (CurrencyTextView) itemView.findViewById(R.id.actual_price);
        TextView packageText = (TextView) itemView.findViewById(R.id.package_text);

        // Each text field is shown only when its value is non-null and set to GONE otherwise, so a
        // missing base price, discounted price or title takes no space in the card.
        if(this.offers.get(position).getBasePrice()!=null)
        {
            basePrice.setText(this.offers.get(position).getBasePrice());
            basePrice.setVisibility(View.VISIBLE);
        }
        else
            basePrice.setVisibility(View.GONE);

        if(this.offers.get(position).getDiscountedPrice()!=null)
        {
            actualPrice.setText(this.offers.get(position).getDiscountedPrice());
            actualPrice.setVisibility(View.VISIBLE);
        }else
            actualPrice.setVisibility(View.GONE);

        if(this.offers.get(position).getTitle()!=null)
        {
            packageText.setText(this.offers.get(position).getTitle());
            packageText.setVisibility(View.VISIBLE);
        }else
            packageText.setVisibility(View.GONE);

        // The analytics event is sent before the listener runs, so every tap is recorded whatever
        // the listener then does; the offer passed on is the one at the position captured when the
        // page was built.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZiffiAnalytics.trackSingleValueEvent("SalonProfile","Packages",null);
               listener.onPackageClick(offers.get(position));
            }
        });

        container.addView(itemView);

        return itemView;
    }

    public interface PackageClickListener{

        public void onPackageClick(ZiffiOffer offer);

    }


}
