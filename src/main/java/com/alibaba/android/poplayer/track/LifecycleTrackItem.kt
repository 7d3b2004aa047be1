/*
 * Immutable record handed to ITracker; status holds the numeric code as text, for example "1" for
 * CLOSE.
 */
package com.alibaba.android.poplayer.track

data class LifecycleTrackItem(
    val id: String = "",
    val status: String = "",
    val bizType: String? = null,
    val durationInSeconds: Double = 0.0,
)
