/*
 * Declares a logging contract of five methods named i, w, e, d and v. Each is overloaded to take a
 * plain message, a format string with varargs, or a message plus a Throwable. All parameters are
 * nullable, and isEnabled returns a Boolean.
 */
package com.calteno.open.theme.download.interfaces

interface ILogger {
    fun i(tag: String?, msg: String?)
    fun i(tag: String?, format: String?, vararg obj: Any?)
    fun i(tag: String?, msg: String?, tr: Throwable?)
    fun w(tag: String?, msg: String?)
    fun w(tag: String?, format: String?, vararg obj: Any?)
    fun w(tag: String?, msg: String?, tr: Throwable?)
    fun e(tag: String?, msg: String?)
    fun e(tag: String?, format: String?, vararg obj: Any?)
    fun e(tag: String?, msg: String?, tr: Throwable?)
    fun d(tag: String?, msg: String?)
    fun d(tag: String?, format: String?, vararg obj: Any?)
    fun d(tag: String?, msg: String?, tr: Throwable?)
    fun v(tag: String?, msg: String?)
    fun v(tag: String?, format: String?, vararg obj: Any?)
    fun v(tag: String?, msg: String?, tr: Throwable?)
    fun isEnabled(): Boolean
}
