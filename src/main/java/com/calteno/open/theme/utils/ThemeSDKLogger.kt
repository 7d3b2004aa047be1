/*
 * Forwards every ILogger call to an externally set logger and, while a transfer buffer exists,
 * also records each call as a timestamped line for later reading. Each level method first checks
 * isEnabled, which is true only when an external logger is set and itself reports enabled. Without
 * one, nothing is forwarded or buffered, even after prepareToTransfer. prepareToTransfer creates
 * the buffer, getLogBufferSize and pollLog drain it one line at a time, and dismissFromTransfer
 * drops it along with any unread lines. Calls made outside that window are not recorded.
 */
package com.calteno.open.theme.utils

import com.calteno.open.theme.download.interfaces.ILogger
import com.calteno.open.theme.download.utils.LimitedQueue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Queue

/**
 * A single shared instance is reached through get(); the private constructor stops callers outside
 * the class from creating more.
 */
class ThemeSDKLogger private constructor(): ILogger {
    companion object {
        fun get(): ThemeSDKLogger {
            return Holder.INSTANCE
        }
    }

    /**
     * The instance is built when Holder is first used, for example by the first get() call.
     */
    object Holder {
        val INSTANCE = ThemeSDKLogger()
    }

    /**
     * Null until setExternalLogger is called; while it is null, isEnabled is false and every log
     * method does nothing.
     */
    private var externalLogger: ILogger? = null
    // Only collects lines between prepareToTransfer() and dismissFromTransfer()
    private var logBuffer: Queue<String>? = null
    /**
     * Created lazily by dateFormatNonNull and then reused for every buffered line.
     */
    private var dateFormat: SimpleDateFormat? = null

    private val dateFormatNonNull: SimpleDateFormat get() {
        if (dateFormat == null) dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        return dateFormat!!
    }

    /**
     * With no arguments, format is stored unchanged, so a literal % needs no escaping. Otherwise
     * it goes through String.format: format "id=%d" with 5 gives "id=5", and a null format with
     * arguments gives empty text. The resulting line has the shape "<time> <tag>: <text>".
     */
    private fun appendFormatted(tag: String?, format: String?, vararg obj: Any?) {
        if (logBuffer != null) {
            val text = if (obj.isEmpty()) format else String.format(format ?: "", *obj)
            val time = dateFormatNonNull.format(Date())
            val log = "$time $tag: $text"
            logBuffer?.add(log)
        }
    }

    /**
     * Builds "<time> <tag>: <msg>". With a throwable it adds four spaces and only the throwable's
     * message, not its stack trace. StringBuilder writes a null tag, msg or message as the text
     * null.
     */
    private fun appendToBuffer(tag: String?, msg: String?, throwable: Throwable?) {
        if (logBuffer != null) {
            val builder = StringBuilder()
            val time = dateFormatNonNull.format(Date())
            builder.append(time).append(" ").append(tag).append(": ").append(msg)
            if (throwable != null) builder.append("    ").append(throwable.message)
            logBuffer?.add(builder.toString())
        }
    }

    fun setExternalLogger(logger: ILogger?) {
        externalLogger = logger
    }

    /**
     * Every level method forwards first and buffers second, and does both only when isEnabled
     * holds. The three overload families differ only in which append helper they call.
     */
    override fun d(tag: String?, msg: String?) {
        if (isEnabled()) {
            externalLogger?.d(tag, msg)
            appendToBuffer(tag, msg, null)
        }
    }

    override fun e(tag: String?, msg: String?) {
        if (isEnabled()) {
            externalLogger?.e(tag, msg)
            appendToBuffer(tag, msg, null)
        }
    }

    override fun i(tag: String?, msg: String?) {
        if (isEnabled()) {
            externalLogger?.i(tag, msg)
            appendToBuffer(tag, msg, null)
        }
    }

    override fun v(tag: String?, msg: String?) {
        if (isEnabled()) {
            externalLogger?.v(tag, msg)
            appendToBuffer(tag, msg, null)
        }
    }

    override fun w(tag: String?, msg: String?) {
        if (isEnabled()) {
            externalLogger?.w(tag, msg)
            appendToBuffer(tag, msg, null)
        }
    }

    override fun d(tag: String?, format: String?, vararg obj: Any?) {
        if (isEnabled()) {
            externalLogger?.d(tag, format, *obj)
            appendFormatted(tag, format, *obj)
        }
    }

    override fun e(tag: String?, format: String?, vararg obj: Any?) {
        if (isEnabled()) {
            externalLogger?.e(tag, format, *obj)
            appendFormatted(tag, format, *obj)
        }
    }

    override fun i(tag: String?, format: String?, vararg obj: Any?) {
        if (isEnabled()) {
            externalLogger?.i(tag, format, *obj)
            appendFormatted(tag, format, *obj)
        }
    }

    override fun v(tag: String?, format: String?, vararg obj: Any?) {
        if (isEnabled()) {
            externalLogger?.v(tag, format, *obj)
            appendFormatted(tag, format, *obj)
        }
    }

    override fun w(tag: String?, format: String?, vararg obj: Any?) {
        if (isEnabled()) {
            externalLogger?.w(tag, format, *obj)
            appendFormatted(tag, format, *obj)
        }
    }

    override fun d(tag: String?, msg: String?, tr: Throwable?) {
        if (isEnabled()) {
            externalLogger?.d(tag, msg, tr)
            appendToBuffer(tag, msg, tr)
        }
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        if (isEnabled()) {
            externalLogger?.e(tag, msg, tr)
            appendToBuffer(tag, msg, tr)
        }
    }

    override fun i(tag: String?, msg: String?, tr: Throwable?) {
        if (isEnabled()) {
            externalLogger?.i(tag, msg, tr)
            appendToBuffer(tag, msg, tr)
        }
    }

    override fun v(tag: String?, msg: String?, tr: Throwable?) {
        if (isEnabled()) {
            externalLogger?.v(tag, msg, tr)
            appendToBuffer(tag, msg, tr)
        }
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        if (isEnabled()) {
            externalLogger?.w(tag, msg, tr)
            appendToBuffer(tag, msg, tr)
        }
    }

    /**
     * Returns false when no external logger is set, because null == true is false.
     */
    override fun isEnabled(): Boolean {
        return externalLogger?.isEnabled() == true
    }

    /**
     * Creates the buffer only if it is absent, so repeated calls keep the lines already queued.
     */
    fun prepareToTransfer() {
        if (logBuffer == null) logBuffer = LimitedQueue(100)
    }

    /**
     * Clears and discards the buffer, so unread lines are lost and later log calls are no longer
     * recorded.
     */
    fun dismissFromTransfer() {
        if (logBuffer != null) {
            logBuffer!!.clear()
            logBuffer = null
        }
    }

    fun getLogBufferSize(): Int = logBuffer?.size ?: 0

    /**
     * Removes and returns the line at the head of the queue. It returns an empty string when there
     * is no buffer or the buffer is empty, so use getLogBufferSize to tell that case apart from an
     * empty logged line.
     */
    fun pollLog(): String {
        if (logBuffer != null && logBuffer!!.size > 0) return logBuffer!!.poll()
        return ""
    }
}
