/*
 * Extends the WebView's chrome handling: it raises a page's database quota to a fixed cap, shows
 * script alerts as native dialogs, and forwards load progress to a WebPageListener. It also runs
 * the page's file picker. onShowFileChooser keeps the page's callback and starts the chooser with
 * request code 1000 through the hosting Activity. The Activity must then pass the result to
 * onFileChooserResult, which answers that callback once and clears it. The context given to the
 * constructor must be an Activity, because it is cast to one when the chooser starts.
 */
package com.garvabex.eim.sdk.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Custom web chrome client.
 *
 */
public class CustomWebChromeClient extends WebChromeClient {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the quota every exceeded database receives.
     */
    private long MAX_DATABASE_SIZE = 100 * 1024 * 1024;

    private Context context;

    public CustomWebChromeClient(Context context) {
        this.context = context;
    }

    private ValueCallback<Uri[]> filePathCallback;

    private WebPageListener progressListener;

    public void setProgressListener(WebPageListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants the full cap whatever size the page estimated, without asking the user.
        quotaUpdater.updateQuota(MAX_DATABASE_SIZE);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle("Alert");
        builder.show();
        // Confirming at once lets the script continue right away, so the dialog is only a notice
        // and its dismissal is not reported to the page.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (progressListener != null) {
            progressListener.onProgressUpdate(view, newProgress);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        boolean ret = true;
        // An earlier chooser still waiting is answered with null before its callback is replaced,
        // so that file input is not left pending.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }

        this.filePathCallback = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        // The cast throws ClassCastException if the constructor got a non-Activity context, and
        // only ActivityNotFoundException is caught below.
        try {
            ((Activity)context).startActivityForResult(intent, 1000/*requestCode*/);
        }
        catch (ActivityNotFoundException e) {
            // Dropping the callback means a later result with code 1000 is not delivered to it;
            // returning false reports that no chooser was shown.
            this.filePathCallback = null;

            Toast.makeText(context,
                    "Cannot Open File Chooser",
                    Toast.LENGTH_LONG).show();

            ret = false;
        }

        return ret;
    }

    /** Hands the chooser's result (request code 1000) to the page's pending file input. */
    public void onFileChooserResult(int resultCode, Intent data) {
        if (filePathCallback != null) {
            // A cancelled chooser hands on null, as onShowFileChooser does for a superseded one.
            filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[] {data.getData()} : null);
            // Cleared after use so each chooser is answered only once; a second result with no
            // pending callback is ignored by the null check.
            filePathCallback = null;
        }
    }
}
