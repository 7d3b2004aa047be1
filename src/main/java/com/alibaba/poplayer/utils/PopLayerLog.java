package com.alibaba.poplayer.utils;

import android.util.Log;

import com.alibaba.poplayer.norm.ILogAdapter;

/**
 * PopLayer's log: to the registered log adapter when there is one, else to logcat.
 */
public final class PopLayerLog {

    private static final String TAG = "PopLayer";
    private static volatile ILogAdapter sAdapter;

    private PopLayerLog() {
    }

    public static void setLogAdapter(ILogAdapter adapter) {
        sAdapter = adapter;
    }

    /**
     * Message formatted with String.format when arguments are given.
     */
    public static void Logi(String message, Object... args) {
        ILogAdapter adapter = sAdapter;
        if (adapter != null) {
            adapter.Logi(message, args);
            return;
        }
        Log.i(TAG, format(message, args));
    }

    public static void Loge(String message) {
        ILogAdapter adapter = sAdapter;
        if (adapter != null) {
            adapter.Loge(message);
            return;
        }
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * A line of the track log of one popup (module, its uuid, what happened).
     */
    public static void LogiTrack(String module, String uuid, String message, Object... args) {
        Logi("[" + module + "][" + uuid + "] " + format(message, args));
    }

    public static void dealException(String message, Throwable t) {
        Loge(message + " " + Log.getStackTraceString(t));
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }
}
