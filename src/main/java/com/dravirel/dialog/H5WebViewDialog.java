/*
 * Builds a full-screen dialog whose only content is a WebView. getInstance creates a fresh dialog
 * on every call, and setWebUrl starts loading and returns the same dialog, so both calls can be
 * chained before it is shown.
 */
package com.dravirel.dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (the agreement or the policy) in a WebView over the privacy dialog; back closes
 * it and leaves the privacy dialog as it was.
 */
public class H5WebViewDialog extends SyDialog {
    private final WebView mWebView;

    private H5WebViewDialog(Activity activity) {
        // The theme id is resolved by name at runtime; when no alert_dialog style exists the
        // lookup yields 0.
        super(activity, ResourceUtils.getStyleId(activity, "alert_dialog"));
        mWebView = new WebView(activity);
        // Links followed inside the page stay in this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        // Stretches the window to the whole screen; otherwise the dialog window keeps the size its
        // theme gives it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A new page dialog for the activity; owner is the privacy dialog it opens over.
     */
    public static H5WebViewDialog getInstance(Activity activity, SyUserDialog owner) {
        return new H5WebViewDialog(activity);
    }

    public H5WebViewDialog setWebUrl(String url) {
        mWebView.loadUrl(url);
        return this;
    }
}
