/*
 * Logs trace messages only while the entry's config is in debug mode.
 */
package com.calteno.open.verify.adapter

import android.util.Log
import com.calteno.open.verify.VerifyEntry
import com.calteno.open.verify.services.ITraceLog
import java.util.Arrays

internal class DefaultTraceLog : ITraceLog {
    override fun trace(tag: String, vararg msg: String) {
        if (VerifyEntry.INSTANCE.isDebug()) {
            // For example, trace("face", "a", "b") logs "face[a, b]".
            Log.d(VerifyEntry.TAG, tag + Arrays.toString(msg))
        }
    }
}
