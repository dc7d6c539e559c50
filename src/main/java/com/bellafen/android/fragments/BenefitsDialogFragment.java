/*
 * Shows one benefit in an alert dialog and runs its optional action button. newInstance stores the
 * BenefitsItem in the arguments, and onCreate reads it back. onCreateDialog then inflates the
 * layout, fills it from that item and keeps the dialog, and onStart tints the header once the
 * views exist. A button click does one of two things. If the item has a dialog intent string,
 * NotificationDLHelper resolves it and may call back into showScreen. Otherwise the item's code is
 * shared as plain text. Either way the dialog is then dismissed.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.BenefitsItem;
import com.bellafen.android.model.GCMDataHolder;

/**
 * Dialog fragment showing the details of a single benefit, with an optional action button
 */
public class BenefitsDialogFragment extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener {

    public static final String TAG = BenefitsDialogFragment.class.getSimpleName();
    View dialogView;
    TextView headerText;
    LinearLayout headerParent;
    View dividerView;
    TextView buttonView;
    TextView bodyText;
    TextView codeText;
    BenefitsItem benefitsItem;
    AlertDialog alertDialog;
    NotificationDLHelper notificationHelper;

    /**
     * Stores the item as a parcelable under "arg_dialog_data" so that onCreate can restore it,
     * even after the fragment is recreated from saved state.
     */
    public static BenefitsDialogFragment newInstance(BenefitsItem data) {
        BenefitsDialogFragment fragment = new BenefitsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_dialog_data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This runs before onCreateDialog, whose bindViews call fills the views from this
            // item.
            benefitsItem = getArguments().getParcelable("arg_dialog_data");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("BenefitsDialog");
        // The parent is null because the dialog window provides the container for the view.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.benefits_dialog, null);
        bindViews(dialogView);
        // Kept in a field so that onClick can dismiss it after handling the button.
        alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        return alertDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background lets the layout's rounded header shape show without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        headerParent.setBackgroundResource(R.drawable.benefits_dialog_rounded_rectangle);
        // The cast works because the resource set on the line above is a shape drawable. A valid
        // color string such as "#FF5722" is parsed; otherwise the header is white.
        GradientDrawable drawable = (GradientDrawable) headerParent.getBackground();
        if (AppUtils.isStringDataValid(benefitsItem.getDialogButtonColor())) {
            drawable.setColor(Color.parseColor(benefitsItem.getDialogButtonColor()));
        } else {
            drawable.setColor(getResources().getColor(R.color.white_color));
        }
    }

    private void bindViews(View view) {
        headerText = (TextView) view.findViewById(R.id.benefit_dialog_header);
        headerParent = (LinearLayout) view.findViewById(R.id.benefit_dialog_header_parent);
        bodyText = (TextView) view.findViewById(R.id.benefit_dialog_body);
        buttonView = (TextView) view.findViewById(R.id.benefit_dialog_button);
        dividerView = view.findViewById(R.id.benefit_dialog_divider);
        codeText = (TextView) view.findViewById(R.id.benefit_dialog_code);
        buttonView.setOnClickListener(this);
        // With no item, the layout's default texts and visibilities stay as they are.
        if (benefitsItem != null) {
            if (AppUtils.isStringDataValid(benefitsItem.getDialogTitleText())) {
                headerText.setText(benefitsItem.getDialogTitleText());
                // The body is set only when the title is valid, so with an empty title both views
                // keep their layout text.
                bodyText.setText(benefitsItem.getDialogBodyText());
            }
            if (AppUtils.isStringDataValid(benefitsItem.getDialogButtonText())) {
                buttonView.setText(benefitsItem.getDialogButtonText());
            } else {
                // INVISIBLE keeps the button's space in the layout, while GONE removes the divider
                // completely.
                buttonView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.GONE);
            }
            if (AppUtils.isStringDataValid(benefitsItem.getCode())) {
                codeText.setVisibility(View.VISIBLE);
                codeText.setText(benefitsItem.getCode());
            } else {
                codeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.benefit_dialog_button:
                // A valid dialog intent takes priority over sharing the code. With neither
                // present, the click only dismisses the dialog.
                if (AppUtils.isStringDataValid(benefitsItem.getDialogIntent())) {
                    if (notificationHelper == null) {
                        // Created once and reused. Passing this as the listener means resolved
                        // targets come back through showScreen.
                        notificationHelper = new NotificationDLHelper(null, this);
                    }
                    // Parses the string into a holder; resolveHolder then picks the target from
                    // it.
                    GCMDataHolder dataHolder = notificationHelper.resolveStringData(benefitsItem.getDialogIntent());
                    notificationHelper.resolveHolder(dataHolder);
                } else {
                    if (AppUtils.isStringDataValid(benefitsItem.getCode())) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The item's code is placed at the end of the shared message text.
                        intent.putExtra(Intent.EXTRA_TEXT, "Hey! Join Acme Club as my guest and get 15% off on all bookings in all Acme Club salons across India ! \n \n You can join by using Guest Acme Club code " + benefitsItem.getCode() + ".");
                        intent.setType("text/plain");
                        startActivity(intent);
                    }
                }
                // Runs after both branches, so every button click closes the dialog.
                alertDialog.dismiss();
                break;
        }
    }

    @Override
    public void showScreen(Class _Class, String display, GCMDataHolder dataHolder) {
        // Opens the activity class resolved by the helper. The holder is passed under
        // "data_holder" and the fragment name to display under "displayFragment".
        Intent intent = new Intent(getActivity(), _Class);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", display);
        startActivity(intent);
    }
}
