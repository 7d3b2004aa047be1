/*
 * Seer-annotated schema for the poplayer lifecycle point: id, status and bizType are string
 * dimensions, and duration is the one value.
 */
package com.alibaba.android.poplayer.track

import com.calteno.open.seer.annotation.annotation.Dim
import com.calteno.open.seer.annotation.annotation.ModulePoint
import com.calteno.open.seer.annotation.annotation.Val

@ModulePoint(
    module = "poplayer",
    point = "lifecycle",
)
class LifecycleMonitor {
    @Dim(name = "id")
    var id: String? = null

    @Dim(name = "status")
    var status: String? = null

    @Dim(name = "bizType")
    var bizType: String? = null

    @Val(name = "duration_in_seconds")
    var duration_in_seconds: Double? = null
        /**
         * Only code inside this class can assign the duration; from outside it is read-only.
         */
        private set
}
