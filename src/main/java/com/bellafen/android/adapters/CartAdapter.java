/*
 * Renders a cart that mixes ServicesVO rows and DiscountDetailsVO package rows in one Object list,
 * with a cross button on each row that removes it. getItemViewType returns a layout resource id as
 * the view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder binds a row
 * only when the item's class matches its holder. Removal goes through the shared ServicesUtils
 * cart first, then the adapter's own list, then the CartChangeListener and notifyItemRemoved.
 * Removing a service also sends a "CartServiceRemoved" Mixpanel event built from the cart's state
 * after the removal.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;

/**
 * Recycler adapter for rendering cart services and packages
 */
public class CartAdapter extends RecyclerView.Adapter {

    /**
     * Public and changed in place by the remove handlers. Entries are expected to be ServicesVO or
     * DiscountDetailsVO; anything else gets the package layout but is left unbound.
     */
    public ArrayList<Object> items;
    Context context;
    /**
     * Holds the cart itself; when it is null, the cross buttons do nothing.
     */
    ServicesUtils servicesUtils;
    CartChangeListener listener;

    public interface CartChangeListener {
        public void onCartChanged();
    }
    public CartAdapter(Context context, ArrayList<Object> items, ServicesUtils servicesUtils, CartChangeListener listener){
        this.context = context;
        this.items = items;
        this.servicesUtils = servicesUtils;
        this.listener = listener;

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The view type is the layout id from getItemViewType, so any type other than the package
        // layout falls back to the service layout.
        if(viewType == R.layout.cart_package_list_item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_package_list_item, parent, false);
            viewHolder = new PackageViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_service_list_item_image, parent, false);
            viewHolder = new ServiceViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holder type and item class are checked separately, so a mismatched pair is left unbound
        // with whatever content the recycled view had.
        if(holder instanceof ServiceViewHolder){
            ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
            if(items.get(position) instanceof ServicesVO) {
                bindService((ServicesVO)items.get(position), serviceViewHolder);
                // Only service rows have a divider, and it is hidden only below the final row. For
                // example, with 3 items, the row at position 2 gets none.
                if (position == (items.size() - 1)) {
                    serviceViewHolder.divider.setVisibility(View.GONE);
                } else {
                    serviceViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
        }else {
            PackageViewHolder packageViewHolder = (PackageViewHolder)holder;
            if(items.get(position) instanceof DiscountDetailsVO) {
                bindDiscount((DiscountDetailsVO)(items.get(position)), packageViewHolder);
            }
        }
    }



    /**
     * Package rows reuse the price views but show only the discounted price, prefixed with the
     * rupee symbol, and never a duration.
     */
    private void bindDiscount(DiscountDetailsVO detailsVO, RecyclerView.ViewHolder holder) {
        if(holder instanceof PackageViewHolder) {
            PackageViewHolder packageViewHolder = (PackageViewHolder)holder;

            packageViewHolder.name.setText(detailsVO.getTitle());
            packageViewHolder.name.setText(detailsVO.getTitle());
            packageViewHolder.duration.setVisibility(View.GONE);
            // The description appears only when AppUtils.isStringDataValid accepts it; otherwise
            // the view is collapsed.
            if(AppUtils.isStringDataValid(detailsVO.getDescription())){
                packageViewHolder.description.setText(detailsVO.getDescription());
                packageViewHolder.description.setVisibility(View.VISIBLE);
            }else {
                packageViewHolder.description.setVisibility(View.GONE);
            }
            // Hide original price
            packageViewHolder.originalPriceLayout.setVisibility(View.GONE);
            packageViewHolder.discountedPrice.setVisibility(View.VISIBLE);
            packageViewHolder.discountedPrice.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+detailsVO.getDiscountedPrice());

        }

    }

    private void bindService(ServicesVO servicesVO, RecyclerView.ViewHolder holder) {
        if(holder instanceof ServiceViewHolder) {
            ServiceViewHolder serviceViewHolder = (ServiceViewHolder)holder;
            // Picasso loads the image when a URL exists. With no URL, the ImageView is hidden so
            // the row collapses around it.
            if(servicesVO.getImageUrl() != null) {
                serviceViewHolder.image.setVisibility(View.VISIBLE);
                Picasso.with(context).load(servicesVO.getImageUrl())
                        .into(serviceViewHolder.image);
            }else {
                serviceViewHolder.image.setVisibility(View.GONE);
            }
            serviceViewHolder.name.setText(servicesVO.getServiceName());
            if (serviceViewHolder.duration != null) {
                // The service time gets a " min" suffix, so "30" becomes "30 min".
                serviceViewHolder.duration.setText(servicesVO.getServiceTime() + " min");
                serviceViewHolder.duration.setVisibility(View.VISIBLE);
            }else {
                serviceViewHolder.duration.setVisibility(View.GONE);
            }

            // The original price shows only when the service is flagged as discounted and the two
            // price strings differ, ignoring case. For example, "500" and "400" shows both prices,
            // while "500" and "500" shows only the discounted one.
            if (servicesVO.isServiceDiscounted() && !servicesVO.getOriginalPrice().equalsIgnoreCase(servicesVO.getDiscountedPrice())) {
                // Show original price also
                serviceViewHolder.originalPrice.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+servicesVO.getOriginalPrice());
                serviceViewHolder.originalPriceLayout.setVisibility(View.VISIBLE);
                serviceViewHolder.discountedPrice.setVisibility(View.VISIBLE);
            }else {
                // Hide original price
                serviceViewHolder.originalPriceLayout.setVisibility(View.GONE);
                serviceViewHolder.discountedPrice.setVisibility(View.VISIBLE);
            }
            // The discounted price is always shown, so a service without a discount still displays
            // its price here.
            serviceViewHolder.discountedPrice.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol)+servicesVO.getDiscountedPrice());

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null because its size is read directly.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout id as the view type, which onCreateViewHolder compares against
        // cart_package_list_item.
        if(items.get(position) instanceof ServicesVO)
            return R.layout.cart_service_list_item_image;
        else
            return R.layout.cart_package_list_item;
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {
        //rendering items
        TextView name;
        TextView duration;
        TextView originalPrice;
        TextView discountedPrice;
        RelativeLayout originalPriceLayout;
        FrameLayout crossLayout;
        TextView description;

        public PackageViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.services_name);
            duration = (TextView) itemView.findViewById(R.id.services_duration);
            originalPrice = (TextView) itemView.findViewById(R.id.services_original_price);
            discountedPrice = (TextView) itemView.findViewById(R.id.services_discounted_price);
            originalPriceLayout = (RelativeLayout) itemView.findViewById(R.id.services_original_price_layout);
            crossLayout = (FrameLayout) itemView.findViewById(R.id.services_cross_layout);
            description = (TextView) itemView.findViewById(R.id.package_description);

            crossLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns NO_POSITION (-1) while the holder is detached
                    // from a row, so clicks at that time are ignored.
                    if (servicesUtils != null && getAdapterPosition() >= 0) {
                        // The ServicesUtils cart is updated before the local list, so the listener
                        // sees a cart that no longer contains the package.
                        servicesUtils.removePackageFromCart((DiscountDetailsVO) items.get(getAdapterPosition()));
                        items.remove(getAdapterPosition());
                        listener.onCartChanged();
                        notifyItemRemoved(getAdapterPosition());
                    }
                }
            });

        }
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder{
        //rendering items
        ImageView image;
        TextView name;
        TextView duration;
        TextView originalPrice;
        TextView discountedPrice;
        RelativeLayout originalPriceLayout;
        FrameLayout crossLayout;
        View divider;


        public ServiceViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.niv_service_image);
            name = (TextView) itemView.findViewById(R.id.services_name);
            duration = (TextView) itemView.findViewById(R.id.services_duration);
            originalPrice = (TextView) itemView.findViewById(R.id.services_original_price);
            discountedPrice = (TextView) itemView.findViewById(R.id.services_discounted_price);
            originalPriceLayout = (RelativeLayout) itemView.findViewById(R.id.services_original_price_layout);
            crossLayout = (FrameLayout) itemView.findViewById(R.id.services_cross_layout);
            divider = itemView.findViewById(R.id.item_divider);


            crossLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (servicesUtils != null && getAdapterPosition() >= 0){
                        servicesUtils.removeServiceFromCart( (ServicesVO) items.get(getAdapterPosition()));


                        // The cart is read after removeServiceFromCart, so these values describe
                        // the cart without the removed service.
                        String mixPanelOfferApplied = servicesUtils.getCart().isOfferApplied() ? "yes" : "no";
                        String mixPanelPackageApplied;
                        String mixPanelPackageIdsApplied = null;
                        String mixPanelOfferId = null;

                        // Package ids are collected into an array and joined into one string by
                        // AppUtils.toCSV. With no packages, PackageApplied is "no" and PackageId
                        // stays null.
                        if(servicesUtils.getCart().getPackages().size() > 0) {
                            mixPanelPackageApplied = "yes";

                            String []  array = new String[servicesUtils.getCart().getPackages().size()];
                            for(int i=0;i<servicesUtils.getCart().getPackages().size();i++) {
                                array[i] = servicesUtils.getCart().getPackages().get(i).getId();
                            }
                            mixPanelPackageIdsApplied = AppUtils.toCSV(array);
                        }else {
                            mixPanelPackageApplied = "no";
                        }

                        // OfferId stays null when no offer is applied to the cart.
                        if( servicesUtils.getCart().getOffer() != null) {
                            mixPanelOfferId = servicesUtils.getCart().getOffer().getId();
                        }



                        // mixpanel
                        MixpanelProperties properties = new MixpanelProperties();
                        // The removed service's id is read from items inside this chain, so the
                        // chain must run before items.remove below.
                        properties.addProperty("SalonId", servicesUtils.getSalonId())
                                .addProperty("OfferApplied", mixPanelOfferApplied)
                                .addProperty("OfferId", mixPanelOfferId)
                                .addProperty("PackageApplied", mixPanelPackageApplied)
                                .addProperty("PackageId", mixPanelPackageIdsApplied)
                                .addProperty("SalonGender", servicesUtils.getGender())
                                .addProperty("ServiceRemoved",  ((ServicesVO) items.get(getAdapterPosition())).getServiceId() );

                        MixPanelStorage.getInstance().sendMixPanelProperties("CartServiceRemoved", properties);
                        // After the event is sent, the local list, the listener and the
                        // RecyclerView are updated in that order.
                        items.remove(getAdapterPosition());
                        listener.onCartChanged();
                        notifyItemRemoved(getAdapterPosition());

                    }
                }
            });

        }
    }

}
