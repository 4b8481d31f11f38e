/*
 * Wraps one Baidu LocationClient: the constructor applies the default options, listeners are added
 * to and removed from that client, and start and stop turn location updates on and off.
 * setLocationOption replaces the options on the same client.
 */
package com.telsara.nanwang.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包一个百度 LocationClient，整个应用共用一个。
 */
public class LocationService {

    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        // Applied here so that a client started without a call to setLocationOption already uses
        // the defaults.
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * 默认参数：高精度、gcj02 坐标、带地址（城市名要用）。每次返回新的一份，调用方可以再改。
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unregisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
