package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.util.Log;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.privacy.ProcessNameUtils;

/**
 * Entry of the cross-process service registry: starts the connection of this process to the
 * service manager, and logs what happens on the way (to logcat and, for errors or when asked, to
 * the "ipc" trace).
 */
public final class IPC {

    private static final String TAG = "DDIPC";
    public static final String CATEGORY_TOOLS_PROCESS = "com.alibaba.android.rimet.CATEGORY_TOOLS_PROCESS";
    public static final String CATEGORY_MAIN_PROCESS = "com.alibaba.android.rimet.CATEGORY_MAIN_PROCESS";

    private IPC() {
    }

    /**
     * Starts the worker and binds this process to the service manager (once).
     */
    public static void initServiceManager() {
        DDServiceManager.initWorkerThread();
    }

    /**
     * Category of the process the app runs in: the tools process or any other.
     */
    public static String getLaunchProcessCategory() {
        String name = ProcessNameUtils.getProcessName(
                DingtalkBase.getInstance() != null ? DingtalkBase.getInstance().getApplication() : null);
        if (name != null && name.endsWith(":tools")) {
            return CATEGORY_TOOLS_PROCESS;
        }
        return CATEGORY_MAIN_PROCESS;
    }

    /**
     * @param toTrace true to also write the message to the persistent trace
     */
    public static void trace(String message, boolean toTrace) {
        Log.i(TAG, String.valueOf(message));
        if (toTrace) {
            TraceUtils.trace("ipc", processLabel(), String.valueOf(message));
        }
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    private static String processLabel() {
        String name = ProcessNameUtils.getProcessName(
                DingtalkBase.getInstance() != null ? DingtalkBase.getInstance().getApplication() : null);
        int index = name.indexOf(':');
        return index >= 0 ? name.substring(index + 1) : "main";
    }
}
