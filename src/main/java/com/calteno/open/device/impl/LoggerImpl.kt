/*
 * Sends log calls to an optional injected ILogger and, when isEnable is set, also to the shared
 * Logger utility. The message-only overloads fill in TAG as the tag, and the tag-taking versions
 * do the actual forwarding.
 */
package com.calteno.open.device.impl

import com.calteno.open.device.interfaces.ILogger
import com.calteno.open.foundation.utils.log.Logger

object LoggerImpl {

    const val TAG = "DeviceEvaluationLogger"
    /**
     * When this is null, logs still reach Logger if isEnable is true, because the two outputs are
     * independent of each other.
     */
    var logger: ILogger? = null
    var isEnable = false

    fun d(message: String?) {
        d(TAG, message, null)
    }

    fun e(message: String?) {
        e(TAG, message, null)
    }

    fun i(message: String?) {
        i(TAG, message, null)
    }

    fun w(message: String?) {
        w(TAG, message, null)
    }

    fun d(message: String?, tr: Throwable?) {
        d(TAG, message, tr)
    }

    fun e(message: String?, tr: Throwable?) {
        e(TAG, message, tr)
    }

    fun i(message: String?, tr: Throwable?) {
        i(TAG, message, tr)
    }

    fun w(message: String?, tr: Throwable?) {
        w(TAG, message, tr)
    }

    @JvmOverloads
    fun d(tag:String,message: String?, tr: Throwable? = null) {
        logger?.d(tag,message, tr)
        if (isEnable) {
            // Joins TAG to the tag with two spaces, so a message-only call logs under
            // "DeviceEvaluationLogger  DeviceEvaluationLogger".
            Logger.d("$TAG  $tag", message, tr)
        }
    }

    @JvmOverloads
    fun e(tag:String,message: String?, tr: Throwable? = null) {
        logger?.e(tag,message, tr)
        if (isEnable) {
            Logger.e("$TAG  $tag", message, tr)
        }
    }

    @JvmOverloads
    fun i(tag:String,message: String?, tr: Throwable? = null) {
        logger?.i(tag,message, tr)
        if (isEnable) {
            Logger.i("$TAG  $tag", message, tr)
        }
    }

    @JvmOverloads
    fun w(tag:String,message: String?, tr: Throwable? = null) {
        logger?.w(tag,message, tr)
        if (isEnable) {
            Logger.w("$TAG  $tag", message, tr)
        }
    }
}
