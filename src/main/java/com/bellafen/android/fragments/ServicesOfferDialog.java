/*
 * Shows a salon's discount offers in a list inside a dialog and lets the user apply or remove one
 * on the shared cart. The offers, the cart and the salon details all come from a ServicesUtils
 * instance: either the one set through setServicesUtils or ServicesUtils.getInstance(). When the
 * dialog starts, it widens nothing but rewraps its parent views and sends an analytics event
 * describing the cart. A tap on an offer updates the cart, calls applyRemoveOffer so the change
 * takes effect, and closes the dialog.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.adapters.DiscountOffersAdapter;
import com.bellafen.android.model.DiscountDetailsVO;

public class ServicesOfferDialog extends BaseFragment implements
        View.OnClickListener, DiscountOffersAdapter.OfferActionListener {

    public static final String TAG = ServicesOfferDialog.class.getSimpleName();

    /**
     * Inflated in onCreateDialog and reused by onStart, which resizes its parents.
     */
    View dialogView;
    ServicesUtils servicesUtils;
    RecyclerView offersList;
    DiscountOffersAdapter offersAdapter;

    public static ServicesOfferDialog newInstance(Bundle arguments) {
        ServicesOfferDialog myFragment = new ServicesOfferDialog();
        if(arguments!=null){
            myFragment.setArguments(arguments);
        }
        return myFragment;
    }

    public void setServicesUtils(ServicesUtils servicesUtils) {
        this.servicesUtils = servicesUtils;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance){


        MixPanelStorage.getInstance().addScreenTagToPathArray("ServicesOffers");
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.services_offer_fragment,null);
        // Falls back to ServicesUtils.getInstance() here, as onStart does, so setupList has a
        // helper even when setServicesUtils was not called before the dialog was created.
        if (servicesUtils==null){
            servicesUtils=ServicesUtils.getInstance();
        }
        setupList(dialogView);
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs after super.onStart(), so it walks whatever parents the dialog view has been
        // given by then.
        relayoutParents(dialogView);

        if (servicesUtils==null){
            servicesUtils=ServicesUtils.getInstance();
        }

        // Builds the start event from the cart's state: whether an offer is applied and which one,
        // and whether packages are present and which ones.
        int noOfPackages;
        String packageApplied = "no";
        String offerApplied = servicesUtils.getCart().isOfferApplied() ? "yes" : "no";
        String offerId = null;
        String[] packageIds;
        // The package ids are collected into an array that AppUtils.toCSV joins; with no packages,
        // PackageId is null and PackageApplied stays "no".
        if (servicesUtils.getCart().getPackages().size() > 0) {
            noOfPackages = servicesUtils.getCart().getPackages().size();
            packageIds = new String[noOfPackages];
            for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++) {
                packageIds[i] = servicesUtils.getCart().getPackages().get(i).getId();
            }
            packageApplied = "yes";
        } else {
            packageIds = null;
        }

        if (servicesUtils.getCart().getOffer() != null) {
            offerId = servicesUtils.getCart().getOffer().getId();
        }

        MixpanelProperties mixpanelEventData = new MixpanelProperties();
        mixpanelEventData.addProperty("SalonId", servicesUtils.getSalonId())
                .addProperty("OfferApplied", offerApplied)
                .addProperty("OfferId", offerId)
                .addProperty("PackageApplied", packageApplied)
                .addProperty("PackageId", packageIds != null ? (AppUtils.toCSV(packageIds)) : null);

        MixPanelStorage.getInstance().sendMixPanelProperties("ServiceListOfferStart",
                mixpanelEventData);

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * The adapter is created only when offers exist; otherwise the list stays empty. The adapter
     * receives this dialog as its action listener, which routes taps to onApplyClick.
     */
    public void setupList(View view){
        offersList = (RecyclerView)view.findViewById(R.id.services_offer_list);
        offersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (servicesUtils!=null && servicesUtils.getSalonOffers()!=null){
            offersAdapter=new DiscountOffersAdapter(servicesUtils.getSalonOffers(),this,servicesUtils);
            offersList.setAdapter(offersAdapter);
        }


    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Walks up from root through every parent that is a View and sets each one's width to
     * WRAP_CONTENT. It stops at a null parent or at the first parent that is not a View, then
     * requests layout on the topmost View it reached.
     */
    protected void relayoutParents(View root)
    {
        while(true)
        {
            final ViewParent parent = root.getParent();
            if(parent == null)
                break;
            try
            {
                root = (View)parent;
            }
            catch(ClassCastException e)
            {
                break;
            }
            root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        root.requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * isApplied true means the tapped offer is currently applied, so the tap removes it. Otherwise
     * the tap makes that offer the cart's offer.
     */
    @Override
    public void onApplyClick(DiscountDetailsVO offer, boolean isApplied) {


        int noOfPackages;
        String packageApplied = "no";
        String offerId = null;
        String[] packageIds;

        // Removing clears both the applied flag and the offer before the analytics event is built.
        if (isApplied){
            servicesUtils.getCart().setOfferApplied(false);
            servicesUtils.getCart().setOffer(null);

            if (servicesUtils.getCart().getPackages().size() > 0) {
                noOfPackages = servicesUtils.getCart().getPackages().size();
                packageIds = new String[noOfPackages];
                for (int i = 0; i < servicesUtils.getCart().getPackages().size(); i++) {
                    packageIds[i] = servicesUtils.getCart().getPackages().get(i).getId();
                }
                packageApplied = "yes";
            } else {
                packageIds = null;
            }

            if (servicesUtils.getCart().getOffer() != null) {
                offerId = servicesUtils.getCart().getOffer().getId();
            }

            MixpanelProperties mixpanelEventData = new MixpanelProperties();
            mixpanelEventData.addProperty("SalonId", servicesUtils.getSalonId())
                    .addProperty("OfferApplied", "no")
                    .addProperty("OfferId", offer.getId())
                    .addProperty("PackageApplied", packageApplied)
                    .addProperty("PackageId", packageIds != null ? (AppUtils.toCSV(packageIds)) : null)
                    .addProperty("SalonGender", servicesUtils.getGender());

            MixPanelStorage.getInstance().sendMixPanelProperties("ServiceListViewOfferRemove",
                    mixpanelEventData);

        }else {
            servicesUtils.getCart().setOfferApplied(true);
            servicesUtils.getCart().setOffer(offer);
        }

        // applyRemoveOffer runs only after the cart holds the new state, and the dialog closes in
        // both cases.
        servicesUtils.applyRemoveOffer();

        dismiss();
    }
}
