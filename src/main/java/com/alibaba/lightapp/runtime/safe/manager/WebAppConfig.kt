/*
 * Security settings for one app_key: H5 domains, disabled JSAPIs and JSAPI entries; only jsapi is
 * a var.
 */
package com.alibaba.lightapp.runtime.safe.manager

import androidx.annotation.Keep

@Keep
class WebAppConfig {
    //应用appkey
    val app_key: String = ""

    //H5域名安全配置
    val domain:List<String> = ArrayList()

    //禁用JSAPI安全配置
    val black_jsapi:List<String> = ArrayList()

    //JSAPI安全配置
    var jsapi:List<String> = ArrayList()
}
