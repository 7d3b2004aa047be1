/*
 * Logging contract with debug, info, warning and error levels, each taking a nullable tag, message
 * and throwable.
 */
package com.calteno.open.device.interfaces

interface ILogger {

    fun d(tag: String?, msg: String?, tr: Throwable?)

    fun i(tag: String?, msg: String?, tr: Throwable?)

    fun w(tag: String?, msg: String?, tr: Throwable?)

    fun e(tag: String?, msg: String?, tr: Throwable?)

}
