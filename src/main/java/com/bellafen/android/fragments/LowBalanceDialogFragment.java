/*
 * Tells the user the selected wallet is short by an amount, offers recharge or cancel, and reports
 * the choice to a LowBalanceListener. newInstance puts the wallet data and amount into the
 * arguments, and onCreate reads them back. onCreateDialog then inflates the layout, and bindViews
 * wires the two buttons and fills in the message. Call setListener before the user acts: without a
 * listener, clicks only dismiss the dialog and log the event.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.WalletData;

public class LowBalanceDialogFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = LowBalanceDialogFragment.class.getSimpleName();

    View dialogView;
    TextView balanceText, rechargeText, cancelText;
    WalletData walletData;
    String totalAmount;
    /**
     * Passed unchanged to onCancel; this class never reassigns it.
     */
    String cancelData = "";
    String currency = "";
    LowBalanceListener listener;
    AlertDialog dialog;

    public static LowBalanceDialogFragment newInstance(WalletData walletData, String totalAmount) {
        LowBalanceDialogFragment fragment = new LowBalanceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("label_wallet_data", walletData);
        bundle.putString("label_total_amount", totalAmount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);
        Bundle bundle = getArguments();
        if (bundle != null) {
            walletData = bundle.getParcelable("label_wallet_data");
            totalAmount = bundle.getString("label_total_amount");
            // Only set when arguments exist; otherwise the message shows an empty currency.
            currency = getActivity().getResources().getString(R.string.rupee);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("LowBalAlert");
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.low_balance_dialog_layout, null);
        bindViews(dialogView);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity()).setView(dialogView);
        dialog = dialogBuilder.create();
        return dialog;
    }

    private void bindViews(View view) {
        balanceText = (TextView) view.findViewById(R.id.low_balance_dialog_text);
        rechargeText = (TextView) view.findViewById(R.id.low_balance_recharge_text);
        cancelText = (TextView) view.findViewById(R.id.low_balance_cancel_text);
        rechargeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // With totalAmount "250", the message reads "Seems like you have <currency> 250 less in
        // the selected wallet." followed by the recharge question.
        String text = "Seems like you have " + currency + " " + totalAmount + " less in the selected wallet.\n \n Do you wish to recharge the wallet?";
        balanceText.setText(text);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background lets the inflated layout's own background and shape show
        // through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.low_balance_cancel_text:
                // Each button dismisses the dialog, logs the choice, then calls the matching
                // listener method; onDismiss below separately reports the wallet id.
                dialog.dismiss();
                ZiffiAnalytics.trackSingleValueEvent("LowBalanceAlert", "Cancel", null);
                if (listener != null) {
                    listener.onCancel(cancelData);
                }
                break;
            case R.id.low_balance_recharge_text:
                dialog.dismiss();
                ZiffiAnalytics.trackSingleValueEvent("LowBalanceAlert", "Recharge", null);
                if (listener != null) {
                    listener.onRecharge(totalAmount);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Needs walletData to be non-null, which depends on newInstance having been given a
            // wallet.
            listener.onDismissed(walletData.getWalletId());
        }
    }

    public void setListener(LowBalanceListener listener) {
        this.listener = listener;
    }

    /**
     * Cancel receives cancelData, recharge receives the shortfall amount, and dismissal receives
     * the wallet id.
     */
    public interface LowBalanceListener {
        void onCancel(String retryData);

        void onRecharge(String totalRechargeAmount);

        void onDismissed(String walletId);
    }
}
