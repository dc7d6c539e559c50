/*
 * Shows the current cart in a dialog: line items, original total, discounted subtotal, discount
 * amount, caution messages about the applied offer, and a proceed button whose look and label
 * depend on the salon's minimum bill. Cart data and prices come from a ServicesUtils instance,
 * which is the shared singleton unless one is set before onCreate. The dialog registers there as
 * the cart listener in onCreate and unregisters in onDismiss. initViews sets the first state,
 * onStart fills the list and totals and sends a "CartView" analytics event, and onCartChanged,
 * onCartDataReceived and loadingCartData keep the same views current. Proceeding and dismissal are
 * reported through CartDialogListener.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.services.ServicesUtils;
import com.bellafen.android.adapters.CartAdapter;
import com.bellafen.android.model.User;
import com.bellafen.android.network.VolleyManager;

import java.util.ArrayList;

public class CartDialog extends BaseFragment implements ServicesUtils.ServicesUtilsInterface, CartAdapter.CartChangeListener {


    public static final String TAG=CartDialog.class.getSimpleName();

    View dialogView;
    ServicesUtils servicesUtils;
    RecyclerView serviceList;
    CartAdapter cartAdapter;
    TextView proceedButton,subtotal,totalCost,totalDiscount,discountText,cautionText,cartError;
    RelativeLayout discountLayout;
    FrameLayout crossButton,cautionLayout;
    ArrayList<Object> cartItems;
    /**
     * Read from the "SOURCE" argument. It stays false when no arguments are given, and in that
     * case the proceed button reads "DONE".
     */
    boolean fromSource;
    NetworkImageView priveImage;
    CartDialogListener listener;

    public static CartDialog  newInstance(Bundle bundle){
        CartDialog cartDialog=new CartDialog();
        if(bundle!=null){
            cartDialog.setArguments(bundle);
        }

        return cartDialog;
    }

    /**
     * Must be called before onCreate to take effect, since onCreate only falls back to
     * ServicesUtils.getInstance() while this field is still null.
     */
    public void setServicesUtils(ServicesUtils servicesUtils) {
        this.servicesUtils = servicesUtils;
    }

    /**
     * Expected to be set before the user can press proceed, because that handler calls onProceed()
     * directly; onDismiss skips its callback when this is null.
     */
    public void setListener(CartDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MixPanelStorage.getInstance().addScreenTagToPathArray("CartDialog");

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.cart_popup_dialog, null);
        initViews(dialogView);
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
            fromSource=getArguments().getBoolean("SOURCE");

        if(servicesUtils==null){
            servicesUtils= ServicesUtils.getInstance();
        }
        // Registering here is paired with removeCartListener() in onDismiss. Until then, the
        // ServicesUtilsInterface callbacks of this dialog receive cart updates.
        servicesUtils.setCartListener(this);

    }

    private void initViews(View dialogView){
        proceedButton= (TextView) dialogView.findViewById(R.id.cart_appointment_time_btn);
        serviceList= (RecyclerView) dialogView.findViewById(R.id.cart_service_list);
        serviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        totalCost = (TextView) dialogView.findViewById(R.id.total_service_cost);
        crossButton = (FrameLayout) dialogView.findViewById(R.id.cart_cross_btn);
        discountLayout = (RelativeLayout) dialogView.findViewById(R.id.cart_total_discount_layout);
        subtotal = (TextView) dialogView.findViewById(R.id.cart_subtotal_text);
        totalDiscount = (TextView) dialogView.findViewById(R.id.total_discount);
        cartError=(TextView)dialogView.findViewById(R.id.cart_error_message);
        priveImage = (NetworkImageView) dialogView.findViewById(R.id.prive_image);
        // Shows the selected plan's logo when a valid URL is available, and otherwise the bundled
        // star. Passing a null URL first drops any network load before the local image is set. The
        // default and error images below also fall back to the star.
        if(User.getInstance()!= null && User.getInstance().getSelectedPlanData()!= null && AppUtils.isStringDataValid(User.getInstance().getSelectedPlanData().getLogo())) {
            priveImage.setImageUrl(User.getInstance().getSelectedPlanData().getLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            priveImage.setImageUrl(null, null);
            priveImage.setImageResource(R.drawable.ic_zooty_member_star);
        }
        priveImage.setDefaultImageResId(R.drawable.ic_zooty_member_star);
        priveImage.setErrorImageResId(R.drawable.ic_zooty_member_star);
        discountText = (TextView) dialogView.findViewById(R.id.discount_text);
        cautionLayout = (FrameLayout) dialogView.findViewById(R.id.cart_caution_text_layout);
        cautionText = (TextView) dialogView.findViewById(R.id.cart_caution_text);
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Cautions are checked in priority order: first a coupon the selected services don't
        // accept, then an offer whose minimum bill isn't reached. Without an applied offer,
        // neither caution shows.
        if (!servicesUtils.isDiscountValidOnServices() && servicesUtils.isOfferApplied()) {

            cautionLayout.setVisibility(View.VISIBLE);
            cautionText.setText("Coupon applied is not valid on the selected services");

        } else if (servicesUtils.getCart().isMinimumBillFailure() && servicesUtils.isOfferApplied()) {
            cautionLayout.setVisibility(View.VISIBLE);
            cautionText.setText("Your Total Service Cost should be a minimum of\nRs " + servicesUtils.getCart().getOffer().getMinimumBillValue() + " to  avail this offer.");
        } else {
            cautionLayout.setVisibility(View.GONE);
        }

        // The discount row appears only when an offer is applied and its minimum bill is met.
        // Member-only offers also show the plan badge and the "Membership Discount" label.
        if (servicesUtils.isOfferApplied() && !servicesUtils.getCart().isMinimumBillFailure()) {
            discountLayout.setVisibility(View.VISIBLE);
            if (servicesUtils.getCart().getOffer().isForMembers()) {
                priveImage.setVisibility(View.VISIBLE);
                discountText.setText("Membership Discount");
            } else {
                priveImage.setVisibility(View.GONE);
                discountText.setText("Discount");
            }
        } else {
            discountLayout.setVisibility(View.GONE);
        }


        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Compares the undiscounted cart total with the salon minimum, which arrives
                    // as a string and is parsed here. For example, a cart of 250 against "300"
                    // shows the error for 3 seconds and keeps the dialog open.
                    if (servicesUtils.getCart().calculateOriginalPrice()< Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
                        cartError.setVisibility(View.VISIBLE);
                        cartError.setText("Cart value should be greater than " + getResources().getString(R.string.rupee_symbol)+servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cartError.setVisibility(View.INVISIBLE);
                            }
                        }, 3000);
                    }
                    else {
                        dismiss();
                        // The label set earlier decides the reload. Only the "PROCEED ANYWAY"
                        // state, where an applied offer doesn't fully apply, sets the
                        // load-services flag on the singleton before onProceed runs.
                        if (proceedButton.getText().toString().equalsIgnoreCase("PROCEED ANYWAY")) {
                            ServicesUtils.getInstance().setLoadServices(true);
                        }
                        listener.onProceed();
                    }

                }catch (Exception e){
                    // Any exception, such as a minimum amount that doesn't parse, is printed and
                    // ends the handler.
                    e.printStackTrace();
                }

            }
        });

        try {
            // Below the salon minimum the button is greyed and keeps its layout label. Otherwise
            // it reads "PROCEED" when no offer is applied or the offer fully holds, and "PROCEED
            // ANYWAY" when an applied offer fails either test. Because && binds tighter than ||,
            // the second test reads as "(minimum met and discount valid) or no offer".
            if (servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
                proceedButton.setBackgroundResource(R.drawable.cart_popup_dialog_unselected);
                proceedButton.setTextColor(Color.parseColor("#686868"));
            } else if (!servicesUtils.getCart().isMinimumBillFailure() && servicesUtils.isDiscountValidOnServices() || !servicesUtils.isOfferApplied()) {
                proceedButton.setText("PROCEED");
                proceedButton.setBackgroundResource(R.drawable.cart_popup_time_background);
                proceedButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white_color));
            } else {
                proceedButton.setBackgroundResource(R.drawable.cart_popup_time_background);
                proceedButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white_color));
                proceedButton.setText("PROCEED ANYWAY");
            }
            // Outside the source flow this replaces whichever label was chosen above, including in
            // the greyed state.
            if (!fromSource)
                proceedButton.setText("DONE");

            // The analytics source is recorded while the view is built, before any click.
            MixPanelStorage.getInstance().setSourceProperties("Cart", servicesUtils.getSalonId(), "ProceedCartClicked");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onStart() {
        super.onStart();

        // After super.onStart() the dialog is showing, so dialogView is attached and its ancestors
        // can be reached.
        fitParentWidth(dialogView);
        if(servicesUtils!=null) {
            refreshCartTotals();
        }


        // Analytics values default to "no" and null. Package and service ids are sent, joined by
        // AppUtils.toCSV, only when the cart holds any.
        String offerApplied="no",offerId=null,packageApplied="no",packageId=null,serviceIds=null;

        offerApplied=servicesUtils.getCart().isOfferApplied() ? "yes" : "no";

        if(servicesUtils.getCart().getPackages().size()>0){
            packageApplied="yes";
            String [] packages=new String[servicesUtils.getCart().getPackages().size()];
            for (int i=0;i<servicesUtils.getCart().getPackages().size();i++){
                packages[i]=servicesUtils.getCart().getPackages().get(i).getId();
            }
            packageId = AppUtils.toCSV(packages);
        }

        if(servicesUtils.getCart().getServices().size()>0){
            String [] services=new String[servicesUtils.getCart().getServices().size()];
            for (int i=0;i<servicesUtils.getCart().getServices().size();i++){
                services[i]=servicesUtils.getCart().getServices().get(i).getServiceId();
            }
            serviceIds = AppUtils.toCSV(services);
        }

        if(servicesUtils.getCart().getOffer()!=null){
            offerId=servicesUtils.getCart().getOffer().getId();
        }

        MixpanelProperties mixpanelProperties = new MixpanelProperties();
        mixpanelProperties.addProperty("SalonId", servicesUtils.getSalonId()).addProperty("OfferApplied", offerApplied)
                .addProperty("OfferId", offerId)
                .addProperty("PackageApplied", packageApplied).addProperty("PackageId", packageId)
                .addProperty("SalonGender",servicesUtils.getGender()).addProperty("ServicesInCart",serviceIds);
        MixPanelStorage.getInstance().sendMixPanelProperties("CartView", mixpanelProperties);
    }

    /**
     * The item list and adapter are built only on the first call, with services first and then
     * packages. Later calls reuse the same list, which the adapter also holds, and only rewrite
     * the three totals.
     */
    public void refreshCartTotals(){
        if(cartItems==null) {
            cartItems = new ArrayList<>();
            cartItems.addAll(servicesUtils.getCart().getServices());
            cartItems.addAll(servicesUtils.getCart().getPackages());
        }
        if(cartAdapter==null) {
            cartAdapter = new CartAdapter(getActivity(), cartItems,servicesUtils, this);
            serviceList.setAdapter(cartAdapter);
        }
        totalCost.setText(getResources().getString(R.string.rupee_symbol) + (int) servicesUtils.getOriginalCartPrice());

        subtotal.setText(getResources().getString(R.string.rupee_symbol) + (int) servicesUtils.getDiscountedCartPrice());
        // Each price is cast to int before subtracting, so values truncate rather than round. For
        // example, 999.6 and 799.9 show as ₹999, ₹799 and a discount of ₹200.
        totalDiscount.setText(getResources().getString(R.string.rupee_symbol) + ((int) servicesUtils.getOriginalCartPrice() - (int) servicesUtils.getDiscountedCartPrice()));

    }



    /**
     * Required by ServicesUtilsInterface; this dialog does not react to service, category or
     * search loads.
     */
    @Override
    public void onServicesReceived(String categoryId) {

    }

    @Override
    public void onServiceCategoryReceived() {

    }

    @Override
    public void onCartDataReceived() {
        // Writes the same three totals as refreshCartTotals without touching the list. This is
        // what replaces the "Calculating" placeholder once the cart is recalculated.
        totalCost.setText(getResources().getString(R.string.rupee_symbol) + (int) servicesUtils.getOriginalCartPrice());
        subtotal.setText(getResources().getString(R.string.rupee_symbol) + (int) servicesUtils.getDiscountedCartPrice());
        totalDiscount.setText(getResources().getString(R.string.rupee_symbol) + ((int) servicesUtils.getOriginalCartPrice() - (int) servicesUtils.getDiscountedCartPrice()));
    }

    @Override
    public void onSearchResultReceived() {

    }

    @Override
    public void loadingCartData() {
        // Placeholder shown while ServicesUtils recalculates; onCartDataReceived overwrites it
        // with the amount.
        totalDiscount.setText("Calculating");

    }

    // Sets every ancestor of the view to wrap its content horizontally
    protected void fitParentWidth(View view) {
        // Each pass moves to the parent and sets its width to wrap content. The top of a window's
        // hierarchy is a ViewParent that is not a View, so the cast fails there and the loop
        // stops. The last View reached is then laid out again.
        do {
            ViewParent parent = view.getParent();
            if (parent != null) {
                try {
                    view = (View) parent;
                } catch (ClassCastException e) {
                    break;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } while (view.getParent() != null);

        view.requestLayout();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing the listener balances the registration in onCreate, so a dismissed dialog no
        // longer gets cart callbacks. The outer listener is told on every dismissal, including one
        // that follows a proceed.
        super.onDismiss(dialog);
        servicesUtils.removeCartListener();
        if(listener!=null)
            listener.onCartDismissed();
    }

    @Override
    public void onCartChanged() {
        // The invalid-coupon caution takes priority over the minimum-bill caution, as in initViews().
        // getOffer() is assumed non-null whenever the minimum bill fails.
        if (!servicesUtils.isDiscountValidOnServices() && servicesUtils.isOfferApplied()) {
            cautionLayout.setVisibility(View.VISIBLE);
            cautionText.setText("Coupon applied is not valid on the selected services");
        } else if (servicesUtils.getCart().isMinimumBillFailure()) {
            cautionLayout.setVisibility(View.VISIBLE);
            cautionText.setText("Your Total Service Cost should be a minimum of\nRs " + servicesUtils.getCart().getOffer().getMinimumBillValue() + " to  avail this offer.");
        } else {
            cautionLayout.setVisibility(View.GONE);
        }

        if (servicesUtils.isOfferApplied() && !servicesUtils.getCart().isMinimumBillFailure()) {
            discountLayout.setVisibility(View.VISIBLE);
            if (servicesUtils.getCart().getOffer().isForMembers()) {
                priveImage.setVisibility(View.VISIBLE);
                discountText.setText("Membership Discount");
            } else {
                priveImage.setVisibility(View.GONE);
                discountText.setText("Discount");
            }
        } else {
            discountLayout.setVisibility(View.GONE);
        }
        try {
            // Colours change here; the label is updated only when the minimum amount is met.
            if (servicesUtils.getCart().calculateOriginalPrice() < Double.parseDouble(servicesUtils.getServiceCategoryResponse().getSalonMinimumBillAmount())) {
                proceedButton.setBackgroundResource(R.drawable.cart_popup_dialog_unselected);
                proceedButton.setTextColor(Color.parseColor("#686868"));

            } else {
                proceedButton.setBackgroundResource(R.drawable.cart_popup_time_background);
                proceedButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white_color));
                // Traced: in the source flow with an applied offer that misses its minimum, the
                // label is "PROCEED ANYWAY"; with no offer it is "PROCEED"; outside the source
                // flow it is "DONE" regardless of the offer.
                proceedButton.setText(!fromSource ? "DONE" : (servicesUtils.isOfferApplied() && (servicesUtils.getCart().isMinimumBillFailure() || !servicesUtils.isDiscountValidOnServices())) ? "PROCEED ANYWAY" : "PROCEED");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Emptying the cart closes the dialog, which runs onDismiss. While ServicesUtils is still
        // calculating, the totals are left for onCartDataReceived to fill.
        if(servicesUtils.getCart().getCartItemCount()==0){
            dismiss();
        }else if(!servicesUtils.isCalculatingCart){
            totalCost.setText(getResources().getString(R.string.rupee_symbol) + (int) servicesUtils.getOriginalCartPrice());
            subtotal.setText(getResources().getString(R.string.rupee_symbol) + (int) servicesUtils.getDiscountedCartPrice());
            totalDiscount.setText(getResources().getString(R.string.rupee_symbol) + ((int) servicesUtils.getOriginalCartPrice() - (int) servicesUtils.getDiscountedCartPrice()));
        }

    }

    @Override
    public void onCartDataChanged(int status) {

    }


    /**
     * onProceed follows a successful proceed click, and onCartDismissed follows every dismissal,
     * so a single proceed can trigger both.
     */
    public interface CartDialogListener{
        void onProceed();
        void onCartDismissed();
    }
}
