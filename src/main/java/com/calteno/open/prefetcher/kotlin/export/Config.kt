package com.calteno.open.prefetcher.kotlin.export

/**
 * 应用侧默认配置
 *
 * @property blankTime 预加载后回调数据时长上限
 * @property maxSize  最大缓存数量
 * @property diskCacheSize 磁盘空间上限
 * @property cacheDirName 磁盘路径名称
 * @property delayCheck 延迟检查时长
 */
class Config {

    var blankTime: Int = 3

    var maxSize: Int = 20

    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes; the L suffix makes it Long.
     */
    var diskCacheSize = 10 * 1024 * 1024L

    var cacheDirName = "h5_pre_cache"

    val delayCheck: Long = 3000L
}
