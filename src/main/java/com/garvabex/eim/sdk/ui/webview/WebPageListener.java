/*
 * Callbacks shared by both clients: the chrome client reports progress, and the view client
 * reports page start, finish, errors and URL loading. Returning true from shouldOverrideUrl claims
 * a URL so the WebView does not load it.
 */
package com.garvabex.eim.sdk.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Web page listener.
 *
 */
public interface WebPageListener {
    public void onProgressUpdate(WebView view, int newProgress);
    public boolean shouldOverrideUrl(WebView view, String url);
    public void onPageStart(WebView view, String url, Bitmap favicon);
    public void onPageFinish(WebView view, String url);
    public void onLoadError(WebView view, int errorCode, String description, String failingUrl);
}
