/*
 * Reads the newInstance arguments once in onCreate into fields. onStart sets up the WebView and
 * loads the URL only when nothing has been loaded yet. The page calls paymentCompleted through the
 * ziffiUserApp JavaScript interface, and that sends confirmPayment with the current user id and
 * orderId. Replies are handled by the two onEvent methods. A true result leaves the screen at
 * once; a false result or an error shows an alert whose buttons decide how far back the stack
 * unwinds through goToWallets. isRecharge picks between goToPaymentOptions and goToWallets, which
 * run the same code.
 */
package com.bellafen.android.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ConfirmPaymentResponseVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.WalletData;
import com.bellafen.android.network.ApiRequestFacade;

/**
 * Shows a payment page for a wallet recharge or booking payment. When the page reports completion,
 * it calls confirmPayment with the order id, and the screen is left according to the result.
 */
public class WalletRechargeFragment extends BaseFragment {

    public static final String TAG = WalletRechargeFragment.class.getSimpleName();
    /**
     * The order id argument is read back as orderId.
     */
    public static final String ARGUMENT_ORDER_ID = "Title";
    /**
     * Bundle keys under which newInstance stores its arguments and onCreate reads them back.
     */
    public static final String ARGUMENT_URL = "URL";
    public static final String LABEL_TOTAL_AMOUNT = "label_total_amount";
    public static final String LABEL_COUPON_CODE = "label_coupon_code";
    public static final String LABEL_BOOKING_OBJECT = "label_booking_object";
    public static final String LABEL_WALLET_DATA = "label_wallet_data";
    public static final String LABEL_IS_RECHARGE = "label_is_recharge";
    private String url;
    private String orderId;
    private String couponCode;
    private String totalAmount;
    private WebView webView;

    WalletData walletData;
    BookingObject bookingObject;
    private ProgressBar progressBar;
    /**
     * Chooses which navigation method runs after a successful payment and after the alert's OK
     * button.
     */
    boolean isRecharge = false;

    /**
     * Every value is put into the arguments bundle so it survives recreation of the fragment. The
     * booking object and the coupon code may be null.
     */
    public static WalletRechargeFragment newInstance(BookingObject bookingObject, String couponCode, String totalAmount, String url,
            String orderId, WalletData walletData, boolean isRecharge) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_URL, url);
        bundle.putString(ARGUMENT_ORDER_ID, orderId);
        bundle.putParcelable(LABEL_BOOKING_OBJECT, bookingObject);
        bundle.putString(LABEL_COUPON_CODE, couponCode);
        bundle.putString(LABEL_TOTAL_AMOUNT, totalAmount);
        bundle.putParcelable(LABEL_WALLET_DATA, walletData);
        bundle.putBoolean(LABEL_IS_RECHARGE, isRecharge);
        WalletRechargeFragment walletRechargeFragment = new WalletRechargeFragment();
        walletRechargeFragment.setArguments(bundle);
        return walletRechargeFragment;
    }

    public static WalletRechargeFragment newInstance(String totalAmount, String url, String orderId, WalletData walletData,
            boolean isRecharge) {
        // Passes null for the booking object and the coupon code.
        return newInstance(null, null, totalAmount, url, orderId, walletData, isRecharge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);
        Bundle bundle = getArguments();
        url = bundle.getString(ARGUMENT_URL);
        orderId = bundle.getString(ARGUMENT_ORDER_ID);
        totalAmount = bundle.getString(LABEL_TOTAL_AMOUNT);
        couponCode = bundle.getString(LABEL_COUPON_CODE);
        walletData = bundle.getParcelable(LABEL_WALLET_DATA);
        bookingObject = bundle.getParcelable(LABEL_BOOKING_OBJECT);
        isRecharge = bundle.getBoolean(LABEL_IS_RECHARGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("WalletRecharge");
        View view = inflater.inflate(R.layout.wallet_recharge_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView = (WebView) view.findViewById(R.id.webView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page that has loaded keeps its URL, so a later onStart (for example after returning
        // from another app) does not reload the payment page or add the interface again.
        if (webView != null && webView.getUrl() == null) {

            webView.setWebChromeClient(new ProgressWebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showFragmentProgressBar();
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    hideFragmentProgressBar();
                    super.onPageFinished(view, url);
                }

            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.loadData("", "text/html", null);
            // The interface is added before loadUrl, so the page that is about to load can already
            // call paymentCompleted.
            webView.addJavascriptInterface(this, "ziffiUserApp");
            webView.loadUrl(url);
        }
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progressBar.setProgress(newProgress);
            // At 100 the bar is hidden. Any lower value shows it again, so each new page load
            // shows progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onEvent may already have destroyed the WebView and set the field to null, in which case
        // this check skips it.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }

    /**
     * The WebView calls this on a background thread. The call is moved to the UI thread, and the
     * confirmation result is handled in onEvent rather than here.
     */
    @JavascriptInterface
    public void paymentCompleted() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("PAYMENTCOMPLETED", "reply from webview received");
                ApiRequestFacade.getInstance().confirmPayment(User.getInstance().getId(), orderId);
            }
        });

    }

    public void onEvent(ConfirmPaymentResponseVO model) {
        // A null model is ignored: no alert appears and the screen stays as it is.
        if (model != null) {
            if (model.isResult()) {
                Log.e("CONFIRMPAYMENT", model.getAmount());

                // Either path passes count 1, so goToWallets pops two back stack entries after
                // removing the fragments.
                if (isRecharge) {
                    goToPaymentOptions(1);
                } else {
                    goToWallets(1);
                }

                // The WebView is destroyed here, before the fragment's own onDestroy, which then
                // finds the field null.
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
                webView = null;

            } else {
                Log.e("PAYMENTFAIL", "failed payment. retrack to wallet list");
                // The server's message is followed by the recharge_prompt text. Passing false adds
                // a Cancel button.
                showSettingsAlert(getString(R.string.alert_title_recharge_failure),
                        model.getMessage() + getActivity().getResources().getString(R.string.recharge_prompt), false);
            }
        }

    }

    /**
     * Shows an alert with the given title and message. OK leaves this screen;
     * a Cancel button is added only when success is false.
     */
    public void showSettingsAlert(String title, String message, final boolean success) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Example: isRecharge true with success false calls goToPaymentOptions(2), which
                // calls goToWallets(2) and pops once; success true pops twice.
                if (isRecharge) {

                    if (success) {
                        goToPaymentOptions(1);
                    } else {
                        goToPaymentOptions(2);
                    }
                } else {
                    if (success) {
                        goToWallets(1);
                    } else {
                        goToWallets(2);
                    }
                }
            }
        });
        if (!success) {
            // Cancel always calls goToWallets(1) and pops two entries, whatever isRecharge is.
            // That is one more pop than OK on failure.
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    if (fm != null) {
                        dialog.cancel();
                        goToWallets(1);
                    }

                }
            });

        }
        alertDialog.show();

    }

    /**
     * Passes count on unchanged.
     */
    private void goToPaymentOptions(int count) {
        goToWallets(count);
    }

    /**
     * Acts only when this fragment is found by TAG and is visible; otherwise nothing happens. The
     * options fragment joins the transaction only when found. Count 1 makes two fm.popBackStack() calls, and
     * any other count makes one.
     */
    private void goToWallets(int count) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment rechargeFragment = fm.findFragmentByTag(WalletRechargeFragment.TAG);
        Fragment walletPaymentFragment = fm.findFragmentByTag(WalletRechargeOptionsFragment.TAG);
        // A fragment found by TAG that is not a visible WalletRechargeFragment makes the whole
        // method do nothing, including the pops.
        if (rechargeFragment != null && rechargeFragment instanceof WalletRechargeFragment && rechargeFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(rechargeFragment);
            if (walletPaymentFragment != null) {
                fragmentTransaction.remove(walletPaymentFragment);
            }
            fragmentTransaction.commit();
            // Runs the removals right away, so the pops below act on the back stack as it stands
            // after them; popBackStack is itself asynchronous.
            fm.executePendingTransactions();
            // One popBackStack call removes the top back stack entry, so count 1 removes the top
            // two entries and any other count removes only the top one.
            if (count == 1) {
                fm.popBackStack();
                fm.popBackStack();
            } else {
                fm.popBackStack();
            }
        }

    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        // Handled like a false confirmation: the same failure alert with Cancel, but using the
        // ErrorVO message.
        if (errorVO != null) {
            Log.e("PAYMENTFAIL", "faled payment. retrack to wallet list");
            showSettingsAlert(getString(R.string.alert_title_recharge_failure),
                    errorVO.getErrorMessage() + getActivity().getResources().getString(R.string.recharge_prompt), false);
        }

    }

}
