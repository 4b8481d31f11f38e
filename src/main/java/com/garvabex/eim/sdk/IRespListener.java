package com.garvabex.eim.sdk;

import com.garvabex.eim.sdk.model.BaseResp;
import com.garvabex.eim.sdk.model.ErrorInfo;

/**
 * 结果监听
 */
public interface IRespListener {
    /**
     * EIM请求成功回调
     *
     * @param resp 回调结果对象
     */
    void onComplete(BaseResp resp);

    /**
     * EIM请求错误回调
     *
     * @param info 用户操作错误或者API参数错误时的错误信息。
     */
    void onError(ErrorInfo info);

    /**
     * 不管是请求成功还是错误，请求过程都完成了，将会通过这个方法通知结束
     */
    void onFinish();
}
