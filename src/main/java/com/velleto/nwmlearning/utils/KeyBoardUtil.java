/*
 * Shows or hides the soft keyboard for a given EditText through the system InputMethodManager.
 * Each call fetches the manager again, and the two methods keep no state.
 */
package com.velleto.nwmlearning.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtil {

    /**
     * 打开软键盘，输入到 editText
     */
    public static void openKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first because showSoftInput acts on the focused view, so without it the
        // keyboard may not appear.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 关闭 editText 的软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the EditText's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
