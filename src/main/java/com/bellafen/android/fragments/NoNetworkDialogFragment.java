/*
 * Shows the no-network screen as a dialog. onCreate records a screen view, and onCreateDialog adds
 * a path tag and gives the window no title and a semi-transparent background. onCreateView
 * inflates the layout through addToBaseFragment, and onStart stretches the window to nearly the
 * full display.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bellafen.android.R;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;

public class NoNetworkDialogFragment extends BaseFragment {

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        // getDialog() is null when the fragment is not shown as a dialog, so the sizing is skipped
        // then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The height is in raw pixels, 30 less than the display; for example, a 1080 x 1920
            // display gives a 1080 x 1890 window.
            int height = metrics.heightPixels - 30;
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("no_network"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.no_network_fragment, container, false);
        return addToBaseFragment(view);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("NoNetworkDialog");
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // set the background partial transparent
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.semi_transparent_no_network_background)));

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
