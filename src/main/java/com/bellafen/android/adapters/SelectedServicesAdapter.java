/*
 * Lists the selected items in one RecyclerView: all offers first, then all services. Each row
 * shows a name and price, and service rows also show a duration. A row's remove button hands the
 * matching offer or service to a SelectedServicesListener without changing the lists itself.
 * removeService and removeOffer drop an item, found by its trimmed id, from the lists and animate
 * its row out.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.model.ServiceField;
import com.bellafen.android.model.ZiffiOffer;

import java.util.ArrayList;

public class SelectedServicesAdapter extends RecyclerView.Adapter {

    /**
     * Both lists are held by reference and indexed together. Adapter position p is offers.get(p)
     * when p is less than offers.size(), and serviceFields.get(p - offers.size()) otherwise.
     */
    ArrayList<ServiceField> serviceFields;
    ArrayList<ZiffiOffer> offers;
    Context context;
    SelectedServicesListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedHolder selectedHolder = (SelectedHolder) holder;
        bindSelectedItem(selectedHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedHolder(parent, viewType);
    }

    public SelectedServicesAdapter(ArrayList<ServiceField> serviceFields,
                                   ArrayList<ZiffiOffer> offers, Context context,
                                   SelectedServicesListener listener) {
        this.serviceFields = serviceFields;
        this.offers = offers;
        this.context = context;
        this.listener = listener;
    }

    public SelectedHolder createSelectedHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_service_item, parent, false);
        SelectedHolder holder = new SelectedHolder(view);
        return holder;
    }

    public void bindSelectedItem(SelectedHolder holder, int position) {
        // The price view uses the Iconify typeface, so the character built from the hex code point
        // f156 is drawn from that font, followed by a space and the price.
        Typeface iconTypeFace = Iconify.getTypeface(context);
        int currencyCode = Integer.parseInt("f156", 16);
        holder.price.setTypeface(iconTypeFace);
        // With 2 offers and 3 services there are 5 rows: position 1 shows offer 1, and position 3
        // shows serviceFields.get(1). Offer rows show the discounted price and set no time.
        if (position >= offers.size()) {
            holder.name.setText(serviceFields.get(position - offers.size()).getServiceName());
            holder.price.setText((char) currencyCode + " " + serviceFields.get(position -
                    offers.size()).getPrice());
            holder.time.setText(serviceFields.get(position - offers.size()).getServiceTime() +
                    " mins");
        } else {
            holder.name.setText(offers.get(position).getTitle());
            holder.price.setText((char) currencyCode + " " + offers.get(position)
                    .getDiscountedPrice());
        }

    }

    @Override
    public int getItemCount() {
        return serviceFields.size() + offers.size();
    }

    public class SelectedHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        TextView time;
        LinearLayout removeButton;

        public SelectedHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_selected_service_name);
            price = (TextView) itemView.findViewById(R.id.txt_selected_service_price);
            time = (TextView) itemView.findViewById(R.id.txt_selected_service_time);
            removeButton = (LinearLayout) itemView.findViewById(R.id.img_remove);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed or is not yet laid out reports NO_POSITION. The
                    // tap is ignored in that case instead of indexing the lists with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (getAdapterPosition() >= offers.size()) {
                        // Always passes false for removePackage.
                        listener.onServiceRemoved(serviceFields.get(getAdapterPosition() -
                                offers.size()), false);
                    } else {
                        listener.onOfferRemoved(offers.get(getAdapterPosition()));
                    }
                }
            });

        }
    }

    public interface SelectedServicesListener {
        public void onServiceRemoved(ServiceField serviceField, boolean removePackage);

        public void onOfferRemoved(ZiffiOffer offer);
    }


    /**
     * Finds the service by id rather than by reference. Its row comes after all the offers, so the
     * removed adapter position is offers.size() + index. The rows from index onward are then
     * marked as changed so they rebind.
     */
    public void removeService(ServiceField serviceField) {
        int index = indexOfService(serviceFields, serviceField);
        if (index >= 0 && index < serviceFields.size()) {
            serviceFields.remove(index);
            notifyItemRemoved(offers.size() + index);
            notifyItemRangeChanged(index, getItemCount());
        }
    }

    /**
     * Offers occupy the first rows, so the list index is also the adapter position.
     */
    public void removeOffer(ZiffiOffer offer) {
        int index = indexOfOffer(offers, offer);
        if (index >= 0) {
            offers.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * A linear scan that returns the first item whose trimmed service id equals the given one's,
     * or -1 if none does. Both ids must be non-null, since trim is called on each.
     */
    public int indexOfService(ArrayList<ServiceField> services, ServiceField service) {
        for (int index = 0; index < services.size(); index++) {
            if (services.get(index).getServiceId().trim().equals(service.getServiceId().trim()))
                return index;
        }
        return -1;
    }

    /**
     * Same scan over offers, comparing trimmed offer ids and returning -1 when none matches.
     */
    public int indexOfOffer(ArrayList<ZiffiOffer> offers, ZiffiOffer offer) {
        for (int index = 0; index < offers.size(); index++) {
            if (offers.get(index).getId().trim().equals(offer.getId().trim()))
                return index;
        }
        return -1;
    }

}
