/*
 * Shows the discounts passed to newInstance as a list in an AlertDialog whose OK button dismisses
 * it. onCreate reads the list from the arguments. onCreateDialog then inflates the layout and
 * hands it to initViews, which sizes the RecyclerView from the coupon count and attaches a
 * CouponAdapter. initViews depends on discounts having been read first.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.CouponAdapter;
import com.bellafen.android.model.Discount;

import java.util.ArrayList;

public class CouponDialogFragment extends BaseFragment {

    TextView okButton;
    ArrayList<Discount> discounts;
    RecyclerView recyclerView;
    View dialogView;
    public static final String TAG = CouponDialogFragment.class.getSimpleName();

    public static CouponDialogFragment newInstance(ArrayList<Discount> coupons) {
        CouponDialogFragment fragment = new CouponDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("discounts", coupons);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("PofileOfferDialog");

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.profile_offer_coupon_dialog, null);
        initViews(dialogView);
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);

        // The key matches the one newInstance writes. initViews calls discounts.size(), so the
        // fragment has to be built through newInstance with a non-null list.
        discounts = getArguments().getParcelableArrayList("discounts");
    }


    public void initViews(View view) {
        okButton = (TextView) view.findViewById(R.id.coupon_dialog_ok_btn);
        final Resources r = getResources();
        // list height: 99dp per coupon, capped at three coupons
        float px;
        if(discounts.size() <= 3){
            px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, (discounts.size() * 99),
                    r.getDisplayMetrics()
            );
        } else {
            px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 297,
                    r.getDisplayMetrics()
            );
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog is the button's only action.
                dismiss();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.profile_coupon_dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The existing LayoutParams object is changed in place, before the dialog is shown, so the
        // first layout uses this height.
        ViewGroup.LayoutParams param = recyclerView.getLayoutParams();
        param.height = (int)px;
        recyclerView.setAdapter(new CouponAdapter(discounts, false));

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
