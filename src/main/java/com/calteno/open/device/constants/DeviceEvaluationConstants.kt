package com.calteno.open.device.constants

/**
 * 设备评测常量
 */
object DeviceEvaluationConstants {

    /**
     * SP文件名称
     */
    const val CACHE_SP_FILE_NAME = "sp_device_evaluation_cache"

    /**
     * 缓存文件名称
     */
    const val CACHE_FILE_NAME = "device_evaluation_cache"

    /**
     * SP 缓存评测结果key
     */
    const val SP_KEY_DEVICE_EVALUATION_INFO = "key_device_evaluation_info"

    /**
     * 本地缓存最后修改时间key
     */
    const val SP_KEY_LAST_MODIFY_TIME = "key_last_modify_time"

    /**
     * 设备系统版本key
     */
    const val SP_KEY_DEVICE_SYSTEM_VERSION = "key_device_system_version"

    /**
     * 基线内存大小（字节）
     */
    const val BASELINE_MEMORY_SIZE = 3221225472L//3 * 1024 * 1024 * 1024

    /**
     * 默认的简略评测结果字符串
     */
    const val DEFAULT_ABBREVIATED_INFO = "hevc\\/false hardCode\\/false deviceHardCode\\/false vr\\/false multiPlayer\\/false"

    /**
     * 默认设备等级
     */
    const val DEFAULT_DEVICE_LEVEL = ("-1")
}
