/*
 * Shows a coupon dialog with a code field plus either one offer row or a list of offers from the
 * passed discounts. Whichever way a code is chosen, the id lists are rebuilt from
 * preBookingSummary, the booking fields come from bookingObject, and the request joins
 * fragmentRequestSet. onEvent then either marks the field as wrong or hands the new summary to the
 * listener and dismisses, so setListener must be called before a successful result arrives.
 * Editing the field clears any error shown.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.CouponAdapter;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.Discount;
import com.bellafen.android.model.PackagesVO;
import com.bellafen.android.model.PreBookingSummaryVO;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

/**
 * Dialog for entering or picking a coupon. Every path sends preBookSummary with the selected service
 * and package ids plus the code, and the result arrives in onEvent(PreBookingSummaryVO).
 */
public class CouponCodeDialogFragment extends BaseFragment implements View.OnClickListener, CouponAdapter.CouponClickListener
{
    public static final String TAG = CouponCodeDialogFragment.class.getSimpleName();

    /**
     * Supplies the date, time, provider, vertical and reschedule code for every preBookSummary
     * request.
     */
    private BookingObject bookingObject;
    /**
     * Source of the selected services and packages whose ids go with each request.
     */
    private PreBookingSummaryVO preBookingSummary;
    /**
     * Offers to show; null when the arguments carry none. Their count picks the layout in
     * bindViews.
     */
    private ArrayList<Discount> discounts;

    /**
     * Called only on a successful coupon result; onEvent uses it without a null check.
     */
    CouponAppliedListener listener;
    View dialogView;
    TextView cancelButton, applyButton;
    EditText promoCodeEdit;
    ImageView wrongCodeIndicator;
    ProgressBar progressBar;
    RecyclerView couponRecyclerView;
    TextView errorText;
    LinearLayout couponListLayout;

    /**
     * Parcels all three inputs into the arguments under the keys onCreate reads back.
     */
    public static CouponCodeDialogFragment newInstance(PreBookingSummaryVO preBookingSummaryVO, BookingObject bookingObject, ArrayList<Discount> discounts)
    {
        CouponCodeDialogFragment couponCodeDialogFragment = new CouponCodeDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("BookingObject", bookingObject);
        args.putParcelable("PreBookObject",preBookingSummaryVO);
        args.putParcelableArrayList("DiscountsList",discounts);
        couponCodeDialogFragment.setArguments(args);

        return couponCodeDialogFragment;
    }

    public void setListener(CouponAppliedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MixPanelStorage.getInstance().addScreenTagToPathArray("CouponCodeDialog");
        MixPanelHelper.setUserLastScreen(TAG);
        // bindViews uses discounts, which onCreate has already set by the time the dialog is
        // built.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.coupon_code_dialog, null);
        bindViews(dialogView);
        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    public void bindViews(View view)
    {
        promoCodeEdit = ((EditText) view.findViewById(R.id.promo_code_edt));
        errorText = (TextView) view.findViewById(R.id.promo_code_edt_error);
        errorText.setVisibility(View.GONE);
        // AllCaps turns typed letters upper case as they enter the field, so codes are sent in
        // upper case.
        promoCodeEdit.setFilters(new InputFilter[]
                                         {
                                                 new InputFilter.AllCaps()
                                         });

        progressBar = (ProgressBar) view.findViewById(R.id.coupon_dialog_progress);
        applyButton = (TextView) view.findViewById(R.id.promo_code_apply);
        cancelButton = (TextView) view.findViewById(R.id.promo_code_cancel);
        wrongCodeIndicator = (ImageView) view.findViewById(R.id.wrong_coupon_code_indicator);

        // Pressing Done on the keyboard is routed through the apply button.
        promoCodeEdit.setOnEditorActionListener(new CouponEditorActionListener());

        couponRecyclerView = (RecyclerView) view.findViewById(R.id.coupon_list_items_recycler_view);
        couponListLayout = (LinearLayout) view.findViewById(R.id.coupon_list_items_layout);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Two or more offers use the RecyclerView, whose clicks arrive in onCouponCodeClick;
        // exactly one is drawn by hand as a single row; none hides both containers.
        if (discounts != null && discounts.size() >= 2)
        {
            CouponAdapter couponAdapter = new CouponAdapter(discounts, true);
            couponAdapter.setCouponClickListener(this);
            couponRecyclerView.setAdapter(couponAdapter);

            couponListLayout.setVisibility(View.GONE);
        }
        else if (discounts != null && discounts.size() > 0)
        {
            couponRecyclerView.setVisibility(View.GONE);
            couponListLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The single row shows the first offer's title and message, with its divider hidden
            // since nothing follows it.
            View couponView = inflater.inflate(R.layout.coupon_list_item, null);
            TextView couponTitle = (TextView) couponView.findViewById(R.id.coupon_list_item_title);
            couponTitle.setText(discounts.get(0).getTitle());

            TextView couponDescription = (TextView) couponView.findViewById(R.id.coupon_list_item_description);
            couponDescription.setText(discounts.get(0).getMessage());

            View divider = couponView.findViewById(R.id.coupon_list_divider);
            divider.setVisibility(View.GONE);

            TextView couponClick = (TextView) couponView.findViewById(R.id.offer_list_item_click);

            couponView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Tapping the row sends the first offer's coupon code, with id lists built the
                    // same way as in applyCoupon.
                    ArrayList<String> serviceIdList = new ArrayList<String>();
                    ArrayList<String> packagesIdList = new ArrayList<String>();

                    ArrayList<ZiffiService> askedServices = preBookingSummary.getSelectedZiffiServices();
                    ArrayList<PackagesVO> askedPackages = preBookingSummary.getPackagesList();

                    if (askedServices != null)
                    {
                        for (ZiffiService ziffiService : askedServices)
                        {
                            serviceIdList.add(ziffiService.getId());
                        }
                    }

                    if (askedPackages != null)
                    {
                        for (PackagesVO packagesVO : askedPackages)
                        {
                            packagesIdList.add(packagesVO.getId());
                        }
                    }

                    // The dialog's spinner stays visible until onEvent hides it.
                    progressBar.setVisibility(View.VISIBLE);

                    fragmentRequestSet.add(ApiRequestFacade.getInstance().preBookSummary(bookingObject.getApptDate(),
                            bookingObject.getApptTime(), serviceIdList, packagesIdList, bookingObject.getLocationProviderId(), bookingObject.getVertical(), bookingObject.getRescheduleApptCode(),discounts.get(0).getCouponCode()));
                }
            });
            couponListLayout.addView(couponView);
        }
        else
        {
            couponRecyclerView.setVisibility(View.GONE);
            couponListLayout.setVisibility(View.GONE);
        }

        // Tints the field underline to the normal grey, the same state the text watcher restores
        // after an error.
        promoCodeEdit.getBackground().setColorFilter(getResources().getColor(R.color.black_color_38op), PorterDuff.Mode.SRC_ATOP);

        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        promoCodeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Fires an analytics event on every text change, not once per entry.
                ZiffiAnalytics.trackSingleValueEvent("ClickToAddCoupon","EnterCoupon",null);

                // Any edit clears the wrong-code state set by onEvent: indicator, red text, red
                // underline and error message.
                wrongCodeIndicator.setVisibility(View.GONE);
                promoCodeEdit.setTextColor(getResources().getColor(R.color.black_color_54op));
                promoCodeEdit.getBackground().setColorFilter(getResources().getColor(R.color.black_color_38op), PorterDuff.Mode.SRC_ATOP);
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("coupon_code_listing"));
        // The arguments are assumed present, as newInstance always sets them.
        bookingObject = getArguments().getParcelable("BookingObject");
        preBookingSummary = getArguments().getParcelable("PreBookObject");

        // discounts stays null when no list was passed, and bindViews then hides both offer
        // containers.
        if(getArguments().getParcelableArrayList("DiscountsList")!=null)
        {
            discounts = getArguments().<Discount>getParcelableArrayList("DiscountsList");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Runs in onStart so the dialog view already has parents to walk.
        wrapContentWidth(dialogView);
    }

    protected void wrapContentWidth(View view)
    {
        // Walks up from the view, setting each View ancestor's width to WRAP_CONTENT so the dialog
        // sizes to its content; the walk stops at the first parent that is not a View, such as the
        // window's root.
        while (view.getParent() != null)
        {
            ViewParent viewParent = view.getParent();
            View viewParentView;

            try
            {
                viewParentView = (View) viewParent;
            }
            catch (ClassCastException ex)
            {
                break;
            }

            viewParentView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            view = viewParentView;
        }
        // One layout request from the topmost View reached applies all the width changes.
        view.requestLayout();
    }

    private void applyCoupon()
    {
        // An empty field sends nothing and shows no message.
        if (!promoCodeEdit.getText().toString().isEmpty())
        {
            ArrayList<ZiffiService> askedServices=null;
            ArrayList<PackagesVO> askedPackages = null;
            ArrayList<String> serviceIdList = new ArrayList<String>();
            ArrayList<String> packagesIdList = new ArrayList<String>();

            // Without a summary both id lists go out empty.
            if (preBookingSummary != null)
            {
                 askedServices = preBookingSummary.getSelectedZiffiServices();
                 askedPackages = preBookingSummary.getPackagesList();
            }

            if (askedServices != null)
            {
                for (ZiffiService ziffiService : askedServices)
                {
                    serviceIdList.add(ziffiService.getId());
                }
            }

            if (askedPackages != null)
            {
                for (PackagesVO packagesVO : askedPackages)
                {
                    packagesIdList.add(packagesVO.getId());
                }
            }

            progressBar.setVisibility(View.VISIBLE);
            // The code is sent as typed, already upper-cased by the input filter.
            fragmentRequestSet.add(ApiRequestFacade.getInstance().preBookSummary(bookingObject.getApptDate(),
                    bookingObject.getApptTime(), serviceIdList, packagesIdList, bookingObject.getLocationProviderId(), bookingObject.getVertical(), bookingObject.getRescheduleApptCode(), promoCodeEdit.getText().toString()));
        }
    }

    public void onEvent(PreBookingSummaryVO preBookingSummaryVO)
    {
        // The spinner is hidden on both outcomes.
        progressBar.setVisibility(View.GONE);
        // A false coupon_result keeps the dialog open and marks the field red.
        if (!preBookingSummaryVO.isCoupon_result())
        {
            wrongCodeIndicator.setVisibility(View.VISIBLE);
            promoCodeEdit.setTextColor(getResources().getColor(R.color.error_red_color));
            promoCodeEdit.getBackground().setColorFilter(getResources().getColor(R.color.error_red_color), PorterDuff.Mode.SRC_ATOP);
            errorText.setVisibility(View.VISIBLE);

            // Without a usable message the error text keeps whatever it showed before.
            if (AppUtils.isStringDataValid(preBookingSummaryVO.getDiscountMessage()))
            {
                errorText.setText("*" + preBookingSummaryVO.getDiscountMessage());
            }
        }
        else
        {
            ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("coupon_applied"));
            // Success hands the whole new summary to the listener, then closes the dialog.
            listener.onCouponApplied(preBookingSummaryVO);
            dismiss();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId())
        {
            case R.id.promo_code_apply:
                ZiffiAnalytics.trackSingleValueEvent("ClickToAddCoupon","Apply",null);
                applyCoupon();

                break;

            case R.id.promo_code_cancel:
                ZiffiAnalytics.trackSingleValueEvent("ClickToAddCoupon","Cancel",null);
                dismiss();
                break;
        }
    }

    @Override
    public void onCouponCodeClick(String couponCode)
    {
        // Called by CouponAdapter for a tapped offer in the list; builds the same id lists as
        // applyCoupon.
        ArrayList<String> serviceIdList = new ArrayList<String>();
        ArrayList<String> packagesIdList = new ArrayList<String>();

        ArrayList<ZiffiService> askedServices = preBookingSummary.getSelectedZiffiServices();
        ArrayList<PackagesVO> askedPackages = preBookingSummary.getPackagesList();

        if (askedServices != null)
        {
            for (ZiffiService ziffiService : askedServices)
            {
                serviceIdList.add(ziffiService.getId());
            }
        }

        if (askedPackages != null)
        {
            for (PackagesVO packagesVO : askedPackages)
            {
                packagesIdList.add(packagesVO.getId());
            }
        }

        // Shows both the fragment-level and the dialog's own progress indicator; onEvent hides
        // only the dialog's.
        showFragmentProgressBar();
        progressBar.setVisibility(View.VISIBLE);

        fragmentRequestSet.add(ApiRequestFacade.getInstance().preBookSummary(bookingObject.getApptDate(),
                bookingObject.getApptTime(), serviceIdList, packagesIdList, bookingObject.getLocationProviderId(), bookingObject.getVertical(), bookingObject.getRescheduleApptCode(), couponCode));
    }

    class CouponEditorActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
        {
            // Only IME_ACTION_DONE is handled; other actions return false so the default handling
            // applies.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                // performClick goes through onClick, so Done logs the same Apply event as a tap.
                applyButton.performClick();
                handled = true;
            }
            return handled;
        }
    }

    public interface CouponAppliedListener
    {
        /**
         * Receives the summary returned for an accepted coupon.
         */
        void onCouponApplied(PreBookingSummaryVO preBookingSummaryVO);
    }
}
