// Replacement for the FileDownloader library (org.wlf): status callbacks that also hear of retries.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnRetryableFileDownloadStatusListener extends OnFileDownloadStatusListener {

    /** A failed download is tried again; retryTimes counts from 1. */
    void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);
}
