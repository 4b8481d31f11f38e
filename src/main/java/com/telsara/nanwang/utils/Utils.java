/*
 * Holds a static context, fixed weights and an activity-finishing helper.
 */
package com.telsara.nanwang.utils;

import android.app.Activity;
import android.content.Context;

public class Utils {

	public static Context context;
	public  static  float[]  EARTH_WEIGHT = new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.8f};


    /**
     * Throws ClassCastException unless the context is an Activity.
     */
    public void activityFinish(Context context){
        ((Activity)context).finish();
    }
}
