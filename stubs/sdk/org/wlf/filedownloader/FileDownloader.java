// Replacement for the FileDownloader library (org.wlf): downloads files over HTTP into the
// configured folder, a set number at a time, resuming a partial file with a Range request. Status
// callbacks go to the registered listeners on the main thread; a failed download is retried the
// configured number of times. The list of downloads is kept in SharedPreferences, so unfinished
// ones can be continued after a restart.
package org.wlf.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final String PREFS = "org.wlf.filedownloader";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static FileDownloadConfiguration configuration;
    private static ExecutorService executor;
    private static Handler mainHandler;
    private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();
    /** every download, by url, in the order they were added */
    private static final Map<String, DownloadFileInfo> files = new LinkedHashMap<>();
    /** downloads waiting or running, by url */
    private static final Map<String, Task> tasks = new HashMap<>();
    private static int nextId = 1;

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration config) {
        for (Task task : tasks.values()) {
            task.paused = true;
        }
        tasks.clear();
        files.clear();
        configuration = config;
        executor = Executors.newFixedThreadPool(config.getDownloadTaskSize());
        mainHandler = new Handler(Looper.getMainLooper());
        loadRecords();
    }

    /** Pauses every download and stops the worker threads. */
    public static synchronized void release() {
        if (executor == null) {
            return;
        }
        pauseAll();
        executor.shutdown();
        executor = null;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /** Downloads url into the configured folder, or continues it if part of it is there. */
    public static synchronized void start(String url) {
        DownloadFileInfo info = files.get(url);
        if (info == null) {
            info = new DownloadFileInfo(nextId++, url, configuration.getFileDownloadDir(), fileNameOf(url));
            files.put(url, info);
        } else if (info.status == DownloadFileInfo.STATUS_COMPLETED && new File(info.getFilePath()).exists()) {
            notifyStatus(info, DownloadFileInfo.STATUS_COMPLETED, 0, null);
            return;
        }
        submit(info);
    }

    /** Continues every unfinished download; failed ones too when includeFailed. */
    public static synchronized void continueAll(boolean includeFailed) {
        for (DownloadFileInfo info : files.values()) {
            if (info.status == DownloadFileInfo.STATUS_COMPLETED || tasks.containsKey(info.getUrl())) {
                continue;
            }
            if (info.status == DownloadFileInfo.STATUS_ERROR && !includeFailed) {
                continue;
            }
            submit(info);
        }
    }

    /** Stops every waiting or running download; each reports paused. */
    public static synchronized void pauseAll() {
        for (Task task : tasks.values()) {
            task.paused = true;
        }
    }

    public static synchronized List<DownloadFileInfo> getDownloadFiles() {
        return new ArrayList<>(files.values());
    }

    public static synchronized DownloadFileInfo getDownloadFile(String url) {
        return files.get(url);
    }

    private static void submit(DownloadFileInfo info) {
        if (executor == null || tasks.containsKey(info.getUrl())) {
            return;
        }
        Task task = new Task(info);
        tasks.put(info.getUrl(), task);
        setStatus(info, DownloadFileInfo.STATUS_WAITING);
        executor.execute(task);
    }

    private static synchronized void finish(Task task) {
        if (tasks.get(task.info.getUrl()) == task) {
            tasks.remove(task.info.getUrl());
        }
    }

    private static String fileNameOf(String url) {
        String name = null;
        try {
            name = Uri.parse(url).getLastPathSegment();
        } catch (RuntimeException e) {
            // left to the default below
        }
        return name == null || name.length() == 0 ? "download_" + Math.abs(url.hashCode()) : name;
    }

    // --- status and callbacks ---

    private static void setStatus(DownloadFileInfo info, int status) {
        info.status = status;
        saveRecord(info);
        notifyStatus(info, status, 0, null);
    }

    private static void notifyStatus(final DownloadFileInfo info, final int status, final int retryTimes,
                                     final FileDownloadStatusFailReason reason) {
        log(info.getUrl() + " status " + status);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : listeners) {
                    switch (status) {
                        case DownloadFileInfo.STATUS_WAITING:
                            l.onFileDownloadStatusWaiting(info);
                            break;
                        case DownloadFileInfo.STATUS_PREPARING:
                            l.onFileDownloadStatusPreparing(info);
                            break;
                        case DownloadFileInfo.STATUS_PREPARED:
                            l.onFileDownloadStatusPrepared(info);
                            break;
                        case DownloadFileInfo.STATUS_PAUSED:
                            l.onFileDownloadStatusPaused(info);
                            break;
                        case DownloadFileInfo.STATUS_COMPLETED:
                            l.onFileDownloadStatusCompleted(info);
                            break;
                        case DownloadFileInfo.STATUS_ERROR:
                            l.onFileDownloadStatusFailed(info.getUrl(), info, reason);
                            break;
                        case DownloadFileInfo.STATUS_RETRYING:
                            if (l instanceof OnRetryableFileDownloadStatusListener) {
                                ((OnRetryableFileDownloadStatusListener) l).onFileDownloadStatusRetrying(info, retryTimes);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private static void notifyDownloading(final DownloadFileInfo info, final float speed, final long remaining) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : listeners) {
                    l.onFileDownloadStatusDownloading(info, speed, remaining);
                }
            }
        });
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private static void log(String msg) {
        if (configuration != null && configuration.isDebugMode()) {
            Log.d(TAG, msg);
        }
    }

    // --- the kept list of downloads ---

    private static SharedPreferences prefs() {
        return configuration.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void saveRecord(DownloadFileInfo info) {
        prefs().edit().putString(info.getUrl(), info.getId() + "\n" + info.getFileDir() + "\n"
                + info.getFileName() + "\n" + info.fileSize + "\n" + info.status).apply();
    }

    private static void loadRecords() {
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            String[] parts = String.valueOf(e.getValue()).split("\n");
            if (parts.length < 5) {
                continue;
            }
            DownloadFileInfo info = new DownloadFileInfo(Integer.parseInt(parts[0]), e.getKey(), parts[1], parts[2]);
            info.fileSize = Long.parseLong(parts[3]);
            int status = Integer.parseInt(parts[4]);
            File done = new File(info.getFilePath());
            if (status == DownloadFileInfo.STATUS_COMPLETED && done.exists()) {
                info.status = DownloadFileInfo.STATUS_COMPLETED;
                info.downloadedSize = done.length();
            } else {
                // stopped part way last time: it can be continued
                info.status = status == DownloadFileInfo.STATUS_ERROR ? DownloadFileInfo.STATUS_ERROR : DownloadFileInfo.STATUS_PAUSED;
                info.downloadedSize = new File(info.getTempFilePath()).length();
            }
            files.put(info.getUrl(), info);
            nextId = Math.max(nextId, info.getId() + 1);
        }
    }

    // --- one download ---

    private static class PausedException extends Exception {
    }

    private static class Task implements Runnable {

        final DownloadFileInfo info;
        volatile boolean paused;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            int retries = 0;
            try {
                while (true) {
                    try {
                        download();
                        info.status = DownloadFileInfo.STATUS_COMPLETED;
                        saveRecord(info);
                        notifyStatus(info, DownloadFileInfo.STATUS_COMPLETED, 0, null);
                        return;
                    } catch (PausedException e) {
                        setStatus(info, DownloadFileInfo.STATUS_PAUSED);
                        return;
                    } catch (Exception e) {
                        FileDownloadStatusFailReason reason = reasonOf(e);
                        String type = reason.getType();
                        boolean retryable = !FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(type)
                                && !FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(type);
                        if (retryable && !paused && retries < configuration.getRetryDownloadTimes()) {
                            retries++;
                            info.status = DownloadFileInfo.STATUS_RETRYING;
                            notifyStatus(info, DownloadFileInfo.STATUS_RETRYING, retries, null);
                            continue;
                        }
                        info.status = DownloadFileInfo.STATUS_ERROR;
                        saveRecord(info);
                        notifyStatus(info, DownloadFileInfo.STATUS_ERROR, 0, reason);
                        return;
                    }
                }
            } finally {
                finish(this);
            }
        }

        private void download() throws Exception {
            if (paused) {
                throw new PausedException();
            }
            setStatus(info, DownloadFileInfo.STATUS_PREPARING);
            URL url = new URL(info.getUrl());
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                throw new MalformedURLException("not an http url: " + info.getUrl());
            }
            File dir = new File(info.getFileDir());
            dir.mkdirs();
            File temp = new File(info.getTempFilePath());
            long start = temp.exists() ? temp.length() : 0;

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(configuration.getConnectTimeout());
            conn.setReadTimeout(configuration.getConnectTimeout());
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            try {
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0;
                } else if (code == 416 && start > 0 && info.fileSize == start) {
                    // the part already here is the whole file
                    info.downloadedSize = start;
                    moveToFinal(temp);
                    return;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + info.getUrl());
                }
                long length = -1;
                String header = conn.getHeaderField("Content-Length");
                if (header != null) {
                    try {
                        length = Long.parseLong(header.trim());
                    } catch (NumberFormatException e) {
                        length = -1;
                    }
                }
                info.fileSize = length >= 0 ? start + length : 0;
                info.downloadedSize = start;
                if (length > 0 && dir.getUsableSpace() < length) {
                    throw new IOException("ENOSPC: no space left for " + length + " bytes");
                }
                setStatus(info, DownloadFileInfo.STATUS_PREPARED);
                info.status = DownloadFileInfo.STATUS_DOWNLOADING;

                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp, start > 0);
                try {
                    byte[] buf = new byte[8192];
                    long lastTime = now();
                    long lastSize = info.downloadedSize;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        info.downloadedSize += n;
                        long now = now();
                        if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                            reportProgress(info.downloadedSize - lastSize, now - lastTime);
                            lastTime = now;
                            lastSize = info.downloadedSize;
                        }
                        if (paused) {
                            throw new PausedException();
                        }
                    }
                    reportProgress(info.downloadedSize - lastSize, Math.max(1, now() - lastTime));
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            if (info.fileSize == 0) {
                info.fileSize = info.downloadedSize;
            }
            moveToFinal(temp);
        }

        private void reportProgress(long bytes, long millis) {
            float speed = millis > 0 ? bytes / 1024f / (millis / 1000f) : 0;
            long remaining = -1;
            if (info.fileSize > 0 && speed > 0) {
                remaining = (long) ((info.fileSize - info.downloadedSize) / 1024f / speed);
            }
            notifyDownloading(info, speed, remaining);
        }

        private void moveToFinal(File temp) throws IOException {
            File done = new File(info.getFilePath());
            if (done.exists()) {
                done.delete();
            }
            if (!temp.renameTo(done)) {
                throw new IOException("cannot rename " + temp + " to " + done);
            }
        }

        private FileDownloadStatusFailReason reasonOf(Exception e) {
            String type;
            if (e instanceof MalformedURLException) {
                type = FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
            } else if (e instanceof SocketTimeoutException) {
                type = FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
            } else if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof NoRouteToHostException || e instanceof SecurityException) {
                type = FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
            } else if (e.getMessage() != null && (e.getMessage().contains("ENOSPC") || e.getMessage().contains("No space left"))) {
                type = FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL;
            } else {
                type = FileDownloadStatusFailReason.TYPE_UNKNOWN;
            }
            return new FileDownloadStatusFailReason(info.getUrl(), e.getMessage(), type, e);
        }
    }
}
