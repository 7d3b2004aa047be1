/*
 * Default ITracker that hands each lifecycle record to the Seer monitor tracker. It copies the
 * item's id, status, bizType and duration into a LifecycleMonitorProxy that is built anew on every
 * call.
 */
package com.alibaba.android.poplayer.track

import com.calteno.open.seer.adapter.Seer

class DefaultTracker : ITracker {
    override fun trackLifecycle(item: LifecycleTrackItem) {
        Seer
            .getMonitorTracker()
            .monitor(
                LifecycleMonitorProxy
                    .Builder()
                    .setId(item.id)
                    .setStatus(item.status)
                    .setBizType(item.bizType)
                    .setDurationInSeconds(item.durationInSeconds)
                    .build(),
            )
    }
}
