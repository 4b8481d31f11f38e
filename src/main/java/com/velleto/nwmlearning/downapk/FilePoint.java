/*
 * Holds the URL, the target file and two flags for one download. Both flags start false.
 * DownloadManager reads and writes them under its own lock, and this class does no synchronization
 * of its own.
 */
package com.velleto.nwmlearning.downapk;

import java.io.File;

/**
 * 一个下载任务的记录：下载地址、保存位置和状态
 */
public class FilePoint {

    private String url;
    private File file;
    private boolean downloading;
    private boolean finished;

    public FilePoint(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * 本次运行中已下载完成
     */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
