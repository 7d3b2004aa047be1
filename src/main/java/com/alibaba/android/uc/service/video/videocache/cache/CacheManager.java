/*
 * Starts, pauses, resumes and cancels background caching of video URLs, and checks or deletes
 * files cached earlier. cacheFile routes a URL by its type to a stream task or an M3U8 task, and
 * keeps at most one live task per URL in cacheTasks. The task callbacks remove that entry when a
 * task completes or is cancelled. While paused, requests and paused tasks go to pausedTasks as
 * CacheInfo, and resume replays them through cacheFile. Each URL's lock comes from lockMap, so
 * every CacheInfo for that URL holds the same lock.
 */
package com.alibaba.android.uc.service.video.videocache.cache;

import android.text.TextUtils;

import com.alibaba.android.uc.service.video.videocache.Config;
import com.alibaba.android.uc.service.video.videocache.PreloadInfo;
import com.alibaba.android.uc.service.video.videocache.VideoType;
import com.alibaba.android.uc.service.video.videocache.file.FileCache;
import com.alibaba.android.uc.service.video.videocache.http.httpproxy.ProxyCacheException;
import com.alibaba.android.uc.service.video.videocache.http.threadpool.DefaultThreadPoolFactory;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class CacheManager {

    private Config config;

    private ConcurrentHashMap<String, BaseCacheTask> cacheTasks = new ConcurrentHashMap<>();

    private CopyOnWriteArrayList<BaseCacheTask.CacheInfo> pausedTasks = new CopyOnWriteArrayList<>();

    private AtomicBoolean isPaused = new AtomicBoolean(false);

    /**
     * Pool size is kept between 2 and 4: 8 CPUs gives min(7,4)=4, and 2 CPUs gives min(1,4)=1,
     * raised to 2.
     */
    private static final int threadCount = Math.max(2, Math.min(DefaultThreadPoolFactory.CPU_COUNT - 1, 4));
    private ExecutorService executor;
    private final Map<String, ReentrantLock> lockMap = new WeakHashMap<>();
    private float cacheSlot = 0.85f;
    public static final int CACHE_TS_COUNT = 1;


    public CacheManager(Config config) {
        this.config = config;
        // Created with LIFO queue processing, so the most recently submitted tasks are taken
        // before older queued ones.
        executor = DefaultThreadPoolFactory.createExecutor(threadCount, 3, DefaultThreadPoolFactory.QueueProcessingType.LIFO);
    }

    public void cacheFile(final String url, final long cacheSize) throws ProxyCacheException {
        VideoType videoType = getVideoType(url);
        if(videoType == VideoType.MP4){
            cacheStreamFile(url,cacheSize);
        }else{
            cacheM3u8(url, cacheSize);
        }
    }

    /**
     * Returns true when a task already exists, one is started, or the file already holds cacheSize
     * bytes, and returns false only when the request was queued because caching is paused.
     */
    public boolean cacheStreamFile(final String url, final long cacheSize) throws ProxyCacheException {
        Logger.d("CacheManager","cacheFile,url is :"+url);
        BaseCacheTask baseCacheTask = cacheTasks.get(url);
        if (baseCacheTask != null) {
            Logger.e("CacheManager","cache task  already exist,url is :"+url);
            return true;
        }
        if (isPaused.get()) {
            pausedTasks.add(new BaseCacheTask.CacheInfo(url,cacheSize, getLock(url)));
            return false;
        }
        // The FileCache is opened only to measure the bytes already on disk and is closed on both
        // the error path and the normal path.
        FileCache cache = new FileCache(config.generateCacheFile(url), config.mDiskUsage);
        long cacheFileSize;
        try {
            cacheFileSize = cache.available();
        } catch (ProxyCacheException e) {
            cache.close(false);
            throw e;
        }
        // A new task resumes from the existing file size as its offset; a file already at or past
        // cacheSize starts nothing.
        if (cacheFileSize < cacheSize) {
            Logger.d("CacheManager","cacheFile--start,url is :"+url);
            BaseCacheTask.CacheInfo cacheInfo = new BaseCacheTask.CacheInfo(url,cacheSize, getLock(url));
            baseCacheTask = new StreamBaseCacheTask(cacheInfo, cacheFileSize, config, createTaskCallback());
            cacheTasks.put(url, baseCacheTask);
            executor.submit(baseCacheTask);
        } else {
            Logger.e("CacheManager","already complete,url is :"+url);
        }
        cache.close(false);
        return  true;
    }
    /**
     * Unlike stream files, no on-disk size is checked here, and the task always starts at offset
     * 0.
     */
    private boolean cacheM3u8(String url, long cacheSize) {
        BaseCacheTask baseCacheTask = cacheTasks.get(url);
        if (baseCacheTask != null) {
            Logger.e("CacheManager", "cache task  already exist,url is :" + url);
            return true;
        }
        if (isPaused.get()) {
            pausedTasks.add(new BaseCacheTask.CacheInfo(url, cacheSize, getLock(url)));
            return false;
        }
        BaseCacheTask.CacheInfo cacheInfo = new BaseCacheTask.CacheInfo(url, cacheSize, getLock(url));
        baseCacheTask = new M3U8BaseCacheTask(cacheInfo, 0, config, createTaskCallback());
        cacheTasks.put(url, baseCacheTask);
        executor.submit(baseCacheTask);
        return true;
    }

    /**
     * Reuses the lock stored for the URL, so concurrent requests for one URL synchronize on the
     * same ReentrantLock.
     */
    private ReentrantLock getLock(String url) {
        ReentrantLock lock = lockMap.get(url);
        if (lock == null) {
            lock = new ReentrantLock();
            lockMap.put(url, lock);
        }
        return lock;
    }

    /**
     * Returns the first queued entry with a matching URL, or null when none matches.
     */
    private BaseCacheTask.CacheInfo findPausedCacheInfo(String url){
        for(int i = 0 ; i < pausedTasks.size();i++){
            if (TextUtils.equals(pausedTasks.get(i).url,url)){
                return pausedTasks.get(i);
            }
        }
        return null;
    }

    private BaseCacheTask.TaskCallback createTaskCallback() {
        return new BaseCacheTask.TaskCallback() {
            @Override
            public void onPause(String url) {
            }

            @Override
            public void onCancel(String url) {
                // Removing the entry lets a later cacheFile call for this URL start a fresh task.
                cacheTasks.remove(url);
            }

            @Override
            public void onComplete(String url) {
                cacheTasks.remove(url);
            }
        };
    }


    public void cancelFileCache(String url) {
        BaseCacheTask baseCacheTask = cacheTasks.get(url);
        Logger.d("CacheManager","cancelFileCaches  baseCacheTask:"+baseCacheTask);
        if (baseCacheTask != null) {
            baseCacheTask.cancel();
            // The entry is removed immediately rather than waiting for onCancel, so a new request
            // for the URL is not rejected as a duplicate while the old task winds down.
            cacheTasks.remove(url);
        }
        BaseCacheTask.CacheInfo data = findPausedCacheInfo(url);
        Logger.d("CacheManager","cancelFileCaches  isPaused.get():"+isPaused.get()+"** url="+url+"--data="+data);
        // The queue is only searched while paused, since resume empties it.
        if (isPaused.get() && data != null){
            pausedTasks.remove(data);
            Logger.d("CacheManager","cancelFileCaches  remove:url="+url);
        }
    }

    public void deleteFileCache(String url) {
        File cacheFile = config.generateCacheFile(url);
        try {
            // The preload record is deleted before the file; an IOException from either step is
            // logged and not rethrown.
            config.mPreloadInfoStorage.delete(cacheFile.getName());
            deleteFile(cacheFile);
        } catch (IOException e) {
            Logger.e("CacheManager","deleteFileCache error:", e);
        }

    }

    private void deleteFile(File file) throws IOException {
        // Only regular files are deleted; a directory at that path is left alone.
        if (file.isFile() && file.exists()) {
            deleteOrThrow(file);
        }
    }

    private static void deleteOrThrow(File file) throws IOException {
        if (file.exists()) {
            boolean success = file.delete();
            if (!success) {
                throw new IOException(String.format("File %s can't be deleted", file.getAbsolutePath()));
            }
        }
    }

    private boolean isCacheExpired(long cacheTime){
        // Seven days in milliseconds, 604,800,000, which still fits in an int.
        long maxCacheSurvivalTime = 7 * 24 * 60 * 60 * 1000;
        return  (System.currentTimeMillis() - cacheTime) >= maxCacheSurvivalTime;
    }


    public boolean isPreloaded(String url, long totalDuratuion) {
        File cacheFile = config.generateCacheFile(url);
        // The answer depends only on a non-empty file existing now; the validity check runs later
        // on another thread and may delete the file after true is returned.
        boolean isFullCacheExit = (cacheFile.exists() && cacheFile.length() > 0);
        if (isFullCacheExit) {
            checkCacheValidity(url, totalDuratuion);
            return true;
        }
        return false;
    }

    public void setCacheSlot(float cacheSlot) {
        this.cacheSlot = cacheSlot;
    }

    public VideoType getVideoType(String url){
        // The MP4 test runs first, so "x.m3u8?type=mp4" counts as MP4, and any URL that matches
        // neither test is also handled as MP4.
        if (url.endsWith(".mp4") || url.contains("type=mp4")) {
            return VideoType.MP4;
        } else if (url.endsWith(".m3u8")) {
            return VideoType.M3U8;
        } else {
            return VideoType.MP4;
        }
    }

    // Deletes the cached file in the background when it has no preload info, is expired or (for MP4) has a different length
    private void checkCacheValidity(final String url, final long totalDuratuion) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                PreloadInfo preloadInfo = config.mPreloadInfoStorage.get(url);
                if (preloadInfo == null) {
                    deleteFileCache(url);
                } else {
                    boolean isExpired = isCacheExpired(preloadInfo.mCacheTime);
                    // Here isValid true means the cache is stale and must be deleted.
                    boolean isValid = isExpired;
                    VideoType videoType = getVideoType(url);
                    if (videoType == VideoType.MP4) {
                        // Compares the stored byte length with the caller's totalDuratuion
                        // argument; any mismatch deletes the MP4 cache.
                        isValid = (isValid || (preloadInfo.mLength != totalDuratuion));
                    }
                    Logger.d("CacheManager", "checkVideoValid: " + isExpired + " isValid:" + isValid);
                    if (isValid){
                        deleteFileCache(url);
                    }
                }

            }
        });
    }


    /**
     * Returns 1 MiB (1,048,576) for a non-positive duration. Otherwise it computes cacheSlot ×
     * seconds × 1024 + 256000 and clamps the result to [524288, 3170304]. max only caps a clamped
     * value. With 0.85 and 10,000 ms the sum is 264,704, which is raised to min(524288, max). With
     * 600,000 ms it is 778,240, which is returned as is.
     */
    public long getCacheSize(long currentDuration, long max){
        if(currentDuration<=0){
            return 1*1024*1024;
        }
        final int KB = 1024;
        float tmp = cacheSlot * currentDuration / 1000.0f * KB + 256000;
        long cacheTime = Math.round(tmp);
        if(cacheTime<524288){
            cacheTime = Math.min(524288,max);
        }else if(cacheTime>3170304){
            cacheTime = Math.min(3170304,max);
        }
        Logger.d("CacheManager","getCacheSize---tmp="+tmp+"--cacheTime="+cacheTime);
        return cacheTime;
    }

    //暂停所有缓存任务
    public void pause(){
        Logger.d("CacheManager", "pause  isPaused.get():" + isPaused.get() + "--mCacheTaskList size" + cacheTasks.size());
        // A repeated pause returns early, so tasks are not queued twice.
        if (isPaused.get()) {
            return;
        }
        isPaused.set(true);
        for (Map.Entry<String, BaseCacheTask> entry : cacheTasks.entrySet()) {
            Logger.d("CacheManager","pause  entry.getKey():"+entry.getKey());
            entry.getValue().pause();
            // Each task is flagged PAUSE and its CacheInfo is queued. Clearing the map afterwards
            // means later requests see no existing task and are queued while paused.
            pausedTasks.add(entry.getValue().mCacheInfo);
        }
        cacheTasks.clear();
    }

    public void resume(){
        Logger.d("CacheManager", "resume  isPaused.get():" + isPaused.get() + "--mPausedTaskList size" + pausedTasks.size());
        if (!isPaused.get()) {
            return;
        }
        // The flag is cleared before the replay so that cacheFile starts tasks instead of queueing
        // them again. Stream files are re-measured, so each one resumes at its current size or is
        // skipped once it holds cacheSize bytes.
        isPaused.set(false);
        for (BaseCacheTask.CacheInfo cacheInfo : pausedTasks) {
            Logger.d("CacheManager","resume  url:"+cacheInfo.url);
            try {
                cacheFile(cacheInfo.url, cacheInfo.cacheSize);
            } catch (ProxyCacheException e) {
                Logger.e("CacheManager", "resume", e);
            }
        }
        // The queue is emptied only after every entry has been replayed; a failed entry is logged
        // and dropped.
        pausedTasks.clear();
    }


}
