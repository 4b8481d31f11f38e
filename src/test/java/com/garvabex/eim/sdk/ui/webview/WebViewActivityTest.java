/*
 * Starts the activity with URL and title extras, then plays one page lifecycle through the shadow
 * WebView's chrome client, web client and download listener. It asserts the visible state after
 * each event. All steps share one activity, so their order matters: error before finish, reload
 * before the clearing finish, close last.
 */
package com.garvabex.eim.sdk.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/**
 * The EIM SDK's page (the enterprise-IM sign-in page runs in it): title, progress strip, the
 * error overlay that reloads on a tap, downloads handed to a viewer, close. Robolectric's WebView
 * loads nothing, so the page's events are played through its clients.
 */
public class WebViewActivityTest extends AppTestBase {

    private static final String URL = "https://eim.example/open/oauth2/authorize?client_id=nwmlearning&confirm_auth=true&response_type=code";

    /**
     * Returns the first view from views(root) that has the given type and, if text is non-null,
     * that exact text; otherwise it returns null. The match casts to TextView, so a non-null text
     * suits only TextView types.
     */
    private static View find(View root, Class<?> type, String text) {
        for (View view : views(root)) {
            if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void progressErrorRetryDownloadAndClose() {
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("flag_url", URL).putExtra("flag_title", "企信登录授权");
        WebViewActivity page = start(WebViewActivity.class, intent);
        ShadowWebView web = shadowOf(page.webView);
        // The URL extra must be loaded unchanged.
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals("企信登录授权", page.titleView.getText().toString());

        ProgressBar progress = (ProgressBar) find(page.rootLayout, ProgressBar.class, null);
        // A mid-load progress value; the strip must be visible and show exactly that value.
        web.getWebChromeClient().onProgressChanged(page.webView, 40);
        assertTrue(progress.isShown());
        assertEquals(40, progress.getProgress());

        // A load error must swap the progress strip for the retry overlay.
        web.getWebViewClient().onReceivedError(page.webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        settle();
        View retry = find(page.rootLayout, TextView.class, "网络出错，点击重新加载。");
        assertTrue(retry.isShown());
        assertFalse(progress.isShown());
        // A page finish straight after the error must leave the overlay up; only a finish that
        // follows a reload clears it.
        web.getWebViewClient().onPageFinished(page.webView, URL);
        assertTrue(retry.isShown());
        click(retry);
        // Tapping the overlay must reload exactly once.
        assertEquals(1, web.getReloadInvocations());
        web.getWebViewClient().onPageFinished(page.webView, URL);
        assertFalse(retry.isShown());

        // A package download is not kept in the WebView; it must become a view intent for the same
        // URL.
        web.getDownloadListener().onDownloadStart("https://media.example/apk/eim.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://media.example/apk/eim.apk"), download.getData());

        // The close button finishes the activity.
        click(page.closeButton);
        assertTrue(page.isFinishing());
    }
}
