/*
 * Holds pop-layer configs per biz type in a concurrent cache and answers the pop-layer's config
 * lookups from it. initializeConfigContainer must run first: it stores the PopLayer that both
 * update paths notify and calls onInitialized on every registered entity, including the
 * AguaConfigEntity added in init. updateConfig converts common ConfigItem maps to BaseConfigItem
 * maps. updateConfigInner stores ready BaseConfigItem maps, then records a fetch stat and
 * prefetches resources for each item. Lookups search all biz maps, and the "poplayer_config" key
 * returns every cached config id joined with commas.
 */
package com.alibaba.android.r.poplayer.adapter

import android.content.Context

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.r.poplayer.PrefetchPopLayerResource
import com.alibaba.android.r.poplayer.port.IConfigEntity
import com.alibaba.android.r.poplayer.port.IConfigFetcher
import com.alibaba.android.r.poplayer.track.LifecycleStat
import com.alibaba.android.r.poplayer.track.PopLayerTracker
import com.alibaba.android.r.poplayer.utils.getUuid
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.norm.IConfigAdapter
import com.alibaba.poplayer.trigger.BaseConfigItem
import com.calteno.open.base.service.popup.ConfigItem
import com.calteno.open.foundation.utils.codec.GsonUtil

import java.util.concurrent.ConcurrentHashMap

/**
 * 本地接口适配类，负责所有配置的容器
 */
class ConfigAdapterImpl(private val configEntities: MutableMap<String, IConfigEntity> )

    : IConfigAdapter, IConfigFetcher {

    /**
     * 配置缓存，最外层key为biz类型，value为对应业务方配置信息
     */
    private val configCache: MutableMap<String, Map<String, BaseConfigItem>?> = ConcurrentHashMap()

    /**
     * Set by initializeConfigContainer. If updateConfig or updateConfigInner runs before that, it
     * throws UninitializedPropertyAccessException when it notifies popLayer.
     */
    private lateinit var popLayer: PopLayer

    init {
        // Puts the "agua" entity into the caller's own map, replacing any entity already under
        // that key.
        this.configEntities["agua"] = AguaConfigEntity()
    }



    /**
     * Returns the JSON of the first biz map holding key. ConcurrentHashMap gives no fixed order
     * across biz types, so a key present in two maps may resolve to either. Returns "" when no map
     * has the key.
     */
    private fun findConfigJson(key: String): String {
        for (configMap in configCache.values) {
            if (configMap != null && configMap.containsKey(key)) {
                return GsonUtil.toJson(configMap[key])
            }
        }
        return ""
    }

    /**
     * Each key is followed by a comma: keys a and b in one map plus c in another give "a,b,c,"
     * (biz order is not fixed). An empty cache gives "".
     */
    private fun buildConfigIdString(): String? {
        val sb = StringBuilder()
        for (configMap in configCache.values) {
            if (configMap == null) continue
            for (key in configMap.keys) {
                sb.append(key).append(",")
            }
        }
        return sb.toString()
    }

    override fun getConfigItemByKey(context: Context, key: String): String {

        // The black list and version keys always answer ""; any other key is looked up as a config
        // id.
        when(key) {
            "poplayer_black_list" -> return ""
            "poplayer_config" -> return buildConfigIdString() ?: ""
            "poplayer_version" -> return ""
            else -> return findConfigJson(key)
        }
    }

    override fun initializeConfigContainer(context: Context, popLayer: PopLayer) {
        this.popLayer = popLayer
        // Each entity receives this adapter as its fetcher, and AguaConfigEntity starts loading at
        // once.
        for (entity in configEntities.values) {
            entity.onInitialized(this)
        }
    }

    override fun updateConfig(bizType: String, configMap: Map<String, ConfigItem>?) {
        if (configMap == null) {
            configCache.remove(bizType)
        } else {
            // Null values are dropped before conversion, so the cache holds only converted items.
            val filtered: MutableMap<String, ConfigItem> = LinkedHashMap()
            for ((key, value) in configMap) {
                if (value != null) {
                    filtered[key] = value
                }
            }

            val cfgItems: MutableMap<String, BaseConfigItem> = LinkedHashMap(filtered.size)
            for ((key, value) in filtered) {
                cfgItems[key] = convertConfigFromCommon2Poplayer(value)
            }

            configCache[bizType] = cfgItems
        }

        // Uses the id of the first value in the unfiltered map: bizType "home" with first id 42
        // gives "home42". A null or empty map, or a null first value, gives just "home".
        val version = bizType + (configMap?.values?.firstOrNull()?.id ?: "")
        popLayer.updateCacheConfigAsync(2, version)

    }

    public fun updateConfigInner(bizType: String, poplayerConfigMap: Map<String, BaseConfigItem>?) {
        // ConcurrentHashMap 不接受 null 值
        if (poplayerConfigMap == null) {
            configCache.remove(bizType)
        } else {
            configCache.put(bizType, poplayerConfigMap)
        }

        // Each item is tracked as FETCH_CONFIG and prefetched, in map order. A null map skips both
        // steps but still notifies popLayer.
        poplayerConfigMap?.let {
            for ((_, value) in poplayerConfigMap) {
                // 记录配置拉取埋点
                PopLayerTracker.getInstance().stat(value, LifecycleStat.LifecycleStatus.FETCH_CONFIG)
                // 触发popLayer预拉资源
                PrefetchPopLayerResource.getInstance().prefetchPoplayerResource(value)
            }
        }

        // 通知poplayer更新
        val aguaEntry = AguaEntry.getInstance()
        // The version comes from AguaEntry.currentValidVersion no matter which bizType was
        // updated.
        popLayer.updateCacheConfigAsync(2, aguaEntry.currentValidVersion)
    }

    override fun addConfigObserver(context: Context, popLayer: PopLayer) {

    }

    companion object
}

/**
 * When config is null, the times, priority, layer, page, time and frequency fields keep
 * BaseConfigItem's own defaults. Otherwise missing values fall back to 1 display, priority 10000
 * and "default_layer".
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
        // A missing time range gives startTime "0" and endTime "9223372036854775807", the string
        // form of Long.MAX_VALUE.
        result.startTime = "${time?.beginTime ?: 0L}"
        result.endTime = "${time?.endTime ?: Long.MAX_VALUE}"
        result.freq = BaseConfigItem.FrequencyConfigInfo().apply {
            freqSecs = freq?.freqSecs?.toLong() ?: 0L
            freqMaxCount = freq?.freqMaxCount ?: 0
        }
        // The page uri, uris and params are set both on pageInfo and directly on the item.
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
