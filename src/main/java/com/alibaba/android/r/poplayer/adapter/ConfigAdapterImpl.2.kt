package com.alibaba.android.r.poplayer.adapter

import com.alibaba.android.r.poplayer.utils.getUuid
import com.alibaba.poplayer.trigger.BaseConfigItem
import com.calteno.open.base.service.popup.ConfigItem
import com.calteno.open.foundation.utils.codec.GsonUtil

/**
 * Maps a common ConfigItem onto a PopLayer item. When config is null, only uuid, type, bizType,
 * bizId and params are set.
 */
fun convertConfigFromCommon2Poplayer(common: ConfigItem): BaseConfigItem {
    val result = BaseConfigItem()
    result.uuid = getUuid(common.bizType ?: "", common.id)
    result.type = "${common.styleType}"
    result.bizType = common.bizType
    result.bizId = common.id
    common.config?.apply {
        result.times = displayTimes ?: 1
        result.priority = priority ?: 10000
        result.layerType = layerType ?: "default_layer"
        result.uri = page?.uri
        result.uris = page?.uris?.toTypedArray()
        // Absent bounds become 0 and Long.MAX_VALUE, stored as decimal strings, so no time block
        // means an unbounded window.
        result.startTime = "${time?.beginTime ?: 0L}"
        result.endTime = "${time?.endTime ?: Long.MAX_VALUE}"
        result.freq = BaseConfigItem.FrequencyConfigInfo().apply {
            freqSecs = freq?.freqSecs?.toLong() ?: 0L
            freqMaxCount = freq?.freqMaxCount ?: 0
        }
        result.pageInfo = BaseConfigItem.PageInfo().apply {
            uri = page?.uri
            uris = page?.uris?.toTypedArray()
            paramContains = page?.params
        }
        result.paramContains = page?.params
    }
    result.params = GsonUtil.toJson(common.payload)
    return result
}
