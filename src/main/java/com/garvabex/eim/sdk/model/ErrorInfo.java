/*
 * Holds the error code and message a listener receives, and round-trips them through a Bundle
 * under two fixed keys. ErrorCode gives 1 for success and negative values for the failure kinds.
 */
package com.garvabex.eim.sdk.model;

import android.os.Bundle;

/**
 * 发送请求时返回的错误信息
 *
 */
public class ErrorInfo {

    public static final String ERROR_CODE = "eim_error_code";

    public static final String ERROR_MSG = "eim_error_msg";

    public int code;

    public String msg;

    /**
     * AuthActivity reports ERR_USER_CANCEL when it closes without a result and ERR_AUTH_DENIED
     * when the redirect has no code. EimApiImpl reports ERR_UNSUPPORT.
     */
    public static interface ErrorCode {
        /** 正确返回 */
        public static final int ERR_OK = 1;

        /** 普通错误类型 */
        public static final int ERR_COMM = -1;

        /** 用户点击取消并返回 */
        public static final int ERR_USER_CANCEL = -2;

        /** 发送失败 */
        public static final int ERR_SENT_FAILED = -3;

        /** 授权失败 */
        public static final int ERR_AUTH_DENIED = -4;

        /** 不支持错误 */
        public static final int ERR_UNSUPPORT = -5;

    }

    public void fromBundle(Bundle bundle) {
        // A missing code reads as -1, which equals ERR_COMM, and a missing message reads as "".
        this.code = bundle.getInt(ERROR_CODE, -1);
        this.msg = bundle.getString(ERROR_MSG, "");
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(ERROR_CODE, this.code);
        bundle.putString(ERROR_MSG, this.msg);
    }
}
