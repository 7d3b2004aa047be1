/*
 * Process-wide holder of the verify flow's state: a settable detect config, and the entry config,
 * which is read from VerifyEntry on every access.
 */
package com.calteno.open.verify.config

import com.calteno.open.verify.VerifyConfig
import com.calteno.open.verify.VerifyEntry

/**
 * 认证流程的配置：入口的配置，以及本次检测的配置（没有时走信息获取页）
 */
class ConfigManager2 private constructor() {

    class DetectConfig(val configValue: String?, val type: Int?, val sourceId: String?)

    /**
     * Read and written without locking.
     */
    var detectConfig: DetectConfig? = null

    val config: VerifyConfig?
        get() = VerifyEntry.INSTANCE.verifyConfig

    companion object {
        private val INSTANCE = ConfigManager2()

        @JvmStatic
        fun getInstance(): ConfigManager2 = INSTANCE

        /**
         * Returns the same instance as getInstance.
         */
        @JvmStatic
        fun get(): ConfigManager2 = INSTANCE
    }
}
