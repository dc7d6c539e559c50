/*
 * Shows one look in a pop-up dialog: its title, its first image, and a list of attribute rows,
 * each with a heading and a text. onCreate reads a LookDescriptionVO from the "looks_data"
 * argument. onCreateDialog inflates the layout, and populateViews fills it from that object.
 * onStart then clears the window background and walks up the dialog view's ancestors so that the
 * widths wrap the content. The only button dismisses the dialog.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.LookDescriptionVO;
import com.bellafen.android.network.VolleyManager;

public class LookDescriptionDialogFragment extends BaseFragment {
    public static final String TAG = LookDescriptionDialogFragment.class.getSimpleName();

    NetworkImageView popupImage;
    TextView popupTitle;
    TextView popupButton;
    LinearLayout attributesContainer;
    View dialogView;

    /**
     * Set only in onCreate from the arguments; populateViews reads it directly, so it and its
     * attribute list must be non-null when the dialog is created.
     */
    LookDescriptionVO lookData;

    public static LookDescriptionDialogFragment newInstance(Bundle arguments) {
        LookDescriptionDialogFragment fragment = new LookDescriptionDialogFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lookData = getArguments().getParcelable("looks_data");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is kept in a field because populateViews looks up its children and onStart
        // walks its parents later.
        dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.salon_list_looks_dialog, null);

        // This must run after the inflation above, since every findViewById call inside it goes
        // through dialogView.
        populateViews();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(dialogView);

        return builder.create();
    }

    public void populateViews() {
        popupImage = (NetworkImageView) dialogView.findViewById(R.id.looks_popup_image);
        popupTitle = (TextView) dialogView.findViewById(R.id.looks_popup_title);
        attributesContainer = (LinearLayout) dialogView.findViewById(R.id.looks_container_layout);
        popupButton = (TextView) dialogView.findViewById(R.id.looks_popup_btn);

        popupTitle.setText(lookData.getTagTitle());
        // Only the first image is used. An empty list gets no URL but still receives the default
        // images.
        if(lookData.getImageUrls() != null) {
            try {
                if (!lookData.getImageUrls().isEmpty() && AppUtils.isStringDataValid(lookData.getImageUrls().get(0).getImageUrl())) {
                    popupImage.setImageUrl(lookData.getImageUrls().get(0).getImageUrl(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                } else {
                    // A null URL cancels any earlier request, so the view shows the default image
                    // set below instead of a stale one.
                    popupImage.setImageUrl(null, null);
                }
                popupImage.setDefaultImageResId(R.drawable.default_state_popularity);
                popupImage.setErrorImageResId(R.drawable.default_state_popularity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps the rows from doubling if populateViews runs again on the same
        // view.
        attributesContainer.removeAllViews();
        for (int i = 0; i < lookData.getAttributes().size(); i++) {
            // Null entries are skipped, so the number of rows can be smaller than the list size.
            if (lookData.getAttributes().get(i) != null) {
                // With a null root, the item layout's own layout_ attributes are ignored and
                // addView gives the row default parameters.
                View attributeLayout = inflater.inflate(R.layout.looks_description_attribute_item, null);
                TextView title = (TextView) attributeLayout.findViewById(R.id.attribute_heading);
                TextView description = (TextView) attributeLayout.findViewById(R.id.attribute_description);
                title.setText(lookData.getAttributes().get(i).getTitle());
                description.setText(lookData.getAttributes().get(i).getText());
                attributesContainer.addView(attributeLayout);
            }
        }

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // A transparent window background lets only the inflated layout's own shape show, instead
        // of the dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This runs after super.onStart(); if the view has no parent yet, the loop stops at once
        // and only dialogView itself is re-laid out.
        expandParentsWidth(dialogView);
    }

    // Sets every ancestor of the view to wrap its content, then re-lays out the topmost one reached
    protected void expandParentsWidth(View v) {
        // Trace: dialogView -> frame -> window root. Each step moves v up one level and sets that
        // level's width to WRAP_CONTENT. The start view itself keeps its own width.
        while (true) {
            ViewParent parent = v.getParent();
            if (parent == null) {
                break;
            }
            try {
                // A parent that is not a View, such as the window's view root, makes this cast
                // throw. v then stays at the last View reached.
                v = (View) parent;
            } catch (ClassCastException e) {
                break;
            }

            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Stops once the topmost View has had its width changed, so that View is the one
            // re-laid out below.
            if (v.getParent() == null) {
                break;
            }
        }
        // One layout request on the highest View reached is enough to re-measure everything
        // beneath it with the new widths.
        v.requestLayout();
    }
}
