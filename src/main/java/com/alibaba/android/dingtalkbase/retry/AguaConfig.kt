/*
 * Retry settings parsed from remote JSON. Each field starts from the matching Config value at
 * construction time.
 */
package com.alibaba.android.dingtalkbase.retry

import androidx.annotation.Keep

/**
 * Field names must match the JSON keys read through GsonUtil.
 */
@Keep
class AguaConfig {
    var total_retry_count_max = Config.TOTAL_RETRY_COUNT_MAX
    var single_url_retry_in_app_count_max = Config.SINGLE_URL_RETRY_IN_APP_COUNT_MAX
    var single_url_retry_count_max = Config.SINGLE_URL_RETRY_COUNT_MAX
    var retry_loop_time = Config.RETRY_LOOP_TIME
    /**
     * Defaults to true, while Config.ENABLE_WIFI_RSSI starts as false.
     */
    var enable_wifi_rssi = true
    var wifi_rssi_refresh_time = Config.WIFI_RSSI_REFRESH_TIME
    var expire_retry_time_out_sec = Config.RETRY_EXPIRE_TIME_OUT_SEC
}
