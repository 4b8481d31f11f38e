/*
 * Base class for requests that carry appId, authScope, state and transaction across an Intent as
 * Bundle strings. toBundle and fromBundle use the same four keys, so a request written by one is
 * read back whole by the other. Subclasses supply the validity check and the type code.
 */
package com.garvabex.eim.sdk.model;

import android.os.Bundle;

/**
 * 请求的基类
 */
public abstract class BaseReq {

    public static final String EIM_AUTH_APP_ID = "eim_auth_app_id";

    public static final String EIM_AUTH_AUTH_SCOPE = "eim_auth_auth_scope";

    public static final String EIM_AUTH_STATE = "eim_auth_state";

    public static final String EIM_AUTH_TRANSACTION = "eim_auth_transaction";

    /**
     * The value that AuthReq.getType returns.
     */
    public static final int TYPE_AUTH = 1;

    /** 应用ID */
    public String appId;

    /** 授权范围 */
    public String authScope;

    /** 请求状态 */
    public String state;

    /** 请求的transaction */
    public String transaction;

    public BaseReq() {
    }

    /**
     * Every field comes straight from the bundle, and a key that is absent leaves its field null.
     */
    public BaseReq(Bundle bundle) {
        this.fromBundle(bundle);
    }

    /**
     * 检查参数的合法性
     *
     * @return 是否合法
     */
    public abstract boolean checkArgs();

    /**
     * 获取请求类型
     *
     * @return 请求类型
     */
    public abstract int getType();


    /**
     * 从Bundle中读取请求数据
     *
     * @param bundle Bundle对象
     */
    public void fromBundle(Bundle bundle) {
        // getString returns null for a missing key, so a subclass checkArgs has to treat null as
        // empty, as TextUtils.isEmpty does.
        this.appId = bundle.getString(EIM_AUTH_APP_ID);
        this.authScope = bundle.getString(EIM_AUTH_AUTH_SCOPE);
        this.state = bundle.getString(EIM_AUTH_STATE);
        this.transaction = bundle.getString(EIM_AUTH_TRANSACTION);
    }

    /**
     * 把请求数据添加到Bundle对象中
     *
     * @param bundle Bundle对象
     */
    public void toBundle(Bundle bundle) {
        // Null fields are still written as null values under their keys.
        bundle.putString(EIM_AUTH_APP_ID, this.appId);
        bundle.putString(EIM_AUTH_AUTH_SCOPE, this.authScope);
        bundle.putString(EIM_AUTH_STATE, this.state);
        bundle.putString(EIM_AUTH_TRANSACTION, this.transaction);
        // 如果Bundle存在已存在数据，将会被覆盖
    }
}
