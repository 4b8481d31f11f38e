/*
 * Runs once at process start. It sets up the Baidu map SDK, creates the shared LocationService and
 * records the screen size in static fields. It also stores itself in a static field for getApp.
 * getPhonInfo builds the device fields that the activities join into the CLI_VER request header.
 */
package com.telsara.nanwang;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.telsara.nanwang.bean.PhonInfo;
import com.telsara.nanwang.service.LocationService;

/**
 * 南网模块的Application：地图SDK、定位服务、屏幕尺寸在启动时准备好。
 */
public class NWApplication extends Application {

    /**
     * 景点、场景、相框接口的根地址，以 "/" 结尾
     */
    public static String baseUrl = "https://nanwang.example/";
    /**
     * 屏幕宽高（像素）
     */
    public static int screeWidth;
    public static int screeHeight;

    /**
     * Set in onCreate; getApp returns null before that.
     */
    private static NWApplication app;

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SDKInitializer.initialize(getApplicationContext());
        // 定位服务，地图页和向导页共用
        locationService = new LocationService(getApplicationContext());
        // Only onCreate assigns the size fields, so they keep the pixel size read at startup.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screeWidth = dm.widthPixels;
        screeHeight = dm.heightPixels;
    }

    public static NWApplication getApp() {
        return app;
    }

    public int getScreenWidth() {
        return screeWidth;
    }

    public int getScreenHeight() {
        return screeHeight;
    }

    /**
     * 设备信息，用于请求头 CLI_VER。只用传入的 context，所以 new 出来的实例也能调用。
     */
    public PhonInfo getPhonInfo(Context context) {
        PhonInfo phonInfo = new PhonInfo();
        // ANDROID_ID comes from Settings.Secure; the model, OS release and API level come from
        // Build.
        phonInfo.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        phonInfo.setPhoneModel(Build.MODEL);
        phonInfo.setPhoneVersion(Build.VERSION.RELEASE);
        phonInfo.setSdkVersion(Build.VERSION.SDK_INT);
        return phonInfo;
    }
}
