package com.alibaba.doraemon.impl.health.utils;

import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the health component.
 */
public final class CommonUtils {

    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "doraemon-health");
        thread.setDaemon(true);
        return thread;
    });

    private CommonUtils() {
    }

    /** Runs the task at once off the main thread, or on the health worker thread from it. */
    public static void runOnNonUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sWorker.execute(task);
        } else {
            task.run();
        }
    }

    /** The date of the time as yyyyMMdd. */
    public static String formatDay(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    /** The hour of the time as yyyyMMddHH. */
    public static String formatHour(long time) {
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(time));
    }
}
