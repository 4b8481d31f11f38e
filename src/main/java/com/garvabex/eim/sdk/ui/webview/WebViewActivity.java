/*
 * Shows a page in a screen built entirely in code: a title bar with a close button and title, then
 * a column holding a thin progress bar above a WebView with an error overlay on top of it.
 * onCreate runs in a fixed order: preferences, then the title bar and content container, then
 * loadIntentData. loadIntentData reads the title, URL and scheme extras, which needs titleView to
 * exist, and builds the WebView. pageListener joins both clients to the progress bar and the error
 * overlay through the shared loadError flag. Subclasses may catch URLs that begin with the scheme
 * extra through onSchemeIntercepted, and those URLs are not loaded.
 */
package com.garvabex.eim.sdk.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.garvabex.eim.sdk.tools.DisplayUtils;

/**
 * Web view activity.
 *
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Set when a load fails and cleared when the user taps retry; while it is true, a finished
     * page leaves the error overlay showing.
     */
    private boolean loadError = false;

    /**
     * Calls Activity.onCreate directly, so a subclass that overrides onCreate can skip this
     * class's layout and intent setup.
     */
    protected void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty by default; it is called for each URL that starts with the scheme extra, and the
     * WebView does not load that URL.
     */
    protected void onSchemeIntercepted(String url) {
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }

    private void initPreferences() {
        preferences = getSharedPreferences("garvabex_module_share", Context.MODE_PRIVATE);
    }

    private void addErrorView(FrameLayout parent) {
        errorView = new LinearLayout(activity);
        errorView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(fl);

        // 100dp converted to pixels. It pushes the retry text down, and the text gets a further
        // fifth of it, 20dp.
        int marginTop = DisplayUtils.dpToPx(activity, 100f);
        errorView.setPadding(0, marginTop, 0, 0);

        errorView.setBackgroundColor(0xfff1f5f7);

        TextView warmTv = new TextView(activity);
        warmTv.setText("网络出错，点击重新加载。");
        warmTv.setTextColor(0xff8f96a6);
        warmTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        warmTv.setGravity(Gravity.CENTER);
        warmTv.setPadding(0, marginTop / 5, 0, 0);
        warmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared in the same UI-thread call, before any page callback from
                // the reload can run. A successful reload therefore hides the overlay in
                // onPageFinish, and a new error sets the flag again.
                webView.reload();
                loadError = false;
            }
        });

        errorView.addView(warmTv);

        // Added after the WebView in the same FrameLayout, so the overlay draws on top of the
        // page.
        parent.addView(errorView);

        errorView.setVisibility(View.GONE);
    }

    private void addProgressBar(LinearLayout parent) {
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(0xffffffff);

        // The ClipDrawable shows a share of its width from the left that matches the progress
        // level; for example, progress 50 of max 100 fills half the bar.
        ClipDrawable progressSpeedDrawable = new ClipDrawable(new ColorDrawable(0x800088cc), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressSpeedDrawable);

        // A full-width bar 2dp high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 2f));
        progressBar.setLayoutParams(params);

        parent.addView(progressBar);
        // Hidden until the first progress update arrives.
        progressBar.setVisibility(View.GONE);
    }

    private void initContentView() {
        rootLayout = new LinearLayout(activity);
        ((LinearLayout) rootLayout).setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout);
        rootLayout.setBackgroundColor(Color.WHITE);
        initTitleBar();
        // The title bar is added first, so it sits above the content container in the vertical
        // root layout.
        initContentContainer();
    }

    private void initTitleBar() {
        titleBar = new FrameLayout(activity);
        int titleHeight = DisplayUtils.dpToPx(activity, 50f);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        titleBar.setLayoutParams(ll);
        titleBar.setBackgroundColor(0xff22292c);
        rootLayout.addView(titleBar);

        // close button
        closeButton = new TextView(activity);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setShadowLayer(1, 1, 1, Color.BLACK);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setText("关闭");
        // A square as tall as the bar, pinned to its left edge.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(titleHeight, titleHeight);
        fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        closeButton.setLayoutParams(fl);
        titleBar.addView(closeButton);
        closeButton.setOnClickListener(this);

        // textView show title
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setText("");
        titleView.setGravity(Gravity.CENTER);
        // The title's width is the screen width minus two bar-heights, keeping the centred title
        // clear of the close button's slot. For example, a 1080px screen with a 150px bar gives a
        // title 780px wide, before the 10dp margins.
        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(DisplayUtils.getScreenSize(activity)[0] - titleHeight * 2, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl1.gravity = Gravity.CENTER;
        fl1.leftMargin = DisplayUtils.dpToPx(activity, 10f);
        fl1.rightMargin = DisplayUtils.dpToPx(activity, 10f);
        titleView.setLayoutParams(fl1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        titleView.setSingleLine();
        titleBar.addView(titleView);
    }

    private void initContentContainer() {
        webContainer = new FrameLayout(activity);
        // Weight 1 lets the container take all the height left below the title bar.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        webContainer.setLayoutParams(ll);
        rootLayout.addView(webContainer);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("flag_title");
        titleView.setText(title);

        url = intent.getStringExtra("flag_url");

        // A null or empty scheme turns URL interception off in pageListener.
        scheme = intent.getStringExtra("scheme");

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(contentLayout);

        // The progress bar is added before the WebView frame, so it sits directly above the page.
        addProgressBar(contentLayout);
        initWebView(contentLayout);
    }

    private void initWebView(LinearLayout contentLayout) {
        FrameLayout fl = new FrameLayout(activity);
        fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(fl);

        webView = new WebView(activity);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fl.addView(webView);

        addErrorView(fl);

        // Settings are applied before the clients are set and before the first URL loads.
        configureWebSettings();

        chromeClient = new CustomWebChromeClient(activity);
        // The same pageListener instance is given to both clients, so progress and page events
        // reach the views of this one activity.
        chromeClient.setProgressListener(pageListener);
        webView.setWebChromeClient(chromeClient);

        CustomWebViewClient client = new CustomWebViewClient();
        client.setPageListener(pageListener);
        webView.setWebViewClient(client);

        // open download link with default browser
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Download links are passed to whatever app handles ACTION_VIEW for the URL; the
                // WebView saves nothing itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can view this URL, so the download is ignored.
                }
            }
        });

        // When the URL extra is missing or empty, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Set to this in onCreate and used as the Context for every view and helper built here.
     */
    protected Activity activity;
    protected SharedPreferences preferences;

    protected TextView titleView;
    private ViewGroup titleBar;
    protected TextView closeButton;

    protected ViewGroup rootLayout;
    protected FrameLayout webContainer;

    protected WebView webView;
    private CustomWebChromeClient chromeClient;
    private ProgressBar progressBar;
    private LinearLayout errorView;

    private String url;
    protected String scheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the init calls, which all build views with activity as their
        // Context.
        activity = this;
        initPreferences();
        initContentView();
        // This runs last because it writes to titleView and adds views to webContainer, which
        // initContentView creates.
        loadIntentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code that CustomWebChromeClient.onShowFileChooser uses; results with
        // other codes are not passed on.
        if (requestCode == 1000) {
            chromeClient.onFileChooserResult(resultCode, data);
        }
    }

    public WebPageListener pageListener = new WebPageListener() {
        @Override
        public void onProgressUpdate(WebView view, int newProgress) {
            // The bar is shown on every update and hidden only when progress reaches 100. For
            // example, 30 shows it at 30 percent, and 100 sets the value, then hides it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            boolean action = false;
            // Without a scheme this always returns false, so CustomWebViewClient decides how to
            // load the URL.
            if (!TextUtils.isEmpty(scheme)) {
                if (url.startsWith(scheme)) {
                    action = true;
                    onSchemeIntercepted(url);
                }
            }
            return action;
        }

        @Override
        public void onPageStart(WebView view, String url, Bitmap bitmap) {
        }

        @Override
        public void onPageFinish(WebView view, String url) {
            // A normal finish hides the overlay; after an error the flag keeps it showing until
            // retry.
            if (!loadError) {
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
            // Posted to the UI thread because these views must be changed there; if the call is
            // already on that thread, it runs at once.
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    loadError = true;
                }
            });
        }
    };

    private void configureWebSettings() {
        WebSettings s = webView.getSettings();

        webView.setVerticalScrollBarEnabled(false);

        s.setJavaScriptEnabled(true);
        // Lets page script open new windows without a user gesture.
        s.setJavaScriptCanOpenWindowsAutomatically(true);

        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        s.setAllowFileAccess(true);

        // Together with overview mode, the page is laid out at its viewport width and then zoomed
        // out to fit the screen.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
    }
}
