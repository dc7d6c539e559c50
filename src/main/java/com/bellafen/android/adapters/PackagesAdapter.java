/*
 * Lists discount packages as checkable rows that add to or remove from the cart held by
 * ServicesUtils. Each bind ticks the checkbox if the cart already holds that package, then fills
 * the title, optional description and prices. A tap anywhere on the row flips the checkbox and
 * updates the cart in the same step. The checkbox itself is made unclickable, so the row's click
 * listener is the only path that changes it.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.model.DiscountDetailsVO;

import java.util.ArrayList;

public class PackagesAdapter extends RecyclerView.Adapter {

    private ArrayList<DiscountDetailsVO> packages;
    private ServicesUtils servicesUtils;

    public PackagesAdapter(ArrayList<DiscountDetailsVO> packages, ServicesUtils servicesUtils) {
        this.packages = packages;
        this.servicesUtils = servicesUtils;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.services_package_list_item, parent, false);
        holder = new PackageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackageViewHolder) {
            DiscountDetailsVO object = packages.get(position);
            // The tick comes from the cart on every bind and is set to true or false, so a
            // recycled holder never keeps another package's state.
            if (servicesUtils.getCart().isPackageAlreadyPresent(packages.get(position))) {
                ((PackageViewHolder)holder).checkBox.setChecked(true);
            } else {
                ((PackageViewHolder)holder).checkBox.setChecked(false);
            }
            bindPackage((object), (PackageViewHolder)holder);
        }
    }

    /**
     * Takes a plain ViewHolder and re-checks its type, so a holder of any other type is left
     * untouched.
     */
    private void bindPackage(final DiscountDetailsVO object, RecyclerView.ViewHolder holder) {
        if (holder instanceof PackageViewHolder) {
            PackageViewHolder packageHolder = (PackageViewHolder) holder;

            packageHolder.nameView.setText(object.getTitle());
            packageHolder.durationView.setVisibility(View.GONE);
            packageHolder.delimiterView.setVisibility(View.GONE);

            if(AppUtils.isStringDataValid(object.getDescription())){
                packageHolder.descriptionView.setText(object.getDescription());
                packageHolder.descriptionView.setVisibility(View.VISIBLE);
            }else{
                packageHolder.descriptionView.setVisibility(View.GONE);
            }

            // The original price row shows only when a base price exists and its text differs from
            // the discounted price. The comparison is on strings, so "500" and "500.0" count as
            // different and both prices appear.
            if (AppUtils.isStringDataValid(object.getBasePrice())) {
                // Both prices are the rupee-symbol string resource followed by the raw price text,
                // with no number formatting.
                packageHolder.originalPriceView.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + object.getBasePrice());
                if (!object.getBasePrice().equals(object.getDiscountedPrice())) {
                    packageHolder.originalPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    packageHolder.originalPriceLayout.setVisibility(View.GONE);
                }
            } else{
                packageHolder.originalPriceLayout.setVisibility(View.GONE);
            }
            packageHolder.discountedPriceView.setVisibility(View.VISIBLE);
            packageHolder.discountedPriceView.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + object.getDiscountedPrice());
        }
    }

    @Override
    public int getItemCount() {
        // A null package list counts as zero rows.
        return (packages == null) ? 0 : packages.size();
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView durationView;
        TextView originalPriceView;
        TextView discountedPriceView;
        RelativeLayout originalPriceLayout;
        TextView delimiterView;
        CheckBox checkBox;
        TextView descriptionView;

        public PackageViewHolder(final View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.services_name);
            durationView = (TextView) view.findViewById(R.id.services_duration);
            originalPriceView = (TextView) view.findViewById(R.id.services_original_price);
            discountedPriceView = (TextView) view.findViewById(R.id.services_discounted_price);
            originalPriceLayout = (RelativeLayout) view.findViewById(R.id.services_original_price_layout);
            delimiterView = (TextView) view.findViewById(R.id.services_info_delimiter);
            checkBox = (CheckBox) view.findViewById(R.id.services_check);
            descriptionView = (TextView) view.findViewById(R.id.package_description);

            // With the checkbox unclickable, every touch reaches the row listener below, which
            // keeps the box and the cart in step.
            checkBox.setClickable(false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visible tick decides the action: a ticked box means the package is in
                    // the cart, so the tap removes it; otherwise it adds it. getAdapterPosition
                    // picks the package at the row's current position.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        servicesUtils.removePackageFromCart(packages.get(getAdapterPosition()));
                    } else {
                        checkBox.setChecked(true);
                        servicesUtils.addPackageToCart(packages.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
