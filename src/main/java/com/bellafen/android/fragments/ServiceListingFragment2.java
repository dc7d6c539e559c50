/*
 * Shows one category's services for a salon as a list grouped by subcategory that grows as the
 * user scrolls, and tracks which services the user has checked. The first page either comes in the
 * arguments or is requested in onStart, and every page response reaches onEvent(ServiceListingVO),
 * which feeds refreshList. Each service is expanded into one row per stylist entry, and
 * consecutive rows that share a subcategory are merged into a group. The checked set lives in
 * clickedServices: onEvent(HashMap) replaces it and onServiceChecked edits it, and each edit is
 * posted on EventBus so other screens see the selection for this category.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.adapters.EndlessScrollListener;
import com.bellafen.android.adapters.ServicesGroupAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.GroupedServices;
import com.bellafen.android.model.ServiceField;
import com.bellafen.android.model.ServiceFieldVO;
import com.bellafen.android.model.ServiceListingVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListingFragment2 extends BaseFragment implements
        ServicesGroupAdapter.ServiceCheckListener
{
    public final static String TAG = ServiceListingFragment2.class.getSimpleName();

    /**
     * Services checked in this category; null means nothing has been checked yet, and every method
     * that reads it handles that case.
     */
    ArrayList<ServiceField> clickedServices;
    /**
     * Optional first page passed in by the caller; when present, onStart builds the list from it
     * instead of requesting page 1.
     */
    ServiceListingVO firstPageListing;
    private RecyclerView recyclerView;
    private ArrayList<ServiceFieldVO> serviceList;

    private ServicesGroupAdapter adapter = null;
    private TextView emptyStateView;
    /**
     * categoryId is read from the "PAGENO" argument; it filters incoming responses and keys the
     * selection map and the posted selection.
     */
    private String categoryId, salonId;
    String gender;
    private int pageNumber=1;

    ProgressBar loadingIndicator;

    EndlessScrollListener scrollListener;
    boolean pageLoadRequested=false;
    private int nextPageNumber = 1;
    /**
     * Set from the latest page response; it gates onLoadMore and tells the adapter whether more
     * pages may still come.
     */
    private boolean hasNextPage=false;
    private boolean loading = false;

    View rootView;

    /**
     * Without a preloaded page, onStart will request page 1 itself.
     */
    public static ServiceListingFragment2 newInstance(String pageNo, String salon_id,
                                                      ArrayList<ServiceField> clickedServices, String gender)
    {
        return newInstance(null, pageNo, salon_id, clickedServices, gender);
    }

    /**
     * The two optional extras are put only when non-null, and onCreate checks for each one before
     * reading it.
     */
    public static ServiceListingFragment2 newInstance(ServiceListingVO listingData, String pageNo,
                                                      String salon_id, ArrayList<ServiceField> clickedServices, String gender)
    {
        ServiceListingFragment2 f = new ServiceListingFragment2();
        Bundle args = new Bundle();
        args.putString("PAGENO", pageNo);
        args.putString("salon_id", salon_id);
        args.putString("gender", gender);
        if (clickedServices != null) {
            args.putParcelableArrayList("clicked services", clickedServices);
        }
        if (listingData != null) {
            args.putParcelable("first page services", listingData);
        }
        f.setArguments(args);
        return (f);
    }

    public void setClickedServices(ArrayList<ServiceField> clickedServices) {
        this.clickedServices = clickedServices;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // The "PAGENO" argument is used as the category id, not as a page number.
        categoryId = args.getString("PAGENO");
        salonId = args.getString("salon_id");
        gender = args.getString("gender");

        if (args.getParcelable("first page services") != null) {
            firstPageListing = (ServiceListingVO)args.getParcelable("first page services");
        }

        // The entries are copied into a new list owned by this fragment, so the add and remove
        // calls in onServiceChecked change only that list.
        if (args.getParcelableArrayList("clicked services")!=null) {
            clickedServices = new ArrayList<>();
            for (int i = 0; i < args.getParcelableArrayList("clicked services").size() ; i++) {
                ServiceField clickedItem = (ServiceField)args.getParcelableArrayList("clicked services").get(i);
                clickedServices.add(clickedItem);
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.service_listing_page_fragment, container, false);

        loadingIndicator = (ProgressBar) rootView.findViewById(R.id.pb_loading_indicator2);
        recyclerView =  (RecyclerView) rootView.findViewById(R.id.service_list_recylcer_view);
        emptyStateView = (TextView)rootView.findViewById(R.id.txt_service_list_empty_state);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The listener supplies the page number; after a response with no next page, scrolling
        // requests nothing more.
        scrollListener = new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                if(hasNextPage)
                    requestPage(page);
            }
        };


        recyclerView.addOnScrollListener(scrollListener);

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        loadingIndicator.setVisibility(View.VISIBLE);
        // A non-null groupedServices means this instance already built its list, for example when
        // the fragment stops and starts again. restoreList then attaches a new adapter to the
        // RecyclerView made by the latest onCreateView.
        if(groupedServices == null)
        {
            // The root stays invisible until a first page exists, and the loading indicator shows
            // meanwhile.
            rootView.setVisibility(View.INVISIBLE);
            if(firstPageListing != null) {
                hasNextPage=firstPageListing.isNextPage();
                // The next page is one past the page just shown: a page of " 1 " trims to 1 and
                // gives 2. A non-numeric page makes parseInt throw.
                nextPageNumber = Integer.parseInt(firstPageListing.getPage().trim()) + 1;
                serviceList = firstPageListing.getServiceList();
                if(serviceList != null) {
                    // The scroll listener's loading state is cleared only when the page actually
                    // carried a list.
                    scrollListener.setLoading(false);
                }
                rootView.setVisibility(View.VISIBLE);
                refreshList();
            }
            else
            {
                // Page 1 is requested here, and its result comes back through
                // onEvent(ServiceListingVO).
                ApiRequestFacade.getInstance().getServiceListing(salonId, categoryId, gender, 1);
            }
        }
        else
        {
            restoreList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The map is keyed by category id. A missing entry sets the selection to null, so the re-mark
     * below clears every check in this list. Nothing is redrawn until the list has been built.
     */
    public void onEvent(HashMap<String, ArrayList<ServiceField>> clickedServicesHashMap) {
        if (clickedServicesHashMap.get(categoryId) != null) {
            clickedServices = clickedServicesHashMap.get(categoryId);
        }
        else {
            clickedServices = null;
        }

        if(groupedServices != null)
        {
            markCheckedServices(groupedServices, clickedServices);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives every page response. Responses whose trimmed category id differs from categoryId
     * are ignored, and the rest go through the same steps as the preloaded path in onStart.
     */
    public void onEvent(ServiceListingVO data) {
        if(data.getCategoryId().trim().equals(categoryId))
        {
            hasNextPage = data.isNextPage();
            nextPageNumber = Integer.parseInt(data.getPage().trim()) +1;
            serviceList = data.getServiceList();
            if(serviceList != null) {
                scrollListener.setLoading(false);
            }
            rootView.setVisibility(View.VISIBLE);
            refreshList();
        }
    }

    /**
     * The null check covers an error that arrives before onCreateView has made the scroll
     * listener.
     */
    @Override
    public void onEvent(ErrorVO error)
    {
        if (scrollListener != null)
            scrollListener.setLoading(false);
    }




    /**
     * The whole selection for this category is posted after every change, so receivers get the
     * full list rather than a single change.
     */
    @Override
    public void onServiceChecked(ServiceField item, boolean isChecked) {

        if(isChecked) {
            if(clickedServices == null) {
                clickedServices = new ArrayList<>();
            }
            clickedServices.add(item);
            ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "ServiceCheck", null);
        }
        else if(indexOfService(clickedServices,item) > -1) {
            clickedServices.remove(indexOfService(clickedServices, item));
            ZiffiAnalytics.trackSingleValueEvent("ServiceMenuScreen", "ServiceUnCheck", null);
        }
        GroupedServices grpServices = new GroupedServices();
        grpServices.setCategoryId(categoryId);
        // The posted services list is null if the user has never checked anything here.
        grpServices.setServices(clickedServices);
        de.greenrobot.event.EventBus.getDefault().post(grpServices);
    }

    /**
     * On the first page this builds the groups and the adapter, and on later pages it appends to
     * the adapter. Checked flags must be set on the raw services before they are expanded, because
     * appendStylistServices copies each stylist's isChecked into its row.
     */
    public void refreshList() {

        if(adapter == null) {
            if(serviceList != null) {
                if(groupedServices == null) {
                    groupedServices = new ArrayList<>();
                }
                if(clickedServices != null) {
                    markCheckedStylists(serviceList, clickedServices);
                }
                groupServices(serviceList, groupedServices);
                adapter = new ServicesGroupAdapter(groupedServices,
                        getActivity().getBaseContext(), ServiceListingFragment2.this);
                recyclerView.setAdapter(adapter);
            }
            else {
                // A first response without a list shows the empty state, and no adapter is
                // created.
                recyclerView.setVisibility(View.GONE);
                emptyStateView.setVisibility(View.VISIBLE);
            }

        }
        else if(serviceList != null) {
            if(clickedServices != null) {
                markCheckedStylists(serviceList, clickedServices);
            }
            adapter.addServices(serviceList);
        }
        // The adapter is still null only when the first response carried no list.
        if(adapter != null) {
            adapter.setAllLoaded(!hasNextPage);
            adapter.notifyDataSetChanged();
        }
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter over the groups kept from before and re-applies the current selection;
     * an empty group list shows the empty-state view.
     */
    private void restoreList() {

        if(!groupedServices.isEmpty()) {
            markCheckedServices(groupedServices, clickedServices);
            for(int i=0; i<groupedServices.size(); i++) {
            }
            adapter = new ServicesGroupAdapter(groupedServices,
                    getActivity().getBaseContext(), ServiceListingFragment2.this);
            recyclerView.setAdapter(adapter);
            adapter.setAllLoaded(!hasNextPage);
            adapter.notifyDataSetChanged();
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
        }
        loadingIndicator.setVisibility(View.GONE);
    }


    /**
     * Created on the first page and kept for the life of the instance, so it survives onStop and
     * onStart.
     */
    private ArrayList<GroupedServices> groupedServices;
    /**
     * The response arrives later through onEvent(ServiceListingVO), or onEvent(ErrorVO) on
     * failure.
     */
    public void requestPage(int pageNo) {
        loading = false;
        ApiRequestFacade.getInstance().getServiceListing(salonId, categoryId, gender,
                pageNo);
    }

    /**
     * Matches on serviceId alone and returns -1 for a null list or no match; clickedItem must have
     * a non-null serviceId.
     */
    public int indexOfService(ArrayList<ServiceField> list, ServiceField clickedItem) {

        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (clickedItem.getServiceId().equals(list.get(i).getServiceId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rows continue the last existing group while their subcategory matches it, and any other
     * subcategory starts a new group. Example: last group "A", page subcategories [A, A, B, A]:
     * the two A rows join the old group, then B and A each start a new group. The final A is not
     * merged with the earlier A, because only the last group is compared.
     */
    public void groupServices(ArrayList<ServiceFieldVO> serviceList, ArrayList<GroupedServices> groupedServices) {


        // Starting from the last existing group lets the first rows of a page continue a group
        // left open by the page before.
        int groupItr = groupedServices.size()-1;
        for(int i=0; i<serviceList.size() ; ) {
                if(groupItr>=0  &&    //do group appending only if the last group item's group id matches and start on a new group if it's zero
                        serviceList.get(i).getSubCategoryId().equals(groupedServices.get(groupItr).getSubCategoryId())) {

                    // The inner loop advances i itself and stops at the first row with another
                    // subcategory; the outer loop then starts a new group for that row.
                    for( ;i<serviceList.size(); i++) {
                        if(serviceList.get(i).getSubCategoryId().equals(groupedServices.get(groupItr).getSubCategoryId())) {
                            appendStylistServices(serviceList.get(i), groupedServices.get(groupItr));
                        }
                        else break;
                    }
                }
                else {
                    GroupedServices obj = new GroupedServices();
                    appendStylistServices(serviceList.get(i), obj);
                    groupItr +=1;
                    groupedServices.add(obj);
                    // The new group's category and subcategory are copied from its first expanded
                    // row.
                    ServiceField item = groupedServices.get(groupItr).getServices().get(0);


                    groupedServices.get(groupItr).setCategoryId(item.getCategoryId());
                    groupedServices.get(groupItr).setSubCategoryName(item.getSubCategoryName());
                    groupedServices.get(groupItr).setSubCategoryId(item.getSubCategoryId());
                    // The new-group branch consumes exactly one row, so i moves forward here.
                    i++;
                }
        }

    }


    /**
     * Adds one ServiceField per stylist entry. Example: a service with three stylist entries adds
     * three rows that share the service name and category, each with that stylist's serviceId,
     * prices, time and checked flag. Entries that are not real stylists get an empty stylist name.
     */
    public void appendStylistServices(ServiceFieldVO temp, GroupedServices list) {

        for (int j = 0; j < temp.getStylist().size(); j++) {
            ServiceField serviceField = new ServiceField();
            serviceField.setCategoryName(temp.getCategoryName());
            serviceField.setCategoryId(temp.getCategoryId());
            serviceField.setSubCategoryId(temp.getSubCategoryId());
            serviceField.setSubCategoryName(temp.getSubCategoryName());
            serviceField.setServiceId(temp.getStylist().get(j).getServiceId());
            serviceField.setServiceName(temp.getServiceName());
            serviceField.setIsRealStylist(temp.getStylist().get(j).isRealStylist());
            serviceField.setStylistName(temp.getStylist().get(j).isRealStylist() ?
                    temp.getStylist().get(j).getStylistName() : "");
            serviceField.setOldPrice(temp.getStylist().get(j).getOldPrice());
            serviceField.setPrice(temp.getStylist().get(j).getPrice());
            serviceField.setServiceTime(temp.getStylist().get(j).getServiceTime());
            serviceField.setPrimaryId(temp.getPrimaryServiceId());
            serviceField.setIsChecked(temp.getStylist().get(j).isChecked());

            list.addService(serviceField);
        }
    }

    /**
     * Finds each checked item's service by primary id, then its stylist entry by serviceId. This
     * only sets flags to true and never clears them.
     */
    public void markCheckedStylists(ArrayList<ServiceFieldVO> serviceList, ArrayList<ServiceField> clickedServices) {

        //update services stylist list with clicked services
        for(ServiceField clickedItem: clickedServices) {
            for(int i=0; i<serviceList.size(); i++) {
                if(clickedItem.getPrimaryId().equals(serviceList.get(i).getPrimaryServiceId())) {
                    for(int k=0; k<serviceList.get(i).getStylist().size(); k++) {
                        if(clickedItem.getServiceId().equals(serviceList.get(i).getStylist().get(k).getServiceId())) {
                            serviceList.get(i).getStylist().get(k).setIsChecked(true);
                        }
                    }
                }
            }
        }
    }


    /**
     * Resets every row first, so services dropped from the selection become unchecked. A row is
     * then checked only when both its subcategory and its serviceId match a selected item.
     */
    public void markCheckedServices(ArrayList<GroupedServices> groupedServices, ArrayList<ServiceField> clickedServices) {
        //first reset all checks
        for(int i=0 ; i<groupedServices.size(); i++) {
            for(int j=0 ; j<groupedServices.get(i).getServices().size(); j++) {
                groupedServices.get(i).getServices().get(j).setIsChecked(false);
            }
        }
        //then match and check
        if(clickedServices!= null) {
            for(ServiceField clickedItem: clickedServices)
            {
                for (int i=0 ; i<groupedServices.size(); i++) {
                    if(clickedItem.getSubCategoryId().equals(groupedServices.get(i).getSubCategoryId())) {
                        for(int j=0 ; j<groupedServices.get(i).getServices().size(); j++) {
                            if (clickedItem.getServiceId().equals(groupedServices.get(i).getServices().get(j).getServiceId())) {
                                groupedServices.get(i).getServices().get(j).setIsChecked(true);
                            }
                        }
                    }
                }

            }
        }
    }
}
