/*
 * Sink for lifecycle records; PopLayerTracker reports through DefaultTracker.
 */
package com.alibaba.android.poplayer.track

interface ITracker {
    fun trackLifecycle(item: LifecycleTrackItem);
}
