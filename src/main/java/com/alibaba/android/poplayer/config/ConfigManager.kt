/*
 * Turns operation data from an IConfigProvider into PopRequests keyed by UUID. It publishes
 * separate pop-layer and floating-ball lists for callers. Both load paths collect configs, narrow
 * each section to its currentId, and pass them through applyConfigs. That step marks vanished
 * requests removed, replaces the rest with new PopRequests, rebuilds both lists and notifies
 * listeners. Removed entries stay in the map until clear or clearAll, so readers must filter on
 * status. Listeners survive clear but not clearAll.
 */
package com.alibaba.android.poplayer.config

import com.alibaba.android.poplayer.model.OperationData
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.model.PopRequest
import com.alibaba.android.poplayer.utils.PopLayerRemoteLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * PopRequest 配置管理器
 * 负责配置的加载、存储、同步和管理
 *
 * 核心职责：
 * 1. 配置的加载和分类（PopLayer vs 浮球）
 * 2. 配置的存储和同步
 * 3. 配置变化的通知和回调
 */
class ConfigManager(private val configProvider: IConfigProvider) {

    /**
     * Configs whose type matches neither constant still go into requestMap but appear in neither
     * published list.
     */
    companion object {
        /** PopLayer 类型常量 */
        const val TYPE_POPLAYER = 0

        /** 浮球类型常量 */
        const val TYPE_FLOATING_BALL = 1
    }

    /** 所有 PopRequest 的字典，key 为 uuid */
    private val requestMap = ConcurrentHashMap<String, PopRequest>()

    /** PopLayer 类型的 uuid 列表 */
    @Volatile
    private var popLayerUuids: List<String> = emptyList()

    /** 浮球类型的 uuid 列表 */
    @Volatile
    private var floatingBallUuids: List<String> = emptyList()

    /** 配置变化监听器 */
    private val changeListeners = CopyOnWriteArrayList<(List<PopRequest>) -> Unit>()

    /** PopLayer 类型的 PopRequest 列表（动态计算） */
    @Volatile
    var popLayerRequests: List<PopRequest> = emptyList()
        /**
         * Only refreshRequestLists and the two clear methods replace this list.
         */
        private set

    /** 浮球类型的 PopRequest 列表（动态计算） */
    @Volatile
    var floatingBallRequests: List<PopRequest> = emptyList()
        private set


    /**
     * 从 OperationData 中收集所有配置
     * @param operationData 操作中心数据
     * @return 配置列表
     */
    private fun collectConfigs(operationData: OperationData?): List<PopConfig> {
        // A null result from the provider becomes no configs. applyConfigs then marks every
        // existing request removed.
        operationData ?: return emptyList()

        return mutableListOf<PopConfig>().apply {
            // 收集 popLayerInfo 的配置
            val popLayerInfo = operationData.popLayerInfo
            // Pop-layer configs come first, so their order in the combined list precedes
            // floating-ball configs.
            filterConfigsById(popLayerInfo?.currentId, popLayerInfo?.popLayerConfigList)
                ?.let {
                    addAll(it); }

            // 收集 floatingBall 的配置
            val floatingBallInfo = operationData.floatingBall
            filterConfigsById(floatingBallInfo?.currentId, floatingBallInfo?.popLayerConfigList)
                ?.let {
                    addAll(it); }
        }
    }

    /**
     * 根据 currentId 过滤配置列表
     * @param currentId 当前配置 ID
     * @param configList 配置列表
     * @return 过滤后的配置列表
     */
    private fun filterConfigsById(currentId: String?, configList: List<PopConfig>?): List<PopConfig>? {
        // A null or empty list yields null, so nothing is added for that section.
        configList ?: return null
        if (configList.isEmpty()) return null
        // An empty currentId keeps every config in the section.
        return if (currentId.isNullOrEmpty()) {
            configList
        } else {
            // With an id set, only configs with that id survive, which may leave an empty list.
            configList.filter { it.id == currentId }
        }
    }

    /**
     * 刷新请求列表（基于 UUID 列表）
     */
    private fun refreshRequestLists() {
        // Order follows the UUID list, that is, config order. Entries marked removed, or whose
        // type no longer fits this list, are dropped.
        popLayerRequests = popLayerUuids.mapNotNull { uuid ->
            requestMap[uuid]?.takeIf {
                it.status != PopRequest.Status.REMOVED && it.config.type == TYPE_POPLAYER
            }
        }

        floatingBallRequests = floatingBallUuids.mapNotNull { uuid ->
            requestMap[uuid]?.takeIf {
                it.status != PopRequest.Status.REMOVED && it.config.type == TYPE_FLOATING_BALL
            }
        }
    }

    /**
     * 应用配置到本地
     * @param configs 配置列表
     */
    private fun applyConfigs(configs: List<PopConfig>) {
        // 分类配置
        val popLayerConfigs = configs.filter { it.type == TYPE_POPLAYER }
        val floatingBallConfigs = configs.filter { it.type == TYPE_FLOATING_BALL }

        // 更新 UUID 列表
        popLayerUuids = popLayerConfigs.map { it.uuid }
        floatingBallUuids = floatingBallConfigs.map { it.uuid }

        // 清理已删除的请求
        val currentUuids = (popLayerUuids + floatingBallUuids).toSet()
        // Selects map entries whose UUID is absent from the new configs. They are flagged rather
        // than deleted, so holders of the object can see the removal.
        requestMap.filterKeys { uuid ->
            requestMap[uuid]?.uuid?.let { it !in currentUuids } ?: false
        }.forEach { (uuid, _) ->
            requestMap[uuid]?.markRemoved()
        }

        // 添加或更新请求
        configs.forEach { config ->
            val uuid = config.uuid
            // An existing UUID gets a fresh PopRequest instead of an update, so state on the old
            // object does not carry into the map. If two configs share a UUID, the later one wins.
            requestMap[uuid] = PopRequest(config)
        }

        // 更新请求列表
        refreshRequestLists()

        // 通知监听器
        val allRequests = requestMap.values.toList()
        // Listeners receive every map entry, including those just marked removed. An exception in
        // a listener propagates to the caller's runCatching.
        changeListeners.forEach { listener ->
            listener(allRequests)
        }
    }

    /**
     * 获取所有 PopRequest
     * @return 所有 PopRequest 列表
     */
    fun getAllRequests(): List<PopRequest> {
        // Unlike the listener and load callbacks, this hides entries marked removed.
        return requestMap.values.filter { it.status != PopRequest.Status.REMOVED }
    }

    /**
     * 根据 uuid 获取 PopRequest
     * @param uuid 唯一标识
     * @return PopRequest 实例或 null
     */
    fun getRequest(uuid: String): PopRequest? {
        // May return a request whose status is REMOVED.
        return requestMap[uuid]
    }

    /**
     * 加载配置
     */
    fun loadConfigs(callback: ((List<PopRequest>) -> Unit)? = null) {
        configProvider.loadConfig { operationData ->
            runCatching {
                // Any exception here, including one from a listener, goes to onFailure even if
                // applyConfigs had already changed the state.
                val configs = collectConfigs(operationData)
                applyConfigs(configs)
                // Counts come from the collected configs, not from the published lists.
                val popLayerCount = configs.count { it.type == TYPE_POPLAYER }
                val floatingBallCount = configs.count { it.type == TYPE_FLOATING_BALL }
                PopLayerRemoteLogger.logConfigLoadSuccess(popLayerCount, floatingBallCount)
                // Receives all map entries, removed ones included.
                callback?.invoke(requestMap.values.toList())
            }.onFailure { error ->
                PopLayerRemoteLogger.logConfigLoadFailed(error.message ?: "unknown error")
                // On failure the callback gets an empty list, whatever requests are still held.
                callback?.invoke(emptyList())
            }
        }
    }

    /**
     * 使用扫码数据直接加载配置
     * @param scanData 扫码返回的操作中心数据
     */
    fun loadConfigsByScanData(scanData: OperationData?) {
        runCatching {
            // With appear set, checkCanShow skips the time, count, page and frequency checks for
            // these requests.
            val configs = collectConfigs(scanData).onEach { config ->
                // 扫码拉起的PopRequest，机制与手动拉起一致；appear开关为true
                config.appear = true
            }
            // No callback or success log on this path. Listeners are the only notification.
            applyConfigs(configs)
        }.onFailure { error ->
            PopLayerRemoteLogger.logConfigLoadFailed("scan_data_error: ${error.message}")
        }
    }

    /**
     * 注册配置变化监听器
     * @param listener 监听器
     */
    fun registerConfigChangeListener(listener: (List<PopRequest>) -> Unit) {
        changeListeners.add(listener)
    }

    /**
     * 清空所有配置（仅清空数据，保留监听器）
     */
    fun clear() {
        // Listeners are not notified of this reset.
        requestMap.clear()
        popLayerUuids = emptyList()
        floatingBallUuids = emptyList()
        popLayerRequests = emptyList()
        floatingBallRequests = emptyList()
    }

    /**
     * 清空所有配置和监听器
     */
    fun clearAll(){
        // Same reset as clear, but it also drops every listener.
        requestMap.clear()
        popLayerUuids = emptyList()
        floatingBallUuids = emptyList()
        popLayerRequests = emptyList()
        floatingBallRequests = emptyList()
        changeListeners.clear()
    }


    /**
     * 注销配置变化监听器
     * @param listener 监听器
     */
    fun unregisterConfigChangeListener(listener: (List<PopRequest>) -> Unit) {
        changeListeners.remove(listener)
    }
}
