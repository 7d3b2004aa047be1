/*
 * Pools up to ten cleared StringBuilders in a thread-safe queue for reuse. obtain takes one from
 * the pool or allocates a new one, cacheStringBuilder returns one, and onTrimMemory empties the
 * pool when a remote switch allows.
 */
package com.alibaba.doraemon.impl.trace

import com.alibaba.android.agua.export.AguaEntry
import com.calteno.open.foundation.utils.lang.AssertUtil

import java.util.concurrent.LinkedBlockingQueue

object StringBuilderPool {

    // 如果外部使用非 obtain 得到的 StringBuilder，cache会使得那块内存无法回收
    private const val CACHE_SIZE = 10
    private val mStringPools = LinkedBlockingQueue<StringBuilder>()

    fun cacheStringBuilder(log: StringBuilder) {
        if (mStringPools.size < CACHE_SIZE) {
            // Cleared before pooling so the next obtain gets an empty builder; ones beyond the
            // limit are simply dropped.
            log.setLength(0)
            mStringPools.offer(log)
        }
    }

    fun onTrimMemory() {
        try {
            // Remote switch, true by default; a lookup or cast failure is passed to AssertUtil and
            // leaves the pool as it is.
            val enable = AguaEntry.getInstance().getDictValue("crash_handle","trim_mem",true) as Boolean
            if(enable){
                mStringPools.clear()
            }
        }catch (e:Throwable){
            AssertUtil.fail(e)
        }
    }

    private const val DEFAULT_CAPACITY = 1024
    @JvmOverloads
    fun obtain(capacity: Int = DEFAULT_CAPACITY): StringBuilder {
        val log: StringBuilder? = mStringPools.poll()
        return if (log != null) {
            log.setLength(0)
            log
        } else {
            StringBuilder(capacity)
        }
    }
}
