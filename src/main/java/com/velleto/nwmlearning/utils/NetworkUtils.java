/*
 * Reports whether the device has a connected active network and whether that network is WiFi. Both
 * checks read the active NetworkInfo through one private helper.
 */
package com.velleto.nwmlearning.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否通过 WiFi 连接
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected non-WiFi network gives false, as do no active network and a disconnected
        // one.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager becomes null, so both callers treat it as having no active
        // network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
