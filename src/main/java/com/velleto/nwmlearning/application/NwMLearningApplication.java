/*
 * Application subclass that, on process start, records itself as a static singleton and sets up
 * the QR scanning library, the ACache store, the shared-preference helper, Universal Image Loader,
 * the file downloader and its service, JPush, the crash handler and LeakCanary. Activities and
 * fragments reach the shared Volley queue and preference helper through getInstance(), so onCreate
 * must have run before they do. It also offers a process-wide toast, a weak registry of activities
 * that exit() finishes before ending the process, and two groups of integer constants.
 */
package com.velleto.nwmlearning.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.telsara.nanwang.NWApplication;
import com.squareup.leakcanary.LeakCanary;
import com.velleto.nwmlearning.cache.data.ACache;
import com.velleto.nwmlearning.help.SharedPrefHelper;
import com.velleto.nwmlearning.service.FileDownloaderService;
import com.velleto.nwmlearning.utils.CrashHandler;
import com.velleto.nwmlearning.utils.Utils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

/**
 * 自定义Application
 */
public class NwMLearningApplication extends NWApplication {

    /**
     * Set in onCreate and null until then, so getInstance() and the static showToast cannot be
     * used before the application is created.
     */
    private static NwMLearningApplication instance;
    /**
     * The one toast shown through the static showToast, kept so the next call can cancel it.
     */
    private static Toast toast = null;

    /**
     * Created lazily by getRequestQueue, then shared by every caller, including both base classes.
     */
    private RequestQueue requestQueue;

    private SharedPrefHelper prefHelper;
    private ACache aCache;
    private String leanId="23";

    /**
     * Weak-keyed set: an activity that is garbage collected drops out without being removed, and
     * adding the same activity twice keeps a single entry.
     */
    private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * Integer codes 0 to 3, one for each kind named by the constants.
     */
    public interface Mote {
        int TINY_COURSE = 0;
        int LIVE = 1;
        int TRAINING_CLASS = 2;
        int ACTIVE = 3;
    }

    /**
     * Integer codes 1 to 3, one for each state named by the constants.
     */
    public interface LiveState {
        int NOTICE = 1;
        int SOPCAST = 2;
        int OVER = 3;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before initImageLoader runs, because that method calls getInstance() to
        // find its cache directory.
        instance = this;
        //zxing
        ZXingLibrary.initDisplayOpinion(this);
        aCache = ACache.get(this);
        prefHelper = new SharedPrefHelper(this);
        initImageLoader(getApplicationContext());

        //下载文件工具
        initFileDownloader();
        // The service is started only after initFileDownloader has configured FileDownloader on
        // the line before.
        startService(new Intent(this, FileDownloaderService.class));

        //极光推送
        initJPush();

        CrashHandler.getInstance().init(this);
        LeakCanary.install(this);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        File cacheDir = Utils.getDiskCacheDir(NwMLearningApplication.getInstance(), "images");
        // Stays null when the LRU cache cannot be opened, and that null is what reaches the
        // builder below.
        DiskCache diskCache = null;
        try {
            // 文件名用MD5，分配50M的磁盘空间做为图片缓存
            diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            // 打不开时ImageLoader使用默认的磁盘缓存
            e.printStackTrace();
        }

        // Sizes set here: disk cache 50 × 1024 × 1024 = 52,428,800 bytes, memory cache 2 × 1024 ×
        // 1024 = 2,097,152 bytes, thread priority NORM_PRIORITY 5 − 2 = 3, and download timeouts
        // of 5,000 ms to connect and 30,000 ms to read. LIFO order loads the most recently
        // requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .threadPoolSize(4)//图片处理线程数
                .threadPriority(Thread.NORM_PRIORITY - 2) // default线程设置为低优先级，减少对UI线程的影响
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 使用基于使用频率的缓存算法
                .memoryCacheSize(2 * 1024 * 1024) // 分配2M的内存给图片缓存
                .diskCache(diskCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片加载队列为后进先出
                .writeDebugLogs() // Remove for release app
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s) 超时时间设置
                .build();

        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    private void initFileDownloader() {
        //初始化下载工具
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        builder.configFileDownloadDir(Utils.getDiskSDCardDir("Downloader").getPath()); // 配置下载文件保存的文件夹
        builder.configDownloadTaskSize(3); // 配置下载的最大线程数
        builder.configRetryDownloadTimes(3); // 配置下载失败时尝试重试的次数
        builder.configDebugMode(true); // 开启调试模式
        builder.configConnectTimeout(25000); // 设置超时时长25s
        // 使用配置文件初始化FileDownloader
        FileDownloadConfiguration configuration = builder.build();
        // FileDownloader is configured process-wide here; releaseFileDownloader undoes this from
        // onTerminate.
        FileDownloader.init(configuration);
    }

    public static NwMLearningApplication getInstance() {
        return instance;
    }

    public ACache getACache() {
        return aCache;
    }

    public SharedPrefHelper getPrefHelper() {
        return prefHelper;
    }

    public RequestQueue getRequestQueue() {
        // Built on the first call rather than in onCreate; every later call returns the same
        // queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * 显示悬浮提示信息
     *
     * @param msg
     */
    public static void showToast(String msg) {
        // Before onCreate there is no context to use, so the message is silently dropped.
        if (instance != null) {
            // Cancelling the previous toast makes quick successive messages replace each other
            // instead of queuing.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(instance.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        releaseFileDownloader();
    }

    private void releaseFileDownloader() {
        FileDownloader.release();
    }

    public String getLeanId(){
        return leanId;
    }
    /**
     * exit() finishes all activities registered here together. The set holds them weakly, so a
     * destroyed activity is not kept alive by it.
     */
    public void addActivity(Activity a){
        activities.add(a);
    }

    public void exit(){
        // Only activities still reachable are visited; finish() merely asks each to close, and
        // System.exit(0) ends the process right after the loop.
        for (Activity ac: activities){
            ac.finish();

        }
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files are loadable by the time
        // any of the setup above executes.
        MultiDex.install(this);
    }
}
