/*
 * Shows a promotional popup whose heading, description, button text and link come from the popup
 * data held on the User singleton, with an optional image passed in the arguments. onStart records
 * the popup's id in a string preference and widens the dialog's ancestors to wrap their content.
 * The button either resolves the popup's link through NotificationDLHelper, with this dialog as
 * the resolver listener whose showScreen opens an activity, or just closes the popup when there is
 * no link. When the popup closes through either path, the stored popup data is cleared first.
 * onDestroy resets the showing flag and the "popup_shown" preference.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.BitmapVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.User;

public class PromoPopupDialog extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener {

    View dialogView;
    ImageView popupImage;
    TextView headingText, descriptionText, startBookingButton;
    NotificationDLHelper notificationHelper;
    PopupDataVO popupData;
    BitmapVO popupBitmap;

    public static PromoPopupDialog newInstance(Bundle extras) {
        PromoPopupDialog promoPopupDialog = new PromoPopupDialog();
        if (extras != null) {
            promoPopupDialog.setArguments(extras);
        }

        return promoPopupDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup data is read once here from the User singleton, not from the arguments; only
        // the bitmap comes from "popup_bitmap".
        popupData = User.getInstance().getPopupDataVO();
        if (getArguments() != null)
            popupBitmap = getArguments().getParcelable("popup_bitmap");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (User.getInstance() != null && User.getInstance().getPopupDataVO() != null) {
            // Stores the id of the popup being shown under "popup_id" each time the dialog starts.
            ZiffiApplication.setZiffiStringPreference("popup_id", User.getInstance().getPopupDataVO().getId());
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fitParentWidth(dialogView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MixPanelStorage.getInstance().addScreenTagToPathArray("PromoPopupDialog");

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.cashback_popup_dialog_fragment, null);
        initViews();
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    public void initViews() {
        popupImage = (ImageView) dialogView.findViewById(R.id.cashback_popup_image);
        headingText = (TextView) dialogView.findViewById(R.id.cashback_popup_heading);
        descriptionText = (TextView) dialogView.findViewById(R.id.cashback_popup_description);
        startBookingButton = (TextView) dialogView.findViewById(R.id.cashback_popup_start_booking_btn);
        startBookingButton.setOnClickListener(this);
        bindData();
    }

    public void bindData() {
        // A missing bitmap or missing data leaves the layout's own image and text in place.
        if (popupBitmap != null) {
            popupImage.setImageBitmap(popupBitmap.getBitmap());
        }
        if (popupData != null) {
            headingText.setText(popupData.getPopupHeading());
            descriptionText.setText(popupData.getPopUpDescription());
            startBookingButton.setText(popupData.getBtnText());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashback_popup_start_booking_btn:
                // A null or empty link skips resolution and closes the popup. The helper is
                // created once, on the first click that has a link, and is reused after that.
                if (popupData.getUri() != null && popupData.getUri().length() > 0) {
                    if (notificationHelper == null) {
                        notificationHelper = new NotificationDLHelper(null, this);
                    }
                    GCMDataHolder dataHolder = notificationHelper.resolveStringData(popupData.getUri());
                    notificationHelper.resolveHolder(dataHolder);
                } else {
                    User.getInstance().setPopupDataVO(null);
                    dismiss();
                }
                break;
        }
    }

    // Sets every ancestor of the view to wrap its content horizontally
    protected void fitParentWidth(View view) {
        // Same upward walk as in CartDialog: widen each View ancestor, stop when the parent is not
        // a View, then lay out the last View reached.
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
    public void showScreen(Class classNAme, String fragmentID, GCMDataHolder dataHolder) {
        // The resolved screen class gets the data holder and fragment id as the "data_holder" and
        // "displayFragment" extras. The popup data is cleared and the dialog dismissed before the
        // activity starts.
        Intent intent = new Intent(getActivity(), classNAme);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", fragmentID);
        User.getInstance().setPopupDataVO(null);
        dismiss();
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reset runs on destroy rather than on dismiss, so it also applies when the fragment
        // is destroyed without the button being pressed.
        isShowingCashbackPopupDialog = false;
        ZiffiApplication.setZiffiStringPreference("popup_shown", null);
    }
}
