/*
 * Downloads a page's online resources in the background on a thread pool shared by all instances,
 * keyed by OnlineResData. scheduleDownload registers one listener per resource, ignores repeat
 * requests while one is pending, and submits one task per URL key. Each task downloads into a
 * .temp file, renames it to the cache path, and records statistics. Once
 * data.hasDownloadFinished() is true, the task drops the futures and posts the strong and weak
 * listeners through UIUtils.post. instanceCount tracks live instances so that destroy shuts the
 * shared pool only for the last one.
 */
package com.calteno.open.reader.download;

import android.os.SystemClock;

import com.calteno.open.reader.api.config.ConfigBean;
import com.calteno.open.reader.api.download.IDownloader;
import com.calteno.open.reader.config.ConfigManager;
import com.calteno.open.reader.render.OnlineResData;
import com.calteno.open.reader.statistic.StatisticHelper;
import com.calteno.open.reader.util.CollectionUtils;
import com.calteno.open.reader.util.FileUtils;
import com.calteno.open.reader.util.LogUtils;
import com.calteno.open.reader.util.UIUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步载源管理类。
 */
public class DownloadManager {
    /**
     * CPU核心数。
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * 默认允许的最大线程数。
     */
    private static final int MAXIMUM_POOL_SIZE = cpuCount * 2 + 1;
    /**
     * 默认起始线程数。
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * 线程工厂。
     */
    private static ThreadFactory threadFactory;
    /**
     * 后台下载线程执行器。
     */
    private static ThreadPoolExecutor executor;
    /**
     * 任务存储队列。
     */
    private static BlockingQueue<Runnable> workQueue;
    /**
     * 尚未销毁的实例数。
     */
    private static final AtomicInteger instanceCount = new AtomicInteger();
    /**
     * 每章每页的下载任务。
     */
    private ConcurrentMap<OnlineResData, List<Future<?>>> futuresByResource;
    /**
     * 下载任务的观察者。
     */
    private ConcurrentMap<OnlineResData, OnDownloadListener> listenersByResource;
    /**
     * 下载任务的观察者。
     */
    private ConcurrentMap<OnlineResData, WeakReference<OnDownloadListener>> weakListenersByResource;
    /**
     * Sent with every download statistic; destroy sets it to null.
     */
    private String tag;

    /**
     * 异步载源管理类。
     */
    public DownloadManager(String tag) {
        this.tag = tag;
        // Matched by exactly one decrement in destroy, which nulls futuresByResource so a repeated
        // destroy does not count twice.
        instanceCount.incrementAndGet();
        // The executor, queue and thread factory are static and shared by all instances; destroy()
        // on the last live instance shuts that pool down and nulls it, so the next constructed
        // instance builds a fresh one.
        if (executor == null) { // 注意保证全局唯一性
            threadFactory = new ThreadFactory() {
                private final AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "DownloadManager #" + threadCounter.getAndIncrement());
                }
            };
            // With this bounded queue, the pool grows past core size only once 128 tasks are
            // waiting. With 8 CPUs, core is max(2, min(7, 4)) = 4 and the maximum is 17; beyond
            // that, submit is rejected.
            workQueue = new LinkedBlockingQueue<>(128);
            executor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS,
                    workQueue,
                    threadFactory);
            // Core threads also exit after 30 seconds idle, so an idle pool holds no threads.
            executor.allowCoreThreadTimeOut(true);
        }
        futuresByResource = new ConcurrentHashMap<>();
        listenersByResource = new ConcurrentHashMap<>();
        weakListenersByResource = new ConcurrentHashMap<>();
    }

    /**
     * Create a completion notification task.
     *
     * @param data 下载的内容。
     * @return task
     */
    private Runnable createCompletionTask(final OnlineResData data, final OnDownloadListener strongListener, final OnDownloadListener weakListener) {
        return new Runnable() {
            @Override
            public void run() {
                // Exceptions from either callback are caught and dropped; if the strong listener
                // throws, the weak listener is not called.
                try {
                    if (strongListener != null) {
                        strongListener.onLoadFinished(data);
                    }
                    if (weakListener != null) {
                        weakListener.onLoadFinished(data);
                    }
                } catch (Exception ignored) {
                    //do nothing.
                }
            }
        };
    }

    /**
     * 取消所有任务。
     */
    private void cancelAllFutures() {
        for (List<Future<?>> futures : futuresByResource.values()) {
            if (CollectionUtils.isEmpty(futures)) {
                continue;
            }
            for (Future<?> future : futures) {
                // cancel(true) interrupts tasks that are already running; finished or cancelled
                // futures are skipped.
                if (future != null && !future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                }
            }
        }
    }

    /**
     * Get the futures.
     *
     * @param data 下载的内容。
     * @return the futures
     */
    private List<Future<?>> getFutures(OnlineResData data) {
        List<Future<?>> futures = futuresByResource.get(data);
        if (futures == null) {
            // CopyOnWriteArrayList lets download threads clear the list while cancelAllFutures
            // iterates it.
            futures = new CopyOnWriteArrayList<>();
            futuresByResource.put(data, futures);
        }
        return futures;
    }

    /**
     * 添加额外的下载监听。
     *
     * @param scrollIndex   当前滚到的章节位置。
     * @param childPosition 当前的页。
     * @param listener      添加新的任务监听器。
     */
    public void addExtentListener(int scrollIndex, int childPosition, OnDownloadListener listener) {
        OnlineResData onlineResData = new OnlineResData(scrollIndex, childPosition);
        // The new key matches a scheduled resource only when OnlineResData.equals treats it as
        // equal. A later call replaces the earlier weak listener, and one that has been
        // garbage-collected is skipped at completion.
        if (null != listenersByResource && listenersByResource.containsKey(onlineResData)) {
            weakListenersByResource.put(onlineResData, new WeakReference<>(listener));
        }
    }

    /**
     * Clean all resource.
     */
    public void destroy() {
        // lastInstance stays false on a repeated destroy, so the shared pool is not shut twice for
        // one instance.
        boolean lastInstance = false;
        if (futuresByResource != null) {
            cancelAllFutures();
            futuresByResource = null;
            lastInstance = instanceCount.decrementAndGet() == 0;
        }
        if (executor != null && lastInstance) {
            // purge drops cancelled tasks from the queue before shutdownNow interrupts the
            // workers.
            executor.purge();// 清除已取消的任务
            executor.shutdownNow();
            executor = null;
        }
        if (workQueue != null && lastInstance) {
            workQueue.clear();
            workQueue = null;
        }
        threadFactory = null;
        if (this.listenersByResource != null) {
            listenersByResource.clear();
            listenersByResource = null;
        }
        tag = null;
    }

    /**
     * 异步下载网络图片。
     *
     * @param data     下载的内容。
     * @param listener 添加新的任务监听器。
     */
    public void scheduleDownload(final OnlineResData data, OnDownloadListener listener) {
        // Null data or no URLs schedules nothing, and the listener is never called.
        if (data == null || CollectionUtils.isEmpty(data.onlineUrls)) {
            return;
        }
        // A second request for a pending resource keeps the first listener and drops this one;
        // addExtentListener is the way to attach another observer.
        if (listenersByResource.containsKey(data)) {// 已经在下载中
            return;
        } else {
            listenersByResource.put(data, listener);
        }
        // One task per URL key; all of their futures go into the resource's single list so destroy
        // can cancel them together.
        final Set<String> keys = data.onlineUrls.keySet();
        List<Future<?>> futures = getFutures(data);
        for (final String key : keys) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    String finalFilePath = null;
                    String tempFileCope = null;// 临时文件拷贝到最终文件的前置文件。
                    long downLoadTime = -1;
                    try {
                        finalFilePath = data.cachePaths.get(key);
                        tempFileCope = finalFilePath + ".temp";
                        // A file already in the cache skips the network but is still reported as a
                        // success, with downLoadTime -1.
                        if (!FileUtils.exists(finalFilePath)) { // 开始下载
                            ConfigBean config = ConfigManager.getConfig();
                            // Without a config no download happens, yet the statistic below still
                            // reports success.
                            if (config != null) {
                                IDownloader downloader = config.getDownloaderFactory().createDownloader();
                                String url = data.onlineUrls.get(key);
                                downLoadTime = SystemClock.elapsedRealtime();
                                // The body goes to the .temp file, and the final path is created
                                // by the rename only after downloadSync returns normally.
                                downloader.downloadSync(url, tempFileCope);
                                downLoadTime = SystemClock.elapsedRealtime() - downLoadTime;
                                FileUtils.rename(tempFileCope, finalFilePath);
                                if (LogUtils.IS_DEBUG) {
                                    LogUtils.debug("DownloadManager", "第 ", String.valueOf(data.chapterIndex + 1)
                                            , " 章，", "第 ", String.valueOf(data.pageIndex + 1), " 页", "开始下载\n"
                                            , url, "\n至\n", finalFilePath, "\n");
                                }
                            }
                        }
                        StatisticHelper.statisticImgDownload(true, tag, data.chapterUri, downLoadTime);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Only IOException is handled here, and the final path is deleted as well
                        // in case the rename left a partial file.
                        FileUtils.delete(finalFilePath);
                        StatisticHelper.statisticImgDownload(false, tag, data.chapterUri, downLoadTime);
                    } finally {
                        // Runs on every path, so no .temp file outlives the task.
                        FileUtils.delete(tempFileCope);
                    }
                    // Completion handling runs only once data.hasDownloadFinished() is true; every
                    // other task stops here.
                    if (!data.hasDownloadFinished()) {
                        return;
                    }
                    // The null checks cover destroy having cleared these maps while the task was
                    // still running.
                    if (futuresByResource != null) {
                        List<Future<?>> futures = futuresByResource.remove(data);
                        if (!CollectionUtils.isEmpty(futures)) {
                            futures.clear();
                        }
                    }
                    OnDownloadListener strongListener = null;
                    if (listenersByResource != null) {
                        // ConcurrentHashMap.remove is atomic, so at most one task takes the
                        // listener and the callback is not delivered twice.
                        strongListener = listenersByResource.remove(data);
                    }
                    OnDownloadListener weakListener = null;
                    WeakReference<OnDownloadListener> weakTemp = null;
                    if (weakListenersByResource != null) {
                        weakTemp = weakListenersByResource.remove(data);
                    }
                    if (null != weakTemp) {
                        weakListener = weakTemp.get();
                    }
                    if (strongListener != null || weakListener != null) {
                        // The callback is handed to UIUtils.post rather than run on the download
                        // thread.
                        UIUtils.post(createCompletionTask(data, strongListener, weakListener));
                    }
                }
            };
            // Throws RejectedExecutionException when the queue holds 128 tasks and all maximum
            // threads are busy.
            Future<?> future = executor.submit(task);
            futures.add(future);

        }
    }

    /**
     * 下载回调。
     */
    public interface OnDownloadListener {
        /**
         * Receives the same OnlineResData instance that was scheduled.
         */
        void onLoadFinished(OnlineResData onlinePicData);
    }
}
