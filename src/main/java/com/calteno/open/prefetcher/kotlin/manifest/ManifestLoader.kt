/*
 * Collects prefetch requests built from manifest entries and releases them to PreFetcher by update
 * type. addApiRequest and addHttpRequest queue requests and register their URLs with ManifestCache
 * when the entry's prefetch_type names the matching PreFetchType. notifyUpdate hands every queued
 * request whose update_type attribute matches to PreFetcher and drops it from the queue. A request
 * queued after a flush waits for the next flush of its type.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.text.StringUtil
import com.calteno.open.prefetcher.kotlin.PreFetchType
import com.calteno.open.prefetcher.kotlin.PreFetcher
import com.calteno.open.prefetcher.kotlin.PreRequest
import com.calteno.open.rlog.RLog
import java.util.concurrent.CopyOnWriteArrayList

internal class ManifestLoader {

    /**
     * Copy-on-write, so notifyUpdate can remove entries while it iterates a snapshot, and posted
     * and executed tasks can both add to it.
     */
    private val pendingRequests = CopyOnWriteArrayList<PreRequest>()

    fun addApiRequest(manifestBean: ManifestBean, page: String, dataItem: DataBean) {
        val preRequest = dataItem.toPreRequest(page)
        if (preRequest != null) {
            pendingRequests.add(preRequest)
            if (StringUtil.equalsIgnoreCase(PreFetchType.API.name, dataItem.prefetch_type)) {
                ManifestCache.registerDataApi(manifestBean.name, preRequest.url)
            }
        } else {
            // When a data item cannot build a request for the page, the failure is reported and
            // nothing is queued.
            AssertUtil.fail("$page request build fail")
        }
    }

    fun addHttpRequest(manifestBean: ManifestBean, resItem: ResourceBean) {
        // force_network is "1" when the version cached for this uri differs from the item's v; for
        // example, a cached 2 and a v of 3 forces a network fetch.
        val forceNetwork = ManifestCache.getResConfigVersion(manifestBean.name, resItem.uri) != resItem.v
        if (forceNetwork) {
            RLog.w("prefetch", "manifest", "force update ${resItem.uri} old_ver:${ManifestCache.getResConfigVersion(manifestBean.name, resItem.uri)} new_ver:${resItem.v}")
        }
        val preRequest = resItem.toPreRequest().apply {
            attrs?.put("force_network", if (forceNetwork) "1" else "0")
        }

        if (StringUtil.equalsIgnoreCase(PreFetchType.HTTP.name, resItem.prefetch_type)) {
            ManifestCache.registerRes(manifestBean.name, preRequest.url)
        }

        pendingRequests.add(preRequest)
    }

    fun notifyUpdate(updateType: String) {
        pendingRequests.forEach {
            // Requests with no attrs or a different update_type stay queued; for example, "notify"
            // requests survive a "click" flush.
            if (it.attrs != null && it.attrs!!["update_type"] == updateType) {
                PreFetcher.instance.addTask(it)
                pendingRequests.remove(it)
            }
        }
    }
}
