/*
 * Runs one request against a URL on a worker thread to open the connection and mark the task done,
 * holding the shared CacheInfo lock throughout; no bytes are appended to a cache here. Status goes
 * from INIT to DOWNLOADING to COMPLETE, or to CANCEL on any exception. A task that is already
 * paused or cancelled when it starts only calls finish().
 */
package com.calteno.open.video.videocache.cache;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.videocache.Config;
import com.calteno.open.video.videocache.http.HttpUrlSource;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;
import com.calteno.open.video.videocache.utils.Logger;

public class AuthUrlRequestTask extends BaseCacheTask {
    private static transient IpChange $ipChange;

    public AuthUrlRequestTask(BaseCacheTask.CacheInfo cacheInfo, Config config) {
        // Starts at offset 0 with no callback and no monitor, so finish() reports to no one for
        // this task.
        super(cacheInfo, 0L, config, null, null);
    }

    @Override // com.calteno.open.video.videocache.cache.BaseCacheTask
    protected boolean isComplete(long cacheAvailable, long sourceLength) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48494")) {
            return ((Boolean) change.ipc$dispatch("48494", new Object[]{this, Long.valueOf(cacheAvailable), Long.valueOf(sourceLength)})).booleanValue();
        }
        // A missing CacheInfo counts as complete. Otherwise it is complete once the available
        // bytes reach the wanted cacheSize or equal the whole source; for example, 300 bytes
        // against a cacheSize of 256 is complete even when the source is 1000 bytes.
        return this.mCacheInfo == null || (cacheAvailable >= this.mCacheInfo.cacheSize || cacheAvailable == sourceLength);
    }

    @Override // java.lang.Runnable
    public void run() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48509")) {
            change.ipc$dispatch("48509", new Object[]{this});
            return;
        }
        AssertUtil.mustInNonUiThread();
        // Without a CacheInfo or its lock the task returns at once, leaving the status at its
        // current value and calling no finish().
        if (this.mCacheInfo == null || this.mCacheInfo.lock == null) {
            return;
        }
        Logger.d("BaseCacheTask", "cache task  running url is  :" + this.mCacheInfo.url + "--status=" + this.mStatus + "---offset=" + this.mOffset);
        try {
            this.mCacheInfo.lock.lock();
            if (this.mStatus == CacheTaskStatus.CANCEL || this.mStatus == CacheTaskStatus.PAUSE) {
                finish();
            } else {
                this.mStatus = CacheTaskStatus.DOWNLOADING;
                HttpUrlSource client = new HttpUrlSource(this.mCacheInfo.url, this.mConfig.mHeaderInjector, this.mConfig.mSourceInjector);
                client.setBusinessData(this.mBusinessData);
                try {
                    client.open(0L);
                    // Promotes to COMPLETE only if no pause() or cancel() from another thread
                    // changed the volatile status while open() ran.
                    if (this.mStatus == CacheTaskStatus.DOWNLOADING) {
                        this.mStatus = CacheTaskStatus.COMPLETE;
                    }
                } catch (Exception e2) {
                    Logger.e("BaseCacheTask", "err", e2);
                    this.mStatus = CacheTaskStatus.CANCEL;
                } finally {
                    try {
                        // finish() runs before close(), so the callback has already been made even
                        // if close() throws.
                        finish();
                        client.close();
                    } catch (ProxyCacheException e) {
                        e.printStackTrace();
                        Logger.e("BaseCacheTask", "finaly", e);
                    }
                }
            }
        } finally {
            // Released on every path once lock() has returned, including the early finish()
            // branch.
            this.mCacheInfo.lock.unlock();
        }
    }
}
