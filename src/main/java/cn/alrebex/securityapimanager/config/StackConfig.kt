/*
 * Sampling rate and user identity list for stack file uploads.
 */
package cn.alrebex.securityapimanager.config

import androidx.annotation.Keep

/**
 * Desc:堆栈溯源配置项

 */

@Keep
class StackConfig {
    var sample: Double = 0.0

    var user_whites: ArrayList<String> = ArrayList()
}
