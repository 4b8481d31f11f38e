/*
 * Stores string values as files in an "ACache" subdirectory of the app cache directory, one file
 * per key, named by the key's MD5 in hex. Each file holds the expiry moment in milliseconds on its
 * first line and the value after it. put works out that moment and passes it to write. getAsString
 * reads the whole file, splits it at the first newline, and deletes the file when the stored
 * moment has passed. get hands out one shared instance per directory path, so calls for the same
 * directory share one object and one lock.
 */
package com.velleto.nwmlearning.cache.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：按字符串 key 把字符串存到应用缓存目录下的 ACache 文件夹，可设置保存时间。
 * 每个 key 一个文件，文件名为 key 的 MD5。文件第一行是过期时刻（毫秒，-1 为永不过期），其后是内容。
 */
public class ACache {

    private static final String CACHE_DIR_NAME = "ACache";
    private static final long NEVER_EXPIRE = -1;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Keyed by the directory's absolute path, so every get with the same context cache directory
     * returns the same object and synchronizes on the same lock.
     */
    private static Map<String, ACache> instances = new HashMap<>();

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * 保存数据，永不过期
     */
    public void put(String key, String value) {
        write(key, NEVER_EXPIRE, value);
    }

    /**
     * 保存数据
     *
     * @param saveTime 保存时间，单位：秒
     */
    public void put(String key, String value, int saveTime) {
        // saveTime is in seconds, and multiplying by 1000L makes the product a long, so a large
        // saveTime does not overflow int. For example, saveTime 60 at a current time of 1000
        // stores an expiry of 61000.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * 读取数据，不存在或已过期时返回null（过期的同时删除）
     */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        String content;
        try {
            content = readFile(file);
        } catch (IOException e) {
            return null;
        }
        // Only the first newline ends the header, and the value may contain more of them, so the
        // content "-1\nab\ncd" yields "ab\ncd".
        int lineEnd = content.indexOf('\n');
        if (lineEnd < 0) {
            return null;
        }
        // A header that is not a decimal number makes parseLong throw NumberFormatException out of
        // this method.
        long expireAt = Long.parseLong(content.substring(0, lineEnd));
        // The entry goes stale once the current time is strictly greater than the stored moment,
        // and the stale file is removed during this read.
        if (expireAt != NEVER_EXPIRE && System.currentTimeMillis() > expireAt) {
            file.delete();
            return null;
        }
        return content.substring(lineEnd + 1);
    }

    /**
     * 清除所有缓存
     */
    public synchronized void clear() {
        // listFiles returns null when the directory is missing or cannot be listed, hence the
        // check. Only files directly inside the cache directory are deleted.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The directory is recreated in case it was removed after construction. FileOutputStream
     * truncates an existing file, so a second put for a key replaces both the value and the
     * expiry.
     */
    private synchronized void write(String key, long expireAt, String value) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(key));
            out.write((expireAt + "\n" + value).getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File fileFor(String key) {
        return new File(cacheDir, md5(key));
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with
            // leading zeros, so the name is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the file name falls back to the decimal form of the key's
            // hashCode.
            return String.valueOf(key.hashCode());
        }
    }
}
