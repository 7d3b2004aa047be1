/*
 * Base for cache tasks run as a Runnable. It holds the shared CacheInfo (URL, wanted size, lock),
 * the Config, a start offset and a status that other threads change through pause(), resume() and
 * cancel(). Subclasses do the work in run() and call finish() at the end, which reports COMPLETE,
 * PAUSE or CANCEL to the TaskCallback by URL. Helpers turn the X-Cache header into a hit code,
 * take the content length from a stored PreloadInfo before asking the connection, judge from the
 * URL whether it carries an auth key, save a PreloadInfo record after a fetch, and mark a
 * FileCache complete when isComplete accepts it.
 */
package com.calteno.open.video.videocache.cache;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.bean.VideoPreloadStatData;
import com.calteno.open.video.interfaces.IVideoPreloadMonitor;
import com.calteno.open.video.videocache.Config;
import com.calteno.open.video.videocache.PreloadInfo;
import com.calteno.open.video.videocache.file.FileCache;
import com.calteno.open.video.videocache.http.HttpUrlSource;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;
import com.calteno.open.video.videocache.utils.Logger;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseCacheTask implements Runnable {
    private static transient IpChange $ipChange;
    protected static final String TAG = "BaseCacheTask";
    protected VideoPreloadBusinessData mBusinessData;
    protected CacheInfo mCacheInfo;
    protected VideoPreloadStatData mStatData;
    protected TaskCallback mTaskCallBack;
    protected Config mConfig;
    /**
     * Byte offset passed in at construction; AuthUrlRequestTask always passes 0.
     */
    protected long mOffset;
    /**
     * Volatile, so writes from pause(), resume() or cancel() on one thread are seen by run() on
     * another.
     */
    protected volatile CacheTaskStatus mStatus = CacheTaskStatus.INIT;
    protected IVideoPreloadMonitor mMonitor;

    /**
     * INIT is both the start state and the state resume() returns to; finish() reports only PAUSE,
     * CANCEL and COMPLETE.
     */
    public enum CacheTaskStatus {
        INIT,
        DOWNLOADING,
        PAUSE,
        CANCEL,
        COMPLETE
    }

    public BaseCacheTask(CacheInfo cacheInfo, long offset, Config config, TaskCallback taskCallBack, IVideoPreloadMonitor monitor) {
        this.mCacheInfo = cacheInfo;
        this.mOffset = offset;
        this.mConfig = config;
        this.mTaskCallBack = taskCallBack;
        this.mMonitor = monitor;
    }

    /**
     * Fills the stat record given through setStatData and does nothing if none was set. The hint
     * is stored as text, so 2 becomes "2".
     */
    protected void buildStatData(long downloadSize, String contentType, int cacheHint) {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "48527")) {
            if (this.mStatData != null) {
                this.mStatData.downloadSize = downloadSize;
                this.mStatData.contentType = contentType;
                this.mStatData.cacheHint = String.valueOf(cacheHint);
                return;
            }
            return;
        }
        change.ipc$dispatch("48527", new Object[]{this, Long.valueOf(downloadSize), contentType, Integer.valueOf(cacheHint)});
    }

    /**
     * Only sets the status. Work already in progress stops only where the subclass checks mStatus.
     */
    public final void cancel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48530")) {
            change.ipc$dispatch("48530", new Object[]{this});
        } else {
            this.mStatus = CacheTaskStatus.CANCEL;
        }
    }

    /**
     * Without a callback nothing is reported, and INIT and DOWNLOADING are never reported. When a
     * callback exists this reads mCacheInfo.url, so a CacheInfo must be present.
     */
    protected void finish() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48531")) {
            change.ipc$dispatch("48531", new Object[]{this});
        } else if (this.mTaskCallBack != null) {
            switch (this.mStatus) {
                case COMPLETE:
                    this.mTaskCallBack.onComplete(this.mCacheInfo.url);
                    return;
                case PAUSE:
                    this.mTaskCallBack.onPause(this.mCacheInfo.url);
                    return;
                case CANCEL:
                    this.mTaskCallBack.onCancel(this.mCacheInfo.url);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Maps the X-Cache response header, ignoring case: 2 if it contains "hit", else 1 if it
     * contains "miss", else 0. A missing client, connection or header also gives 0. For example,
     * "TCP_HIT" gives 2, and a value containing both words gives 2 because "hit" is tested first.
     */
    protected int getCacheHit(HttpUrlSource client) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48533")) {
            return ((Integer) change.ipc$dispatch("48533", new Object[]{this, client})).intValue();
        }
        if (client != null && client.getConnection() != null) {
            String cacheHeader = client.getConnection().getHeaderField("X-Cache");
            if (cacheHeader != null) {
                if (cacheHeader.toLowerCase().contains("hit")) {
                    return 2;
                }
                if (cacheHeader.toLowerCase().contains("miss")) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * A stored PreloadInfo for the URL takes precedence, so no request is needed. Only when
     * nothing is stored is the client asked for its length.
     */
    protected long getContentLength(String url, HttpUrlSource client) throws ProxyCacheException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48535")) {
            return ((Long) change.ipc$dispatch("48535", new Object[]{this, url, client})).longValue();
        }
        PreloadInfo preloadInfo = this.mConfig.mPreloadInfoStorage.get(url);
        return preloadInfo != null ? preloadInfo.mLength : client.length();
    }

    public CacheTaskStatus getStatus() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "48536") ? (CacheTaskStatus) change.ipc$dispatch("48536", new Object[]{this}) : this.mStatus;
    }

    /**
     * A null or empty URL gives false.
     */
    protected boolean hasAuthorKey(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48539")) {
            return ((Boolean) change.ipc$dispatch("48539", new Object[]{this, url})).booleanValue();
        }
        Logger.d("BaseCacheTask", "hasAuthorKey--url=" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        Logger.d("BaseCacheTask", "hasAuthorKey--extension=" + extension);
        // XOR with true negates the test. "v.mp4?sign=x" yields the extension "mp4" and does not
        // end with it, so it counts as keyed. "v.mp4" ends with "mp4" and gives false. A URL with
        // no extension yields "", which every string ends with, so it also gives false.
        return true ^ url.endsWith(extension);
    }

    /**
     * By default a task is complete only when every source byte is cached; AuthUrlRequestTask
     * relaxes this to its wanted cacheSize.
     */
    protected boolean isComplete(long cacheAvailable, long sourceLength) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "48542") ? ((Boolean) change.ipc$dispatch("48542", new Object[]{this, Long.valueOf(cacheAvailable), Long.valueOf(sourceLength)})).booleanValue() : cacheAvailable == sourceLength;
    }

    /**
     * Sends the current stat record, which may be null, to the monitor if one was given.
     */
    protected void monitor() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48553")) {
            change.ipc$dispatch("48553", new Object[]{this});
        } else if (this.mMonitor != null) {
            this.mMonitor.monitorPreload(this.mStatData);
        }
    }

    public final void pause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48556")) {
            change.ipc$dispatch("48556", new Object[]{this});
        } else {
            this.mStatus = CacheTaskStatus.PAUSE;
        }
    }

    /**
     * Resets the status to INIT rather than DOWNLOADING; it only changes the status and does not
     * schedule the task again.
     */
    public final void resume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48560")) {
            change.ipc$dispatch("48560", new Object[]{this});
        } else {
            this.mStatus = CacheTaskStatus.INIT;
        }
    }

    /**
     * Records the client's length and mime type, the cache file name, the auth flag as 1 or 0, the
     * auth URL and the current time under the URL in the config storage. getContentLength later
     * reads this record instead of asking a client.
     */
    protected void saveCacheInfo(String url, boolean hasAuthor, HttpUrlSource client, String cacheFileName, String authUrl) throws ProxyCacheException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48576")) {
            change.ipc$dispatch("48576", new Object[]{this, url, Boolean.valueOf(hasAuthor), client, cacheFileName, authUrl});
        } else {
            Logger.d("BaseCacheTask", "saveCacheInfo URL:" + url + " cache info =" + cacheFileName);
            PreloadInfo preloadInfo = new PreloadInfo();
            preloadInfo.mUrl = url;
            preloadInfo.mLength = client.length();
            preloadInfo.mMime = client.getMime();
            preloadInfo.mCacheFile = cacheFileName;
            preloadInfo.mHasAuthorKey = hasAuthor ? 1 : 0;
            preloadInfo.mAuthUrl = authUrl;
            preloadInfo.mCacheTime = System.currentTimeMillis();
            this.mConfig.mPreloadInfoStorage.put(url, preloadInfo);
        }
    }

    public void setBusinessData(VideoPreloadBusinessData businessData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48584")) {
            change.ipc$dispatch("48584", new Object[]{this, businessData});
        } else {
            this.mBusinessData = businessData;
        }
    }

    public void setStatData(VideoPreloadStatData statData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48589")) {
            change.ipc$dispatch("48589", new Object[]{this, statData});
        } else {
            this.mStatData = statData;
        }
    }

    /**
     * Calls cache.complete() only when isComplete, which subclasses may override, accepts the
     * available count against the source length. The log line queries both values a second time.
     */
    protected void tryComplete(FileCache cache, HttpUrlSource source) throws ProxyCacheException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48590")) {
            change.ipc$dispatch("48590", new Object[]{this, cache, source});
            return;
        }
        boolean complete = isComplete(cache.available(), source.length());
        Log.e("BaseCacheTask", "tryComplete---cache.available()=" + cache.available() + "----length=" + source.length());
        if (complete) {
            cache.complete();
        }
    }

    /**
     * Describes one URL to cache: how many bytes are wanted and the lock that run() holds for the
     * whole task, so tasks given the same lock object run one at a time.
     */
    public static class CacheInfo implements Serializable {
        public long cacheSize;
        public ReentrantLock lock;
        public String url;

        public CacheInfo(String url, long cacheSize, ReentrantLock lock) {
            this.url = url;
            this.cacheSize = cacheSize;
            this.lock = lock;
        }
    }

    /**
     * Called by finish() with the task's URL for the matching end status.
     */
    interface TaskCallback {
        void onCancel(String url);

        void onComplete(String url);

        void onPause(String url);
    }
}
