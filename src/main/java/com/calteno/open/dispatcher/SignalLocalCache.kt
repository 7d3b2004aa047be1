/*
 * Stores Task records as JSON in one SharedPreferences file keyed by taskId, and reads them back
 * sorted by receiveTime or removes them. Saving and reading are skipped when ConfigHolder turns
 * the cache off or a stored degrade flag is set. A failed commit calls triggerDegrade, which
 * counts failures in ILLEGAL_STATE_COUNT and sets the flag from the third failure on, while a
 * successful commit resets the count. checkDegrade clears the flag only after cleanAll succeeds,
 * and each save raises an alarm when more than one task is stored.
 */
package com.calteno.open.dispatcher

import android.annotation.SuppressLint
import com.calteno.open.ConfigHolder
import com.calteno.open.bean.Signal
import com.calteno.open.bean.Task
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.storage.PreferencesUtils
import com.calteno.open.monitor.SignalMonitor
import com.calteno.open.util.RemoteLogger

internal object SignalLocalCache {

    /**
     * Counts failed commits since the last successful one. It lives only in memory, so it starts
     * again at zero with each process.
     */
    var ILLEGAL_STATE_COUNT: Int = 0

    /**
     * Reads the whole cache again after a save and raises an alarm with the count and tasks when
     * more than one entry is held. While the cache is off, getAllCache is empty, so no alarm is
     * raised.
     */
    private fun alarmMultiCache(signal: Task) {
        val tasks = getAllCache()
        if (tasks.size > 1) {
            val metrics = HashMap<String, Double>()
            val dimensions = HashMap<String, String>()
            dimensions["size"] = tasks.size.toString()
            SignalMonitor.appendSignals(tasks, dimensions, metrics)
            SignalMonitor.alarm("multi local cache", signal.taskId, dimensions, metrics)
        }
    }

    /**
     * the local cache is off when disabled by config or degraded
     */
    private fun isCacheDisabled(): Boolean {
        return !ConfigHolder.enableLocalCache() || isDegrade()
    }

    /**
     * The degrade flag is kept in this same file, so clearing the file also drops the flag.
     */
    private fun preferences(): PreferencesUtils.SharedPreferencesProxy {
        return PreferencesUtils.getInstance("scene_knife_signal")
    }

    /**
     * leave the degrade state once all cache has been cleaned
     */
    fun checkDegrade() {
        if (!ConfigHolder.enableLocalCache()) {
            return
        }
        if (isDegrade()) {
            // The clear in cleanAll already removes the flag along with the tasks, and writing
            // false afterwards leaves it explicitly off.
            if (cleanAll()) {
                preferences().setBoolean("degrade_status", false)
            }
        }
    }

    fun isDegrade(): Boolean {
        return preferences().getBoolean("degrade_status", false)
    }

    /**
     * trigger degrade trigger the global degrade
     */
    fun triggerDegrade() {
        // Because of the pre-increment, failures 1 and 2 only count, and failure 3 sets the flag.
        // Every later failure before a reset raises the alarm and sets the flag again.
        if ((++ILLEGAL_STATE_COUNT) >= 3) {
            val dimensions = HashMap<String, String>()
            val list = getAllCache()
            dimensions["size"] = list.size.toString()
            SignalMonitor.alarm("trigger degrade", null, dimensions)
            preferences().setBoolean("degrade_status", true)
        }
    }

    /**
     * clean all cache unconditional
     */
    fun cleanAll(): Boolean {
        // When config turns the cache off there is nothing to clear, so it reports success.
        // Degrade does not block this clear.
        if (!ConfigHolder.enableLocalCache()) {
            return true
        }
        val success = preferences().edit().clear().commit()
        RemoteLogger.log("SignalLocalCache", "cleanAll local signal:$success")
        if (!success) {
            triggerDegrade()
            SignalMonitor.alarm("remove all local cache failed", "")
        } else {
            ILLEGAL_STATE_COUNT = 0
        }
        return success
    }

    fun save(signal: Signal) {
        if (isCacheDisabled()) {
            return
        }
        // The Task overload checks the config, degrade and persistable conditions again after the
        // copy.
        if (!signal.enablePersistable()) {
            return
        }
        save(Task.copyFromSignal(signal))
    }

    fun save(signal: Task) {
        if (isCacheDisabled()) {
            return
        }
        if (!signal.enablePersistable()) {
            return
        }
        RemoteLogger.log("SignalLocalCache", "save local signal:" + signal.traceId())
        // The key is the taskId, so saving a task with an id already stored replaces that entry
        // instead of adding another.
        preferences().setString(signal.taskId, GsonUtil.toJson(signal))

        //告警多次缓存的信号
        alarmMultiCache(signal)
    }

    @SuppressLint("ApplySharedPref")
    fun removeSignal(signal: Signal) {
        // Only the config switch blocks removal, so entries can still be removed while degraded.
        if (!ConfigHolder.enableLocalCache()) {
            return
        }
        RemoteLogger.log("SignalLocalCache", "remove local signal:" + signal.traceId())
        val success = preferences().edit().remove(signal.taskId).commit()
        if (!success) {
            triggerDegrade()
            SignalMonitor.alarm("remove local cache failed", signal.taskId)
        } else {
            ILLEGAL_STATE_COUNT = 0
        }
    }

    /**
     * get all cache
     * @return List<Task>
     */
    fun getAllCache(): List<Task> {
        if (isCacheDisabled()) {
            return emptyList()
        }
        val result = ArrayList<Task>()
        // The map also holds the Boolean degrade flag. The String check skips it, and values Gson
        // cannot parse are dropped.
        val all = preferences().getAll()
        all.values.forEach til@{
            if (it !is String) {
                return@til
            }
            val model = GsonUtil.parse(it, Task::class.java)
            if (model != null) {
                result.add(model)
            }
        }
        // Sorts ascending, so the oldest received task comes first.
        if (result.size > 1) {
            result.sortBy { task ->
                task.receiveTime
            }
        }
        return result
    }

    /**
     * clear all cache and return what was cached before
     * @return List<Task>
     */
    @SuppressLint("ApplySharedPref")
    fun removeAllCache(): List<Task> {
        // Only config blocks this call. While degraded, getAllCache returns empty but the clear
        // still runs, so stored tasks are dropped without being returned.
        if (!ConfigHolder.enableLocalCache()) {
            return emptyList()
        }
        val signals = getAllCache()
        val success = preferences().edit().clear().commit()
        if (success) {
            ILLEGAL_STATE_COUNT = 0
            return signals
        }
        // When the clear fails, the tasks read above are held back and the caller gets an empty
        // list.
        triggerDegrade()
        return emptyList()
    }

}
