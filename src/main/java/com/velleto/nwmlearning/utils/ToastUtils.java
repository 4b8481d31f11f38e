/*
 * Shows a message without a Context by handing it to the application class's static showToast.
 */
package com.velleto.nwmlearning.utils;

import com.velleto.nwmlearning.application.NwMLearningApplication;

/**
 * 不需要 Context 的提示：使用应用的全局 Toast，新的提示替换旧的
 */
public class ToastUtils {

    public static void showToast(String msg) {
        NwMLearningApplication.showToast(msg);
    }
}
