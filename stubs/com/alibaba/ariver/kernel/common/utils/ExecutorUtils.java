/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java utilities/services with only the members the app calls.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ExecutorType, ExecutorService> POOLS = new EnumMap<>(ExecutorType.class);

    private static synchronized ExecutorService pool(ExecutorType type) {
        ExecutorService service = POOLS.get(type);
        if (service == null) {
            service = type == ExecutorType.SYNC ? Executors.newSingleThreadExecutor() : Executors.newCachedThreadPool();
            POOLS.put(type, service);
        }
        return service;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            MAIN.postDelayed(runnable, delayMillis);
        }
    }

    public static void execute(ExecutorType type, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (type == ExecutorType.UI) {
            runOnMain(runnable);
        } else {
            pool(type == null ? ExecutorType.NORMAL : type).execute(runnable);
        }
    }
}
