/*
 * Sends a multipart/form-data POST on its own thread. run writes one part per text parameter, then
 * one part per file copied in 8 KB chunks, then the closing boundary. It reads the reply body only
 * when the status is 200. The listener gets UploadStart first, then UploadSucceed on 200, or
 * UploadFail on any other status or any IOException, all on this thread.
 */
package com.velleto.nwmlearning.help;

import com.velleto.nwmlearning.utils.AdLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传线程：以 multipart/form-data 方式 POST 表单参数和文件。
 * 每个文件的表单字段名为 files 中的 key（如 "file"）。
 * 回调都在本线程中执行，界面操作需由调用者转到主线程。
 */
public class UploadThread extends Thread {

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final String CHARSET = "UTF-8";

    private AdLog logger = AdLog.clog();

    private String url;
    private Map<String, String> params;
    private Map<String, File> files;
    private FileUploadListener listener;

    public interface FileUploadListener {
        /**
         * 开始上传
         */
        void UploadStart();

        /**
         * 上传成功（服务器返回200）
         *
         * @param responseBody 服务器返回内容
         */
        void UploadSucceed(String responseBody);

        /**
         * 上传失败
         */
        void UploadFail();
    }

    public UploadThread(String url, Map<String, String> params, Map<String, File> files, FileUploadListener listener) {
        this.url = url;
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.UploadStart();
        // A random UUID makes it very unlikely that the boundary appears inside a value or file
        // bytes. The same value must be used in the Content-Type header and in every delimiter.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Opening the output stream starts the request, so every setRequestProperty call must
            // come before it.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // 文本参数
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    // Each part is "--boundary", its headers, a blank line, the content and a
                    // CRLF. For example, user=7 becomes --B CRLF, Content-Disposition: form-data;
                    // name="user" CRLF, Content-Type: text/plain; charset=UTF-8 CRLF, CRLF, 7
                    // CRLF.
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                    sb.append(LINE_END);
                    // A null value is sent as an empty string.
                    sb.append(entry.getValue() == null ? "" : entry.getValue());
                    sb.append(LINE_END);
                    out.write(sb.toString().getBytes(CHARSET));
                }
            }
            // 文件
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    // The type is guessed from the extension, so "a.png" gives image/png. An
                    // unknown extension falls back to application/octet-stream.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    if (contentType == null) {
                        contentType = "application/octet-stream";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                    sb.append("Content-Type: ").append(contentType).append(LINE_END);
                    sb.append(LINE_END);
                    out.write(sb.toString().getBytes(CHARSET));
                    InputStream is = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // This CRLF ends the file's part before the next delimiter begins.
                    out.write(LINE_END.getBytes(CHARSET));
                }
            }
            // The final delimiter carries a trailing "--" that marks the end of the body.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
            out.flush();
            out.close();

            // Waits for the status line. Any code other than 200, including other 2xx codes,
            // counts as a failure.
            int code = conn.getResponseCode();
            logger.i("UploadThread : " + url + " 返回码 = " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                listener.UploadSucceed(readBody(conn.getInputStream()));
            } else {
                listener.UploadFail();
            }
        } catch (IOException e) {
            logger.e("UploadThread : 上传失败 " + url, e);
            listener.UploadFail();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads until end of stream and closes the stream. The body is decoded as UTF-8 whatever
     * charset the response declares.
     */
    private String readBody(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return bos.toString(CHARSET);
    }
}
