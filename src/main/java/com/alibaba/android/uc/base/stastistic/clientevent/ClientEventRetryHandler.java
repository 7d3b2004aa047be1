/*
 * Schedules retries of client event items that failed to upload, with backoff delays from a nested
 * counter. Startup, a return to the foreground and the upload results reported by the uploader all
 * lead into retry, which posts this handler as a delayed Runnable. run reloads the retry set from
 * the database and hands it to the uploader, whose outcome comes back through onUploadSuccess or
 * onUploadFailed. Shared state is guarded by the handler's monitor: isRetrying marks a posted task
 * that has not yet run, nextRetryTriggerTime holds its due time, and awaitingUploadResult marks an
 * upload started by run whose result has not arrived.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventDataService;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 实现客户端埋点的重试逻辑
 * <p>
 * 重试策略：根据失败次数退避，间隔依次为 5s、30s、1min、2min、5min。
 */

public class ClientEventRetryHandler implements Runnable {

    /**
     * 全局数据服务，主要提供上传/重试过程中的数据处理
     */
    private ClientEventDataService dataService = new ClientEventDataService();
    /**
     * 上传器，具体的触发上传能力，由调用方提供
     */
    private IClientEventUploader uploader;
    /**
     * 重试计时器
     */
    private RetryTimer retryTimer = new RetryTimer();
    /**
     * 是否正在重试
     */
    private boolean isRetrying = false;
    /**
     * 下一次重试的时间
     */
    private long nextRetryTriggerTime;
    /**
     * 是否在等待上传结果
     */
    private boolean awaitingUploadResult = false;

    /**
     * 构造函数
     */
    public ClientEventRetryHandler(IClientEventUploader uploader) {
        this.uploader = uploader;
    }

    /**
     * 当前是否在后台
     */
    private boolean isAppBackground() {
        return ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground();
    }

    /**
     * 判断指定集合中是否包括了正在上传的内容
     */
    private boolean containsUploadingItem(List<STClientEventItem> currentList) {

        boolean result = false;
        if (!CollectionUtil.isEmpty(currentList)) {

            // Returns true as soon as any item the data service is currently uploading equals an
            // element of currentList (List.contains, so equals decides); a null or empty
            // collection on either side gives false.
            Set<STClientEventItem> existingList = dataService.getUploadingItemSet();
            if (!CollectionUtil.isEmpty(existingList)) {
                for (STClientEventItem newIt : existingList) {
                    if (currentList.contains(newIt)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 生成用于日志输出的列表描述
     */
    private String describeItems(List<STClientEventItem> list) {
        // Builds a log string such as [{t1, a1}{t2, a2}] for two items: null items are skipped, no
        // separator goes between entries, and a null or empty list yields an empty string.
        StringBuilder builder = new StringBuilder();
        if (!CollectionUtil.isEmpty(list)) {
            builder.append("[");
            for (STClientEventItem item : list) {
                if (item != null) {
                    builder.append("{");
                    builder.append(item.getTrackId());
                    builder.append(", ");
                    builder.append(item.getAction());
                    builder.append("}");
                }
            }
            builder.append("]");
        }
        return builder.toString();
    }

    // 以下依赖外部的调用：流程入口

    /**
     * 应用启动10s后，同步数据库中的重试数据并触发重试
     */
    public void afterApplicationStartTenSeconds() {
        long uid = UserEngine.getInstance().getCurrentUid();
        ClientEventLogger.log("ClientEventRetryHandler#afterApplicationStartTenSeconds " + uid);
        // With a uid of 0 nothing is loaded or retried.
        if (uid != 0L) {
            dataService.syncDatabaseRetrySet(new DataCallback<List<STClientEventItem>>() {
                @Override
                public void onDataCallback(List<STClientEventItem> data) {
                    // Retries only after the database retry set has been synced into the data
                    // service, so retry sees the stored items.
                    retry(false);
                }
            });
        }
    }

    /**
     * 数据同步到数据库的触发时机
     */
    public synchronized void onDataBaseSyncTiming() {
        ClientEventLogger.log("ClientEventRetryHandler#onDataBaseSyncTiming");
        // 只有在没在等待上传结果时
        if (!awaitingUploadResult) {
            dataService.saveCacheItemToDatabase(false, null);
        }
    }

    /**
     * App在前后台切换时
     *
     * @param isForeground true：在前台；False：在后台；
     */
    public void onForegroundChange(boolean isForeground) {
        ClientEventLogger.log("ClientEventRetryHandler#onForegroundChange： " + isForeground);
        // Going to the background does nothing here; only the return to the foreground writes the
        // cache.
        if (isForeground) {
            // App切换回前台时，立即写入到数据库
            onDataBaseSyncTiming();
        }
    }

    /**
     * 上传失败
     *
     * @param currentList 尝试上传的列表
     */
    public synchronized void onUploadFailed(List<STClientEventItem> currentList) {
        STFeedsTraceUtils.error("ClientEventHandler", TOCTrackerMsgBean.builder()
                .setInvokeInfo("uploadFailed")
                .addInvokeArgs("data", describeItems(currentList))
                .build());
        // A null or empty list only produces the log entry, and the backoff counter is left
        // unchanged.
        if (!CollectionUtil.isEmpty(currentList)) {
            // 更新重试计时器
            retryTimer.onUploadFailed2(isRetrying);
            // The timer counts this failure only if no retry is already posted, so failures
            // reported while one is pending do not lengthen the backoff; needTriggerSaveDB is true
            // when the failed batch overlaps the items in flight.
            boolean needTriggerSaveDB = containsUploadingItem(currentList);
            // The callback reschedules with reset false, so a retry that is already posted is kept
            // as it is.
            dataService.onRetryUploadFail(isAppBackground(), needTriggerSaveDB, currentList, new DataCallback<List<STClientEventItem>>() {
                @Override
                public void onDataCallback(List<STClientEventItem> data) {
                    retry(false);
                }
            });
            if (needTriggerSaveDB) {
                // Only a failure of the batch in flight ends the wait that run started.
                awaitingUploadResult = false;
            }
        }
    }

    /**
     * 上传成功
     *
     * @param currentList 尝试上传的列表
     */
    public synchronized void onUploadSuccess(List<STClientEventItem> currentList) {
        ClientEventLogger.log("ClientEventRetryHandler#onUploadSuccess");
        // Success resets the counter, so the next computed interval is 0 ms.
        retryTimer.onUploadSuccess2();

        boolean needReload = containsUploadingItem(currentList);
        // If the batch overlapped the items in flight, the data service processes it first and
        // retry runs from its callback; otherwise retry runs at once. In both cases reset is true,
        // which lets the zero interval replace a pending retry that is due later.
        if (needReload) {
            dataService.onRetryUploadSuccess(currentList, new DataCallback<List<STClientEventItem>>() {
                @Override
                public void onDataCallback(List<STClientEventItem> data) {
                    retry(true);
                }
            });
            awaitingUploadResult = false;
        } else {
            retry(true);
        }
    }

    /**
     * 将失败的数据上传过程
     *
     * @param reset 是否需要重置重试机制
     */
    public synchronized void retry(boolean reset) {
        Set<STClientEventItem> uploadingRetryItems = dataService.getUploadRetrySet();
        ClientEventLogger.log("ClientEventRetryHandler#retry [reset: " + reset
                + ", reteyUploadList.size: " + (uploadingRetryItems != null ? uploadingRetryItems.size() : 0) + ", isRetrying: " + isRetrying + "]");

        // Nothing is scheduled while the retry set is null or empty.
        if (!CollectionUtil.isEmpty(uploadingRetryItems)) {
            boolean canTriggerEarlier = false;
            long interval = retryTimer.computeRetryInterval();
            // The deadline uses elapsedRealtime, so wall clock changes do not affect it;
            // nextRetryTriggerTime starts at 0, so the first call never counts as earlier.
            long newNextRetryTriggerTime = SystemClock.elapsedRealtime() + interval;
            if (newNextRetryTriggerTime < nextRetryTriggerTime) {
                canTriggerEarlier = true;
            }

            // Example: a retry is pending at now+60000 and an upload succeeds. The interval is now
            // 0, so the new deadline is earlier; the pending task is removed and a new one is
            // posted with no delay below. Without reset, an earlier deadline never displaces a
            // pending task.
            if (reset && canTriggerEarlier) {
                ThreadManager.removeRunnable(this);
                isRetrying = false;
            }
            ClientEventLogger.log("ClientEventRetryHandler#retry exec---- [interval: " + interval
                    + ", newNextRetryTriggerTime: " + newNextRetryTriggerTime + ", mNextRetryTriggerTime: " + nextRetryTriggerTime
                    + ", canTriggerEarlier: " + canTriggerEarlier + ", mIsRetrying: " + isRetrying + "]");

            // At most one task is posted at a time; isRetrying stays true until the callback in
            // run starts the upload.
            if (!isRetrying) {
                ThreadManager.postDelayed(1, this, interval);
                nextRetryTriggerTime = newNextRetryTriggerTime;
                isRetrying = true;
            }
        }
    }

    /**
     * 触发异步重试，具体执行逻辑
     */
    @Override
    public synchronized void run() {
        ClientEventLogger.log("ClientEventRetryHandler#run----");
        // The upload runs only after the database retry set is synced. The callback takes the
        // handler's lock itself, because run's lock does not cover it if it is invoked after run
        // returns.
        dataService.syncDatabaseRetrySet(new DataCallback<List<STClientEventItem>>() {
            @Override
            public void onDataCallback(List<STClientEventItem> data) {
                synchronized (ClientEventRetryHandler.this) {
                    // The retry set is copied into a new list, which is what the uploader
                    // receives.
                    List<STClientEventItem> retryingList = new ArrayList<>();
                    retryingList.addAll(dataService.getUploadRetrySet());
                    uploader.upload(retryingList, true);

                    // Clearing isRetrying lets the next retry call post again;
                    // awaitingUploadResult stops onDataBaseSyncTiming from writing until an upload
                    // result clears it.
                    isRetrying = false;
                    awaitingUploadResult = true;
                }
            }
        });
    }

    /**
     * 重试计时器
     */
    public static class RetryTimer {
        // 重试次数
        private int retryCount = 0;

        private RetryTimer() {
        }

        /**
         * 更新上传失败
         */
        void onUploadFailed2(boolean isTrying) {
            ClientEventLogger.log("RetryTimer#onUploadFailed");
            // A failure is counted only when no retry is posted.
            if (!isTrying) {
                retryCount++;
            }
        }

        /**
         * 上传成功
         */
        void onUploadSuccess2() {
            ClientEventLogger.log("RetryTimer#onUploadSuccess");
            retryCount = 0;
        }

        /**
         * 获取下一次重试时间间隔
         */
        long computeRetryInterval() {
            long interval;
            // Delay per counted failures: 0 gives 0 ms, 1 gives 5 s, 2 gives 30 s, 3 gives 1 min,
            // 4 gives 2 min, and 5 or more gives 5 min. For example, after three counted failures
            // the next retry waits 60000 ms.
            if (retryCount <= 0) {
                interval = 0;
            } else if (retryCount <= 1) {
                // 5秒
                interval = 1000 * 5;
            } else if (retryCount <= 2) {
                // 30秒
                interval = 1000 * 30;
            } else if (retryCount <= 3) {
                // 1分
                interval = 1000 * 60;
            } else if (retryCount <= 4) {
                // 2分
                interval = 1000 * 120;
            } else {
                // 5分
                interval = 1000 * 60 * 5;
            }
            ClientEventLogger.log("RetryTimer#getNextRetryInterval [retryCount: " + retryCount + ", interval: " + interval + "]");
            return interval;
        }
    }
}
