/*
 * Holds the active Config, which starts as a shared default instance, for global lookup.
 */
package com.calteno.open

object ConfigHolder {
    private val defaultConfig = Config()
    var config: Config = defaultConfig

    fun enableLocalCache()  = config.enable_save_in_local

    internal val DEFAULT: Config
        get() =  defaultConfig

}
