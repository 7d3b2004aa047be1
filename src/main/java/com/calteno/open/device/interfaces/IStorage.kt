/*
 * Persistence contract for a last-modified timestamp, a system version number and a serialized
 * device info string.
 */
package com.calteno.open.device.interfaces

/**
 * 資料持久化
 */
interface IStorage {


    fun getLastModifyTime(): Long

    fun setLastModifyTime(time: Long)


    fun getSystemVersion(): Int

    fun setSystemVersion(version: Int)



    fun getDeviceInfoString(): String

    fun setDeviceInfoString(data: String)

}
