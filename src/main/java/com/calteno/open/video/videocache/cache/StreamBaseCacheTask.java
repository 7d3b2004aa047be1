/*
 * Downloads a video URL into a file cache up to the entry's cacheSize, resuming from the bytes the
 * file already holds. run keeps the CacheInfo lock for the whole download, so tasks on the same
 * CacheInfo run one after another. Bytes flow from an HttpUrlSource opened at the cached length
 * into a FileCache in 8192-byte chunks while the status stays DOWNLOADING. Then statistics are
 * built, the cache info is saved, the file is closed and finish is called.
 */
package com.calteno.open.video.videocache.cache;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.interfaces.IVideoPreloadMonitor;
import com.calteno.open.video.videocache.Config;
import com.calteno.open.video.videocache.file.FileCache;
import com.calteno.open.video.videocache.http.HttpUrlSource;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;
import com.calteno.open.video.videocache.utils.Logger;

public class StreamBaseCacheTask extends BaseCacheTask {
    public StreamBaseCacheTask(CacheInfo cacheInfo, long offset, Config config, TaskCallback callback, IVideoPreloadMonitor monitor) {
        super(cacheInfo, offset, config, callback, monitor);
    }

    /**
     * Complete once cacheSize bytes or the whole resource are cached: with cacheSize 1 MB, 1 MB of
     * a 5 MB video counts, as does 300 KB of a 300 KB video, but 300 KB of 5 MB does not.
     */
    @Override
    protected boolean isComplete(long localCacheLength, long totalLength) {
        if (localCacheLength < mCacheInfo.cacheSize && localCacheLength != totalLength) {
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        AssertUtil.mustInNonUiThread();
        Logger.d("BaseCacheTask", "cache task  running url is  :" + mCacheInfo.url + "--status=" + mStatus + "---offset=" + mOffset);
        // Released only in the outer finally, after the file is closed and finish has run.
        mCacheInfo.lock.lock();
        try {
            if (mStatus == CacheTaskStatus.CANCEL || mStatus == CacheTaskStatus.PAUSE) {
                finish();
                return;
            }
            mStatus = CacheTaskStatus.DOWNLOADING;
            HttpUrlSource httpUrlSource = new HttpUrlSource(mCacheInfo.url, mConfig.mHeaderInjector, mConfig.mSourceInjector);
            httpUrlSource.setBusinessData(mBusinessData);
            FileCache cache = null;
            try {
                cache = new FileCache(mConfig.generateCacheFile(mCacheInfo.url), mConfig.mDiskUsage);
                long available = cache.available();
                // Resumes from the end of the file, not from the offset passed to the constructor;
                // mOffset then grows by each chunk read.
                mOffset = available;
                Logger.d("BaseCacheTask", "start cache task url is  :" + mCacheInfo.url + "--status=" + mStatus + "---offset=" + mOffset + "---available=" + available);
                httpUrlSource.open(available);
                final byte[] buffer = new byte[8192];
                int readBytes;
                // The status is read before each chunk, so changing it stops the loop after the
                // current chunk.
                while (mStatus == CacheTaskStatus.DOWNLOADING && (readBytes = httpUrlSource.read(buffer)) != -1) {
                    long localAvailable = cache.available();
                    // Checked before appending, so a full chunk may push the file up to 8191 bytes
                    // past cacheSize.
                    if (localAvailable < mCacheInfo.cacheSize) {
                        cache.append(buffer, readBytes);
                    } else {
                        break;
                    }
                    Logger.d("BaseCacheTask", "***** cache task  running url is  :" + mCacheInfo.url + "--status=" + mStatus + "---offset=" + mOffset);
                    mOffset += readBytes;
                }

                // A status changed during the loop is kept and no statistics are built; the full
                // length is reported only if the whole resource is cached.
                if (mStatus == CacheTaskStatus.DOWNLOADING) {
                    mStatus = CacheTaskStatus.COMPLETE;
                    boolean isFinish = cache.available() == httpUrlSource.length();
                    int cacheHit = getCacheHit(httpUrlSource);
                    buildStatData(isFinish ? httpUrlSource.length() : cache.available(), "mp4", cacheHit);
                    monitor();
                }

            } catch (Exception e) {
                Logger.e("BaseCacheTask", "err", e);
                // The finally block still saves info for and closes whatever was written.
                mStatus = CacheTaskStatus.CANCEL;
            } finally {
                try {
                    if (cache != null) {
                        Logger.d("BaseCacheTask", "***** finish url is  :" + mCacheInfo.url + "--status=" + mStatus + "---file length=" + cache.available());
                        // The cache info is saved before the file is closed, on both the success
                        // and the failure path. A failure here is only logged; the file is still
                        // closed and the task still finishes.
                        try {
                            tryComplete(cache, httpUrlSource);
                            saveCacheInfo(mCacheInfo.url, false, httpUrlSource, cache.getFile().getName(), null);
                        } catch (ProxyCacheException e) {
                            e.printStackTrace();
                            Logger.e("BaseCacheTask", "finaly", e);
                        }
                        cache.close(false);
                    }
                    finish();
                    httpUrlSource.close();
                } catch (ProxyCacheException e) {
                    e.printStackTrace();
                    Logger.e("BaseCacheTask", "finaly", e);

                }
            }
        } finally {
            mCacheInfo.lock.unlock();
        }
    }
}
