/*
 * Downloads a URL into a file-backed cache up to a byte limit, on a worker thread. run takes the
 * CacheInfo lock and resumes from the bytes already on disk. It then streams 8 KB chunks from an
 * HttpUrlSource into a FileCache until it reaches the limit, reaches the end of the source, or
 * sees a status change, and finally records the outcome and releases both ends. mStatus is read
 * between chunks, so setting it away from DOWNLOADING stops the copy.
 */
package com.alibaba.android.uc.service.video.videocache.cache;

import com.alibaba.android.uc.service.video.videocache.Config;
import com.alibaba.android.uc.service.video.videocache.file.FileCache;
import com.alibaba.android.uc.service.video.videocache.http.HttpUrlSource;
import com.alibaba.android.uc.service.video.videocache.http.httpproxy.ProxyCacheException;
import com.calteno.open.video.videocache.utils.Logger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class StreamBaseCacheTask extends BaseCacheTask {
    private static transient IpChange $ipChange;

    public StreamBaseCacheTask(CacheInfo cacheInfo, long offset, Config config, TaskCallback callback) {
        super(cacheInfo, offset, config, callback);
    }

    /**
     * True once offset reaches the cache limit or equals the source length. With cacheSize
     * 1,000,000, offset 1,000,000 gives true. With sourceLength 400,000 and offset 400,000 it is
     * also true, even though that is below the limit.
     */
    @Override
    protected boolean isComplete(long offset, long sourceLength) {
        //+++if_debug+++
        IpChange $ipChange = StreamBaseCacheTask.$ipChange;
        // When $ipChange supports this method key, the call is handed to it with the receiver and
        // arguments, its result is returned, and the body below does not run.
        if (AndroidInstantRuntime.support($ipChange, "98400")) {
            return (Boolean) $ipChange.ipc$dispatch("98400", new Object[]{
                    this,offset,sourceLength
            });
        }
        //---if_debug---

        return offset >= mCacheInfo.cacheSize || offset == sourceLength;
    }

    @Override
    public void run() {
        //+++if_debug+++
        IpChange $ipChange = StreamBaseCacheTask.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98401")) {
            $ipChange.ipc$dispatch("98401", new Object[]{
                    this
            });
            return;
        }
        //---if_debug---

        AssertUtil.mustInNonUiThread();
        Logger.d("BaseCacheTask", "cache task  running url is  :" + mCacheInfo.url + "--status=" + mStatus + "---offset=" + mOffset);
        // Held for the whole run, cleanup included, so any other holder of this CacheInfo lock
        // waits until the file is closed and finish has run.
        mCacheInfo.lock.lock();
        try {
            // A task paused or cancelled before it started still calls finish, but opens no source
            // and touches no file.
            if (mStatus == CacheTaskStatus.CANCEL || mStatus == CacheTaskStatus.PAUSE) {
                finish();
                return;
            }
            mStatus = CacheTaskStatus.DOWNLOADING;
            HttpUrlSource source = new HttpUrlSource(mCacheInfo.url, mConfig.mSourceInjector);
            FileCache cache = null;
            try {
                cache = new FileCache(mConfig.generateCacheFile(mCacheInfo.url), mConfig.mDiskUsage);
                long available = cache.available();
                // This is the resume point: bytes already in the cache file are not fetched again,
                // and source.open is asked to start at that same position.
                mOffset = available;
                Logger.d("BaseCacheTask", "start cache task url is  :" + mCacheInfo.url + "--status=" + mStatus + "---offset=" + mOffset+ "---available="+available);
                source.open(available);
                byte[] buffer = new byte[8192];
                int readBytes;
                while (mStatus == CacheTaskStatus.DOWNLOADING && (readBytes = source.read(buffer)) != -1) {
                    // Checked after the read and before the append, so the file can pass cacheSize
                    // by up to one chunk. With cacheSize 10,000 and 8,192 on disk, another 8,192
                    // are appended to reach 16,384, and the chunk from the next read is dropped.
                    if (cache.available() >= mCacheInfo.cacheSize) {
                        break;
                    }
                    cache.append(buffer, readBytes);
                    Logger.d("BaseCacheTask", "***** cache task  running url is  :" + mCacheInfo.url + "--status=" + mStatus + "---offset=" + mOffset);
                    mOffset += readBytes;
                }
                // Only a task still in DOWNLOADING becomes COMPLETE, so a pause or cancel set
                // during the copy is kept. Any exception instead sets CANCEL below.
                if (mStatus == CacheTaskStatus.DOWNLOADING) {
                    mStatus = CacheTaskStatus.COMPLETE;
                }
            } catch (Exception e) {
                Logger.e("BaseCacheTask", "err", e);
                mStatus = CacheTaskStatus.CANCEL;
            } finally {
                // These steps run on every path, in this order. A ProxyCacheException from
                // tryComplete or saveCacheInfo is only logged and the remaining steps still run;
                // one from a later step stops the rest and is only logged. If the FileCache was
                // never created, only finish() and source.close() run.
                try {
                    if (cache!=null){
                        Logger.d("BaseCacheTask", "***** finish url is  :" + mCacheInfo.url + "--status=" + mStatus + "---file length=" + cache.available());
                        try {
                            tryComplete(cache, source);
                            saveCacheInfo(mCacheInfo.url, false, source, cache.getFile().getName());
                        } catch (ProxyCacheException e) {
                            e.printStackTrace();
                            Logger.e("BaseCacheTask", "finaly", e);
                        }
                        cache.close(false);
                    }
                    finish();
                    source.close();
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
