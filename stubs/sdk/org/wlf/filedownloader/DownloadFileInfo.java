// Replacement for the FileDownloader library (org.wlf): one download and its state.
package org.wlf.filedownloader;

public class DownloadFileInfo {

    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;
    public static final int STATUS_RETRYING = 8;

    private final int id;
    private final String url;
    private final String fileDir;
    private final String fileName;
    volatile int status;
    volatile long downloadedSize;
    volatile long fileSize;

    DownloadFileInfo(int id, String url, String fileDir, String fileName) {
        this.id = id;
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    /** Where the finished file is. */
    public String getFilePath() {
        return fileDir + "/" + fileName;
    }

    String getTempFilePath() {
        return getFilePath() + ".temp";
    }
}
