/*
 * Delivers a CacheEntry to one caller. onReady stores the entry and forwards it to the registered
 * callback. call(callback) answers at once if the entry is already there, or otherwise registers
 * the callback and, in the foreground, schedules a timeout check. All three methods synchronize on
 * the instance.
 */
package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.rlog.RLog

/**
 * 预请求数据对象,可以注册监听，在数据加载完成时调用
 */
class PreResponse(var request: TargetRequest) : OnCacheCallback {

    var cacheEntry: CacheEntry? = null
    /**
     * Holds a single callback; a second call before the entry arrives replaces the first.
     */
    var mCacheCallback: OnCacheCallback? = null
    /**
     * Set by onReady on the delivering thread and read by the delayed timeout task, hence
     * volatile.
     */
    @Volatile
    private var hasCallback: Boolean = false

    @Synchronized
    fun call(callback: OnCacheCallback) {
        if (cacheEntry != null) {
            RLog.i("prefetch", "request", "callback cache on call ${request.url}")
            callback.onReady(cacheEntry)
            // The false flag marks an entry that was already present; onReady passes true when
            // delivery had to wait.
            PreFetchMonitor.takePreRequestSuccess(request.url, false, cacheEntry)
        } else {
            RLog.i("prefetch", "request", "${request.url} cache not exist,wait")
            mCacheCallback = callback
            if (AppLifeCycleMonitor.isForeground()) {
                // The task runs after 60000 ms and reports failure only if onReady has not
                // delivered to a callback by then.
                ThreadManager.postDelayed(2, Runnable {
                    if (!hasCallback) {
                        PreFetchMonitor.takePreRequestFail(request.url)
                        PreFetchMonitor.alarm("timeout", this@PreResponse.request.url)
                        AssertUtil.fail("pre request is timeout")
                    }
                }, 60000)
            }
        }
    }

    /**
     * 直接获取缓存
     * 注意：该方法可能会导致主线程阻塞
     */
    @Synchronized
    fun call(): CacheEntry? {
        // Returns at once without waiting; the result is null until onReady has run.
        if (cacheEntry != null) {
            RLog.i("prefetch", "take", "${request.url} call sync")
        }
        return cacheEntry
    }

    @Synchronized
    override fun onReady(cacheEntry: CacheEntry?) {
        this.cacheEntry = cacheEntry
        mCacheCallback?.onReady(cacheEntry)
        if (mCacheCallback != null) {
            RLog.i("prefetch", "take", "${request.url} cache ready")
            PreFetchMonitor.takePreRequestSuccess(request.url, true, cacheEntry)
            hasCallback = true
        }
    }

}
