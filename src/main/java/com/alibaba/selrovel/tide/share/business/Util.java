package com.alibaba.selrovel.tide.share.business;

import android.content.Context;

import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.tide.share.business.excutor.ShareModelLogger;
import com.calteno.open.foundation.Foundation;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Housekeeping of the share module.
 */
class Util {

    /** Folder under the cache dir where share images are written before they go to another app. */
    static final String SHARE_TEMP_DIR = "shareImageTemp";

    /** Files younger than this may still be read by the receiving app, so they are kept. */
    static final long MAX_TEMP_FILE_AGE_MS = 24L * 60 * 60 * 1000;

    private static final AtomicBoolean sTriggered = new AtomicBoolean(false);

    private Util() {
    }

    /**
     * Deletes share temp files older than a day, once per process, on a background thread. Does
     * nothing while the application is not known yet.
     */
    static void triggerShareTempFileClear() {
        final Context context = Foundation.getApplication();
        if (context == null || !sTriggered.compareAndSet(false, true)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File cacheDir = FileUtil.getCacheDir(context);
                    if (cacheDir == null) {
                        return;
                    }
                    deleteOlderThan(new File(cacheDir, SHARE_TEMP_DIR), System.currentTimeMillis() - MAX_TEMP_FILE_AGE_MS);
                } catch (Throwable e) {
                    ShareModelLogger.e("ShareUtil", "share temp clear err:" + e.getMessage());
                }
            }
        }, "share-temp-clear");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static void deleteOlderThan(File file, long cutoff) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteOlderThan(child, cutoff);
                }
            }
            return;
        }
        if (file.lastModified() < cutoff) {
            file.delete();
        }
    }
}
