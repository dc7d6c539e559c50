/*
 * Drives a RecyclerView over a mixed list of master-task entries and service entries, followed by
 * one extra empty row at the end. The view type of each row is the layout resource to inflate,
 * chosen by the item's class or by being the trailing position. Expansion of each master task is
 * tracked in a map keyed by its id; row clicks flip that map and tell the ServicesActionListener,
 * which is expected to rebind or change the list. Whether a service checkbox is ticked is read
 * from the cart held by ServicesUtils on each bind, and row clicks add or remove the service from
 * that cart. A master task that has tags shows a three-column image grid through the nested
 * GalleryAdapter, whose item clicks are forwarded to the listener as the selected tag.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.fragments.ServiceCategoryFragment;
import com.bellafen.android.model.services.ServicesMasterTaskVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.model.services.bookTheLook.TagsVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows map to items by index, except the extra last row, which has no item behind it.
 */
public class ServicesAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = ServicesAdapter2.class.getSimpleName();
    float scale;
    Context context;
    /**
     * Expansion flag per master task id; the constructor seeds false for each master task in the
     * initial list, and clicks and setExpanded update it.
     */
    HashMap<String, Boolean> expandedState;
    /**
     * Held by reference, so changes made to this list by the caller are seen on the next bind and
     * count.
     */
    ArrayList<Object> items;
    ServicesActionListener listener;
    /**
     * Replaced with a new instance every time an expanded tag row is bound, so it only refers to
     * the most recently bound grid.
     */
    GalleryAdapter galleryAdapter;

    ServicesUtils servicesUtils;

    /**
     * An id never recorded in the map counts as collapsed.
     */
    public boolean isExpanded(String masterTaskId) {

        boolean expanded;
        if (expandedState.containsKey(masterTaskId)) {
            Log.d(ServiceCategoryFragment.TAG, "expanded");
            expanded = expandedState.get(masterTaskId);
        } else {
            Log.d(ServiceCategoryFragment.TAG, "not expanded");
            expanded = false;
        }

        return expanded;
    }

    /**
     * Only updates the map; the caller must notify the adapter for visible rows to change.
     */
    public void setExpanded(String masterTaskId, Boolean expanded) {
        expandedState.put(masterTaskId, expanded);
    }

    public ServicesAdapter2(Context context, float scale,
                            ArrayList<Object> items, ServicesActionListener listener,
                            ServicesUtils servicesUtils) {
        this.context = context;
        this.scale = scale;
        this.items = items;
        this.listener = listener;
        expandedState = new HashMap<String, Boolean>();
        // Every master task starts collapsed; service items get no entry.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ServicesMasterTaskVO) {
                expandedState.put(((ServicesMasterTaskVO) items.get(i)).getMasterTaskId(), false);
            }
        }
        this.servicesUtils = servicesUtils;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // The view type is the layout id returned by getItemViewType, so it can be inflated
        // directly; any other type falls back to the empty layout.
        if (viewType == R.layout.master_task_list_item) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.master_task_list_item, viewGroup, false);
            viewHolder = new MasterTaskViewHolder(view);
        } else if (viewType == R.layout.services_list_item) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.services_list_item, viewGroup, false);
            viewHolder = new ServiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.services_empty_layout, viewGroup, false);
            viewHolder = new EmptyViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        Log.d(TAG, "On position " + i);
        if (viewHolder instanceof MasterTaskViewHolder) {
            MasterTaskViewHolder holder = (MasterTaskViewHolder) viewHolder;
            // A master-task holder bound to a non-master item only logs and leaves the views as
            // they were.
            if (items.get(i) instanceof ServicesMasterTaskVO) {
                final ServicesMasterTaskVO masterTask = (ServicesMasterTaskVO) items.get(i);
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.masterTaskNameView.setText(masterTask.getMasterTaskName().toUpperCase());
                // Master tasks with tags show an image grid instead of the single-service row, so
                // mainLayout is hidden.
                if (masterTask.getTagsVOs() != null) {

                    holder.mainLayout.setVisibility(View.GONE);
                    holder.servicesRecycler.setVisibility(View.VISIBLE);
                    // Values stored as false through autoboxing are the cached Boolean.FALSE, so
                    // this identity check matches them; an id with no entry returns null, does not
                    // match, and takes the expanded branch.
                    if (expandedState.get(masterTask.getMasterTaskId()) == Boolean.FALSE) {


                        holder.viewMoreLayout.setVisibility(View.GONE);

                        holder.servicesRecycler.setVisibility(View.GONE);
                        holder.expandArrow.
                                setImageDrawable(ContextCompat.
                                        getDrawable(ZiffiApplication.getZiffiApplicationContext(), R.drawable.d_o_w_n_a_r_r_o_w));
                    } else {

                        // The view-more row shows only when the master task is flagged for it and
                        // the grid is expanded.
                        if (masterTask.isViewMoreServices()) {
                            holder.viewMoreLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.viewMoreLayout.setVisibility(View.GONE);
                        }
                        holder.servicesRecycler.setVisibility(View.VISIBLE);

                        List<String> imagePaths = new ArrayList<String>();

                        // The first gallery image of each tag is its thumbnail, so every tag needs
                        // at least one gallery image. Paths are added in tag order, which lets a
                        // grid position double as a tag index.
                        for (int j = 0; j < masterTask.getTagsVOs().size(); j++) {
                            imagePaths.add(masterTask.getTagsVOs().get(j).getGalleryImages().get(0).getThumbnailPath());
                        }

                        galleryAdapter = new GalleryAdapter(context, imagePaths);
                        holder.servicesRecycler.setAdapter(galleryAdapter);

                        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The clicked grid position indexes getTagsVOs directly, relying
                                // on imagePaths being built in that same order.
                                listener.onTagSelected(masterTask.getTagsVOs().get(position));
                            }
                        });
                        // Three columns per grid row; the layout manager is set again on each
                        // bind.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ZiffiApplication.getZiffiApplicationContext(), 3);
                        holder.servicesRecycler.setLayoutManager(gridLayoutManager);
                        holder.expandArrow.
                                setImageDrawable(ContextCompat.
                                        getDrawable(ZiffiApplication.getZiffiApplicationContext(), R.drawable.d_o_w_n_a_r_r_o_w_copy));
                    }
                    if (((ServicesMasterTaskVO) items.get(i)).isMasterTaskDiscounted()) {
                        holder.batchImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.batchImage.setVisibility(View.GONE);
                    }
                } else {

                    // Without tags, the master task row shows the first service of the task, and
                    // expansion only controls whether that service row is visible.
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.servicesRecycler.setVisibility(View.GONE);
                    holder.viewMoreLayout.setVisibility(View.GONE);
                    if (expandedState.get(((ServicesMasterTaskVO) items.get(i)).getMasterTaskId()) == Boolean.FALSE) {
                        holder.mainLayout.setVisibility(View.GONE);
                        holder.expandArrow.
                                setImageDrawable(ContextCompat.
                                        getDrawable(ZiffiApplication.getZiffiApplicationContext(), R.drawable.d_o_w_n_a_r_r_o_w));
                    } else {
                        holder.mainLayout.setVisibility(View.VISIBLE);
                        holder.expandArrow.
                                setImageDrawable(ContextCompat.
                                        getDrawable(ZiffiApplication.getZiffiApplicationContext(), R.drawable.d_o_w_n_a_r_r_o_w_copy));
                    }
                    if (((ServicesMasterTaskVO) items.get(i)).isMasterTaskDiscounted()) {
                        holder.batchImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.batchImage.setVisibility(View.GONE);
                    }

                    // The checkbox reflects cart membership of the first service, so recycled
                    // holders never keep a stale tick.
                    if (((ServicesMasterTaskVO) items.get(i)).getServicesVOs() != null) {
                        bindServiceViewHolder(((ServicesMasterTaskVO) items.get(i)).getServicesVOs().get(0), holder);
                        if (servicesUtils.getCart().isServiceAlreadyPresent(((ServicesMasterTaskVO) items.get(i)).getServicesVOs().get(0))) {
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                    }
                }
            } else {
                Log.d(TAG, "WTF!!");
            }
        } else if (viewHolder instanceof ServiceViewHolder) {
            ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
            if (items.get(i) instanceof ServicesVO) {
                bindServiceViewHolder((ServicesVO) items.get(i), holder);
                // Each service row is ticked only when the cart already holds that service.
                if (servicesUtils.getCart().isServiceAlreadyPresent((ServicesVO) items.get(i))) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Fills name, duration and prices for either holder type; only ServiceViewHolder has a
     * view-more layout to update.
     */
    private void bindServiceViewHolder(ServicesVO servicesVO, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof MasterTaskViewHolder) {
            MasterTaskViewHolder holder = (MasterTaskViewHolder) viewHolder;
            holder.nameView.setText(servicesVO.getServiceName());
            if (holder.durationView != null) {
                holder.durationView.setText(servicesVO.getServiceTime() + " min");
                holder.durationView.setVisibility(View.VISIBLE);
                holder.infoDelimiter.setVisibility(View.VISIBLE);
            } else {
                holder.durationView.setVisibility(View.GONE);
                holder.infoDelimiter.setVisibility(View.GONE);
            }
            // The original price is shown only when the service is discounted and the two price
            // strings differ ignoring case. Example: discounted "399" with original "499" shows
            // both, while "499" against "499" hides the original.
            if (servicesVO.isServiceDiscounted() && !servicesVO.getDiscountedPrice().equalsIgnoreCase(servicesVO.getOriginalPrice())) {
                holder.originalPriceView.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + servicesVO.getOriginalPrice());
                holder.originalPriceLayout.setVisibility(View.VISIBLE);
                holder.discountedPriceView.setVisibility(View.VISIBLE);
            } else {
                holder.originalPriceLayout.setVisibility(View.GONE);
                holder.discountedPriceView.setVisibility(View.VISIBLE);
            }
            // The discounted price text is always set with the rupee symbol from resources,
            // whether or not a discount applies.
            holder.discountedPriceView.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + servicesVO.getDiscountedPrice());
        } else if (viewHolder instanceof ServiceViewHolder) {
            ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
            holder.nameView.setText(servicesVO.getServiceName());
            if (holder.durationView != null) {
                holder.durationView.setText(servicesVO.getServiceTime() + " min");
                holder.durationView.setVisibility(View.VISIBLE);
                holder.infoDelimiter.setVisibility(View.VISIBLE);
            } else {
                holder.durationView.setVisibility(View.GONE);
                holder.infoDelimiter.setVisibility(View.GONE);
            }
            if (servicesVO.isServiceDiscounted() && !servicesVO.getDiscountedPrice().equalsIgnoreCase(servicesVO.getOriginalPrice())) {
                holder.originalPriceView.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + servicesVO.getOriginalPrice());
                holder.originalPriceLayout.setVisibility(View.VISIBLE);
                holder.discountedPriceView.setVisibility(View.VISIBLE);
            } else {
                holder.originalPriceLayout.setVisibility(View.GONE);
                holder.discountedPriceView.setVisibility(View.VISIBLE);
            }
            holder.discountedPriceView.setText(ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.rupee_symbol) + servicesVO.getDiscountedPrice());


            if (servicesVO.isShowViewMore()) {
                holder.viewMoreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.viewMoreLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One row more than the item count for the trailing empty layout; a null list gives no
        // rows at all.
        return items == null ? 0 : items.size() + 1;
    }

    /**
     * Walks backwards from position to the nearest master task at or above it, which is the group
     * a service row belongs to; returns null when none precedes it.
     */
    private ServicesMasterTaskVO getMasterTaskAt(int position) {
        ServicesMasterTaskVO masterTaskVO = null;
        for (int i = position; i >= 0; i--) {
            if (items.get(i) instanceof ServicesMasterTaskVO) {
                masterTaskVO = (ServicesMasterTaskVO) items.get(i);
                break;
            }
        }
        return masterTaskVO;
    }

    @Override
    public int getItemViewType(int position) {

        // The position equal to items.size() is the extra trailing row added by getItemCount.
        if (position == items.size()) {
            return R.layout.services_empty_layout;
        } else if (items.get(position) instanceof ServicesMasterTaskVO) {
            return R.layout.master_task_list_item;
        } else {
            return R.layout.services_list_item;
        }
    }

    /**
     * Callbacks for row actions; the expand and collapse calls pass the adapter position and
     * whether the change should be animated.
     */
    public interface ServicesActionListener {
        void onMasterTaskSelected(ServicesMasterTaskVO masterTaskVO);

        void onTagSelected(TagsVO tagsVO);

        void onMasterTaskExpanded(String masterTaskId, int position, boolean animate);

        void onViewMoreServices(ServicesMasterTaskVO masterTaskVO);

        void onMasterTaskCollapsed(String masterTaskId, int position, boolean animate);
    }

    /**
     * Handles clicks itself: view more, expand toggling from the header or arrow, and cart
     * toggling from the service row.
     */
    class MasterTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout topLayout;
        TextView masterTaskNameView;
        ImageView expandArrow;
        RelativeLayout mainLayout;
        ImageView batchImage;

        TextView nameView;
        TextView durationView;
        TextView infoDelimiter;
        TextView originalPriceView;
        RelativeLayout originalPriceLayout;
        TextView discountedPriceView;

        CheckBox checkBox;

        RecyclerView servicesRecycler;
        RelativeLayout viewMoreLayout;

        public MasterTaskViewHolder(View itemView) {
            super(itemView);

            topLayout = (RelativeLayout) itemView.findViewById(R.id.services_top_layout);
            masterTaskNameView = (TextView) itemView.findViewById(R.id.services_master_task_name);
            expandArrow = (ImageView) itemView.findViewById(R.id.services_expand_arrow);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.services_main_layout);
            batchImage = (ImageView) itemView.findViewById(R.id.services_master_task_batch);

            nameView = (TextView) itemView.findViewById(R.id.services_name);
            durationView = (TextView) itemView.findViewById(R.id.services_duration);
            originalPriceView = (TextView) itemView.findViewById(R.id.services_original_price);
            discountedPriceView = (TextView) itemView.findViewById(R.id.services_discounted_price);
            originalPriceLayout = (RelativeLayout) itemView.findViewById(R.id.services_original_price_layout);
            infoDelimiter = (TextView) itemView.findViewById(R.id.services_info_delimiter);

            checkBox = (CheckBox) itemView.findViewById(R.id.services_check);

            expandArrow.setOnClickListener(this);
            topLayout.setOnClickListener(this);
            mainLayout.setOnClickListener(this);
            // The checkbox only displays state; clicking mainLayout toggles it through onClick.
            checkBox.setClickable(false);

            servicesRecycler = (RecyclerView) itemView.findViewById(R.id.rv_bookthelook_services);
            // The grid's size does not depend on its contents, so RecyclerView can skip relayout
            // when the grid adapter changes.
            servicesRecycler.setHasFixedSize(true);

            viewMoreLayout = (RelativeLayout) itemView.findViewById(R.id.services_view_more_layout);
            viewMoreLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder being removed or not yet laid out has no adapter position, and indexing
            // items with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            switch (v.getId()) {

                case R.id.services_view_more_layout: {

                    ServicesMasterTaskVO masterTaskVO = (ServicesMasterTaskVO) items.get(getAdapterPosition());
                    listener.onViewMoreServices(masterTaskVO);

                    break;
                }

                // Header and arrow clicks both flip the stored expansion flag before calling the
                // listener, so the listener sees the new state.
                case R.id.services_top_layout:
                case R.id.services_expand_arrow:
                    if (items.get(getAdapterPosition()) instanceof ServicesMasterTaskVO) {
                        // The animate argument is false when the master task has service entries
                        // and true when it does not.
                        if (((ServicesMasterTaskVO) items.get(getAdapterPosition())).getServicesVOs() != null) {
                            if (expandedState.get(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getMasterTaskId())) {
                                expandedState.put(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getMasterTaskId(), false);
                                ServicesMasterTaskVO masterTaskVO = (ServicesMasterTaskVO) items.get(getAdapterPosition());
                                listener.onMasterTaskCollapsed(masterTaskVO.getMasterTaskId(), getAdapterPosition(), false);

                            } else {
                                expandedState.put(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getMasterTaskId(), true);
                                ServicesMasterTaskVO masterTaskVO = (ServicesMasterTaskVO) items.get(getAdapterPosition());
                                listener.onMasterTaskExpanded(masterTaskVO.getMasterTaskId(), getAdapterPosition(), false);
                            }

                        } else {
                            if (expandedState.get(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getMasterTaskId())) {
                                expandedState.put(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getMasterTaskId(), false);
                                ServicesMasterTaskVO masterTaskVO = (ServicesMasterTaskVO) items.get(getAdapterPosition());
                                // The grid is hidden at once here instead of waiting for a rebind.
                                servicesRecycler.setVisibility(View.GONE);
                                listener.onMasterTaskCollapsed(masterTaskVO.getMasterTaskId(), getAdapterPosition(), true);

                            } else {

                                expandedState.put(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getMasterTaskId(), true);
                                ServicesMasterTaskVO masterTaskVO = (ServicesMasterTaskVO) items.get(getAdapterPosition());
                                listener.onMasterTaskExpanded(masterTaskVO.getMasterTaskId(), getAdapterPosition(), true);

                            }
                        }
                    }
                    break;

                // Toggles the master task's first service in the cart, flipping the checkbox first
                // so the tick changes right away.
                case R.id.services_main_layout:
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                        servicesUtils.addServiceToCart(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getServicesVOs().get(0));
                    } else {
                        checkBox.setChecked(false);
                        servicesUtils.removeServiceFromCart(((ServicesMasterTaskVO) items.get(getAdapterPosition())).getServicesVOs().get(0));
                    }
                    break;
            }
        }
    }

    /**
     * A plain service row: clicking it toggles the service in the cart and clicking view more
     * selects the enclosing master task.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout viewMoreLayout;
        TextView nameView;
        TextView durationView;
        TextView infoDelimiter;
        TextView originalPriceView;
        RelativeLayout originalPriceLayout;
        TextView discountedPriceView;
        CheckBox checkBox;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            viewMoreLayout = (RelativeLayout) itemView.findViewById(R.id.services_view_more_layout);
            nameView = (TextView) itemView.findViewById(R.id.services_name);
            durationView = (TextView) itemView.findViewById(R.id.services_duration);
            originalPriceView = (TextView) itemView.findViewById(R.id.services_original_price);
            discountedPriceView = (TextView) itemView.findViewById(R.id.services_discounted_price);
            originalPriceLayout = (RelativeLayout) itemView.findViewById(R.id.services_original_price_layout);
            infoDelimiter = (TextView) itemView.findViewById(R.id.services_info_delimiter);
            checkBox = (CheckBox) itemView.findViewById(R.id.services_check);
            checkBox.setClickable(false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The current tick decides the action: ticked means remove from cart,
                        // unticked means add.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            servicesUtils.removeServiceFromCart((ServicesVO) items.get(position));

                        } else {
                            checkBox.setChecked(true);
                            servicesUtils.addServiceToCart((ServicesVO) items.get(position));
                        }
                    }
                }
            });

            viewMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Reports the nearest master task above this row, found by
                        // getMasterTaskAt.
                        listener.onMasterTaskSelected(getMasterTaskAt(position));
                    }
                }
            });
        }
    }

    /**
     * Holds the trailing empty layout; it binds no data.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows one image per path and reports the clicked position through an optional listener; it
     * has a single view type.
     */
    public static class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnItemClickListener onItemClickListener;
        private Context context;
        private List<String> imagePaths;

        public GalleryAdapter(Context context, List<String> imagePaths) {
            this.context = context;
            this.imagePaths = imagePaths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bookthelook_service_item_layout, parent, false);

            return new ImageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            String imagePath = imagePaths.get(position);

            // Only a default case exists, so every holder is bound as an image holder.
            switch (holder.getItemViewType()) {
                default:
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    // Picasso loads the image from the path asynchronously into the holder's
                    // ImageView.
                    com.squareup.picasso.Picasso.with(context).load(imagePath).into(imageViewHolder.imageView);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The grid has exactly one cell per path.
            return imagePaths.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View v, int position);
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_bookthelook_service);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (onItemClickListener != null) {
                    // The layout position is passed, and the enclosing adapter uses it as the
                    // index of the tag.
                    onItemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }
}
