/*
 * Shows a salon's offers grouped under their header text and adds later pages as the list scrolls.
 * onCreate copies the offers from the arguments, groups runs of offers with the same header into
 * ServiceOfferModel sections, and marks those whose ids are in the clicked list; onStart then
 * builds the adapter through updateList. Page responses arrive in onEvent(ZiffiOffersVO), which
 * works out whether more pages exist and passes the offers to setupAdapter. Checking or unchecking
 * an offer updates clickedOffers and posts the whole selection on the EventBus, and a
 * ServiceOfferModel event marks checked flags again from the selection it carries.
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
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.EndlessScrollListener;
import com.bellafen.android.adapters.ServiceListAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.ServiceOfferModel;
import com.bellafen.android.model.ZiffiOffer;
import com.bellafen.android.model.ZiffiOffersVO;
import com.bellafen.android.network.ApiRequestFacade;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceOfferListFragment extends BaseFragment implements ServiceListAdapter.OfferCheckListener {

    public static final String TAG = ServiceListingFragment2.class.getSimpleName();

    // Store instance variables

    View rootView;
    /**
     * Offers copied from the arguments and grouped once in onCreate.
     */
    ArrayList<ZiffiOffer> offers;
    ProgressBar progressBar;
    String gender;

    /**
     * Selected offers; they are matched to listed offers by id, not by reference.
     */
    ArrayList<ZiffiOffer> clickedOffers;


    EndlessScrollListener scrollListener;

    private RecyclerView recyclerView;
    private ServiceListAdapter adapter;
    private TextView emptyStateText;

    private ArrayList<ZiffiOffer> latestOffers;
    /**
     * Sections the adapter shows; groupOffers adds to this list in place.
     */
    private ArrayList<ServiceOfferModel> serviceOffers;
    private String pageNo;
    private String salonId;
    private int pageNumber = 1;
    boolean loading = false;
    private int nextPage = 1;
    /**
     * Starts from the arguments and is then recomputed from each page response; it gates
     * onLoadMore and tells the adapter whether everything is loaded.
     */
    private boolean hasNextPage = false;
    private boolean requesting = false;
    /**
     * Reused for every page: salon_ids is set in onCreateView, and page, filters and grouped are
     * set in loadPage.
     */
    HashMap requestParams = new HashMap<>();

    /**
     * Null offer lists are left out of the bundle, so onCreate skips them.
     */
    public static ServiceOfferListFragment newInstance(String pageNo, String salonId, ArrayList<ZiffiOffer> offers, ArrayList<ZiffiOffer> clickedOffers, boolean hasNextPage, String gender) {
        ServiceOfferListFragment fragment = new ServiceOfferListFragment();
        Bundle args = new Bundle();
        args.putString("PAGENO", pageNo);
        args.putString("salon_id", salonId);
        args.putString("gender",gender);
        if (offers != null)
            args.putParcelableArrayList("Ziffi offers", offers);
        if (clickedOffers != null)
            args.putParcelableArrayList("clicked offers", clickedOffers);
        args.putBoolean("has next page", hasNextPage);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        MixPanelHelper.setUserLastScreen(TAG);

        pageNo = bundle.getString("PAGENO");
        salonId = bundle.getString("salon_id");

        hasNextPage = bundle.getBoolean("has next page");

        gender = bundle.getString("gender");
        if (bundle.getParcelableArrayList("Ziffi offers") != null) {
            offers = new ArrayList<>();

            for (int i = 0; i < bundle.getParcelableArrayList("Ziffi offers").size(); i++) {
                ZiffiOffer offer = (ZiffiOffer) bundle.getParcelableArrayList("Ziffi offers").get(i);
                offers.add(offer);
            }
            if (serviceOffers == null)
            serviceOffers = new ArrayList<>();
        }
        if (bundle.getParcelableArrayList("clicked offers") != null) {
            if (clickedOffers == null)
                clickedOffers = new ArrayList<>();
            for (int i = 0; i < bundle.getParcelableArrayList("clicked offers").size(); i++) {
                clickedOffers.add((ZiffiOffer) bundle.getParcelableArrayList("clicked offers").get(i));
            }
        }


        // Only an empty list is grouped into, so sections are not added twice.
        if (serviceOffers.isEmpty())
        groupOffers(serviceOffers, offers);

        // Checked flags come from the clicked offers passed in the arguments.
        markChecked(serviceOffers,clickedOffers);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        MixPanelStorage.getInstance().addScreenTagToPathArray("SalonOfferPage");
        rootView = inflater.inflate(R.layout.service_listing_page_fragment, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_indicator2);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.service_list_recylcer_view);
        emptyStateText = (TextView) rootView.findViewById(R.id.txt_service_list_empty_state);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Loads the page after the listener's page only while hasNextPage is true, e.g. page 1
        // requests 2.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (hasNextPage)
                    loadPage(page + 1);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);


        requestParams.put("salon_ids", salonId);


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first screen comes from the grouped argument offers, with no network request.
        progressBar.setVisibility(View.GONE);
        updateList();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void onEvent(ZiffiOffersVO event) {
        if (event != null) {
            // Example: total 25, results 10, page 2 gives 25 − 20 = 5 > 0, so more exist; at page
            // 3, 25 − 30 < 0 ends paging.
            hasNextPage = Integer.parseInt(event.getTotalResults()) - Integer.parseInt(event.getResults()) * Integer.parseInt(event.getPage()) > 0;
            nextPage = Integer.parseInt(event.getPage().trim()) + 1;
            latestOffers = event.getOffers();
            // The loading flag is cleared only when the response holds an offer list.
            if(latestOffers!=null)
            scrollListener.setLoading(false);
            hideFragmentProgressBar();
            rootView.setVisibility(View.VISIBLE);
            setupAdapter();
        }
    }

    /**
     * A null event clears the selection; flags are then marked again and the list redrawn.
     */
    public void onEvent(ServiceOfferModel event) {
        if (event != null) {
            clickedOffers = event.getOfferList();
        } else  {
            clickedOffers = null;
        }
        if (serviceOffers != null) {
            markChecked(serviceOffers,clickedOffers);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onEvent(ErrorVO error) {
        // Clearing the loading flag lets a later scroll try the page again.
        if (scrollListener != null)
            scrollListener.setLoading(false);
        hideFragmentProgressBar();
    }


    @Override
    public void onOfferChecked(ZiffiOffer offer, boolean checked) {

        if (checked) {
            if (clickedOffers == null)
                clickedOffers = new ArrayList<>();
            clickedOffers.add(offer);
        }
        else {
            clickedOffers.remove(indexOfOffer(clickedOffers,offer));
        }

        ServiceOfferModel allChecked = new ServiceOfferModel();
        allChecked.setOfferList(clickedOffers);

        EventBus.getDefault().post(allChecked);


    }

    /* ------------------ Adapter Related Stuff -----------------------*/
    public void setupAdapter() {

        // The first page response creates the adapter over grouped sections, while later pages go
        // to adapter.addOffers ungrouped.
        if (adapter == null) {
            if (latestOffers != null) {

                if (serviceOffers == null)
                    serviceOffers = new ArrayList<>();

                groupOffers(serviceOffers,latestOffers);

                adapter = new ServiceListAdapter(serviceOffers, getActivity().getBaseContext(), this);
                recyclerView.setAdapter(adapter);
            } else {
                // No offers on the first response shows the empty-state text instead of the list.
                recyclerView.setVisibility(View.GONE);
                emptyStateText.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.addOffers(latestOffers);

        }

        if (adapter != null) {

            // has next page is menat to check if current loaded search result is the last page or not
            adapter.setAllLoaded(!hasNextPage);
            adapter.notifyDataSetChanged();
        }
    }


    private void updateList(){

        // A new adapter is built over the grouped sections each time the fragment starts.
        if (!(serviceOffers.isEmpty())){

            for(int i = 0; i<serviceOffers.size();i++) {
            }

            adapter = new ServiceListAdapter(serviceOffers, getActivity().getBaseContext(), this);
            recyclerView.setAdapter(adapter);

            adapter.setAllLoaded(!hasNextPage);
            adapter.notifyDataSetChanged();
        } else{

            recyclerView.setVisibility(View.GONE);
            emptyStateText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: for male the filters are {"values":{"6":{"1":1}}}, and any other gender puts "2" in
     * that place; the reply arrives in onEvent(ZiffiOffersVO).
     */
    public void  loadPage(int page) {
        requesting = false;
        requestParams.put("page", page);
        String value = null;
        String filters = "{\"values\":{\"6\":{";
        if(gender.equalsIgnoreCase("male")){
            value = "\"1\"";
        }else{
            value = "\"2\"";
        }
        filters = filters+value+":1}}}";

        requestParams.put("filters",filters);
        requestParams.put("grouped","1");
        ApiRequestFacade.getInstance().getOffers(requestParams);

    }


    /**
     * Linear search by id that returns the first match, or -1 when the list is null or has no
     * match.
     */
    public int indexOfOffer(ArrayList<ZiffiOffer> clickedOffers, ZiffiOffer offer) {
        int index = -1;

        if (clickedOffers != null)
            for (int i = 0; i < clickedOffers.size(); i++) {
                if (offer.getId().equals(clickedOffers.get(i).getId())) {
                    index = i;
                    break;
                }
            }

        return index;
    }

    /**
     * z points at the last section, so a new page whose first header matches it keeps filling that
     * section. Only runs of offers next to each other merge: headers A, A, B, A give sections
     * A(2), B(1), A(1).
     */
    public void groupOffers(ArrayList <ServiceOfferModel> serviceOffers, ArrayList<ZiffiOffer> offers){

        int z = serviceOffers.size()-1;
        for(int i=0;i<offers.size();i++){

            if(z>=0){
                if(offers.get(i).getTxtHeader().trim().equalsIgnoreCase(serviceOffers.get(z).getName().trim())){
                    // Section names are stored trimmed, so comparing against getName() directly
                    // matches the trimmed header.
                    boolean checkSameNameSameLastHeader = i<offers.size() && (offers.get(i).getTxtHeader().trim().equalsIgnoreCase(serviceOffers.get(z).getName()));
                    while(checkSameNameSameLastHeader) {
                        serviceOffers.get(z).addOffer(offers.get(i));
                        i++;
                        checkSameNameSameLastHeader = i<offers.size() && (offers.get(i).getTxtHeader().trim().equalsIgnoreCase(serviceOffers.get(z).getName()));

                    }
                    // step back so the loop increment lands on the first offer not yet grouped
                    i--;
                }else{
                    // A header different from the last section opens a new section, and z moves
                    // onto it.
                    ServiceOfferModel offerModel = new ServiceOfferModel();
                    offerModel.setName(offers.get(i).getTxtHeader().trim());
                    offerModel.addOffer(offers.get(i));
                    serviceOffers.add(offerModel);
                    z++;
                }
            }
            else{
                // With no sections yet, the first offer always opens one.
                ServiceOfferModel offerModel = new ServiceOfferModel();
                offerModel.setName(offers.get(i).getTxtHeader().trim());
                offerModel.addOffer(offers.get(i));
                serviceOffers.add(offerModel);
                z++;
            }

        }

    }

    /**
     * Every flag is cleared first, then set where an offer's id equals any clicked id; a null
     * clicked list leaves all offers unchecked.
     */
    public void markChecked(ArrayList <ServiceOfferModel> serviceOffers,ArrayList<ZiffiOffer> clickedOffers){

        for(int i=0; i<serviceOffers.size(); i++){
            for(int j=0;j<serviceOffers.get(i).getOfferList().size();j++){
                serviceOffers.get(i).getOfferList().get(j).setIsChecked(false);
            }
            if(clickedOffers!= null){
                for(int m=0;m<serviceOffers.get(i).getOfferList().size();m++){
                    for(int n=0;n<clickedOffers.size();n++) {
                        if (serviceOffers.get(i).getOfferList().get(m).getId().equals(clickedOffers.get(n).getId())) {
                            serviceOffers.get(i).getOfferList().get(m).setIsChecked(true);
                        }
                    }
                }
            }


        }

    }


    /**
     * Replaces the list without marking flags; they change on the next markChecked call.
     */
    public void setClickedOffers(ArrayList<ZiffiOffer> clickedOffers) {
        this.clickedOffers = clickedOffers;
    }
}
