/*
 * An auth response counts as valid only when code holds a non-blank value. The Bundle constructor
 * fills the fields through BaseResp.fromBundle.
 */
package com.garvabex.eim.sdk.auth.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.garvabex.eim.sdk.model.BaseResp;

/**
 * 认证授权返回值
 */
public class AuthResp extends BaseResp {

    public AuthResp() {
        super();
    }

    public AuthResp(Bundle b) {
        super(b);
    }

    @Override
    public boolean checkArgs() {
        // A code made only of spaces, such as "  ", fails this check just as null or "" does.
        return !(TextUtils.isEmpty(code)
                || code.trim().length() == 0);
    }
}
