package com.calteno.open.util

import com.calteno.open.rlog.RLog

/**
 * Log of the signal SDK (module "scene_knife"), written through RLog so it lands in the
 * uploadable remote log as well as logcat.
 */
object RemoteLogger {

    private const val MODULE = "scene_knife"

    fun log(tag: String, msg: String) {
        RLog.i(MODULE, tag, msg)
    }

    fun error(tag: String, msg: String, throwable: Throwable?) {
        RLog.e(MODULE, tag, msg, throwable)
    }
}
