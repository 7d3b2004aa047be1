/*
 * Static hooks for two save events: saveActionCalled shows a long toast naming the given
 * activity's class, and saveBitmapCalled passes a fixed label to TraceUtils.trace. The hooks share
 * no state and may be called in any order.
 */
package com.alibaba.android.dingtalk.permission.compat.aop;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;

public class FileAccessUtil {
    protected static String[] STORAGE_PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected static final int REQUEST_CODE = 1;

    public static void saveActionCalled(Activity saveAction) {
        // The activity is used both as the toast's context and as the source of the class name it
        // shows.
        Toast.makeText(saveAction, saveAction.getClass().getName() + " call saveActionCalled", Toast.LENGTH_LONG).show();
    }

    public static void saveBitmapCalled() {
        TraceUtils.trace("saveBitmapCalled");
    }
}
