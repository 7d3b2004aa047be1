/*
 * Static helpers for the soft keyboard of the publish editor. Each one returns quietly on a null
 * argument and looks up the input method service from the given view's or activity's context on
 * every call.
 */
package com.calteno.open.ugc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

/**
 * 发布编辑页的软键盘工具
 */
public class UgcEditorUtils {

    private UgcEditorUtils() {
    }

    public static void showSoftInput(@Nullable EditText editText) {
        if (editText == null) {
            return;
        }
        // The view must hold focus for the keyboard request to take effect, so focus is asked for
        // first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(@Nullable View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token stands for the whole window, so any attached view of that window
            // can close the keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否弹出：可见区域比窗口根视图矮出超过屏幕高度的 1/4
     */
    public static boolean isSoftInputShowing(@Nullable Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1400 give 600 > 500, so true. A
        // root not yet laid out has height 0 and gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }
}
