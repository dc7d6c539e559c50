/*
 * Turns pages of ServiceFieldVO into sub-category groups and shows each group as a card with one
 * checkable row per stylist entry. addServices merges a page into the groups list through
 * mergeServices and addStylistFields, then notifies the view, and onBindViewHolder rebuilds each
 * card's rows from those groups. Every row checkbox shares one listener that finds its service
 * through an integer tag, writes the new state into the model and forwards it to
 * ServiceCheckListener. The list passed to the constructor is the one mutated, so the caller sees
 * merged groups too.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.model.GroupedServices;
import com.bellafen.android.model.ServiceField;
import com.bellafen.android.model.ServiceFieldVO;
import com.bellafen.android.model.StylistVO;

import java.util.ArrayList;

/**
 * Shows services grouped by sub-category. When allLoaded is false, it adds one extra row after the
 * groups.
 */
public class ServicesGroupAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    ArrayList<GroupedServices> groups;
    Context context;
    ServiceCheckListener callback;
    /**
     * Changed only through setAllLoaded and false by default, so a new adapter shows the extra
     * progress row.
     */
    boolean allLoaded;

    /**
     * One instance serves every checkbox; groupIndex and serviceIndex are overwritten on each call
     * and carry nothing between calls.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        int groupIndex = 0;
        int serviceIndex = 0;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() != null) {
                // tag encodes groupIndex * 1000 + serviceIndex
                int tag = (Integer) buttonView.getTag();
                // Reverses the tag set during binding: tag 2005 gives serviceIndex 5 and
                // groupIndex 2. This holds only while a group has fewer than 1000 services.
                serviceIndex = tag % 1000;
                groupIndex = tag / 1000;
                // The model is updated before the callback, so the listener receives a service
                // whose checked flag already equals isChecked.
                groups.get(groupIndex).getServices().get(serviceIndex).setIsChecked(isChecked);
                callback.onServiceChecked(groups.get(groupIndex).getServices().get(serviceIndex), groups.get(groupIndex).getServices().get(serviceIndex).isChecked());
            }
        }
    } ;

    public ServicesGroupAdapter(ArrayList<GroupedServices> groups, Context context, ServiceCheckListener callback) {
        this.groups = groups;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == R.layout.service_list_recyclerview_item) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_list_recyclerview_item, parent, false);
            vh = new GroupViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_progress_bar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServicesGroupAdapter.GroupViewHolder) {
            ((GroupViewHolder) holder).subCategoryNameView.setText(groups.get(position).getSubCategoryName().toUpperCase());

            Typeface font = Iconify.getTypeface(context);
            int rupeeIconCode = Integer.parseInt("f156", 16);// icon-font glyph shown before prices
            ((GroupViewHolder) holder).servicesContainer.removeAllViews();
            // Rows are inflated fresh on every bind into the cleared container, so each card shows
            // only its current group's services.
            for (int i = 0; i < groups.get(position).getServices().size(); i++) {

                inflater = LayoutInflater.from(context);
                final View rowView = inflater.inflate(R.layout.grouped_service_item,
                        ((GroupViewHolder) holder).servicesContainer, false);

                final LinearLayout mainLayout = (LinearLayout) rowView.findViewById(R.id.ll_service_layout);
                final TextView txtServiceNameView = (TextView) rowView.findViewById(R.id.txt_service_name);
                final TextView txtServiceOldPriceView = (TextView) rowView.findViewById(R.id.txt_service_old_price);
                final TextView txtServicePriceView = (TextView) rowView.findViewById(R.id.txt_service_price);
                final TextView txtServiceTimeView = (TextView) rowView.findViewById(R.id.txt_service_time);
                final CheckBox chkService = (CheckBox) rowView.findViewById(R.id.chk_service);

                // The state is restored before the listener is attached; a newly inflated checkbox
                // has no listener yet, so this setChecked reports nothing to the callback.
                chkService.setChecked(groups.get(position).getServices().get(i).isChecked());
                // Packs group and row into one integer for checkedListener to decode, e.g. group
                // 3, row 7 gives 3007.
                chkService.setTag(position * 1000 + i);
                chkService.setOnCheckedChangeListener(checkedListener);

                // The old price shows only when present, prefixed by the icon-font glyph, which is
                // why the Iconify typeface is applied to this view.
                if (AppUtils.isStringDataValid(groups.get(position).getServices().get(i).getOldPrice())) {
                    txtServiceOldPriceView.setVisibility(View.VISIBLE);
                    txtServiceOldPriceView.setTypeface(font);
                    txtServiceOldPriceView.setText((char) rupeeIconCode + " " + groups.get(position).getServices().get(i).getOldPrice());
                } else {
                    txtServiceOldPriceView.setVisibility(View.GONE);
                }

                // Real stylists get " by " and their name appended; addStylistFields stores an
                // empty name for the others.
                if (groups.get(position).getServices().get(i).isRealStylist())
                    txtServiceNameView.setText(groups.get(position).getServices().get(i).getServiceName() + " by " + groups.get(position).getServices().get(i).getStylistName());
                else
                    txtServiceNameView.setText(groups.get(position).getServices().get(i).getServiceName());

                txtServicePriceView.setTypeface(font);
                txtServicePriceView.setText((char) rupeeIconCode + " " + groups.get(position).getServices().get(i).getPrice());
                txtServiceTimeView.setText(groups.get(position).getServices().get(i).getServiceTime() + " min");

                // A tap anywhere on the row toggles the checkbox, which fires checkedListener just
                // as a direct tap on the box would.
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chkService.setChecked(!chkService.isChecked());
                    }
                });

                ((GroupViewHolder) holder).servicesContainer.addView(rowView);
            }

        } else {
            // The progress row sits at index groups.size(), so position 1 reaches this branch only
            // when exactly one group is loaded; then the progress layout is hidden, otherwise
            // shown.
            if (position == 1) {
                ((ProgressViewHolder) holder).progressLayout.setVisibility(View.GONE);
            } else {
                ((ProgressViewHolder) holder).progressLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (groups != null) {
            // With allLoaded false the count is groups.size() + 1, and getItemViewType maps that
            // extra index to the progress layout. With groups null the count is 0.
            if (!allLoaded) {
                count = groups.size() + 1;
            } else {
                count = groups.size();
            }
        }
        return count;
    }

    /**
     * Call before addServices so the notify issued there picks up the changed row count.
     */
    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    public void addServices(ArrayList<ServiceFieldVO> serviceFieldVOList) {
        if (serviceFieldVOList != null && serviceFieldVOList.size() > 0) {
            mergeServices(serviceFieldVOList, groups);
        }
        // This notifies even when nothing was merged, so a change made through setAllLoaded still
        // reaches the view.
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Layout resource ids double as view types: indices inside groups are group cards, and the
        // single index past them is the progress row.
        return position < groups.size() ? R.layout.service_list_recyclerview_item : R.layout.card_progress_bar;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView subCategoryNameView;
        public LinearLayout servicesContainer;

        public GroupViewHolder(View itemView) {
            super(itemView);
            servicesContainer = (LinearLayout) itemView.findViewById(R.id.service_layout_inflater);
            subCategoryNameView = (TextView) itemView.findViewById(R.id.txt_sub_category_name);
        }

        @Override
        public void onClick(View view) {

        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        RelativeLayout progressLayout;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pb_loading_indicator_more_data);
            progressLayout = (RelativeLayout) v.findViewById(R.id.progress_layout);
        }
    }

    /**
     * Groups by runs. Each run of services whose subCategoryId matches the last local group is
     * appended to that group, and any other service starts a new group at the end. Trace: local
     * [A] with remote [A, A, B, B, A] appends two services to A and creates B holding both B
     * services. It then creates a second A group instead of returning to the first.
     */
    public void mergeServices(ArrayList<ServiceFieldVO> remoteServices, ArrayList<GroupedServices> localServices) {
        int lastElementPosition = localServices.size() - 1;
        int i = 0;
        while (i < remoteServices.size()) {
            // lastElementPosition starts at -1 for an empty local list, which sends the first
            // service straight to the new-group branch.
            if (lastElementPosition >= 0 && remoteServices.get(i).getSubCategoryId().equals(localServices.get(lastElementPosition).getSubCategoryId())) {
                while (i < remoteServices.size() && remoteServices.get(i).getSubCategoryId().equals(localServices.get(lastElementPosition).getSubCategoryId())) {
                    addStylistFields(remoteServices.get(i), localServices.get(lastElementPosition));
                    i++;
                }
            } else {
                GroupedServices groupedServices = new GroupedServices();
                addStylistFields(remoteServices.get(i), groupedServices);
                localServices.add(groupedServices);
                ++lastElementPosition;
                // The new group copies its category id, sub-category name and sub-category id from
                // its first row, so the following services of the same run match it on the next
                // pass.
                ServiceField firstEntry = localServices.get(lastElementPosition).getServices().get(0);
                localServices.get(lastElementPosition).setCategoryId(firstEntry.getCategoryId());
                localServices.get(lastElementPosition).setSubCategoryName(firstEntry.getSubCategoryName());
                localServices.get(lastElementPosition).setSubCategoryId(firstEntry.getSubCategoryId());

                i++;
            }
        }

    }

    /**
     * Expands one service into one ServiceField per stylist entry. Each takes that stylist's id,
     * price, old price, time and checked flag, plus the parent service's name, categories and
     * primary id. A service with no stylists adds no rows.
     */
    public void addStylistFields(ServiceFieldVO service, GroupedServices pendingServices) {
        for (int j = 0; j < service.getStylist().size(); j++) {
            ServiceField serviceField = new ServiceField();
            serviceField.setCategoryName(service.getCategoryName());
            serviceField.setCategoryId(service.getCategoryId());
            serviceField.setSubCategoryId(service.getSubCategoryId());
            serviceField.setSubCategoryName(service.getSubCategoryName());
            serviceField.setServiceId(service.getStylist().get(j).getServiceId());
            serviceField.setServiceName(service.getServiceName());
            serviceField.setIsRealStylist(service.getStylist().get(j).isRealStylist());
            serviceField.setStylistName(service.getStylist().get(j).isRealStylist() ? service.getStylist().get(j).getStylistName() : "");
            serviceField.setOldPrice(service.getStylist().get(j).getOldPrice());
            serviceField.setPrice(service.getStylist().get(j).getPrice());
            serviceField.setServiceTime(service.getStylist().get(j).getServiceTime());
            serviceField.setPrimaryId(service.getPrimaryServiceId());
            serviceField.setIsChecked(service.getStylist().get(j).isChecked());

            pendingServices.addService(serviceField);
        }
    }

    /**
     * Called once per checkbox state change, including toggles made by tapping the row.
     */
    public interface ServiceCheckListener {
        void onServiceChecked(ServiceField serviceField, boolean isChecked);
    }
}
