/*
 * Receives the config items of one business type, and the map may be null.
 */
package com.alibaba.android.r.poplayer.port

import com.calteno.open.base.service.popup.ConfigItem

interface IConfigFetcher {

    fun updateConfig(bizType: String, configMap: Map<String, ConfigItem>?)
}
