/*
 * Manages per-process mark files in the cache directory's anrCanary folder that record an
 * unfinished risky operation. markFallback creates the file and stamps its time before the
 * operation, clearFallback deletes it afterwards, and isFallback reports on a later start whether
 * a mark survived. isFallback caches its answer per file name for the life of the process and
 * informs the registered callback when it first finds a fallback. Marks older than the expiry are
 * deleted and ignored.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.compat.log.CompatLog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class MarkFallbackUtils {

    private static IFallbackCallback callback;
    /**
     * Keyed by file name only, so files with the same name in different directories share one
     * cached answer.
     */
    static final ConcurrentHashMap<String, Boolean> checkedFiles = new ConcurrentHashMap<String, Boolean>();


    /**
     * When expiredDay > 0, a mark counts only while it is younger than that many days: 8 days is
     * 691,200,000 ms, so a 9-day-old mark is deleted and yields false. When expiredDay <= 0,
     * existence alone counts. Math.abs also measures a future timestamp by its distance.
     */
    static boolean checkFallback(File file, int expiredDay) {
        if (expiredDay > 0) {
            if (!file.exists()) {
                return false;
            }

            long lastModifyTime = file.lastModified();
            if (Math.abs(System.currentTimeMillis() - lastModifyTime) <
                    (long) expiredDay * 24 * 60 * 60 * 1000) {
                return true;
            } else { // out of date
                MarkFallbackUtils.clearFallback(file);
                return false;
            }
        } else {
            return file.exists();
        }
    }

    private static String getFallbackDir(Context context) {
        return context.getCacheDir() + File.separator + "anrCanary";
    }

    private static boolean ensureDir(Context context) {
        String dir = getFallbackDir(context);
        File dirFile = new File(dir);
        try {
            if (dirFile.exists() && dirFile.isDirectory()) {
                return true;
            } else {
                return dirFile.mkdirs();
            }
        } catch (Exception e) {
            CompatLog.log(e.getLocalizedMessage(), e);
        }
        return false;
    }

    public static boolean clearFallback(File file) {
        // Up to 10 delete attempts; returns true as soon as the file is gone, including when it
        // never existed.
        int retry = 0;
        while (retry < 10) {
            try {
                file.delete();
                if (!file.exists()) {
                    return true;
                }
            } catch (Exception e) {
                CompatLog.log(e.getLocalizedMessage(), e);
            }
            retry++;
        }
        return false;
    }

    /**
     * Example: prefix anr_canary_fallback_ in process "pkg:push" gives anr_canary_fallback_push;
     * the main process gives anr_canary_fallback_MAIN.
     */
    public static File getFallbackFile(Context context, String prefix) {
        String processName = ProcessUtils.getCurrentProcessSimpleName(context);
        return new File(getFallbackDir(context), prefix + processName);
    }

    public static boolean isFallback(File file) {
        return isFallback(file, -1);
    }

    /**
     * Fails if the directory can't be made, and an exception removes any partial file. Success
     * means the file exists afterwards, so an existing mark also succeeds, with its time
     * refreshed.
     */
    public static boolean markFallback(Context context, File file) {
        if (!ensureDir(context)) {
            return false;
        }
        try {
            file.createNewFile();
            file.setLastModified(System.currentTimeMillis());
            return file.exists();
        } catch (Exception e) {
            MarkFallbackUtils.clearFallback(file);
            CompatLog.log(e.getLocalizedMessage(), e);
        }
        return false;
    }

    public static void setCallback(IFallbackCallback callback) {
        if (callback != null) {
            MarkFallbackUtils.callback = callback;
        }
    }

    public static boolean isFallback(File file, int expiredDay) {
        if (file == null) {
            return false;
        }
        try {
            String fileName = file.getName();
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            ConcurrentHashMap<String, Boolean> checked = MarkFallbackUtils.checkedFiles;
            // A cached answer is returned without touching disk, so a mark written or cleared
            // later in this process does not change the answer.
            Boolean fallback = checked.get(fileName);
            if (fallback != null) {
                return fallback;
            }

            boolean needFallback = checkFallback(file, expiredDay);
            Log.e("ANRCanaryCompat", "isFallback, file = " + fileName
                    + ", needFallback = " + needFallback + ", expiredDayTime = " + expiredDay);

            checked.put(fileName, needFallback);
            if (needFallback) {
                IFallbackCallback fallbackCallback = MarkFallbackUtils.callback;
                if (fallbackCallback != null) {
                    try {
                        fallbackCallback.onFallbackOccur(fileName);
                    } catch (Throwable e) {
                        CompatLog.log(e.getLocalizedMessage(), e);
                    }
                }
            }
            return needFallback;
        } catch (Exception e) {
            CompatLog.log(e.getLocalizedMessage(), e);
        }
        return false;
    }
}
