/*
 * Downloads a file from a URL on a new background thread for each call to download. The data is
 * written to a .tmp file beside the target and renamed once complete, and progress and the outcome
 * are posted to the main thread for that URL's listener. The state for each URL is a FilePoint in
 * points. download checks and sets its flags under the manager's lock before starting the thread,
 * and runDownload clears them through the synchronized finish. Listeners are looked up when each
 * callback runs, so one added after a download starts still receives the later callbacks.
 */
package com.velleto.nwmlearning.downapk;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.velleto.nwmlearning.utils.AdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 安装包下载管理（单例）。
 * 文件保存到 <外部存储>/icheny/<地址最后一个"/"之后的部分>；下载中写入同名 .tmp 文件，
 * 完成后改名。本次运行中中断后再次 download 时从 .tmp 的长度处继续（Range 请求）。
 * 回调通过 add 登记，在主线程中执行。
 */
public class DownloadManager {

    private static final String DOWNLOAD_DIR = "icheny";
    private static final String TEMP_SUFFIX = ".tmp";

    private static DownloadManager instance;

    private AdLog logger = AdLog.clog();
    private final Map<String, DownloadListner> listeners = new HashMap<>();
    /**
     * One FilePoint per URL, kept for the life of the process. Its flags record whether a download
     * is running, or has completed during this run.
     */
    private final Map<String, FilePoint> points = new HashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 登记下载回调，同一地址再次登记时替换原来的回调
     */
    public synchronized void add(String url, DownloadListner listner) {
        listeners.put(url, listner);
    }

    /**
     * 开始（或继续）下载。正在下载，或本次已下载完成且文件还在时，不做任何事。
     */
    public synchronized void download(String url) {
        // 调用者完成后在当前的外部存储下找这个文件，所以位置每次按当前外部存储算
        File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
        File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        FilePoint point = points.get(url);
        // A new point is made when the URL is first seen or the computed path has changed.
        // Deleting the .tmp at that moment means only a point already in this map can resume.
        if (point == null || !point.getFile().equals(file)) {
            point = new FilePoint(url, file);
            points.put(url, point);
            // 只续传本次运行中中断的下载，之前留下的 .tmp 可能属于旧版本
            new File(point.getFile().getPath() + TEMP_SUFFIX).delete();
        }
        if (point.isDownloading() || (point.isFinished() && point.getFile().exists())) {
            return;
        }
        // Both flags are set under the lock before the thread starts, so a second download call
        // for the same URL returns at the check above instead of starting a second thread.
        point.setFinished(false);
        point.setDownloading(true);
        final FilePoint task = point;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(task);
            }
        }, "DownloadManager").start();
    }

    public synchronized boolean isDownloading(String url) {
        FilePoint point = points.get(url);
        return point != null && point.isDownloading();
    }

    private void runDownload(FilePoint point) {
        File target = point.getFile();
        File temp = new File(target.getPath() + TEMP_SUFFIX);
        target.getParentFile().mkdirs();
        // The resume offset is the current .tmp length, and 0 means the whole file is fetched.
        long start = temp.exists() ? temp.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(point.getUrl()).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            // 200 means the server sent the whole body, so start is reset and the .tmp is
            // overwritten, because appending happens only when start > 0. 206 continues from
            // start. Any other code deletes the partial file and reports cancel.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务器不支持断点，从头下载
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                logger.i("DownloadManager : " + point.getUrl() + " 返回码 = " + code);
                temp.delete();
                finish(point, false);
                postCancel(point.getUrl());
                return;
            }
            long length = conn.getContentLength();
            // For a 206, Content-Length is the remaining byte count, so with 4000 bytes already
            // saved and 6000 remaining, total is 10000. An unknown length gives -1, which turns
            // off both progress reports and the short-read check.
            long total = length < 0 ? -1 : start + length;

            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp, start > 0);
            long downloaded = start;
            int lastPercent = -1;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downloaded += len;
                    if (total > 0) {
                        // Progress is posted only when the whole-number percent changes, which
                        // limits main-thread posts to about 101 per download. With total 10000 and
                        // 5050 bytes downloaded, percent is 50.
                        int percent = (int) (downloaded * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(point.getUrl(), (float) downloaded / total);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Throwing sends a stream that ended early to the pause path, which keeps the .tmp so
            // the next download resumes from its length.
            if (total > 0 && downloaded < total) {
                throw new IOException("连接提前结束：" + downloaded + "/" + total);
            }
            // Any old target is deleted before the rename, so the finished .tmp takes its place.
            if (target.exists()) {
                target.delete();
            }
            temp.renameTo(target);
            finish(point, true);
            postFinished(point.getUrl());
        } catch (IOException e) {
            logger.e("DownloadManager : 下载中断 " + point.getUrl(), e);
            finish(point, false);
            postPause(point.getUrl());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Synchronized so flag changes made on the download thread are seen by download and
     * isDownloading on other threads.
     */
    private synchronized void finish(FilePoint point, boolean finished) {
        point.setDownloading(false);
        point.setFinished(finished);
    }

    private void onMainThread(Runnable task) {
        // A Handler on the main looper is created for each post. Tasks from one download run in
        // the order they were posted.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Synchronized because add may run on another thread while callbacks read the map on the main
     * thread.
     */
    private synchronized DownloadListner listenerOf(String url) {
        return listeners.get(url);
    }

    private void postProgress(final String url, final float progress) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                DownloadListner l = listenerOf(url);
                if (l != null) {
                    l.onProgress(progress);
                }
            }
        });
    }

    private void postFinished(final String url) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                DownloadListner l = listenerOf(url);
                if (l != null) {
                    l.onFinished();
                }
            }
        });
    }

    private void postPause(final String url) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                DownloadListner l = listenerOf(url);
                if (l != null) {
                    l.onPause();
                }
            }
        });
    }

    private void postCancel(final String url) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                DownloadListner l = listenerOf(url);
                if (l != null) {
                    l.onCancel();
                }
            }
        });
    }
}
