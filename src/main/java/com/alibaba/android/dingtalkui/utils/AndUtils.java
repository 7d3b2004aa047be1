/*
 * Static helpers for converting dp to pixels and for hiding or showing the soft keyboard. When no
 * Context is passed, the keyboard helpers fall back to the Context stored in ContextUtils. If
 * neither is available, they do nothing.
 */
package com.alibaba.android.dingtalkui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 挂起键盘
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null) {
            // Falls back to the global context so callers may pass null; this stays null until
            // ContextUtils.setContext has run.
            context = ContextUtils.getContext();
        }
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘，这里使用隐式显示
     *
     * @param view 传入接受事件的View，一般是EditText
     */
    public static void showKeyboardImplicit(Context context, View view) {
        if (context == null) {
            context = ContextUtils.getContext();
        }
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
