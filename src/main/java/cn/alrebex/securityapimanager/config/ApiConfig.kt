/*
 * Holds the list of API entries that ConfigManager checks calls against.
 */
package cn.alrebex.securityapimanager.config

import androidx.annotation.Keep

/**
 * Desc:api访问名单配置项
 *
 */

@Keep
class ApiConfig {
    var api_whites: ArrayList<Api> = ArrayList()
}
