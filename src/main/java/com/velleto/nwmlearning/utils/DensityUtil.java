/*
 * Converts between dp and px by the display density, rounding to nearest by adding 0.5 before
 * truncating. Example: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
 */
package com.velleto.nwmlearning.utils;

import android.content.Context;

/**
 * dp 与 px 的转换
 */
public class DensityUtil {

    /**
     * dp 转为 px
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
