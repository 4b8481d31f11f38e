/*
 * Passes page start, finish and load-error events to a WebPageListener after the base class runs,
 * and cancels any page whose certificate fails. It also decides where a navigated URL goes: the
 * listener gets the first chance to claim it, then URLs beginning with "http" load inside the same
 * view, and any other scheme falls to the default handling.
 */
package com.garvabex.eim.sdk.ui.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Custom web view clients
 *
 */
public class CustomWebViewClient extends WebViewClient{
    private WebPageListener pageListener;

    public void setPageListener(WebPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinish(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStart(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageListener != null) {
            pageListener.onLoadError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // reject pages whose certificate fails validation
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean shouldOverride = true;
        // With a listener that returns true, shouldOverride stays true and the WebView loads
        // nothing. A null listener or a false answer sends the URL to the checks below.
        if (pageListener == null || !pageListener.shouldOverrideUrl(view, url)) {
            // The prefix test also matches "https" and any scheme whose name begins with those
            // four letters; such URLs are loaded here and true is returned.
            if (url.startsWith("http")) {
                view.loadUrl(url);
            } else {
                shouldOverride = super.shouldOverrideUrlLoading(view, url);
            }
        }
        return shouldOverride;
    }
}
