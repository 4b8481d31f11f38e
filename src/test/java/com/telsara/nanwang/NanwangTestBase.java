package com.telsara.nanwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.velleto.nwmlearning.AppTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.Before;

/**
 * What the map and AR camera tests share: the device position handed to the Baidu location
 * stand-in, no position or running client left over from an earlier test, and screens that wait
 * for their OkHttpUtils calls too (the base class waits for Volley only).
 */
public abstract class NanwangTestBase extends AppTestBase {

    @Before
    public void noFix() {
        for (LocationClient client : LocationClient.getStarted()) {
            client.stop();
        }
        LocationClient.setDeviceLocation(null);
    }

    /** The device is at lng,lat (Baidu coordinates) in the given city. */
    protected static void locateAt(double lng, double lat, String city) {
        BDLocation fix = new BDLocation();
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setCity(city);
        LocationClient.setDeviceLocation(fix);
    }

    /** As the base class's, and until no OkHttpUtils call is running or waiting to be delivered. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            AppTestBase.settle();
            if (okHttpIdle()) {
                // a finished call has already posted its callback: run it, and go on if it sent another
                shadowOf(Looper.getMainLooper()).idle();
                if (okHttpIdle()) {
                    return;
                }
            }
        }
    }

    private static boolean okHttpIdle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
    }

    protected static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        T activity = AppTestBase.start(screen, extras);
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = AppTestBase.start(screen, intent);
        settle();
        return activity;
    }

    protected static Activity startNext(Activity from) {
        Activity activity = AppTestBase.startNext(from);
        settle();
        return activity;
    }

    protected static void click(View view) {
        AppTestBase.click(view);
        settle();
    }
}
