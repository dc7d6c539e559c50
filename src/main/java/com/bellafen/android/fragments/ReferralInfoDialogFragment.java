/*
 * Builds the referral "learn more" dialog. onCreateDialog inflates the layout into dialogView and
 * calls bindViews, which fills three texts from the user's referral messages and makes the OK text
 * dismiss the dialog. onStart then clears the window background and passes dialogView to
 * wrapDialogWidth, so onCreateDialog must have run first.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.User;

import java.util.ArrayList;

public class ReferralInfoDialogFragment extends BaseFragment {

    TextView amountText;
    TextView topText;
    TextView bottomText;
    TextView okText;

    /**
     * dialogView is kept so onStart can walk its parent chain once the dialog window has attached
     * it.
     */
    View dialogView;

    public static ReferralInfoDialogFragment newInstance(){
        ReferralInfoDialogFragment dialog = new ReferralInfoDialogFragment();

        return dialog;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MixPanelStorage.getInstance().addScreenTagToPathArray("ReferralKnowMore");
        // The layout is inflated with a null root because the dialog has no parent view yet; the
        // AlertDialog becomes its container through setView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.referral_dialog_fragment,null);
        bindViews(dialogView);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        return dialog;

    }

    public void bindViews(View view){

        amountText = (TextView)view.findViewById(R.id.referral_amount);
        topText =(TextView)view.findViewById(R.id.referral_dialog_top_text);
        bottomText = (TextView)view.findViewById(R.id.referral_dialog_bot_text);
        okText = (TextView)view.findViewById(R.id.referral_dialog_ok_text);

        if(User.getInstance().getReferalObject()!=null){

            ArrayList<String> messages = User.getInstance().getReferalObject().getMessages();

            // The messages map by index: 0 is the top text, 1 the bottom text and 2 the amount. A
            // list shorter than three, or a null in any of those slots, leaves all three texts at
            // their layout defaults. Elements past index 2 are ignored.
            if(messages!=null &&
                    messages.size()>=3 &&
                    messages.get(0)!=null &&
                    messages.get(1) !=null &&
                    messages.get(2)!=null
                    ) {

                topText.setText(messages.get(0));
                bottomText.setText(messages.get(1));
                amountText.setText(messages.get(2));

            }

        }


        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The transparent window background lets the dialog layout's own background show instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wrapDialogWidth(dialogView);

    }

    /**
     * The method walks up from view, setting each parent's width to WRAP_CONTENT; the starting
     * view itself keeps its own width. It stops when a parent can't be cast to View, keeping the
     * last View reached, or when there is no further parent. It then calls requestLayout on that
     * topmost View.
     */
    protected void wrapDialogWidth(View view) {
        ViewParent parent;

        do {
            parent = view.getParent();
            if (parent != null) {
                try {
                    view = (View) parent;
                } catch (ClassCastException e) {
                    break;
                }

                view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } while (view.getParent() != null);
        view.requestLayout();
    }


}
