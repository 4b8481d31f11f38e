package com.garvabex.eim.sdk;

import com.garvabex.eim.sdk.model.BaseReq;

/**
 * 与EIM交互的API
 */
public interface IEimApi {
    /**
     * 发送请求到eimSDK
     *
     * @param req      需要发送的请求，发送前会先检查参数的合法性
     * @param listener 结果监听
     * @see BaseReq#checkArgs()
     */
    void sendReq(BaseReq req, IRespListener listener);

    /**
     * 释放资源
     */
    void destroy();
}
