package com.velleto.nwmlearning.downapk;

/**
 * 下载回调，都在主线程中执行
 */
public interface DownloadListner {

    /**
     * 下载完成，文件已保存
     */
    void onFinished();

    /**
     * 下载进度
     *
     * @param progress 已下载比例，0 ~ 1
     */
    void onProgress(float progress);

    /**
     * 下载中断（如网络断开），已下载部分保留，再次 download 时接着下载
     */
    void onPause();

    /**
     * 下载取消（服务器无法提供该文件），已下载部分被删除
     */
    void onCancel();
}
