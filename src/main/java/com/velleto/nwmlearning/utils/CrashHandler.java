/*
 * A process-wide uncaught-exception hook. init installs the single instance as the default handler
 * and remembers the previous one. On a crash it logs the error, writes a report with app version,
 * device model, SDK level and stack trace to a timestamped file, and then hands the exception on.
 * init must have run first, because saving uses the context stored there.
 */
package com.velleto.nwmlearning.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序崩溃处理：记录日志，把崩溃信息存到缓存目录 crash 文件夹，再交给原来的处理器（系统默认会结束程序）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so getInstance returns the same object on every call.
     */
    private static CrashHandler instance = new CrashHandler();

    private AdLog logger = AdLog.clog();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the handler holds no activity.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 再次 init 时不能把自己当作原来的处理器
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        logger.e("程序崩溃 : " + thread.getName(), ex);
        saveCrashInfo(ex);
        // Without a previous handler, nothing further happens here after saving.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));

        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append("\n");
            sb.append("versionCode=").append(info.versionCode).append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info only drops the version lines; the rest of the report is still
            // saved.
            logger.e("CrashHandler : 获取版本信息失败", e);
        }
        sb.append("model=").append(Build.MODEL).append("\n");
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n\n");
        // The report holds the version lines, then model and sdk, a blank line, and the stack
        // trace.
        sb.append(stack.toString());

        // The file name has one-second resolution, so two crashes in the same second use the same
        // name and FileWriter overwrites the first.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        File dir = Utils.getDiskCacheDir(context, "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
            writer.write(sb.toString());
        } catch (IOException e) {
            logger.e("CrashHandler : 保存崩溃信息失败", e);
        } finally {
            // close runs in finally, so the file handle is freed even when write fails.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    logger.e("CrashHandler : 保存崩溃信息失败", e);
                }
            }
        }
    }
}
