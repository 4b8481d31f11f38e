// Stand-in for the Baidu Map SDK's start-up call. The real one loads the map engine and checks the
// app key; here there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context applicationContext) {
    }
}
