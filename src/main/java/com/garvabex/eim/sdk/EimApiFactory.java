package com.garvabex.eim.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * 创建EimApi的工厂类
 */
public class EimApiFactory {
    /**
     * 创建EimApi
     *
     * @param context 上下文
     * @param appId   应用的唯一标识
     * @return EimApi的实例
     */
    public static IEimApi createEimApi(Context context, String appId) {
        if (TextUtils.isEmpty(appId) || appId.trim().length() == 0) {
            throw new IllegalArgumentException("appId is empty: " + appId);
        }
        return new EimApiImpl(context, appId);
    }
}
