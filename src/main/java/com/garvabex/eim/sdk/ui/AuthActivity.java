/*
 * Runs the authorization step that EimApiImpl starts. onCreate first tries to hand the forwarded
 * extras to an app that handles the eimauth URI, and that answer arrives in onActivityResult. If
 * the start throws, flag_url gets the caller's scheme as redirect_uri and WebViewActivity's
 * onCreate runs instead, and a redirect delivered to onNewIntent carries the code as a query
 * parameter. The static listener is shared with EimApiImpl. onDestroy reports a cancel when no
 * result was seen and then clears the listener.
 */
package com.garvabex.eim.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvabex.eim.sdk.IRespListener;
import com.garvabex.eim.sdk.auth.model.AuthResp;
import com.garvabex.eim.sdk.model.BaseResp;
import com.garvabex.eim.sdk.model.ErrorInfo;
import com.garvabex.eim.sdk.ui.webview.WebViewActivity;

/**
 * 认证授权的WebView Activity
 *
 */
public class AuthActivity extends WebViewActivity {

    /**
     * Static so that EimApiImpl can set it before this activity exists. It is cleared in
     * onDestroy.
     */
    private static IRespListener listener;

    /** 是否收到跳转完成的回调，true表示正常返回。false表示用户主动返回 */
    private boolean resultReceived;

    /** 调用跳转到corp的动作是否失败，如果失败，采用WebView模式 */
    private boolean launchFailed;

    /**
     * Reports ERR_USER_CANCEL and then onFinish. onDestroy calls it only when no result arrived.
     */
    private void initPreferences() {
        if (listener != null) {
            ErrorInfo info = new ErrorInfo();
            info.code = ErrorInfo.ErrorCode.ERR_USER_CANCEL;
            info.msg = "auth cancel.";
            listener.onError(info);
            listener.onFinish();
        }
    }

    public static void setListener(IRespListener l) {
        listener = l;
    }

    @Override
    protected void onSchemeIntercepted(String url) {
        // Reopens the intercepted URL as a VIEW intent so that another activity can handle it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(uri);
        this.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the app hand-off path uses request code 1. Once launchFailed is set, every activity
        // result is ignored.
        if (!launchFailed) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK && data != null) {
                    // Setting this first keeps onDestroy from also reporting a cancel, even when
                    // the bundle or listener is null.
                    resultReceived = true;
                    Bundle b = data.getExtras();
                    if (b != null && listener != null) {
                        AuthResp resp = new AuthResp(b);
                        // A bundle without a usable code is passed on as its error, read from
                        // eim_error_code and eim_error_msg, with code -1 when the code is absent.
                        if (resp.checkArgs()) {
                            listener.onComplete(resp);
                        } else {
                            listener.onError(resp.error);
                        }
                        listener.onFinish();
                    }
                    AuthActivity.this.finish();
                } else {
                    // For a cancelled or empty result, finishing leads onDestroy to report
                    // ERR_USER_CANCEL.
                    this.finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The URI together with the MIME type selects the handling app. The caller's extras,
        // including flag_url and scheme, are forwarded with it.
        intent.setDataAndType(Uri.parse("eimauth://com.garvabex.eim"), "eimauth/auth_login");
        intent.putExtras(getIntent().getExtras());
        try {
            this.startActivityForResult(intent, 1);
            // Reached only when startActivityForResult did not throw.
            super.callSuperOnCreate(savedInstanceState);
        } catch (Exception e) {
            // Setting launchFailed makes onActivityResult ignore any later result in web mode.
            launchFailed = true;
            String encodeUrl = getIntent().getStringExtra("flag_url");
            encodeUrl += "&redirect_uri=" + getIntent().getStringExtra("scheme");
            getIntent().putExtra("flag_url", encodeUrl);
            e.printStackTrace();
            // Replaces the translucent theme set above, before the base onCreate runs.
            setTheme(android.R.style.Theme_Black_NoTitleBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!resultReceived) {
            initPreferences();
        }
        // Clearing the listener here means it never outlives this activity, whichever path ended
        // it.
        listener = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set first so that the onDestroy following finish below does not add a cancel report.
        resultReceived = true;
        Uri uri = intent.getData();
        String code = uri != null ? uri.getQueryParameter("code") : null;
        if (listener != null && (code == null || code.isEmpty())) {
            ErrorInfo info = new ErrorInfo();
            info.code = ErrorInfo.ErrorCode.ERR_AUTH_DENIED;
            info.msg = "auth denied.";
            listener.onError(info);
            listener.onFinish();
        } else if (listener != null) {
            Bundle b = new Bundle();
            b.putString(BaseResp.EIM_AUTH_CODE, code);
            // The success bundle carries ERR_OK, so resp.error reads code 1 and message "ok.".
            b.putInt(ErrorInfo.ERROR_CODE, ErrorInfo.ErrorCode.ERR_OK);
            b.putString(ErrorInfo.ERROR_MSG, "ok.");

            AuthResp resp = new AuthResp(b);
            listener.onComplete(resp);
            listener.onFinish();
        }
        finish();
    }

    @Override
    protected void onRestart() {
        // Coming back to this activity after it was stopped closes it, and with no result yet,
        // onDestroy reports a cancel.
        super.onRestart();
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
