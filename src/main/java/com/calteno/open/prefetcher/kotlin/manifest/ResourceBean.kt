/*
 * Describes one page resource, with its uri, whether its prefetch is ready and whether a retry was
 * already queued, and converts it into an HTTP PreRequest.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import androidx.annotation.Keep
import com.calteno.open.prefetcher.kotlin.PreFetchType
import com.calteno.open.prefetcher.kotlin.PreRequest
import com.calteno.open.prefetcher.kotlin.Priority
import com.calteno.open.prefetcher.kotlin.Utils

@Keep
class ResourceBean : PrefetchBean() {
    val uri: String = ""
    var isReady: Boolean = false
    var hasRetry: Boolean = false

    /**
     * 是否是这个资源
     *
     * @param resUrl 网络资源url
     */
    fun matchUrl(resUrl: String): Boolean {
        return uri == Utils.getUrlPathIgnoreQueryAndFragment(resUrl)
    }

    /**
     * ResourceBean转PreRequest，只适用于纯http请求
     */
    fun toPreRequest(): PreRequest {
        val attrs = hashMapOf<String, String>().apply {
            // The tag "notify" means only ManifestLoader.notifyUpdate("notify") releases this
            // request; "version" carries v along with it.
            this["update_type"] = "notify"
            this["version"] = v
        }
        // Priority.valueOf needs priority to match a constant name exactly, otherwise the enum
        // lookup throws IllegalArgumentException.
        return PreRequest(uri,
                PreFetchType.HTTP,
                priority = Priority.valueOf(priority),
                maxAgaSec = max_age,
                attrs = attrs)
    }
}
