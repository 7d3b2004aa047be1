/*
 * Counts finished and failed downloads of a package group and reports the group result once every
 * download has been marked. Workers call markSuccess or markFailure, which update the counts under
 * one lock. checkAndNotify calls the listener's onSuccess or onFail when the marks add up to the
 * total.
 */
package com.alibaba.android.uc.business.liveroom.effect.download;

import com.alibaba.android.uc.business.liveroom.effect.download.listener.DownloadListener;
import com.alibaba.android.uc.business.liveroom.effect.download.util.DownloadTrackerUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 组包下载计数类
 */
public class DownloadCounter {
    private static transient IpChange $ipChange;
    private int successCount = 0;
    private int failureCount = 0;
    private final int totalCount;
    private final List<String> failedPackIds = new ArrayList<>();
    private final Object lock = new Object(); // 用于线程安全的锁

    public DownloadCounter(int totalCount) {
        this.totalCount = totalCount;
        DownloadTrackerUtil.reportDownloadManagerLogs("DownloadCounter initialized with totalCount: " + totalCount);
    }

    public void markSuccess() {
        IpChange riskyCodeGuard = $ipChange;
        if (AndroidInstantRuntime.support(riskyCodeGuard, "87507")) {
            riskyCodeGuard.ipc$dispatch("87507", new Object[] { this });
            return;
        }
        synchronized (lock) {
            successCount++;
        }
    }

    public void markFailure(String packId) {
        IpChange riskyCodeGuard = $ipChange;
        if (AndroidInstantRuntime.support(riskyCodeGuard, "87506")) {
            riskyCodeGuard.ipc$dispatch("87506", new Object[] { this, packId });
            return;
        }
        synchronized (lock) {
            failureCount++;
            // A failure with a null id is counted but not listed, so failedPackIds can be shorter
            // than failureCount.
            if (packId != null) {
                failedPackIds.add(packId);
            }
        }
    }

    public void checkAndNotify(DownloadListener listener) {
        IpChange riskyCodeGuard = $ipChange;
        if (AndroidInstantRuntime.support(riskyCodeGuard, "87505")) {
            riskyCodeGuard.ipc$dispatch("87505", new Object[] { this, listener });
            return;
        }
        // The log reads the counters before the lock is taken, so it may show values from
        // mid-update.
        DownloadTrackerUtil.reportDownloadManagerLogs("Check and notify, successCount: " + successCount +
                ", failureCount: " + failureCount + ", totalCount: " + totalCount);
        synchronized (lock) {
            // Calls made before the marks reach the total do nothing, and nothing records a sent
            // notice, so each call while they match notifies again; with totalCount 0 the first
            // call reports success.
            if (successCount + failureCount == totalCount && listener != null) {
                // Any failure fails the whole group: 2 successes and 1 failure out of 3 give
                // onFail with -1 and that pack's id.
                if (failureCount == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFail(-1, "部分资源下载失败", failedPackIds);
                    DownloadTrackerUtil.reportDownloadManagerLogs("Some downloads failed, notifying failure, failedPackIds: " + failedPackIds);
                }
            }
        }
    }
}
