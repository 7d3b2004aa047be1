/*
 * Schema for the poplayer resource monitor point, plus the string codes PopLayerTracker writes
 * into it.
 */
package com.alibaba.android.poplayer.track

import com.calteno.open.seer.annotation.annotation.Dim
import com.calteno.open.seer.annotation.annotation.ModulePoint

class ResourceStatistics {
    @ModulePoint(
        module = "poplayer",
        point = "resource",
    )
    class ResourceMonitor {
        @Dim(name = "source_id")
        var sourceId: String? = null

        @Dim(name = "load_status")
        var loadStatus: String? = null

        @Dim(name = "config_type")
        var configType: String? = null

        @Dim(name = "has_retry")
        var hasRetry: String? = null

        @Dim(name = "resource_url")
        var resourceUrl: String? = null
    }

    /**
     * The codes are strings because every dimension in ResourceMonitor is a String; load status
     * and retry flag both use "1", in separate fields.
     */
    companion object {
        const val SUCCESS = "1"
        const val FAILED = "2"
        const val HAS_RETRY = "1"
        const val NOT_RETRY = "0"
    }
}
