/*
 * Ties the file downloader library's lifecycle to this Android service and logs the progress of
 * every download. On creation it registers itself as the library's status listener and resumes
 * unfinished downloads. On destruction it unregisters and pauses everything. Most status callbacks
 * only log. The downloading callback also sends a broadcast with the action
 * "FileDownloaderBroadcast", and the failure callback sorts the failure reason into a few known
 * types. Because onBind returns null, the service is used only by starting it, never through a
 * bound interface.
 */
package com.velleto.nwmlearning.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velleto.nwmlearning.utils.AdLog;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

public class FileDownloaderService extends Service implements OnRetryableFileDownloadStatusListener {
    /**
     * One logger shared by every callback below, so all download events land in the same log
     * stream.
     */
    private AdLog adLog = AdLog.clog();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered, so clients get no interface to call; the service does its work
        // from onCreate and the listener callbacks.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes before continueAll so that status events from the resumed downloads
        // already reach this listener.
        FileDownloader.registerDownloadStatusListener(this);
        FileDownloader.continueAll(true); // 继续其它未完成的下载
        adLog.i("FileDownloaderService : onCreate = " + FileDownloader.getDownloadFiles().size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens before pauseAll, so status changes caused by the pause are not
        // reported back to this service while it is being destroyed.
        FileDownloader.unregisterDownloadStatusListener(this);
        FileDownloader.pauseAll(); // 暂停所有正在下载的文件
        adLog.i("FileDownloaderService : onDestroy = " + FileDownloader.getDownloadFiles().size());
    }

    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
        adLog.i("FileDownloaderService : 正在重试下载");
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        adLog.i("FileDownloaderService : 等待下载");
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        adLog.i("FileDownloaderService : 准备中");
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        adLog.i("FileDownloaderService : 已准备好");
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        adLog.i("FileDownloaderService : 正在下载");
        adLog.i("FileDownloaderService : 正在下载 getStatus = " + downloadFileInfo.getStatus());
        adLog.i("FileDownloaderService : 正在下载 getId = " + downloadFileInfo.getId());
        adLog.i("FileDownloaderService : 正在下载 getUrl = " + downloadFileInfo.getUrl());
        // 广播下载进度更新
        Intent intent = new Intent("FileDownloaderBroadcast");
        // The broadcast carries only its action and no extras, so receivers must read download
        // state from the library themselves; it is sent on every downloading update, so it fires
        // repeatedly during one download.
        sendBroadcast(intent);
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        adLog.i("FileDownloaderService : 下载已被暂停");
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        adLog.i("FileDownloaderService : 下载完成");
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
        adLog.i("FileDownloaderService : 下载失败");
        // The type is compared against four known constants in turn; any other value, including
        // one added by the library later, falls into the generic branch.
        String failType = failReason.getType();
        failReason.getUrl();
        if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
            adLog.i("FileDownloaderService : 下载失败 = url错误");
        } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
            adLog.i("FileDownloaderService : 下载失败 = 本地存储空间不足");
        } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
            adLog.i("FileDownloaderService : 下载失败 = 无法访问网络");
        } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
            adLog.i("FileDownloaderService : 下载失败 = 连接超时");
        } else {
            adLog.i("FileDownloaderService : 下载失败 = 更多错误");
        }
        // The cause and the message are logged for every failure, whichever type branch was taken
        // above.
        Throwable failCause = failReason.getCause();
        adLog.i("FileDownloaderService : 下载失败 = " + failCause);
        String failMsg = failReason.getMessage();
        adLog.i("FileDownloaderService : 下载失败 = " + failMsg);
    }
}
