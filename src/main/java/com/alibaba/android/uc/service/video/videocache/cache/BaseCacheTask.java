/*
 * Base for runnable caching tasks that carry a URL's CacheInfo, a start offset, the shared Config
 * and a callback. Other threads steer a task through the volatile status with cancel, pause and
 * resume. A subclass's run is expected to call finish, which reports the status the task ended in
 * to the callback. The helpers read and store PreloadInfo records and mark a FileCache complete
 * once it holds the whole source.
 */
package com.alibaba.android.uc.service.video.videocache.cache;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.android.uc.service.video.videocache.Config;
import com.alibaba.android.uc.service.video.videocache.PreloadInfo;
import com.alibaba.android.uc.service.video.videocache.file.FileCache;
import com.alibaba.android.uc.service.video.videocache.http.HttpUrlSource;
import com.alibaba.android.uc.service.video.videocache.http.httpproxy.ProxyCacheException;
import com.calteno.open.video.videocache.utils.Logger;

import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseCacheTask implements Runnable {
    protected static final String TAG = "BaseCacheTask";
    protected Config mConfig;
    protected CacheInfo mCacheInfo;
    /**
     * Byte position the task starts from; the manager passes the bytes already on disk for stream
     * files and 0 for M3U8.
     */
    protected long mOffset;
    protected TaskCallback mTaskCallBack;

    /**
     * Volatile, so a status written by cancel, pause or resume on another thread is visible to the
     * thread running the task.
     */
    protected volatile CacheTaskStatus mStatus = CacheTaskStatus.INIT;

    // Prefers the length stored with the preload info, falls back to the source length
    protected long getContentLength(String url, HttpUrlSource httpSource) throws ProxyCacheException {
        PreloadInfo preloadInfo = mConfig.mPreloadInfoStorage.get(url);
        if (preloadInfo != null) {
            return preloadInfo.mLength;
        }
        return httpSource.length();
    }

    public final void cancel(){
        mStatus = CacheTaskStatus.CANCEL;
    }

    public final void pause(){
        mStatus = CacheTaskStatus.PAUSE;
    }

    public final void resume(){
        // Resuming only sets INIT again; it does not resubmit the task to any executor.
        mStatus = CacheTaskStatus.INIT;
    }

    public CacheTaskStatus getStatus() {
        return mStatus;
    }

    public static class CacheInfo {
        public String url;
        public long cacheSize;
        /**
         * Per-URL lock handed out by the manager, so tasks for the same URL share one lock object.
         */
        public ReentrantLock lock;

        public CacheInfo(String url, long cacheSize, ReentrantLock lock) {
            this.url = url;
            this.cacheSize = cacheSize;
            this.lock = lock;
        }
    }

    public BaseCacheTask(CacheInfo cacheInfo, long offset, Config config, TaskCallback taskCallback){
        this.mCacheInfo = cacheInfo;
        this.mOffset = offset;
        this.mConfig = config;
        this.mTaskCallBack = taskCallback;
    }

    protected void finish(){
        if (mTaskCallBack == null){
            return;
        }
        // INIT and DOWNLOADING have no case, so a task that ends in either state sends no
        // callback.
        switch (mStatus){
            case PAUSE:
                mTaskCallBack.onPause(mCacheInfo.url);
                break;
            case CANCEL:
                mTaskCallBack.onCancel(mCacheInfo.url);
                break;
            case COMPLETE:
                mTaskCallBack.onComplete(mCacheInfo.url);
                break;
         }
    }

    protected void saveCacheInfo(String url, boolean hasAuthorKey, HttpUrlSource httpSource,String cacheFile) throws ProxyCacheException{

        Logger.d(TAG,"saveCacheInfo URL:"+url + " cache info ="+ cacheFile);
        PreloadInfo preFileInfo = new PreloadInfo();
        preFileInfo.mUrl = url;
        // Length and mime are read from the source at save time; getContentLength later prefers
        // this stored length over asking the source again.
        preFileInfo.mLength = httpSource.length();
        preFileInfo.mMime = httpSource.getMime();
        preFileInfo.mCacheFile = cacheFile;
        preFileInfo.mHasAuthorKey = hasAuthorKey ? 1 : 0;
        preFileInfo.mCacheTime = System.currentTimeMillis();
        mConfig.mPreloadInfoStorage.put(url, preFileInfo);

    }

    protected boolean hasAuthorKey(String url){
        Logger.d(TAG,"hasAuthorKey--url="+url);
        if(!TextUtils.isEmpty(url)){
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            Logger.d(TAG,"hasAuthorKey--extension="+extension);
            // getFileExtensionFromUrl drops any query, so for "a.mp4?k=1" it gives "mp4" and the
            // URL does not end with it, so the result is true. With no extension it gives "",
            // every string ends with "", and the result is false.
            if(!url.endsWith(extension)){
                return true;
            }
        }
        return false;
    }


    protected void tryComplete(FileCache cache, HttpUrlSource source) throws ProxyCacheException {
        // The cache is marked complete only on an exact match of bytes on disk against the source
        // length; fewer bytes leave it open.
        boolean iscomplete = isComplete(cache.available() , source.length());
        Log.e(TAG,"tryComplete---cache.available()="+cache.available()+"----length="+source.length());
        if (iscomplete) {
            cache.complete();
        }
    }

    protected boolean isComplete(long available, long length) {
        return available == length;
    }


    interface TaskCallback {
        void onPause(String url);

        void onCancel(String url);

        void onComplete(String url);
    }

    public enum CacheTaskStatus {
        INIT, DOWNLOADING, PAUSE, CANCEL, COMPLETE;
    }
}
