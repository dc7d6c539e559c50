/*
 * Shows the services and offers the user picked as a list in a dialog anchored to the bottom of
 * the screen, with a price total and any membership discount, and posts the lists over the event
 * bus when Done is tapped. newInstance packs the arguments and onCreate unpacks them.
 * onCreateDialog inflates the layout, and bindViews parses the discount, draws the first totals
 * from the price passed in and attaches the list adapter. When a row is removed, the adapter calls
 * onServiceRemoved or onOfferRemoved, which drop the row and then call updatePrices to recompute
 * the total from the services and offers lists held here. parseDiscount must run before
 * applyDiscount, because applyDiscount reads the value, the type, the minimum bill and the cap
 * that parseDiscount fills in.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.joanzapata.android.iconify.Iconify;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.adapters.SelectedServicesAdapter;
import com.bellafen.android.model.MainBenefitDiscountDetailsVO;
import com.bellafen.android.model.ServiceField;
import com.bellafen.android.model.ServiceOfferModel;
import com.bellafen.android.model.ZiffiOffer;

import java.util.ArrayList;

public class SelectedServicesDialog extends BaseFragment implements View.OnClickListener, SelectedServicesAdapter.SelectedServicesListener {
    AlertDialog dialog;
    /**
     * Last amount worked out by applyDiscount. It keeps its old value when a later price fails the
     * minimum bill, but it is then not displayed.
     */
    int discount;
    TextView subTotalView, discountAmountView, subTotalAmount, subTotalLabel, doneButton;
    Typeface typeface;
    LinearLayout subtotalLayout;
    /**
     * Code point parsed from a hex string. Cast to char, it leads every price label, and those
     * labels are drawn with the Iconify typeface.
     */
    int currencySymbol;
    RecyclerView servicesRecyclerView;
    SelectedServicesAdapter adapter;
    ArrayList<ServiceField> services;
    ArrayList<ZiffiOffer> offers;
    MainBenefitDiscountDetailsVO benefitDetails;
    /**
     * Price total from the caller. It feeds only the first render in bindViews; later totals are
     * recomputed from the lists.
     */
    int totalPrice = 0;
    /**
     * For each of these, -1 means not set: no discount value, no minimum bill, or no cap on a
     * percentage discount.
     */
    int discountValue = -1, minimumBill = -1, maxDiscount = -1;
    /**
     * parseDiscount sets discountApplicable when a value exists, and each applyDiscount call
     * resets it against the minimum bill. It chooses between the plain subtotal layout and the
     * discounted total layout.
     */
    boolean discountApplicable = false, discountIsPercent = false;

    public SelectedServicesDialog() {
    }

    /**
     * Stores the arguments under the same keys onCreate reads back. Fragment arguments stay with
     * the fragment, so they are still there after it is re-created.
     */
    public static SelectedServicesDialog newInstance(MainBenefitDiscountDetailsVO details, ArrayList<ServiceField> servicesList, ArrayList<ZiffiOffer> offersList, int totalServicePrice) {
        SelectedServicesDialog fragmentFirst = new SelectedServicesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("clicked services", servicesList);
        bundle.putParcelableArrayList("clicked offers", offersList);
        bundle.putParcelable("main_benefits_membership", details);
        bundle.putInt("total selected service price", totalServicePrice);
        fragmentFirst.setArguments(bundle);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is missing.
        totalPrice = getArguments().getInt("total selected service price");
        // Each field is assigned only when its key holds a value, so a missing list leaves the
        // field null. updatePrices and calculateOfferTotal check for null before summing.
        if (getArguments().getParcelableArrayList("clicked services") != null) {
            services = getArguments().getParcelableArrayList("clicked services");
        }
        if (getArguments().getParcelableArrayList("clicked offers") != null) {
            offers = getArguments().getParcelableArrayList("clicked offers");
        }
        if (null != getArguments().getParcelable("main_benefits_membership")) {
            benefitDetails = getArguments().getParcelable("main_benefits_membership");
        }

        // The typeface is loaded once here and applied by bindViews to the three price views, so
        // the leading symbol character renders in it.
        typeface = Iconify.getTypeface(getActivity());
        currencySymbol = Integer.parseInt("f156", 16);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because the AlertDialog supplies the window the view is placed in.
        View view = getActivity().getLayoutInflater().inflate(R.layout.selected_service_dialog, null);
        bindViews(view);
        // bindViews has already filled the views by this point, so the dialog shows the totals as
        // soon as it appears.
        dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        int width = 0;
        int height = 0;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int densityH = 0;
        if (discountApplicable) densityH = height - (int) (height * 0.1);
        else
            densityH = height - (int) (height * 0.6);
        // The window takes the full screen width and 70% of the height. For example, a screen 2000
        // px tall gives 2000 - 600 = 1400 px.
        getDialog().getWindow().setLayout(width, metrics.heightPixels - (int) (height * 0.3));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Bottom gravity with horizontal centring pins the dialog to the bottom edge of the
        // screen.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_dialog_done:
                // Posts the services list itself, then the offers wrapped in a ServiceOfferModel.
                // EventBus delivers each post to subscribers of that event's type, so the two
                // posts reach different handlers.
                de.greenrobot.event.EventBus.getDefault().post(services);
                ServiceOfferModel serviceOfferModel = new ServiceOfferModel();
                serviceOfferModel.setOfferList(offers);
                de.greenrobot.event.EventBus.getDefault().post(serviceOfferModel);
                ZiffiAnalytics.trackSingleValueEvent("CartMenu", "Done", null);
                dismiss();
                break;
        }
    }

    @Override
    public void onServiceRemoved(ServiceField service, boolean isPackage) {
        // The adapter drops the row before updatePrices sums the remaining items.
        adapter.removeService(service);
        updatePrices();
        ZiffiAnalytics.trackSingleValueEvent("CartMenu", "Delete Service", null);
    }

    @Override
    public void onOfferRemoved(ZiffiOffer offer) {
        adapter.removeOffer(offer);
        updatePrices();
    }

    private void bindViews(View view) {
        subtotalLayout = (LinearLayout) view.findViewById(R.id.subtotal_layout);
        subTotalView = (TextView) view.findViewById(R.id.txt_cart_subTotal);
        discountAmountView = (TextView) view.findViewById(R.id.prive_discount_ammount);
        subTotalAmount = (TextView) view.findViewById(R.id.txt_sub_total_amount);
        subTotalLabel = (TextView) view.findViewById(R.id.txt_sub_total);
        subTotalAmount.setTypeface(typeface);
        subTotalView.setTypeface(typeface);
        discountAmountView.setTypeface(typeface);
        // parseDiscount fills in the discount fields. applyDiscount then checks totalPrice against
        // the minimum bill, which can switch discountApplicable back off before the branch below
        // runs.
        parseDiscount();
        if (discountApplicable) applyDiscount(totalPrice);
        if (!discountApplicable) {
            subtotalLayout.setVisibility(View.GONE);
            subTotalAmount.setText((char) currencySymbol + " " + totalPrice);
            subTotalLabel.setText("SubTotal");
        } else {
            subtotalLayout.setVisibility(View.VISIBLE);
            subTotalView.setText((char) currencySymbol + " " + totalPrice);
            discountAmountView.setText("- " + (char) currencySymbol + " " + discount);
            // For example, with totalPrice 1000 and a 10% discount, the labels read the symbol
            // followed by 1000, then - 100, then 900.
            subTotalAmount.setText((char) currencySymbol + " " + (totalPrice - discount));
            subTotalLabel.setText("Total");
        }
        doneButton = (TextView) view.findViewById(R.id.txt_dialog_done);
        doneButton.setOnClickListener(this);
        servicesRecyclerView = (RecyclerView) view.findViewById(R.id.selected_service_list_recylcer_view);
        servicesRecyclerView.hasFixedSize();
        servicesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        // The adapter receives the same list objects and this dialog as its listener, so removals
        // come back through onServiceRemoved and onOfferRemoved.
        adapter = new SelectedServicesAdapter(services, offers, getActivity().getBaseContext(), this);
        servicesRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Removed rows animate out over 100 ms.
        itemAnimator.setRemoveDuration(100);
        servicesRecyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Sums whole-unit prices of the services and offers, checks the minimum bill again and redraws
     * the same two layouts as bindViews. For example, services priced 500 and 300.50 plus an offer
     * at 200 give 500 + 300 + 200 = 1000.
     */
    public void updatePrices() {
        int calPrice = 0;
        if (services != null) {
            calPrice = calculateServicesTotal(services);
        }
        calPrice = calPrice + calculateOfferTotal(offers);
        if (discountApplicable) applyDiscount(calPrice);
        if (!discountApplicable) {
            subtotalLayout.setVisibility(View.GONE);
            subTotalAmount.setText((char) currencySymbol + " " + calPrice);
            subTotalLabel.setText("SubTotal");
        } else {
            subtotalLayout.setVisibility(View.VISIBLE);
            subTotalView.setText((char) currencySymbol + " " + calPrice);
            discountAmountView.setText("- " + (char) currencySymbol + " " + discount);
            subTotalLabel.setText("Total");
            subTotalAmount.setText((char) currencySymbol + " " + (calPrice - discount));
        }
    }

    /**
     * length holds a running sum of each offer's discounted price, keeping only the digits before
     * the first dot, so "499.99" counts as 499. A null list gives 0. Integer.parseInt throws
     * NumberFormatException on any other text that is not a whole number.
     */
    public int calculateOfferTotal(ArrayList<ZiffiOffer> list) {
        int length = 0;
        if (list != null) {
            for (ZiffiOffer offer : list) {
                int offerAmount;
                if (offer.getDiscountedPrice().contains("."))
                    offerAmount = Integer.parseInt(offer.getDiscountedPrice().substring(0, offer.getDiscountedPrice().indexOf(".")));
                else offerAmount = Integer.parseInt(offer.getDiscountedPrice());

                length = length + offerAmount;
            }
        }
        return length;
    }

    /**
     * Works the same way as calculateOfferTotal, using each service's price. The list must not be
     * null, which updatePrices checks before calling.
     */
    public int calculateServicesTotal(ArrayList<ServiceField> list) {
        int length = 0;
        for (ServiceField service : list) {
            int priceAmt;
            if (service.getPrice().contains("."))
                priceAmt = Integer.parseInt(service.getPrice().substring(0, service.getPrice().indexOf(".")));
            else priceAmt = Integer.parseInt(service.getPrice());
            length = length + priceAmt;
        }
        return length;
    }

    /**
     * A trailing "%" marks a percentage ("15%" gives 15, percent); anything else is a flat amount.
     * Only the last character is dropped, so the sign must come last. Whenever benefitDetails
     * exists with a discount value, the discount starts as applicable; the minimum bill is checked later in
     * applyDiscount.
     */
    public void parseDiscount() {
        if (null != benefitDetails) {
            if (AppUtils.isStringDataValid(benefitDetails.getDiscountValue())) {
                String discountStr = benefitDetails.getDiscountValue().trim();
                if (discountStr.contains("%")) {
                    discountStr = discountStr.substring(0, discountStr.length() - 1);
                    discountIsPercent = true;
                }
                // Integer.parseInt throws when the text is not a whole number once the sign is
                // removed, for example "12.5%".
                discountValue = Integer.parseInt(discountStr);
                if (discountValue == -1) discountApplicable = false;
            }
            if (AppUtils.isStringDataValid(benefitDetails.getMinimumBillValue())) {
                minimumBill = Integer.parseInt(benefitDetails.getMinimumBillValue());
            }
            if (AppUtils.isStringDataValid(benefitDetails.getMaxDiscountValue())) {
                maxDiscount = Integer.parseInt(benefitDetails.getMaxDiscountValue());
            }
            // A parsed value of -1 is treated the same as having no discount.
            discountApplicable = discountValue != -1;
        } else {
            discountApplicable = false;
        }
    }

    /**
     * Decides whether the discount applies from the minimum bill alone: no minimum bill, or a
     * price at or above it, makes it applicable. A percentage discount uses integer division and
     * then the cap. For example, a price of 1250 at 15% gives 18750 / 100 = 187, which becomes 150
     * if the cap is 150. A flat discount is used as it is, without the cap.
     */
    public void applyDiscount(int price) {
        if (minimumBill != -1) {
            if (price < minimumBill) {
                discountApplicable = false;
            } else discountApplicable = true;
        } else {
            discountApplicable = true;
        }
        if (discountApplicable) {
            if (discountIsPercent) {
                discount = (price * discountValue) / 100;
                if (maxDiscount != -1) {
                    if (discount > maxDiscount) discount = maxDiscount;
                }
            } else {
                discount = discountValue;
            }
        }
    }
}
