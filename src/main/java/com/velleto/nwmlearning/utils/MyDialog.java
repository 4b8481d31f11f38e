/*
 * Dialog with no title bar whose window background is transparent, so only the content the caller
 * sets is drawn.
 */
package com.velleto.nwmlearning.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 无标题、透明背景的对话框；调用者 show() 之后通过 getWindow().setContentView 设置内容和大小
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, which the constructor
        // guarantees.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
