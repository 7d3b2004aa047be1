/*
 * Static hooks that show a long toast naming an activity's class when it is created, resumed or
 * destroyed. Each call stands alone and shares no state with the others.
 */
package com.alibaba.android.dingtalk.permission.compat.aop;

import android.app.Activity;
import android.widget.Toast;

public class LifeCycleUtil {
    protected static String[] STORAGE_PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected static final int REQUEST_CODE = 1;

    /**
     * The same Activity is both the toast context and the source of the class name, so it must
     * still be usable as a context when this runs.
     */
    public static void onActivityCreate(Activity saveAction) {
        Toast.makeText(saveAction, saveAction.getClass().getName() + "call onCreate", Toast.LENGTH_LONG).show();
    }


    public static void onActivityDestroy(Activity saveAction) {
        Toast.makeText(saveAction, saveAction.getClass().getName() + " call... onDestroy", Toast.LENGTH_LONG).show();
    }

    public static void onActivityResume(Activity saveAction) {
        Toast.makeText(saveAction, saveAction.getClass().getName() + " call... onResume", Toast.LENGTH_LONG).show();
    }
}
