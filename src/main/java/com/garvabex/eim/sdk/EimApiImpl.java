/*
 * Builds a VIEW intent whose URI comes from the appId and the caller's package name, puts the
 * request fields, that URI and an authorize URL into its extras, and starts it from the stored
 * context. The listener is handed to AuthActivity through a static setter only after startActivity
 * returns. If checkArgs fails or the start throws, the listener gets ERR_UNSUPPORT and then
 * onFinish. destroy does no work.
 */
package com.garvabex.eim.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvabex.eim.sdk.model.BaseReq;
import com.garvabex.eim.sdk.model.ErrorInfo;
import com.garvabex.eim.sdk.ui.AuthActivity;

import java.net.URLEncoder;

/**
 * EimApi实现类
 */
public class EimApiImpl implements IEimApi {
    private Context context;
    private String appId;

    public EimApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void sendReq(BaseReq req, IRespListener listener) {
        if (req == null) {
            throw new IllegalArgumentException("req must not be null.");
        }
        if (req.checkArgs()) {
            Context callerContext = this.context;
            String scheme = "eim" + appId + "://" + callerContext.getPackageName() + "/1";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            // NEW_TASK lets the start work when the stored context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putString("scheme", scheme);
            String configUrl = "https://eim.example";
            String format = "%s/open/oauth2/authorize?client_id=%s&confirm_auth=true&response_type=code";
            b.putString("flag_url", String.format(format, configUrl, appId, URLEncoder.encode(scheme)));
            b.putString("flag_title", "企信登录授权");
            // Request fields are written after the fixed extras, under their own keys.
            req.toBundle(b);
            intent.putExtras(b);
            try {
                callerContext.startActivity(intent);
                // Because this runs after the start, a start that throws leaves the previously set
                // listener in place.
                AuthActivity.setListener(listener);

            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.code = ErrorInfo.ErrorCode.ERR_UNSUPPORT;
                    errorInfo.msg = "please check the config.";
                    listener.onError(errorInfo);
                    listener.onFinish();
                }
            }
        } else if (listener != null) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.code = ErrorInfo.ErrorCode.ERR_UNSUPPORT;
            errorInfo.msg = "please check the request args.";
            listener.onError(errorInfo);
            listener.onFinish();
        }
    }
}
