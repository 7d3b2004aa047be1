/*
 * Counts every SDK and theme status report by status name, records each one as a timestamped line
 * while a transfer buffer exists, and forwards it to an optional external monitor. Counting and
 * buffering happen on every call, whether or not an external monitor is set. Forwarding is wrapped
 * so that any Throwable from the external monitor is swallowed and never reaches the caller. The
 * buffer follows the same prepareToTransfer, pollLog and dismissFromTransfer cycle as
 * ThemeSDKLogger.
 */
package com.calteno.open.theme.utils

import android.os.Bundle
import com.calteno.open.theme.download.interfaces.IMonitor
import com.calteno.open.theme.download.model.ThemeMeta
import com.calteno.open.theme.download.utils.LimitedQueue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap

class ThemeSDKMonitor private constructor(): IMonitor {
    companion object {
        fun get(): ThemeSDKMonitor = INSTANCE
        val INSTANCE = ThemeSDKMonitor()
    }

    private var externalMonitor: IMonitor? = null
    private var dateFormat: SimpleDateFormat? = null
    private val dateFormatNonNull: SimpleDateFormat get() {
        if (dateFormat == null) dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        return dateFormat!!
    }
    /**
     * Holds a count per status name; a null status is counted under the empty-string key.
     */
    private val statusCounts: MutableMap<String, Int> = ConcurrentHashMap()

    /**
     * Returns 0 for a name that has never been reported.
     */
    fun getStats(key: String): Int = statusCounts[key] ?: 0

    fun setExternalMonitor(monitor: IMonitor?) {
        externalMonitor = monitor
    }

    override fun onSdkStatusLog(sdkStatus: IMonitor.SDKStatus?, extra: Bundle?) {
        // The synchronized block makes the read-then-write increment atomic against the other
        // counter update. ConcurrentHashMap alone would let two concurrent calls both read 3 and
        // both write 4.
        synchronized(statusCounts) { statusCounts[sdkStatus?.name ?: ""] = (statusCounts[sdkStatus?.name ?: ""] ?: 0) + 1 }
        appendSdkStatus(sdkStatus, extra)
        try {
            externalMonitor?.onSdkStatusLog(sdkStatus, extra)
        } catch (ignored: Throwable) {
        }
    }

    override fun onThemeStatusLog(themeMeta: ThemeMeta?, themeStatus: IMonitor.ThemeStatus?, extra: Bundle?) {
        synchronized(statusCounts) { statusCounts[themeStatus?.name ?: ""] = (statusCounts[themeStatus?.name ?: ""] ?: 0) + 1 }
        appendThemeStatus(themeMeta, themeStatus, extra)
        try {
            externalMonitor?.onThemeStatusLog(themeMeta, themeStatus, extra)
        } catch (ignored: Throwable) {
        }
    }

    // Only collects lines between prepareToTransfer() and dismissFromTransfer()
    private var logBuffer: Queue<String>? = null

    private fun appendSdkStatus(sdkStatus: IMonitor.SDKStatus?, extra: Bundle?) {
        if (logBuffer != null) {
            val time = dateFormatNonNull.format(Date())
            // A null status prints as null, and a null extra leaves nothing after the colon.
            val log = "$time ${sdkStatus?.name}: ${extra?.toString() ?: ""}"
            logBuffer?.add(log)
        }
    }

    private fun appendThemeStatus(themeMeta: ThemeMeta?, themeStatus: IMonitor.ThemeStatus?, extra: Bundle?) {
        if (logBuffer != null) {
            val time = dateFormatNonNull.format(Date())
            // The line has the shape "<time> <status>[<name>, <version>, <md5>]", with ": <extra>"
            // added only when extra is non-null. Null fields print as null.
            val log = "$time ${themeStatus?.name}[${themeMeta?.name}, ${themeMeta?.version}, ${themeMeta?.md5}]${if (extra == null) "" else ": $extra"}"
            logBuffer?.add(log)
        }
    }

    /**
     * Creates the buffer only when it is absent, keeping any lines already queued.
     */
    fun prepareToTransfer() {
        if (logBuffer == null) logBuffer = LimitedQueue(100)
    }

    fun dismissFromTransfer() {
        if (logBuffer != null) {
            logBuffer!!.clear()
            logBuffer = null
        }
    }

    fun getLogBufferSize(): Int = logBuffer?.size ?: 0

    /**
     * Returns the head line, or an empty string when no buffer exists or the buffer is empty.
     */
    fun pollLog(): String {
        if (logBuffer != null && logBuffer!!.size > 0) return logBuffer!!.poll()
        return ""
    }
}
