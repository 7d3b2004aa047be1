/*
 * Schedules background preloading of video URLs into a disk cache and tracks at most one running
 * task per URL in the tasks map. cacheFile picks a stream (MP4) or M3U8 task from the URL,
 * registers it under its URL and submits it to a shared executor; the callbacks built by
 * createTaskCallback drop the entry on cancel or complete. While paused, running tasks are stopped
 * and their CacheInfo, plus any new request, waits in pausedTaskList until resume replays them
 * through cacheFile. getCacheSize turns a duration into a byte target, and isPreloaded checks the
 * file on disk and then validates it on another thread, deleting stale cache.
 */
package com.calteno.open.video.videocache.cache;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.bean.VideoPreloadStatData;
import com.calteno.open.video.interfaces.IVideoPreloadMonitor;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.videocache.Config;
import com.calteno.open.video.videocache.PreloadInfo;
import com.calteno.open.video.videocache.VideoType;
import com.calteno.open.video.videocache.file.FileCache;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;
import com.calteno.open.video.videocache.http.threadpool.DefaultThreadPoolFactory;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.video.videocache.utils.VideoCacheAguaConfig;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class CacheManager {

    /**
     * Keyed by URL; a present entry makes later cache requests for that URL return early, so
     * entries must be removed on cancel, completion or pause.
     */
    private ConcurrentHashMap<String, BaseCacheTask> tasks = new ConcurrentHashMap();
    private final Config config;
    private ExecutorService executor;
    /**
     * Requests held while paused; searched by cancelFileCache, replayed and then cleared by
     * resume.
     */
    private CopyOnWriteArrayList<BaseCacheTask.CacheInfo> pausedTaskList = new CopyOnWriteArrayList<>();
    private AtomicBoolean isPaused = new AtomicBoolean(false);
    /**
     * Gives every CacheInfo built for the same URL the same lock while the entry lives; keys are
     * weakly held, so once the URL string is unreachable the entry can vanish and a fresh lock is
     * created.
     */
    private final Map<String, ReentrantLock> urlLockMap = new WeakHashMap<>();
    //每秒视频时长对应缓存的KB数
    private float cacheSlot = 5.0f;
    private VideoPreloadStatData statData;
    private IVideoPreloadMonitor monitor;
    private final Map<String, VideoPreloadBusinessData> businessMap = new ConcurrentHashMap<String, VideoPreloadBusinessData>();

    /**
     * Clamps CPU_COUNT - 1 into the range 2 to 4: 8 cores gives min(7, 4) = 4, and 2 cores gives
     * max(2, 1) = 2.
     */
    private static final int threadCount = Math.max(2, Math.min(DefaultThreadPoolFactory.CPU_COUNT - 1, 4));
    /**
     * Static and public, so the value read in the constructor is shared by every instance and by
     * any other code that reads it.
     */
    public static int CACHE_TS_COUNT = 1;
    //最小下载视频的size
    private static long mp4MinSize = 512 * 1024L;
    //最大下载size
    private static long mp4MaxSize = 3170304L;
    //视频头部预留大小
    private static long headerMp4Size = 256000L;

    public CacheManager(Config config) {
        this.config = config;
        // The executor is created with LIFO queue processing.
        this.executor = DefaultThreadPoolFactory.createExecutor(threadCount, 3,
                DefaultThreadPoolFactory.QueueProcessingType.LIFO);
        // Each getter receives the current static value as its default, and since these fields are
        // static, every new CacheManager overwrites them for all instances.
        mp4MinSize = VideoCacheAguaConfig.getCacheMp4MinSize(mp4MinSize);
        mp4MaxSize = VideoCacheAguaConfig.getCacheMp4MaxSize(mp4MaxSize);
        CACHE_TS_COUNT = VideoCacheAguaConfig.getCacheTsCount(CACHE_TS_COUNT);
        headerMp4Size = VideoCacheAguaConfig.getHeaderMp4Size(headerMp4Size);
    }

    /**
     * Any URL that getVideoType does not report as M3U8 goes down the stream path.
     */
    public void cacheFile(String url, long cacheSize) throws ProxyCacheException {
        VideoType videoType = getVideoType(url);
        if (videoType == VideoType.MP4) {
            cacheStreamFile(url, cacheSize);
        } else {
            cacheM3u8File2(url, cacheSize);
        }
    }

    /**
     * Returns true when a task already exists, was scheduled, or the file already holds cacheSize
     * bytes; returns false only when the request was queued because of pause. A failure reading
     * the cached length closes the file before rethrowing.
     */
    public boolean cacheStreamFile(String url, long cacheSize) throws ProxyCacheException {
        Logger.d("CacheManager", "cacheFile," + "url is :" + url);
        if (tasks.get(url) != null) {
            Logger.e("CacheManager", "cache task  already exist," + "url is :" + url);
            return true;
        }
        if (isPaused.get()) {
            pausedTaskList.add(new BaseCacheTask.CacheInfo(url, cacheSize, getUrlLock(url)));
            return false;
        }
        // The FileCache is opened only to read how many bytes are already on disk and is closed on
        // every path out of this method.
        FileCache fileCache = new FileCache(config.generateCacheFile(url), config.mDiskUsage);
        BaseCacheTask baseCacheTask = null;
        long cacheHasLength;
        try {
            cacheHasLength = fileCache.available();
        } catch (ProxyCacheException e) {
            fileCache.close(false);
            throw e;
        }
        // For example, with 300000 bytes cached and a target of 524288, a task is created with
        // 300000 passed as the length already held; with 600000 cached nothing is scheduled.
        if (cacheHasLength < cacheSize) {
            Logger.d("CacheManager", "cacheFile--start," + "url is :" + url);
            BaseCacheTask.CacheInfo data = new BaseCacheTask.CacheInfo(url, cacheSize, getUrlLock(url));
            baseCacheTask = new StreamBaseCacheTask(data, cacheHasLength, config, createTaskCallback(), this.monitor);
            baseCacheTask.setStatData(statData);
            baseCacheTask.setBusinessData(businessMap.get(url));
            // The task is put in the map before submission so a repeated call sees it even if it
            // has not started running yet.
            tasks.put(url, baseCacheTask);
            executor.submit(baseCacheTask);
        } else {
            Logger.e("CacheManager", "already complete," + "url is :" + url);
        }
        fileCache.close(false);
        return true;
    }

    /**
     * Unlike the stream path there is no disk-length check: every new M3U8 task is created with 0
     * as its starting length.
     */
    private boolean cacheM3u8File2(String url, long cacheSize) {
        if (tasks.get(url) != null) {
            Logger.e("CacheManager", "cache task  already exist," + "url is :" + url);
            return true;
        }
        BaseCacheTask baseCacheTask = null;
        if (isPaused.get()) {
            pausedTaskList.add(new BaseCacheTask.CacheInfo(url, cacheSize, getUrlLock(url)));
            return false;
        }
        LogUtils.reportTraceLog("CacheManager", "cacheM3u8File() ==== url===" + url);
        BaseCacheTask.CacheInfo cacheInfo = new BaseCacheTask.CacheInfo(url, cacheSize, getUrlLock(url));
        baseCacheTask = new M3U8BaseCacheTask(cacheInfo, 0L, config, createTaskCallback(), this.monitor);
        baseCacheTask.setStatData(statData);
        baseCacheTask.setBusinessData(businessMap.get(url));
        tasks.put(url, baseCacheTask);
        executor.submit(baseCacheTask);
        return true;
    }

    /**
     * 在异步线程中检查缓存是否过期，MP4 还对比缓存时记录的 contentLength 与当前的 contentLength，
     * 无效时删除缓存
     */
    private void checkVideoValid(final String url, final long contentLength){
        // With no stored preload info the cache cannot be validated, so it is deleted.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                PreloadInfo preloadInfo = config.mPreloadInfoStorage.get(url);
                if(preloadInfo == null){
                    deleteFileCache(url);
                    return;
                }
                boolean cacheExpired = isCacheExpired(preloadInfo.mCacheTime);
                // For M3U8 only age counts; for MP4 a stored length of 1000000 against a reported
                // contentLength of 1200000 also deletes the cache.
                boolean isVideoInvalid = cacheExpired;
                if(getVideoType(url) == VideoType.MP4){
                    isVideoInvalid = cacheExpired || preloadInfo.mLength != contentLength;
                }
                Logger.d("CacheManager", "checkVideoValid: " + cacheExpired + " isValid:" + isVideoInvalid);
                if (isVideoInvalid) {
                    deleteFileCache(url);
                }
            }
        });
    }

    /**
     * Only regular files are removed; a directory or missing path is skipped without error.
     */
    private void removeFile(File file) throws IOException {
        if (file.isFile() && file.exists()) {
            deleteFileOrThrow(file);
        }
    }

    /**
     * Raises IOException when delete() returns false on an existing file, so callers can log the
     * failure.
     */
    private static void deleteFileOrThrow(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException(String.format("File %s can't be deleted", file.getAbsolutePath()));
        }
    }

    /**
     * Cancels and unregisters a running task, and also drops a queued paused request, but the
     * paused list is only searched while the pause flag is set.
     */
    public void cancelFileCache(String url) {
        BaseCacheTask baseCacheTask = tasks.get(url);
        Logger.d("CacheManager", "cancelFileCaches  baseCacheTask:" + baseCacheTask);
        if (baseCacheTask != null) {
            baseCacheTask.cancel();
            tasks.remove(url);
        }
        BaseCacheTask.CacheInfo findResult = findPausedTask(url);
        Logger.d("CacheManager", "cancelFileCaches  isPaused.get():" + isPaused.get() + "** url=" + url + "--data=" + findResult);
        if (isPaused.get() && findResult != null) {
            pausedTaskList.remove(findResult);
            Logger.d("CacheManager", "cancelFileCaches  remove:" + "url=" + url);
        }
    }

    /**
     * Clears stored preload info first, then the whole cache root; any failure is logged and
     * swallowed.
     */
    public void deleteAllFileCache() {
        try {
            config.mPreloadInfoStorage.deleteAll();
            FileUtils.delete(config.mCacheRoot);
        } catch (Throwable e) {
            Logger.e("CacheManager", "deleteAllFileCache error:", e);
        }
    }

    /**
     * Stored preload info is deleted using the cache file's name as the key before the file itself
     * is removed.
     */
    public void deleteFileCache(String url) {
        File file = config.generateCacheFile(url);
        try {
            config.mPreloadInfoStorage.delete(file.getName());
            removeFile(file);
            LogUtils.reportTraceLog("CacheManager", "deleteFileCache() url===" + url);
        } catch (IOException e) {
            Logger.e("CacheManager", "deleteFileCache error:", e);
        }
    }

    /**
     * Returns 0 when the size cannot be read.
     */
    public long getAllFileCacheSize() {
        try {
            return FileUtils.sizeOf(config.mCacheRoot);
        } catch (Throwable e) {
            Logger.e("CacheManager", "getAllFileCacheSize error:", e);
        }
        return 0;
    }

    /**
     * With the default sizes and cacheSlot 5, a 10000 ms video gives 256000 + 5 * 10 * 1024 =
     * 307200, below 524288, so the result is min(524288, contentLength); a 600000 ms video gives
     * 3328000, above 3170304, so min(3170304, contentLength). Values within range are not capped
     * by contentLength, and a non-positive duration returns 1 MiB.
     */
    public long getCacheSize(long mp4Time, long contentLength) {
        if (mp4Time <= 0) {
            return 1024 * 1024;
        }
        float tmp = headerMp4Size + (cacheSlot * mp4Time / 1000.0f) * 1024.0f;
        long cacheTime = Math.round(tmp);
        if (cacheTime < mp4MinSize) {
            cacheTime = Math.min(mp4MinSize, contentLength);
        } else if (cacheTime > mp4MaxSize) {
            cacheTime = Math.min(mp4MaxSize, contentLength);
        }
        Logger.d("CacheManager", "getCacheSize---tmp=" + tmp + "--cacheTime=" + cacheTime);
        return cacheTime;
    }

    public boolean getIsPaused() {
        return isPaused.get();
    }

    public IVideoPreloadMonitor getMonitor() {
        return monitor;
    }

    public CopyOnWriteArrayList<BaseCacheTask.CacheInfo> getPausedTaskList() {
        return pausedTaskList;
    }

    public VideoType getVideoType(String url) {
        // Matching is literal: a URL like a.m3u8?x=1 does not end with .m3u8 and falls through to
        // MP4.
        if (url.endsWith(".mp4") || url.contains("type=mp4")) {
            return VideoType.MP4;
        } else if (url.endsWith(".m3u8")) {
            return VideoType.M3U8;
        } else {
            return VideoType.MP4;
        }
    }

    /**
     * Any non-empty cache file counts as preloaded; the validity check runs asynchronously, so
     * true may be returned for a file that the check deletes moments later.
     */
    public boolean isPreloaded(String url, long contentLength) {
        File cacheFile = config.generateCacheFile(url);
        boolean preloadSuccess = cacheFile.exists() && (cacheFile.length() > 0);
        if (preloadSuccess) {
            checkVideoValid(url, contentLength);
            return true;
        }
        return false;
    }

    /**
     * Clearing tasks after moving each CacheInfo into the paused list keeps the existing-task
     * check in cacheFile from rejecting those URLs when resume replays them.
     */
    public void pause() {
        Logger.d("CacheManager", "pause  isPaused.get():" + isPaused.get() + "--mCacheTaskList size" + tasks.size());
        if (!isPaused.get()) {
            isPaused.set(true);
            Iterator iterator = tasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Logger.d("CacheManager", "pause  entry.getKey():" + (String) entry.getKey());
                ((BaseCacheTask) entry.getValue()).pause();
                pausedTaskList.add(((BaseCacheTask) entry.getValue()).mCacheInfo);
            }
            tasks.clear();
        }
    }

    public void removeTask(String url) {
        if (!CollectionUtil.isEmpty(tasks) && !TextUtils.isEmpty(url)) {
            tasks.remove(url);
        }
    }

    /**
     * The task is submitted directly: it is not tracked in tasks, and pause and cancel do not
     * affect it. contentLength is stored in the CacheInfo's cacheSize slot.
     */
    public void requestAuthUrl(String videoUrl, long contentLength) {
        BaseCacheTask.CacheInfo data = new BaseCacheTask.CacheInfo(videoUrl, contentLength, getUrlLock(videoUrl));
        BaseCacheTask baseCacheTask = new AuthUrlRequestTask(data, config);
        baseCacheTask.setStatData(statData);
        baseCacheTask.setBusinessData(businessMap.get(videoUrl));
        executor.submit(baseCacheTask);
    }

    public void resume() {
        Logger.d("CacheManager", "resume  isPaused.get():" + isPaused.get() + "--mPausedTaskList size" + pausedTaskList.size());
        // The flag is cleared before replaying so cacheFile schedules tasks instead of queuing
        // them again; a URL queued twice yields one task because of the existing-task check, and a
        // failing entry is logged without stopping the loop.
        if (isPaused.get()) {
            isPaused.set(false);
            for (BaseCacheTask.CacheInfo data : pausedTaskList) {
                Logger.d("CacheManager", "resume  url:" + data.url);
                try {
                    cacheFile(data.url, data.cacheSize);
                } catch (ProxyCacheException e) {
                    Logger.e("CacheManager", "resume", e);
                }
            }
            pausedTaskList.clear();
        }
    }

    /**
     * Keyed by the data's URL, with a later put replacing an earlier one; tasks read it only when
     * created, so it must be set before the matching cache request.
     */
    public void setBusinessMap(VideoPreloadBusinessData businessData) {
        if (businessData != null) {
            this.businessMap.put(businessData.url, businessData);
        }
    }

    /**
     * Sets the KB of cache per second of video that getCacheSize uses.
     */
    public void setCacheSlot(float cacheSlot) {
        this.cacheSlot = cacheSlot;
    }

    public void setMonitor(IVideoPreloadMonitor monitor) {
        this.monitor = monitor;
    }

    public void setStatData(VideoPreloadStatData statData) {
        this.statData = statData;
    }

    private ReentrantLock getUrlLock(String url) {
        ReentrantLock reentrantLock = urlLockMap.get(url);
        if (reentrantLock == null) {
            reentrantLock = new ReentrantLock();
            urlLockMap.put(url, reentrantLock);
        }
        return reentrantLock;
    }

    /**
     * Returns the first queued request whose URL matches, or null.
     */
    private BaseCacheTask.CacheInfo findPausedTask(String url) {
        for (int i = 0; i < pausedTaskList.size(); i++) {
            if (TextUtils.equals(pausedTaskList.get(i).url, url)) {
                return pausedTaskList.get(i);
            }
        }

        return null;
    }

    private BaseCacheTask.TaskCallback createTaskCallback() {
        return new BaseCacheTask.TaskCallback() {
            @Override
            public void onCancel(String url) {
                tasks.remove(url);
            }

            @Override
            public void onComplete(String url) {
                tasks.remove(url);
            }

            // Nothing to do here because pause() has already moved the task's CacheInfo into the
            // paused list.
            @Override
            public void onPause(String url) {

            }
        };
    }

    private boolean isCacheExpired(long cacheTime) {
        // A cache is expired once its age in milliseconds reaches the configured threshold; an age
        // equal to the threshold counts as expired.
        boolean expired = (System.currentTimeMillis() - cacheTime) >= VideoCacheAguaConfig.getCacheExpiredTime();
        return expired;
    }

}
