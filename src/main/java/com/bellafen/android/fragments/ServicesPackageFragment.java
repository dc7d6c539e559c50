/*
 * Shows a salon's service packages in a list. Packages are the services that ServicesUtils stores
 * under the category "0". onStart reuses an existing adapter when both the cached data and the
 * adapter exist; otherwise it shows progress and requests the data with this fragment as the
 * callback. onServicesReceived then builds the adapter from that category's DiscountListing. Among
 * the ServicesUtilsInterface callbacks, only onServicesReceived does any work.
 */
package com.bellafen.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.adapters.PackagesAdapter;
import com.bellafen.android.model.DiscountListing;

import java.util.HashMap;

public class ServicesPackageFragment extends BaseFragment implements ServicesUtils.ServicesUtilsInterface {

    ServicesUtils servicesUtils;
    PackagesAdapter packageAdapter;
    RecyclerView packageList;
    View rootView;
    ProgressBar progressBar;
    /**
     * Set through setSalonId and sent as "salon_id" in the package request; it stays null if
     * setSalonId was never called.
     */
    String salonId;

    public static ServicesPackageFragment newInstance(Bundle arguments) {
        ServicesPackageFragment myFragment = new ServicesPackageFragment();
        if(arguments!=null){
            myFragment.setArguments(arguments);
        }
        return myFragment;
    }

    public void setServicesUtils(ServicesUtils servicesUtils) {
        this.servicesUtils = servicesUtils;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("ServicesPackage");
        rootView = inflater.inflate(R.layout.services_package_fragment, container, false);
        initViews();
        return rootView;
    }

    public void initViews(){
        progressBar = (ProgressBar)rootView.findViewById(R.id.services_progress_bar);
        packageList = (RecyclerView)rootView.findViewById(R.id.services_package_list);
        packageList.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void loadingCartData() {

    }

    @Override
    public void onCartDataReceived() {
        
    }

    @Override
    public void onStart() {
        super.onStart();
        if (servicesUtils==null){
            servicesUtils=ServicesUtils.getInstance();
        }

        // Both the cached category "0" data and an adapter from an earlier load are required for
        // reuse; otherwise the data is requested again.
        if (servicesUtils.getServices("0")!=null && packageAdapter!=null){
            packageList.setAdapter(packageAdapter);
        }else {

            progressBar.setVisibility(View.VISIBLE);
            HashMap<String, String> properties = new HashMap<>();
            properties.put("salon_id", salonId);
            // The result comes back through onServicesReceived on this fragment.
            servicesUtils.getPackageCategoryData(properties,this);
        }


    }


    @Override
    public void onServiceCategoryReceived() {

    }

    /**
     * Only category "0" is handled. If its data is not a DiscountListing, the progress bar still
     * hides but no adapter is set.
     */
    @Override
    public void onServicesReceived(String categoryId) {
        if (categoryId.equals("0")){
            progressBar.setVisibility(View.GONE);
            if (servicesUtils.getServices("0") instanceof DiscountListing){
                packageAdapter=new PackagesAdapter(((DiscountListing) servicesUtils.getServices("0"))
                        .getDiscountDetailsVOArrayList(),servicesUtils);
                packageList.setAdapter(packageAdapter);
            }

        }
    }

    @Override
    public void onSearchResultReceived() {

    }

    @Override
    public void onCartDataChanged(int status) {

    }
}
