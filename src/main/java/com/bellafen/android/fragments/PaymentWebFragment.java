/*
 * Runs a payment page in a WebView and reports its outcome through app string preferences.
 * onCreate takes the request parameters from the arguments and clears the "gift_id" and
 * "javascript_completion" preferences. onStart sends addPrive(params) until a response has been
 * stored, and configures the WebView once with this fragment exposed to page scripts as
 * "ziffiUserApp". onEvent(AddPriveResponseVO) loads the returned URL with tracking query
 * parameters and saves the gift id. When the page calls paymentCompleted, the fragment marks
 * completion and pops itself off the back stack. onDestroy destroys the WebView and nulls it.
 */
package com.bellafen.android.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.AddPriveResponseVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

public class PaymentWebFragment extends BaseFragment {

	public static final String TAG = PaymentWebFragment.class.getSimpleName();
	WebView webView;
	ProgressBar progressBar;
	/**
	 * Parameters taken from the arguments; when null, no addPrive request is ever sent.
	 */
	HashMap params;
	/**
	 * Set by onEvent; once non-null, later onStart calls stop sending addPrive again.
	 */
	AddPriveResponseVO response;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			params = AppUtils.getDataFromBundle(getArguments());
		}

		// Cleared at creation so any gift id present afterwards was written by this fragment's
		// onEvent.
		ZiffiApplication.setZiffiStringPreference("gift_id", null);


		// Cleared so the value "complete" can only come from paymentCompleted in this session.
		ZiffiApplication.setZiffiStringPreference("javascript_completion", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
			MixPanelStorage.getInstance().addScreenTagToPathArray("BuyPriveWebView");
		View baseView = inflater.inflate(R.layout.prive_web_view_fragment,
				container, false);
		bindViews(baseView);
		return addToBaseFragment(baseView);
	}

	public void bindViews(View baseView) {
		webView = (WebView) baseView.findViewById(R.id.web_view);
		progressBar = (ProgressBar) baseView.findViewById(R.id.progress_bar);
	}

	@Override
	public void onStart() {
		super.onStart();

		forceCustomizeToolbarForMembers(true);

		// The request is repeated on every start until a non-null response arrives, for example
		// after returning to the screen.
		if (response == null && params != null) {
			showAnimatedProgressBar();
			ApiRequestFacade.getInstance().addPrive(params);
		}

		// getUrl() is null before anything has been loaded, so this block configures a fresh
		// WebView and registers the script bridge a single time.
		if (webView != null && webView.getUrl() == null) {
			webView.setWebChromeClient(new ProgressChromeClient());
			webView.setWebViewClient(new PageEventClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			webView.getSettings().setLoadWithOverviewMode(true);
			// setMixedContentMode exists only from API 21, hence the version check.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			webView.loadData("", "text/html", null);
			// Page scripts can call this fragment's @JavascriptInterface methods, here only
			// paymentCompleted, through the name "ziffiUserApp".
			webView.addJavascriptInterface(this,"ziffiUserApp");

		}

	}

	/**
	 * The progress bar is hidden even for a null response, which leaves the WebView blank.
	 */
	public void onEvent(AddPriveResponseVO response) {
		hideAnimatedProgressBar();
		if (response != null) {
			this.response = response;
			if (this.response.getUrl() != null) {
				Log.d(TAG, this.response.getUrl() + "?utm_campaign="
						+ "sampleapp" + "&utm_medium=" + "android"
						+ "&utm_source="
						+ MixPanelStorage.getInstance().getSource());
				// The loaded address is the response URL followed by
				// "?utm_campaign=sampleapp&utm_medium=android&utm_source=" and the source from
				// MixPanelStorage.
				webView.loadUrl(this.response.getUrl()
						+ "?utm_campaign="
						+ "sampleapp"
						+ "&utm_medium="
						+ "android"
						+ "&utm_source="
						+ MixPanelStorage.getInstance().getSource());
			}
			// Stored even when the URL is null, so a gift id can exist without a page having
			// loaded.
			ZiffiApplication.setZiffiStringPreference("gift_id", this.response.getGiftId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).getToolBarTitle().setText("Payment");

	}

	/**
	 * WebView calls bridge methods on a background thread, so the work is posted to the UI thread
	 * before touching preferences and the fragment manager.
	 */
	@JavascriptInterface
	public void paymentCompleted() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZiffiApplication.setZiffiStringPreference("javascript_completion", "complete");
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Restores the toolbar changed by forceCustomizeToolbarForMembers in onStart.
		undoCustomizeToolbarForMembers(true);
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		// Nulling the field makes the webView null checks in onStart skip the setup block.
		webView = null;
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Hides the bar once the page reaches 100 and shows it again when a new load reports
			// lower progress.
			progressBar.setProgress(progress);
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
			} else if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, progress);
		}
	}

	/**
	 * Both overrides only call super; setting any WebViewClient keeps link navigation inside this
	 * WebView instead of handing it to a browser.
	 */
	private class PageEventClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
