package com.obtavel.android.sdk.internal.util;

import android.webkit.WebView;

/**
 * Pauses and resumes a web view along with its activity.
 */
public final class WebViewUtil {

    private WebViewUtil() {
    }

    /**
     * Pauses the web view. When the activity is finishing the page is also stopped and replaced by
     * a blank one, so nothing (media, scripts) keeps running until the view is destroyed.
     */
    public static void onPause(WebView webView, boolean isFinishing) {
        if (webView == null) {
            return;
        }
        webView.onPause();
        if (isFinishing) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Resumes the web view paused by {@link #onPause(WebView, boolean)}.
     */
    public static void onResume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }
}
