/*
 * Lifecycle states whose numeric codes are sent as status text; CLOSE and ERROR are terminal.
 */
package com.alibaba.android.poplayer.track

enum class LifecycleStatus(
    val status: Int,
) {
    SHOW(0),
    CLOSE(1),
    ERROR(2),
    ;

    fun isMaxStatus(): Boolean = this == CLOSE || this == ERROR
}
