/*
 * Holds the config module name, preload error code and prefetch header key.
 */
package com.alibaba.lightapp.runtime.webview.preload

object Constant {
    // 开关配置模块名称
    const val MODULE = "h5_perf"
    // h5预加载错误码
    const val DEFAULT_ERROR_CODE = 90001
    const val KEY_H5_PREFETCH_HEADER = "h5_pf"
}
