/*
 * Shows the page given by the "webUrl" argument in an embedded WebView, puts an optional "title"
 * argument in the toolbar, and offers to open the same URL in an external browser. The WebView is
 * configured and loaded in onStart, so the page reloads each time the fragment starts. Between
 * page start and page finish, a progress bar is shown and the WebView is hidden.
 */
package com.bellafen.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;

import java.util.HashMap;

public class GenericWebViewFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = GenericWebViewFragment.class.getSimpleName();

    View rootView;

    /**
     * Filled from the arguments in onCreate; onStart needs it to hold "webUrl", so callers must
     * pass a bundle with that key.
     */
    HashMap argsData;

    public static GenericWebViewFragment newInstance(Bundle data) {
        GenericWebViewFragment fragment = new GenericWebViewFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            argsData = AppUtils.getDataFromBundle(getArguments());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("GenericWebView");
        rootView = inflater.inflate(R.layout.generic_web_view_fragment, container, false);
        rootView.findViewById(R.id.txt_open_in_browser).setOnClickListener(this);
        return addToBaseFragment(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        if (view != null) {
            final WebView webView = (WebView) view.findViewById(R.id.web_view_generic);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showFragmentProgressBar();
                    // Hiding the WebView while it loads pairs with the progress bar, and
                    // onPageFinished shows both changes undone.
                    view.setVisibility(View.INVISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideFragmentProgressBar();
                    view.setVisibility(View.VISIBLE);
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            // The URL is read through toString, so a missing "webUrl" key throws here.
            webView.loadUrl(argsData.get("webUrl").toString());

            // The toolbar title changes only when a non-blank "title" argument is present;
            // otherwise it keeps whatever the activity last set.
            if (argsData.get("title") != null && AppUtils.isStringDataValid(argsData.get("title").toString())) {
                ((BaseActivity) getActivity()).getToolBarTitle().setText(argsData.get("title").toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_open_in_browser) {
            // Reads the URL straight from the arguments bundle rather than argsData; ACTION_VIEW
            // lets the system pick the app that opens it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString("webUrl"))));
        }
    }
}
