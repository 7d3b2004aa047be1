/*
 * Holds one shared Config, which updateConfig replaces as a whole.
 */
package com.calteno.open.prefetcher.kotlin.export

/**
 * 配置管理类
 */
object ConfigEnv {

    var sConfig = Config()

    /**
     * 更改预加载默认配置
     */
    fun updateConfig(config: Config) {
        sConfig = config
    }
}
