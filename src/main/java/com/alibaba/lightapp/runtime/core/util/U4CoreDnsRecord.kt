/*
 * Keeps, for the process, the resolved DNS of the five most recently used hosts in a lazily
 * created LruCache. Recording an existing host replaces its entry, getDns returns "" for an
 * unknown host, and getCacheString turns a snapshot into JSON.
 */
package com.alibaba.lightapp.runtime.core.util

import android.util.LruCache
import com.calteno.open.foundation.utils.codec.GsonUtil
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

class U4CoreDnsRecord {

    /**
     * Every entry counts as size 1, so recording a sixth distinct host evicts the least recently
     * used one.
     */
    private val cacheLazy: Lazy<LruCache<String, U4CoreDnsRecordItem>> = lazy { LruCache<String, U4CoreDnsRecordItem>(5) }
    val cache: LruCache<String, U4CoreDnsRecordItem>
        get() {
            return cacheLazy.value
        }

    fun getCacheString(): String {
        return GsonUtil.toJson(cache.snapshot())
    }

    fun getDns(host: String): String {
        return cache.get(host)?.dns ?: ""
    }

    fun recordDns(host: String, dns: String) {
        cache.put(host, U4CoreDnsRecordItem(host, dns))
    }

    companion object {
        private val instanceLazy: Lazy<U4CoreDnsRecord> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { U4CoreDnsRecord() }
        val instance: U4CoreDnsRecord
            get() {
                return instanceLazy.value
            }
    }
}
