package com.calteno.open.device.interfaces

/**
 * 資料持久化
 */
interface IStorage {


    /**
     * Persisted values exposed as plain read-write properties.
     */
    var lastModifyTime: Long


    var systemVersion: Int



    var deviceInfoString: String

}
