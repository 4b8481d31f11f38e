// Stand-in for the Umeng share SDK: the share result hand-off. Shares complete inside ShareAction,
// so activity results only are kept (getLastResultCode) for reading back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private int lastRequestCode;
    private int lastResultCode;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }

    public int getLastResultCode() {
        return lastResultCode;
    }
}
