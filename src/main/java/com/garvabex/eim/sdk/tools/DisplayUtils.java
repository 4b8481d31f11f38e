/*
 * Display helpers that convert dp to pixels and read the default display size. The class also
 * lazily keeps one shared PermissionCallback whose methods do nothing. PermissionActivity falls
 * back to that callback when its Intent carries none.
 */
package com.garvabex.eim.sdk.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils
{
    private static PermissionActivity.PermissionCallback sharedCallback;

    public static int dpToPx(Context context, float dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static PermissionActivity.PermissionCallback getNoOpCallback()
    {
        // The callback is created on the first call, and later calls return the same instance.
        if (sharedCallback == null)
        {
            sharedCallback = new PermissionActivity.PermissionCallback()
            {
                @Override
                public void onPermissionsGranted()
                {
                }

                @Override
                public void onPermissionsDenied()
                {
                }
            };
        }
        return sharedCallback;
    }

    public static int[] getScreenSize(Context context)
    {
        // Index 0 holds the width and index 1 the height, both in pixels.
        int[] screenSize = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        screenSize[0] = screenWidth;
        screenSize[1] = screenHeight;
        return screenSize;
    }

}
