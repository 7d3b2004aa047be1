package com.alibaba.android.dingtalk.anrcanary.compat;

/**
 * Told when reading a thread stack made the runtime abort; fallback is true when ANRCanary has
 * switched to the safe stack getter because of it.
 */
public interface IAbortOccurCallback {

    void onAbortOccur(String threadName, boolean fallback);
}
