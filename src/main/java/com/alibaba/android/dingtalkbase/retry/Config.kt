/*
 * Process-wide retry settings. Defaults live in mutable fields, and init() overwrites them from
 * the remote "retry_config" namespace. The enable switch is read separately and only once.
 */
package com.alibaba.android.dingtalkbase.retry

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.doraemon.Doraemon
import com.calteno.open.foundation.utils.codec.GsonUtil

public object Config {
    public const val NAMESPACE = "retry_config"

    /**
     * Set only by init(), from enable_wifi_rssi.
     */
    var ENABLE_WIFI_RSSI = false;

    /**
     * 全局配置
     */
    var TOTAL_RETRY_COUNT_MAX = 20 // 全局最多重试次数

    /**
     * 单URL配置
     */
    var SINGLE_URL_RETRY_IN_APP_COUNT_MAX = 10 // 应用内最多重试次数

    /**
     * Seconds, per the field name.
     */
    var RETRY_EXPIRE_TIME_OUT_SEC = 20L // 单次任务过期时间（秒）

    /**
     * 单次网络请求配置
     */
    var SINGLE_URL_RETRY_COUNT_MAX = 3 // 单次请求最多重试次数

    var RETRY_LOOP_TIME = 10000L //重试轮询间隔

    var WIFI_RSSI_REFRESH_TIME = 5000L
    /**
     * Evaluated on the first enable() call and cached for the process, so later remote changes to
     * "enable" are not seen. When the key is absent, the result is true in any non-release running
     * mode.
     */
    private val enableLazy = lazy {
        AguaEntry.getInstance().getDictValue(NAMESPACE, "enable", Doraemon.getRunningMode() != Doraemon.MODE_RELEASE)
    }

    fun enable(): Boolean {
        return readEnableFlag()
    }

    /**
     * 初始化加载或者重新加载
     */
    fun init() {
        // Safe to call repeatedly. A null parse result leaves every field unchanged; otherwise all
        // seven are replaced together.
        GsonUtil.parse(AguaEntry.getInstance().getValue(NAMESPACE), AguaConfig::class.java)?.also {
            TOTAL_RETRY_COUNT_MAX = it.total_retry_count_max
            SINGLE_URL_RETRY_IN_APP_COUNT_MAX = it.single_url_retry_in_app_count_max
            SINGLE_URL_RETRY_COUNT_MAX = it.single_url_retry_count_max
            RETRY_LOOP_TIME = it.retry_loop_time
            WIFI_RSSI_REFRESH_TIME = it.wifi_rssi_refresh_time
            ENABLE_WIFI_RSSI = it.enable_wifi_rssi
            RETRY_EXPIRE_TIME_OUT_SEC = it.expire_retry_time_out_sec
        }
    }

    private fun readEnableFlag(): Boolean {
        return enableLazy.value
    }
}
