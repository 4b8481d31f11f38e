// Stand-in for the Baidu Map SDK's start-up call. The real one loads the map engine and checks the
// app key; here it only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }
}
