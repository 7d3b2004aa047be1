/*
 * Implements IStorage by keeping device-evaluation data in the preferences store named
 * "sp_device_evaluation_cache" through PreferencesUtils, with one key per value.
 */
package com.calteno.open.device.impl

import android.os.Build
import com.calteno.open.device.interfaces.IStorage
import com.calteno.open.foundation.utils.storage.PreferencesUtils

class SpStorage : IStorage {

    override fun getLastModifyTime(): Long {
        // Returns 0 when no time has been saved yet.
        return PreferencesUtils.getInstance("sp_device_evaluation_cache").getLong("key_last_modify_time", 0L)
    }

    override fun getDeviceInfoString(): String {
        // A missing entry and a null result both come back as an empty string.
        return PreferencesUtils.getInstance("sp_device_evaluation_cache").getString("key_device_evaluation_info", "") ?: ""
    }

    override fun setDeviceInfoString(data: String) {
        PreferencesUtils.getInstance("sp_device_evaluation_cache").setString("key_device_evaluation_info", data)
    }

    override fun setLastModifyTime(time: Long) {
        return PreferencesUtils.getInstance("sp_device_evaluation_cache").setLong("key_last_modify_time", time)
    }

    override fun getSystemVersion(): Int {
        // -1 marks a value that was never saved. The first read stores the current SDK_INT, and
        // later reads return that stored value even after the OS changes, until setSystemVersion
        // overwrites it.
        var version = PreferencesUtils.getInstance("sp_device_evaluation_cache").getInt("key_device_system_version", -1)
        if (version == -1) {
            version = Build.VERSION.SDK_INT
            setSystemVersion(version)
        }
        return version
    }

    override fun setSystemVersion(version: Int) {
        PreferencesUtils.getInstance("sp_device_evaluation_cache").setInt("key_device_system_version", version)
    }
}
