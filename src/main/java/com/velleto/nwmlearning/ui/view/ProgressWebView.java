/*
 * Adds a thin horizontal bar as a child of the WebView itself. An inner chrome client drives the
 * bar from the page's load progress, and that client is installed by the constructor.
 */
package com.velleto.nwmlearning.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView。进度由自带的WebChromeClient更新，加载完成(100)后隐藏。
 * 调用者再调用setWebChromeClient会替换掉它，之后进度条不再更新。
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 matches the 0 to 100 range that WebView reports to onProgressChanged.
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        // Converts 3 dp to pixels, for example 9 px at density 3. The cast drops any fraction.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView lays its children out as an AbsoluteLayout: full width, pinned at the top.
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        // Set last in the constructor, so the bar it refers to already exists.
        setWebChromeClient(new ProgressChromeClient());
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                // The bar is shown again on the first report below 100, so a new load after a
                // finished one makes it reappear.
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
