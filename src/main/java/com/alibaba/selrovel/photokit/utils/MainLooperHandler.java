package com.alibaba.selrovel.photokit.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide handler on the main looper.
 */
public class MainLooperHandler extends Handler {

    public static MainLooperHandler instance() {
        return InstanceHolder.instance;
    }

    private MainLooperHandler(Looper mainLooper) {
        super(mainLooper);
    }

    /**
     * Created on the first instance() call; class initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static MainLooperHandler instance = new MainLooperHandler(Looper.getMainLooper());
    }
}
