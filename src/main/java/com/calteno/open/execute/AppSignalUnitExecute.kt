/*
 * Handles three app-level signal codes: a delayed app exit, a delayed file wipe followed by an
 * exit, and removal of one key from a named SharedPreferences file. run dispatches on signal.code
 * to a private handler, and each handler reports through the ExecuteCallback. Both exit paths
 * report success first and act two seconds later on a background task. At that point a silent
 * signal that finds the app in the foreground reports a failure instead, so the callback can
 * receive success and then fail.
 */
package com.calteno.open.execute

import android.content.Context
import android.content.SharedPreferences
import com.calteno.open.bean.ExecuteResp
import com.calteno.open.bean.Signal
import com.calteno.open.execute.bean.SpSignalData
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.app.ExitAppUtil
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor

/**
 * App相关执行单元，包含：退出App，清理文件后退出App，清除SP
 */
internal class AppSignalUnitExecute : ISignalUnit {

    //silence信号在前台执行时的失败码
    var SILENCE_EXECUTE_IN_FOREGROUND_FAIL_CODE: String = "9002"
    /**
     * This failure code is used when the data for the SharedPreferences code is missing, cannot be
     * parsed, or lacks the name or key.
     */
    private val invalidDataCode: String = "1"

    /**
     * register code
     * @return List<String>
     */
    override fun register(): List<String> {
        // These are the codes this unit claims. Each one matches a branch in run.
        return mutableListOf<String>().apply {
            add("10002")
            add("10003")
            add("10001")
        }
    }

    /**
     * run app unit execute
     * @param signal Signal
     * @param callback ExecuteCallback
     * @return result
     */
    override fun run(signal: Signal, callback: ExecuteCallback): Boolean {
        // Any other code does nothing and calls no callback.
        when (signal.code) {
            "10002" -> {
                exitAfterDelay(signal, callback)
            }
            "10003"-> {
                clearFilesAndExit(signal, callback)
            }
            "10001"-> {
                clearSharedPreference(signal, callback)
            }
        }
        // Returns false for every code. The outcome reaches the caller only through the callback.
        return false
    }

    /**
     * 异步执行清理文件，清理完毕后退出App，和退出App的区别是，退出App不清理任何文件
     */
    private fun clearFilesAndExit(signal: Signal, callback: ExecuteCallback) {
        // Success is sent before the delayed work, so it only means the exit was scheduled.
        callback.success(ExecuteResp.success(signal))
        ThreadManager.postDelayed(2, Runnable {
            // The check runs when the delayed task fires and not when the signal arrives. If the
            // app comes to the foreground during the two seconds, the exit is stopped.
            if (signal.inSilence && AppLifeCycleMonitor.isForeground()) {
                //出现Silence在App前台执行的情况
                val resp = ExecuteResp.fail(SILENCE_EXECUTE_IN_FOREGROUND_FAIL_CODE, signal)
                val error = Exception("silence sign is delay when execute is foreground")
                callback.fail(resp, error)
                return@Runnable
            }
            // Files are wiped first, and completeExit runs only after clearAllFile returns.
            ExitAppUtil.clearAllFile(Foundation.getApplication())
            ExitAppUtil.completeExit(Foundation.getApplication(), false)
        }, 2000L)
    }

    /**
     * 异步退出App
     */
    private fun exitAfterDelay(signal: Signal, callback: ExecuteCallback) {
        callback.success(ExecuteResp.success(signal))
        ThreadManager.postDelayed(2, Runnable {
            // Same execution-time foreground check as the file-wipe path, so a silent exit is
            // dropped if the app became visible during the delay.
            if (signal.inSilence && AppLifeCycleMonitor.isForeground()) {
                //出现Silence在App前台执行的情况
                val resp = ExecuteResp.fail(SILENCE_EXECUTE_IN_FOREGROUND_FAIL_CODE, signal)
                val error = Exception("silence sign execute is foreground")
                callback.fail(resp, error)
                return@Runnable
            }
            ExitAppUtil.completeExit(Foundation.getApplication(), false)
        }, 2000L)
    }

    /**
     * 清除SP
     */
    private fun clearSharedPreference(signal: Signal, callback: ExecuteCallback) {
        val json: String? = signal.data
        // Null or empty data fails at once and does not touch any preferences file.
        if (json.isNullOrEmpty()) {
            val resp = ExecuteResp.fail(invalidDataCode, signal)
            val error = Exception("data is null or empty")
            callback.fail(resp, error)
            return
        }
        val data = GsonUtil.parse(json!!, SpSignalData::class.java)
        // Both the file name and the key are required. A missing one gives the same failure code
        // as absent data.
        if (data == null
            || data.sharedPreferenceName.isNullOrEmpty()
            || data.sharedPreferenceKey.isNullOrEmpty()
        ) {
            val resp = ExecuteResp.fail(invalidDataCode, signal)
            val error = Exception("data is json parse fail")
            callback.fail(resp, error)
            return
        }
        val sp: SharedPreferences = Foundation.getApplication().getSharedPreferences(data.sharedPreferenceName, Context.MODE_PRIVATE)
        // Only the named key is removed, and other entries in that file are kept.
        sp.edit().remove(data.sharedPreferenceKey).commit()
        callback.success(ExecuteResp.success(signal))
    }


}
