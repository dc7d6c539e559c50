/*
 * Shows services as checkable rows, followed by a "Loading Services..." row while more services
 * are still expected. Tapping a service row flips its check box and adds or removes that service
 * through ServicesUtils. Each bind sets the check box from whether the ServicesUtils cart already
 * holds the service, so the box follows the cart rather than leftover row state. setServices swaps
 * the list and redraws; setAllLoaded only changes the flag, so the extra row appears or disappears
 * at the next refresh.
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
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;

public class ServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ServicesVO> services;
    private ServicesUtils servicesUtils;
    /**
     * False means more services may follow, which adds the progress row at the end.
     */
    private boolean allLoaded;

    public ServicesAdapter(ArrayList<ServicesVO> services, ServicesUtils servicesUtils, boolean allLoaded) {
        this.services = services;
        this.servicesUtils = servicesUtils;
        this.allLoaded = allLoaded;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types are layout resource ids returned by getItemViewType, so the id also names the
        // layout to inflate. Any other value gets the progress row.
        if (viewType == R.layout.search_service_list_item) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_service_list_item, parent, false);
            holder = new ServiceHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_progress_bar, parent, false);
            holder = new LoadingHolder(view);
        }
        return holder;
    }

    public void setServices(ArrayList<ServicesVO> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind. For service rows the check state is set on every
        // bind, to true or false, because recycled holders keep their last value.
        if (holder instanceof ServiceHolder) {
            bindServiceItem(services.get(position), holder);
            if (servicesUtils.getCart().isServiceAlreadyPresent(services.get(position)))
                ((ServiceHolder) holder).checkBox.setChecked(true);
            else
                ((ServiceHolder) holder).checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows. With allLoaded false, one extra row follows the items, e.g. 5
        // services give 6 rows, the last being a progress row. With allLoaded true the count is just
        // the list size.
        return services != null ? (!allLoaded ? services.size() + 1 : services.size()) : 0;
    }

    /**
     * Does not notify the RecyclerView, so the new count takes effect only when the data is next
     * refreshed, for example by setServices.
     */
    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are services; the one extra position, equal to
        // services.size(), is the progress row. With 5 services, positions 0 to 4 are services and
        // position 5 is progress.
        return position < services.size() ? R.layout.search_service_list_item :
                R.layout.card_progress_bar;
    }

    class ServiceHolder extends RecyclerView.ViewHolder {
        TextView serviceName;
        TextView duration;
        TextView originalPrice;
        TextView discountedPrice;
        TextView infoDelimiter;
        RelativeLayout originalPriceLayout;
        CheckBox checkBox;
        TextView category;


        public ServiceHolder(View itemView) {
            super(itemView);
            serviceName = (TextView) itemView.findViewById(R.id.services_name);
            duration = (TextView) itemView.findViewById(R.id.services_duration);
            originalPrice = (TextView) itemView.findViewById(R.id.services_original_price);
            discountedPrice = (TextView) itemView.findViewById(R.id.services_discounted_price);
            originalPriceLayout = (RelativeLayout) itemView.findViewById(R.id
                    .services_original_price_layout);
            infoDelimiter = (TextView) itemView.findViewById(R.id
                    .services_info_delimiter);
            checkBox = (CheckBox) itemView.findViewById(R.id.services_check);
            category = (TextView) itemView.findViewById(R.id.service_category);
            // The box itself is not clickable, so every tap goes through the row listener, and the
            // check state and the cart change together.
            checkBox.setClickable(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps while the row has no adapter position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The current check state decides the action: a checked row is unchecked and
                    // its service removed from the cart, and an unchecked row is checked and its
                    // service added.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        servicesUtils.removeServiceFromCart(services.get(getAdapterPosition()));
                    } else {
                        checkBox.setChecked(true);
                        servicesUtils.addServiceToCart(services.get(getAdapterPosition()));
                    }
                }
            });


        }

    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        TextView loadingText;

        public LoadingHolder(View itemView) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.loading_text);
            loadingText.setText("Loading Services...");

        }
    }

    private void bindServiceItem(ServicesVO service, RecyclerView.ViewHolder holder) {
        if (holder instanceof ServiceHolder) {
            ServiceHolder serviceHolder = (ServiceHolder) holder;
            serviceHolder.serviceName.setText(service.getServiceName());
            if (serviceHolder.duration != null) {
                serviceHolder.duration.setText(service.getServiceTime() + " min");
                serviceHolder.duration.setVisibility(View.VISIBLE);
                serviceHolder.infoDelimiter.setVisibility(View.VISIBLE);
            } else {
                serviceHolder.duration.setVisibility(View.GONE);
                serviceHolder.infoDelimiter.setVisibility(View.GONE);
            }
            // The category line reads "IN " followed by the master task name in upper case.
            serviceHolder.category.setText("IN " + service.getMasterTaskNameForSearch().toUpperCase());
            // The original price is shown only for a discounted service whose original and
            // discounted prices differ when compared with equals. The discounted price stays
            // visible in both cases, so any other service shows only its discounted price field.
            if (service.isServiceDiscounted() && !service.getOriginalPrice().equals(service
                    .getDiscountedPrice())) {
                serviceHolder.originalPrice.setText(ZiffiApplication.getZiffiApplicationContext()
                        .getResources().getString(R.string.rupee_symbol) + service
                        .getOriginalPrice());
                serviceHolder.originalPriceLayout.setVisibility(View.VISIBLE);
                serviceHolder.discountedPrice.setVisibility(View.VISIBLE);
            } else {
                serviceHolder.originalPriceLayout.setVisibility(View.GONE);
                serviceHolder.discountedPrice.setVisibility(View.VISIBLE);
            }
            // Both prices are prefixed with the rupee_symbol string resource, read through the
            // application context.
            serviceHolder.discountedPrice.setText(ZiffiApplication.getZiffiApplicationContext()
                    .getResources().getString(R.string.rupee_symbol) + service
                    .getDiscountedPrice());


        }
    }
}
