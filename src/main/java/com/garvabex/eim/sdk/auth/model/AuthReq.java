/*
 * An auth request is valid only when appId and authScope are both non-empty. state and transaction
 * are optional, and getType always returns TYPE_AUTH.
 */
package com.garvabex.eim.sdk.auth.model;

import android.text.TextUtils;

import com.garvabex.eim.sdk.model.BaseReq;

/**
 * 认证授权接口
 */
public class AuthReq extends BaseReq {

    @Override
    public boolean checkArgs() {
        return !(TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(authScope));
    }

    @Override
    public int getType() {
        return TYPE_AUTH;
    }
}
