// Stand-in for lib_zxing: start-up. The stand-in scan view lays itself out from its own display
// metrics, so there is nothing to set up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
