/*
 * Builds sections of offers from pages of ZiffiOffer. addOffers groups each page into
 * ServiceOfferModel sections by header and refreshes the list. Each section row inflates one child
 * view per offer. Offers whose isPackage is "1" get a tickable row with prices drawn in the
 * Iconify typeface; the rest get a name and description row. Every box shares one listener, which
 * finds its offer from the box's tag, saves the tick on the offer and forwards it to
 * OfferCheckListener.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.model.ServiceOfferModel;
import com.bellafen.android.model.ZiffiOffer;

import java.util.ArrayList;

/**
 * Shows one row per offer section, plus a trailing progress row while allLoaded is false. View
 * types are the layout ids from getItemViewType.
 */
public class ServiceListAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * The constructor stores this list by reference and groupOffersByHeader adds sections to it,
     * so the caller's list grows as pages arrive.
     */
    ArrayList<ServiceOfferModel> services;
    LayoutInflater inflater;
    OfferCheckListener listener;
    /**
     * It defaults to false, so the progress row is counted until setAllLoaded(true) is called.
     */
    boolean allLoaded;

    public ServiceListAdapter(ArrayList<ServiceOfferModel> list, Context context, OfferCheckListener listener) {

        this.services = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // View types are layout ids, so this comparison picks the section layout; any other type
        // gets the progress card.
        if (viewType == R.layout.service_list_recyclerview_item) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(R.layout.service_list_recyclerview_item, parent, false);
            viewHolder = new ServiceViewHolder(convertView);

        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(R.layout.card_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(convertView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof  ServiceViewHolder) {
            ServiceViewHolder itemholder = (ServiceViewHolder) holder;

            // Section headers are shown in upper case using the default locale.
            itemholder.nameView.setText(services.get(position).getName().toUpperCase());

            Typeface iconFont = Iconify.getTypeface(context);
            // "f156" parsed in base 16 gives 61782 (0xF156). It is cast to char and drawn with the
            // Iconify typeface set on the price views.
            int rupeeIconCode = Integer.parseInt("f156", 16);

            // Holders are recycled, so the old section's children must be cleared; otherwise
            // offers from several sections would pile up in one card.
            itemholder.offersContainer.removeAllViews();

            for (int j = 0; j < services.get(position).getOfferList().size(); j++) {

                // Only the exact text "1", after trimming, makes a tickable package row; any other
                // value is shown as a discount row.
                if (services.get(position).getOfferList().get(j).getIsPackage().trim().equals("1")) {

                    inflater = LayoutInflater.from(context);
                    View convertView = inflater.inflate(
                            R.layout.grouped_service_item,
                            itemholder.offersContainer, false);

                    final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_service_layout);
                    TextView serviceName = (TextView) convertView.findViewById(R.id.txt_service_name);
                    TextView serviceOldPrice = (TextView) convertView.findViewById(R.id.txt_service_old_price);
                    TextView servicePrice = (TextView) convertView.findViewById(R.id.txt_service_price);
                    ImageView colorView = (ImageView) convertView.findViewById(R.id.img_dot);
                    final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.chk_service);

                    // The box is freshly inflated and the stored state is applied before the
                    // listener is attached. Restoring it therefore does not fire onOfferChecked.
                    checkBox.setChecked(services.get(position).getOfferList().get(j).isChecked());
                    // The tag packs the offer's place: section 2, offer 5 gives 2005. This holds
                    // only while a section has fewer than 1000 offers.
                    checkBox.setTag(position * 1000 + j);
                    checkBox.setOnCheckedChangeListener(checkChangeListener);

                    serviceName.setText(services.get(position).getOfferList().get(j).getTitle());

                    // The old price is shown only when a base price exists; otherwise its view is
                    // removed from the layout.
                    if (services.get(position).getOfferList().get(j).getBasePrice() != null) {
                        serviceOldPrice.setVisibility(View.VISIBLE);
                        serviceOldPrice.setTypeface(iconFont);
                        serviceOldPrice
                                .setText((char)rupeeIconCode + " "
                                        + services.get(position).getOfferList().get(j)
                                        .getBasePrice());
                    } else {
                        serviceOldPrice.setVisibility(View.GONE);
                    }

                    servicePrice.setTypeface(iconFont);
                    servicePrice.setText((char)rupeeIconCode + " "
                            + services.get(position).getOfferList().get(j)
                            .getDiscountedPrice());

                    colorView.setVisibility(View.GONE);

                    // Tapping the row toggles the box, which fires the shared listener exactly as
                    // a direct tap on the box would.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    });

                    itemholder.offersContainer.addView(convertView);

                } else {

                    inflater = LayoutInflater.from(context);
                    View convertView = inflater.inflate(
                            R.layout.discount_item,
                            itemholder.offersContainer, false);

                    TextView discountNameView = (TextView) convertView.findViewById(R.id.txt_discount_name);
                    TextView discountDescriptionView = (TextView) convertView.findViewById(R.id.txt_discount_description);

                    discountNameView.setText(services.get(position).getOfferList().get(j).getTitle());
                    discountDescriptionView.setText(services.get(position).getOfferList().get(j).getValue());


                    itemholder.offersContainer.addView(convertView);
                }
            }

        } else {
            LoadingViewHolder holder1 = (LoadingViewHolder) holder;
            // The progress row sits at index services.size(), so it is hidden only when exactly
            // one section exists. For example, with 1 section index 1 is hidden, but with 3
            // sections index 3 is shown.
            if (position == 1) {
                holder1.progressLayout.setVisibility(View.GONE);
            } else {
                holder1.progressLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (services == null) {
            return 0;
        } else {
            // The extra row for the progress card is counted only when allLoaded is false. A
            // null list gives 0.
            if (!allLoaded)
                return services.size() + 1;
            else
                return services.size();
        }
    }

    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    /**
     * The refresh runs even for a null or empty page, so addOffers(null) after setAllLoaded(true)
     * still removes the progress row on screen.
     */
    public void addOffers(ArrayList<ZiffiOffer> list) {
        if (list != null && list.size() > 0) {
            groupOffersByHeader(services, list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Index services.size() is the extra row that getItemCount adds while allLoaded is false.
        return position < services.size() ? R.layout.service_list_recyclerview_item:
                R.layout.card_progress_bar;
    }

    // The tag encodes section index * 1000 + offer index within the section
    private final CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // This listener is shared by every box, so sectionIndex and offerIndex are overwritten on
        // each call.
        int sectionIndex = 0;
        int offerIndex = 0;
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() != null) {
                // Decoding reverses the tag: 2005 gives offerIndex 2005 % 1000 = 5 and
                // sectionIndex 2005 / 1000 = 2.
                sectionIndex = (Integer) buttonView.getTag();
                offerIndex = sectionIndex%1000;
                sectionIndex = sectionIndex/1000;

                // The model is updated before the listener is called, so the flag it is passed is
                // the value just stored, equal to isChecked.
                services.get(sectionIndex).getOfferList().get(offerIndex).setIsChecked(isChecked);
                listener.onOfferChecked(services.get(sectionIndex).getOfferList().get(offerIndex),
                        services.get(sectionIndex).getOfferList().get(offerIndex).isChecked());
            }
        }
    };

    public class ServiceViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{


        public LinearLayout offersContainer;
        public TextView nameView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            offersContainer = (LinearLayout) itemView.findViewById(R.id.service_layout_inflater);
            nameView = (TextView) itemView.findViewById(R.id.txt_sub_category_name);
        }

        @Override
        public void onClick(View view) {

        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout progressLayout;
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.pb_loading_indicator_more_data);
            progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        }
    }

    /**
     * Appends offers to the existing sections in page order. An offer joins the last section when
     * its header matches that section's name, ignoring case and outer spaces; otherwise it starts
     * a new section. For example, sections [A] and page [A, A, B] give [A(+2), B]. A header that
     * comes back later, as in [A, B, A], makes a third section rather than rejoining the first.
     */
    public void groupOffersByHeader(ArrayList<ServiceOfferModel> serviceOfferModel, ArrayList<ZiffiOffer> datumArray) {
        // j starts at the last existing section, or -1 for an empty list, in which case the first
        // offer always starts a new section.
        int j = serviceOfferModel.size()-1;
        for (int i = 0; i < datumArray.size(); ){

            if (j < 0 || !datumArray.get(i).getTxtHeader().trim().equalsIgnoreCase(serviceOfferModel.get(j).getName().trim())) {
                ServiceOfferModel offerModel = new ServiceOfferModel();
                offerModel.setName((datumArray.get(i).getTxtHeader()).trim());

                offerModel.addOffer(datumArray.get(i));
                serviceOfferModel.add(offerModel);

                i = i+ 1;
                // j now points at the section just added, so following offers with the same header
                // take the else branch and join it.
                j = j+1;
            } else {
                // Section names are stored trimmed, so only the page header needs trimming here.
                // The loop stops at the first different header, and the outer loop then starts a
                // new section.
                while (i < datumArray.size() && datumArray.get(i).getTxtHeader().trim().equalsIgnoreCase(serviceOfferModel.get(j).getName())) {
                    serviceOfferModel.get(j).addOffer(datumArray.get(i));
                    i++;
                }
            }
        }
    }

    public interface OfferCheckListener {
        public void onOfferChecked(ZiffiOffer offer, boolean isChecked);
    }
}
