/*
 * Base class for responses read from a result Bundle, holding the transaction, the code and an
 * ErrorInfo. fromBundle always builds a fresh ErrorInfo, so error is non-null after the Bundle
 * constructor has run.
 */
package com.garvabex.eim.sdk.model;

import android.os.Bundle;

/**
 * 返回值的基类
 */
public abstract class BaseResp {

    public static final String EIM_AUTH_CODE = "eim_auth_code";

    public static final String EIM_AUTH_ERROR = "eim_auth_error";

    /**
     * This is the same key string as BaseReq.EIM_AUTH_TRANSACTION, so a transaction written into a
     * request bundle is read back here.
     */
    public static final String EIM_AUTH_TRANSACTION = "eim_auth_transaction";

    /** 错误信息 */
    public ErrorInfo error;

    /** 请求的transaction */
    public String transaction;

    /** 授权返回的code */
    public String code;

    public BaseResp() {
    }

    public BaseResp(Bundle bundle) {
        this.fromBundle(bundle);
    }

    /**
     * 检查参数的合法性
     *
     * @return 是否合法
     */
    public abstract boolean checkArgs();


    /**
     * 从Bundle中读取数据
     *
     * @param bundle Bundle对象
     */
    public void fromBundle(Bundle bundle) {
        this.transaction = bundle.getString(EIM_AUTH_TRANSACTION);
        // A missing code becomes "" rather than null, and AuthResp.checkArgs rejects that.
        this.code = bundle.getString(EIM_AUTH_CODE, "");
        this.error = new ErrorInfo();
        this.error.fromBundle(bundle);
    }

    /**
     * 把返回值数据添加到Bundle对象中
     *
     * @param bundle Bundle对象
     */
    public void toBundle(Bundle bundle) {
        bundle.putString(EIM_AUTH_TRANSACTION, this.transaction);
        bundle.putString(EIM_AUTH_CODE, this.code);
        // error is null only on the no-arg constructor path, and in that case no error keys are
        // written.
        if (this.error != null)
            this.error.toBundle(bundle);
    }
}
