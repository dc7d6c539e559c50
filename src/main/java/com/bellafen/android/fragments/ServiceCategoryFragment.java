/*
 * Shows one service category's master tasks in a list and loads them through the shared
 * ServicesUtils. Expanding a master task inserts its services right after its row. onStart either
 * starts a fetch and shows the progress bar or reuses cached data, and onServicesReceived builds
 * the adapter when the fetch for the matching category returns. The adapter calls back into
 * onMasterTaskExpanded and onMasterTaskCollapsed, which splice the items list given to the adapter
 * and then notify it of the changed range. A sticky header follows the nearest expanded master
 * task above the first fully visible row and collapses that task when tapped. Taps on view-more
 * and tags are forwarded to ServicesUtils, and view-more also sends a Mixpanel event.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.adapters.ServicesAdapter2;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.services.ServicesMasterTaskVO;
import com.bellafen.android.model.services.ServicesResponseVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.model.services.bookTheLook.TagsVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceCategoryFragment extends BaseFragment implements ServicesUtils.ServicesUtilsInterface, ServicesAdapter2.ServicesActionListener {

    public static final String TAG = ServiceCategoryFragment.class.getSimpleName();
    /**
     * Flat list of rows: master tasks, each followed by its services while expanded. Positions
     * passed back by the adapter are used as indexes into this list.
     */
    ArrayList<Object> items = new ArrayList<>();
    RecyclerView recyclerView;
    ServicesAdapter2 adapter;
    ServicesUtils servicesUtils;
    ProgressBar progressBar;
    RelativeLayout stickyHeader;
    TextView stickyHeaderName;
    ImageView stickyHeaderBatch, stickyExpandArrow;
    /**
     * Id of the expanded master task shown in the sticky header, or null while the header is
     * hidden.
     */
    String stickyMasterTaskId;
    /**
     * Index in items of that master task. onStart reads its discount flag from this index.
     */
    int stickyPosition;
    /**
     * Animate flag from the last expand or collapse callback. It is reused when the sticky header
     * collapses a task.
     */
    boolean lastAnimate;
    String categoryId, locationProviderId;
    LinearLayout errorLayout;
    /**
     * Filled from the argument bundle. categoryId comes from setCategory, or from the bundle's
     * category_id when setCategory was not called; either can drive loading.
     */
    HashMap categoryData;

    public ServiceCategoryFragment() {

    }

    /**
     * A null bundle leaves the arguments unset, so onCreate reads nothing.
     */
    public static ServiceCategoryFragment newInstance(Bundle bundle) {
        ServiceCategoryFragment fragment = new ServiceCategoryFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryData = AppUtils.getDataFromBundle(getArguments());
            // The categoryId == null check keeps an id that setCategory set before onCreate.
            if (categoryId == null && categoryData != null && categoryData.containsKey("category_id")
                    && categoryData.get("category_id") != null) {
                categoryId = categoryData.get("category_id").toString();
            }
        }
    }


    /**
     * onStart reads these values. locationProviderId is sent only in the fallback fetch map.
     */
    public void setCategory(String id, String locationId){
        categoryId = id;
        locationProviderId =locationId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.service_category_fragment, container, false);

        bindViews(view);

        return addToBaseFragment(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // On the first onStart, the fragment only takes the singleton and calls applyRemoveOffer;
        // no loading happens unless setServicesUtils already supplied an instance.
        if (servicesUtils == null) {
            servicesUtils = ServicesUtils.getInstance();
            servicesUtils.applyRemoveOffer();
        } else {
            // Order: the bundle's category if its services are not cached, then the categoryId
            // fallback, then reuse of the existing adapter, else a new adapter over the cached
            // master tasks.
            if (categoryData != null && categoryData.containsKey("category_id")
                    && servicesUtils.getServices(categoryData.get("category_id").toString()) == null) {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The list stays hidden behind the progress bar until the fetch reports back
                // through onServicesReceived.
                servicesUtils.getServices(categoryData, this);
            } else if (servicesUtils.getServices(categoryId) == null) {
                progressBar.setVisibility(View.VISIBLE);
                // Builds the request map by hand from the fields set by setCategory.
                HashMap map =new HashMap();
                map.put("category_id",categoryId);
                map.put("location_provider_id",locationProviderId);
                servicesUtils.getServices(map, this);
                Log.d(TAG, "Did not receive the category id");
            } else if (adapter != null) {
                // Reattaching the adapter kept in the field preserves its items and expanded state
                // when the view is rebuilt.
                recyclerView.setAdapter(adapter);
            } else {
                items.clear();
                // getServices returns a plain object here, which is cast to ServicesResponseVO to
                // read the master tasks of the cached category.
                items.addAll(((ServicesResponseVO) servicesUtils.getServices(categoryId)).getMasterTasks());
                adapter = new ServicesAdapter2(getActivity(), getScreenDensity(), items, this, servicesUtils);
                recyclerView.setAdapter(adapter);
            }


            // items.get(stickyPosition) throws when stickyPosition is out of range, and the cast
            // fails when the row there is a service, so both cases fall into the catch.
            try {
                if (items != null && items.size() >0 && items.get(stickyPosition) !=null) {
                    boolean isDiscounted = ((ServicesMasterTaskVO) items.get(stickyPosition)).isMasterTaskDiscounted();
                    if (isDiscounted) {
                        stickyHeaderBatch.setVisibility(View.VISIBLE);
                    } else {
                        stickyHeaderBatch.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadingCartData() {

    }

    public void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.services_progress_bar);
        stickyHeader = (RelativeLayout) view.findViewById(R.id.services_sticky_header_layout);
        stickyHeaderName = (TextView) view.findViewById(R.id.sticky_header_master_task_name);
        stickyHeaderBatch = (ImageView) view.findViewById(R.id.sticky_header_master_task_batch);
        stickyExpandArrow = (ImageView) view.findViewById(R.id.sticky_header_expand_arrow);
        recyclerView = (RecyclerView) view.findViewById(R.id.service_list);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_services_error);
        // The error layout stays hidden until onServicesReceived gets a reply it cannot show.
        errorLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.hasFixedSize();
        // The adapter lives in a field and outlives the view, so a rebuilt view picks it up again
        // here.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }


        // Shows the header again if a task was pinned when the previous view was destroyed.
        if (stickyMasterTaskId != null) {
            stickyHeader.setVisibility(View.VISIBLE);
        }

        // Collapses the pinned task in the adapter and then runs the same row removal as a
        // collapse from the list, passing lastAnimate. Rows are spliced out only if the last
        // change was not animated.
        stickyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != stickyMasterTaskId) {
                    if (null != adapter) {
                        adapter.setExpanded(stickyMasterTaskId, false);
                    }
                    stickyHeader.setVisibility(View.GONE);
                    onMasterTaskCollapsed(stickyMasterTaskId, stickyPosition, lastAnimate);
                    stickyMasterTaskId = null;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only fully visible rows count, so a master task row that is partly scrolled off
                // still gets the header.
                int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                updateStickyHeader(firstVisibleItemPosition);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Walks upward from the row above the first fully visible one and stops at the first master
     * task. If that task is expanded, the header takes its upper-cased name and discount badge;
     * otherwise the header hides. For example, with rows [A, a1, a2, B], A expanded and first
     * visible row 2, the walk checks 1 (a service) and then 0, and shows A. A first position of 0
     * or -1 changes nothing.
     */
    private void updateStickyHeader(int firstVisibleItemPosition) {
        for (int pos = firstVisibleItemPosition - 1; pos >= 0; pos--) {
            if (items == null || adapter == null) {
                break;
            }
            Log.d(TAG, "" + firstVisibleItemPosition);
            if (items.get(pos) instanceof ServicesMasterTaskVO) {
                if (adapter.isExpanded(((ServicesMasterTaskVO) items.get(pos)).getMasterTaskId())) {
                    stickyHeader.setVisibility(View.VISIBLE);
                    stickyMasterTaskId = ((ServicesMasterTaskVO) items.get(pos)).getMasterTaskId();
                    stickyPosition = pos;
                    stickyHeaderName.setText(((ServicesMasterTaskVO) items.get(pos)).getMasterTaskName().toUpperCase());
                    if (((ServicesMasterTaskVO) items.get(pos)).isMasterTaskDiscounted())
                        stickyHeaderBatch.setVisibility(View.VISIBLE);
                    else stickyHeaderBatch.setVisibility(View.GONE);
                } else {
                    stickyHeader.setVisibility(View.GONE);
                    stickyMasterTaskId = null;
                }
                break;
            }
        }
    }

    /**
     * When no activity is attached, the metrics are never filled and their unfilled density is
     * returned.
     */
    private float getScreenDensity() {
        DisplayMetrics display = new DisplayMetrics();
        if (getActivity()!=null){
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        }
        float density = display.density;
        return density;
    }

    /**
     * Setting this before the first onStart skips the singleton branch, so that onStart goes
     * straight to loading.
     */
    public void setServicesUtils(ServicesUtils utils) {
        this.servicesUtils = utils;
    }

    @Override
    public void onServiceCategoryReceived() {

    }

    @Override
    public void onServicesReceived(String catId) {

        // Replies for category id "0" are ignored.
        if (!"0".equals(catId)) {
            // The list is rebuilt only when the reply is for this fragment's categoryId and that
            // category's data is cached.
            if (servicesUtils.getServices(categoryId) != null && catId.equalsIgnoreCase(categoryId)) {
                items.clear();
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                items.addAll(((ServicesResponseVO) servicesUtils.getServices(catId)).getMasterTasks());
                // The new adapter replaces any earlier one, so expanded state starts fresh.
                adapter = new ServicesAdapter2(getContext(), getScreenDensity(), items, ServiceCategoryFragment.this, servicesUtils);
                recyclerView.setAdapter(adapter);
            } else {
                //Display error msg as services are missing or categories do not match
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When animate is true, only the task row is redrawn. Otherwise the task's services from index
     * 1 onward are inserted right after position, and the inserted range is notified. For example,
     * a task at position 3 with 4 services inserts entries 1 to 3 at positions 4, 5 and 6, giving
     * count 3 and notifying 3 rows from position 4.
     */
    @Override
    public void onMasterTaskExpanded(String masterTaskId, int position, boolean animate) {
        lastAnimate = animate;
        if (lastAnimate) {
            adapter.notifyItemChanged(position);
        } else {
            if (servicesUtils.getServices(categoryId) != null) {
                ArrayList<ServicesMasterTaskVO> masterTasks = ((ServicesResponseVO) servicesUtils.getServices(categoryId)).getMasterTasks();
                if (null != masterTasks) {
                    int count = 0;
                    for (int i = 0; i < masterTasks.size(); i++) {
                        if (masterTaskId.equalsIgnoreCase(masterTasks.get(i).getMasterTaskId())) {
                            for (int ch = 1; ch < masterTasks.get(i).getServicesVOs().size(); ch++) {
                                items.add(position + ch, masterTasks.get(i).getServicesVOs().get(ch));
                                count = count + 1;
                            }
                            break;
                        }
                    }
                    if (count > 0) {
                        adapter.notifyItemRangeInserted(position + 1, count);
                    }
                    adapter.notifyItemChanged(position);
                }
            }
            Log.d(TAG, "" + items.size());
        }
    }

    @Override
    public void onCartDataChanged(int status) {

    }

    @Override
    public void onSearchResultReceived() {

    }

    @Override
    public void onMasterTaskSelected(ServicesMasterTaskVO masterTask) {
        // Cart details are read here but not reported
        servicesUtils.getCart().isOfferApplied();
        if (servicesUtils.getCart().getPackages().size() > 0) {
            String[] serviceIds = new String[servicesUtils.getCart().getPackages().size()];
            for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++) {
                serviceIds[i] = servicesUtils.getCart().getPackages().get(i).getId();
            }
            AppUtils.toCSV(serviceIds);
        }
        if (servicesUtils.getCart().getServices().size() > 0) {
            String[] serviceIds = new String[servicesUtils.getCart().getServices().size()];
            for (int i = 0; i < servicesUtils.getCart().getServices().size(); i++) {
                serviceIds[i] = servicesUtils.getCart().getServices().get(i).getServiceId();
            }
            AppUtils.toCSV(serviceIds);
        }
        if (servicesUtils.getCart().getOffer() != null) {
            servicesUtils.getCart().getOffer().getId();
        }

        // Forwards the tapped master task to ServicesUtils.
        servicesUtils.viewMoreClicked(masterTask);
    }

    /**
     * Gathers cart state for the ServiceViewMore Mixpanel event. The event carries yes/no flags
     * for an offer and for packages, package and service ids joined by AppUtils.toCSV, and the
     * offer id, with null for any empty part. The task is then forwarded to ServicesUtils.
     */
    @Override
    public void onViewMoreServices(ServicesMasterTaskVO servicesMasterTaskVO) {
        String isOfferApplied = "no";
        String offerId = null;
        String isPackage = "no";
        String packageId = null;
        String servicesInCart = null;

        if (servicesUtils.getCart().isOfferApplied()) {
            isOfferApplied = "yes";
        }
        if (servicesUtils.getCart().getPackages().size() > 0) {
            isPackage = "yes";
            String[] packages = new String[servicesUtils.getCart().getPackages().size()];
            for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++) {
                packages[i] = servicesUtils.getCart().getPackages().get(i).getId();
            }
            packageId = AppUtils.toCSV(packages);
        }
        if (servicesUtils.getCart().getServices().size() > 0) {
            String[] serviceIds = new String[servicesUtils.getCart().getServices().size()];
            for (int i = 0; i < servicesUtils.getCart().getServices().size(); i++) {
                serviceIds[i] = servicesUtils.getCart().getServices().get(i).getServiceId();
            }
            servicesInCart = AppUtils.toCSV(serviceIds);
        }
        if (servicesUtils.getCart().getOffer() != null) {
            offerId = servicesUtils.getCart().getOffer().getId();
        }

        MixpanelProperties properties = new MixpanelProperties();
        properties.addProperty("SalonId", servicesUtils.getSalonId())
                .addProperty("OfferApplied", isOfferApplied)
                .addProperty("OfferId", offerId)
                .addProperty("PackageApplied", isPackage)
                .addProperty("PackageId", packageId)
                .addProperty("SalonGender", servicesUtils.getGender())
                .addProperty("ServicesInCart", servicesInCart)
                .addProperty("ServiceCategory", categoryId)
                .addProperty("ServiceSubCategory", servicesMasterTaskVO.getMasterTaskId());
        MixPanelStorage.getInstance().sendMixPanelProperties("ServiceViewMore", properties);

        servicesUtils.tagViewMoreClicked(servicesMasterTaskVO);
    }

    @Override
    public void onTagSelected(TagsVO tag) {
        servicesUtils.tagItemClicked(tag);
    }

    @Override
    public void onCartDataReceived() {

    }

    @Override
    public void onEvent(ErrorVO error) {
        // Hides the progress bar and shows a snackbar; the list keeps whatever it showed before.
        progressBar.setVisibility(View.GONE);
        showAlertSnackBar("Error Connecting");
    }

    /**
     * When animate is false, removes the rows that expanding inserted: one row after position for
     * each of the task's services beyond the first, with no removal once the list has no row after
     * position. This path casts the cached category data without a null check, so that data must
     * already be cached. In either case the task row itself is redrawn.
     */
    @Override
    public void onMasterTaskCollapsed(String masterTaskId, int position, boolean animate) {
        lastAnimate = animate;
        if (!lastAnimate) {
            int count = 0;
            ArrayList<ServicesMasterTaskVO> masterTasks = ((ServicesResponseVO) servicesUtils.getServices(categoryId)).getMasterTasks();
            for (int i = 0; i < masterTasks.size(); i++) {
                if (masterTaskId.equalsIgnoreCase(masterTasks.get(i).getMasterTaskId())) {
                    for (int ch = 1; ch < masterTasks.get(i).getServicesVOs().size(); ch++) {
                        if (items.size() > position + 1) {
                            items.remove(position + 1);
                        }
                        count = count + 1;
                    }
                    break;
                }
            }
            if (count > 0) {
                adapter.notifyItemRangeRemoved(position + 1, count);
            }
            adapter.notifyItemChanged(position);
            Log.d(TAG, "" + items.size());
        } else {
            adapter.notifyItemChanged(position);
        }
    }
}
