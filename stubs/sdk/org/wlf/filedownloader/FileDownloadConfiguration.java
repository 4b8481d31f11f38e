// Replacement for the FileDownloader library (org.wlf): the downloader's settings.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    private final Context context;
    private final String fileDownloadDir;
    private final int downloadTaskSize;
    private final int retryDownloadTimes;
    private final boolean debugMode;
    private final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        context = builder.context;
        fileDownloadDir = builder.fileDownloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        debugMode = builder.debugMode;
        connectTimeout = builder.connectTimeout;
    }

    public Context getContext() {
        return context;
    }

    public String getFileDownloadDir() {
        return fileDownloadDir;
    }

    public int getDownloadTaskSize() {
        return downloadTaskSize;
    }

    public int getRetryDownloadTimes() {
        return retryDownloadTimes;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {

        private final Context context;
        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;
        private boolean debugMode;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
            fileDownloadDir = this.context.getFilesDir().getAbsolutePath() + "/FileDownloader";
        }

        /** Folder the downloaded files are saved in. */
        public Builder configFileDownloadDir(String dir) {
            fileDownloadDir = dir;
            return this;
        }

        /** How many files download at the same time. */
        public Builder configDownloadTaskSize(int size) {
            downloadTaskSize = Math.max(1, size);
            return this;
        }

        /** How many times a failed download is tried again before it is reported failed. */
        public Builder configRetryDownloadTimes(int times) {
            retryDownloadTimes = Math.max(0, times);
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            debugMode = debug;
            return this;
        }

        /** Connect timeout in milliseconds. */
        public Builder configConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
