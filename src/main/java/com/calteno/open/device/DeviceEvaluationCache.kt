/*
 * Caches one device-evaluation string in a companion field shared by every instance, backed by
 * IStorage along with a last-write time and an SDK version. Callers use isExpired and
 * isSystemChanged to decide whether to re-evaluate, then call put with the new result and
 * setSystemVersion so later checks compare against them; get serves the memory copy or reads
 * storage.
 */
package com.calteno.open.device

import android.os.Build
import com.calteno.open.device.config.DeviceEvaluationConfig
import com.calteno.open.device.impl.LoggerImpl
import com.calteno.open.device.interfaces.IStorage

/**
 * desc : 用于缓存的类
 */

class DeviceEvaluationCache(private val storage: IStorage, private var config: DeviceEvaluationConfig) {

    companion object {
        /**
         * Empty means nothing is held in memory, so get goes to storage on every call until put
         * sets it.
         */
        private var cachedDeviceInfo: String = ""
    }

    /**
     * 判断是否过期了
     */
    fun isExpired(): Boolean {
        if (readLastModifyTime() == 0L) {
            LoggerImpl.d("DeviceEvaluationLogger", "没有修改过")
            return true
        }

        val current = System.currentTimeMillis()
        val last = readLastModifyTime()
        LoggerImpl.d("DeviceEvaluationLogger", "上次修改时间 = $last, 当前时间 = $current, 配置时间间隔 = ${config.cacheTimeInterval}")
        // cacheTimeInterval is taken as seconds: with 3600, expiry comes once 3,600,000 ms have
        // passed since the last put.
        return (current - last) >= config.cacheTimeInterval * 1000
    }

    /**
     * 判断系统是否更新了
     */
    fun isSystemChanged(): Boolean {
        return (readSystemVersion() != Build.VERSION.SDK_INT)
    }

    fun setSystemVersion(systemVersion: Int) {
        writeSystemVersion(systemVersion)
    }

    /**
     * 获取缓存中的值
     */
    fun get(): String {
        if(cachedDeviceInfo.isNotEmpty()){
            return cachedDeviceInfo
        }
        return loadDeviceInfo()
    }

    /**
     * 存储值
     */
    fun put(data: String) {
        // Written before the equality check, so putting identical data still restarts the expiry
        // window.
        writeLastModifyTime(System.currentTimeMillis())

        //如果是相等的，那么说明没有必要更新回原来的内容
        if(cachedDeviceInfo == data){
            return
        }

        cachedDeviceInfo = data
        writeDeviceInfo(data)
    }

    private fun loadDeviceInfo() = storage.getDeviceInfoString()

    private fun readLastModifyTime() = storage.getLastModifyTime()

    private fun readSystemVersion() = storage.getSystemVersion()

    private fun writeDeviceInfo(deviceInfo: String) {
        storage.setDeviceInfoString(deviceInfo)
    }

    private fun writeLastModifyTime(time: Long) {
        storage.setLastModifyTime(time)
    }

    private fun writeSystemVersion(version: Int){
        storage.setSystemVersion(version)
    }

    fun setConfig(config: DeviceEvaluationConfig) {
        this.config = config
    }

}
