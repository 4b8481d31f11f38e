/*
 * Keeps one static ProgressDialog. Both public show methods go through show, which first closes
 * any current dialog, and disMissProgress closes it and clears the reference.
 */
package com.velleto.nwmlearning.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待对话框：show 时替换正在显示的那个，disMissProgress 关闭它
 */
public class DialogUtil {

    private static ProgressDialog progressDialog;

    /**
     * 显示等待对话框，返回键可关闭
     */
    public static void showProgressDialog(Context context, String message) {
        show(context, message, true);
    }

    /**
     * 显示提交/分享数据时的等待对话框，不能用返回键关闭，只能由 disMissProgress 关闭
     */
    public static void showShareDialog(Context context, String message) {
        show(context, message, false);
    }

    /**
     * 关闭等待对话框
     */
    public static void disMissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when not showing, so a dialog already closed by the back key is dropped
            // and a repeated call does nothing.
            progressDialog = null;
        }
    }

    private static void show(Context context, String message, boolean cancelable) {
        disMissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Touches outside never close the dialog, even when cancelable is true; only back or
        // disMissProgress does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
