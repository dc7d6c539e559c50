/*
 * Runs a wallet recharge. On start it calls rechargeWallet with the user id, promo code and amount
 * from the arguments, and the reply arrives in onEvent. A successful reply loads the payment URL
 * into a WebView with JavaScript on and exposes this fragment to the page as ziffiUserApp. When
 * the page calls paymentCompleted, the hosting activity receives the order id through
 * PaymentCompleteListener and the fragment pops itself off the back stack. The action bar is
 * hidden while the screen shows and shown again when it is left through the error dialog or on
 * completion.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.WalletPaymentVO;
import com.bellafen.android.network.ApiRequestFacade;

public class RechargeFragment extends BaseFragment {
    private WebView webView;

    /**
     * The hosting activity must implement this interface: onAttach enforces it, and
     * paymentCompleted casts the activity to it.
     */
    public interface PaymentCompleteListener {

        public void onPaymentComplete(String rechargeOrderId);
    }

    private ProgressBar progressBar;

    public static final String RECHARGE_USER_ID = "userID";

    public static final String RECHARGE_PROMO_CODE = "promoCode";

    public static final String RECHARGE_AMOUNT = "rechargeAmount";

    public static final String RECHARGE_FRAGMENT = "rechargeFragment";

    /**
     * Holds the server reply. It also marks that the recharge request has already been answered.
     */
    private WalletPaymentVO mPaymentVO;

    public static final String TAG = RechargeFragment.class.getSimpleName();

    /**
     * The amount is passed as a string, and all three values go to rechargeWallet unchanged.
     */
    public static RechargeFragment newInstance(String userId, String promoCode, String amount) {
        RechargeFragment fragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RECHARGE_USER_ID, userId);
        bundle.putString(RECHARGE_PROMO_CODE, promoCode);
        bundle.putString(RECHARGE_AMOUNT, amount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        customizeToolbar(getActivity());
        ZiffiAnalytics.trackScreen("rechargeWalletScreen");
        MixPanelHelper.setUserLastScreen(TAG);
        // A request is sent only while no reply has arrived, so coming back to a screen whose
        // payment page is already set up does not start a new payment. Every onStart before the
        // reply sends another request.
        if (mPaymentVO == null) {
            Bundle mBundle = getArguments();
            showFragmentProgressBar();
            fragmentRequestSet.add(ApiRequestFacade.getInstance().rechargeWallet(mBundle.getString(RECHARGE_USER_ID),
                    mBundle.getString(RECHARGE_PROMO_CODE), mBundle.getString(RECHARGE_AMOUNT)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is hidden on both start and resume, so it stays hidden after the activity comes
        // back to the foreground.
        customizeToolbar(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        // Fails at attach time, instead of with a ClassCastException later when paymentCompleted
        // casts the activity.
        if (!(activity instanceof PaymentCompleteListener)) {
            throw new IllegalArgumentException("Parent activity must implement OnPaymentCompleteListener interface.");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("Recharge");
        View view = inflater.inflate(R.layout.recharge_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView = (WebView) view.findViewById(R.id.webView);
        return addToBaseFragment(view);
    }

    private void customizeToolbar(Activity activity) {
        if (activity != null) {
            // The cast requires the host to be an AppCompatActivity; the null checks cover a
            // detached fragment and an activity without an action bar.
            ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        }
    }

    /**
     * Response to rechargeWallet. A true status loads the payment URL. Otherwise the server's
     * error message is shown, and either dialog choice leaves this screen and restores the action
     * bar.
     */
    public void onEvent(WalletPaymentVO paymentVO) {
        mPaymentVO = paymentVO;
        hideFragmentProgressBar();
        // Only a true status sets up the WebView. Otherwise the page is never loaded and
        // paymentCompleted cannot be reached.
        if (paymentVO.isStatus()) {
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showFragmentProgressBar();
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideFragmentProgressBar();
                }

            });
            // JavaScript must be on for the page to call paymentCompleted through the ziffiUserApp
            // interface.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // An empty page is loaded first, then the payment URL from the reply.
            webView.loadData("", "text/html", null);
            webView.loadUrl(paymentVO.getPaymentUrl());
            webView.addJavascriptInterface(this, "ziffiUserApp");
        } else {
            if (mPaymentVO != null) {
                ((BaseActivity) getActivity()).showInstructionAlert("Wallet Limit", mPaymentVO.getErrorMessage(), getActivity(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both dialog paths do the same thing: pop this screen and bring
                                // back the action bar that customizeToolbar hid.
                                getActivity().getSupportFragmentManager().popBackStack();
                                BaseActivity activity = (BaseActivity) getActivity();
                                activity.showActionBar();
                            }
                        }, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getActivity().getSupportFragmentManager().popBackStack();
                                BaseActivity activity = (BaseActivity) getActivity();
                                activity.showActionBar();
                            }
                        });

            }

        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.e("newProgress ", "" + newProgress);
            progressBar.setProgress(newProgress);
            // At 100 the bar is hidden. Any lower value makes it visible again, so a redirect to a
            // new page shows progress once more.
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
        // The null check covers a fragment whose view was never created. The field is cleared
        // afterwards so no later call reaches a destroyed WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }

    /**
     * The WebView calls JavaScript interface methods on its own background thread, so the work is
     * posted to the UI thread before it touches the activity or fragments.
     */
    @JavascriptInterface
    public void paymentCompleted() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PaymentCompleteListener) getActivity()).onPaymentComplete(mPaymentVO.getOrderId());
                BaseActivity activity = (BaseActivity) getActivity();
                hideFragmentProgressBar();
                activity.showActionBar();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }
}
