/*
 * Holds monitoring settings in a mutable object. The process-wide current one sits in
 * Helper.instance, which instance() reads and update replaces wholesale. After a replacement,
 * edits to the previous object are no longer seen through instance().
 */
package com.calteno.open.core.config

import android.annotation.SuppressLint
import android.content.Context

class Config private constructor() {
    var context: Context? = null
    @MODE
    var mode: Int = ONLINE
    var monitorGap = DEFAULT_MONITOR_GAP
    var enableThread = false
    var enableCpu = false
    var enableMemory = false
    var enableFd = false
    var onlyMainProcess = false

    object Helper {
        @SuppressLint("StaticFieldLeak")
        var instance = Config()
    }

    companion object {
        const val ONLINE = 0
        const val PROFILE = 1

        const val DEFAULT_MONITOR_GAP = 5000L

        fun instance() = Helper.instance

        fun update(config: Config) {
            Helper.instance = config
        }

        /**
         * Source-only retention, so marking mode with it puts no check on its value at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class MODE
    }
}
