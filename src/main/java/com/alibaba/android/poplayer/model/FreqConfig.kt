/*
 * Carries exposure frequency limits read from JSON. Both limits default to 0.
 */
package com.alibaba.android.poplayer.model

import com.google.gson.annotations.SerializedName

data class FreqConfig(
    // 弹层曝光时间间隔 单位秒
    @SerializedName("freq_secs") val freqSecs: Int = 0,
    // 弹层曝光总数量
    @SerializedName("freq_max_count") val freqMaxCount: Int = 0
) {
    /**
     * Both limits must be positive. For example, freq_secs 60 with freq_max_count 0 returns false.
     */
    fun isEnabled(): Boolean = freqSecs > 0 && freqMaxCount > 0
}
