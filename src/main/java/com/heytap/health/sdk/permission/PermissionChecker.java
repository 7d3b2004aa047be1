/*
 * Holds the application context and two handlers for the permission runnables. The work handler is
 * built on a looper the caller supplies. The main handler uses the main looper, and dispatchResult
 * uses it so that listener callbacks run on the main thread.
 */
package com.heytap.health.sdk.permission;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.heytap.health.sdk.listener.OnResultListener;

public class PermissionChecker {
    public Context context;
    public Handler workHandler;
    public Handler mainHandler;

    public PermissionChecker(Context context, Looper workLooper) {
        // The runnables use this application context for their content resolver calls and for
        // starting activities.
        this.context = context.getApplicationContext();
        this.workHandler = new Handler(workLooper);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 在主线程回调结果
     */
    public static void dispatchResult(PermissionChecker permissionChecker, final
    OnResultListener listener, final int resultCode, final Bundle resultBundle, final String
                                               message) {
        // Posting instead of calling directly keeps the callback off the calling thread.
        permissionChecker.mainHandler.post(new PermissionChecker$4(permissionChecker, listener, resultCode,
                resultBundle, message));
    }
}
