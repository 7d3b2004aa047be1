/*
 * Limits how often each popup request, keyed by its uuid, may be shown within a rolling time
 * window, and keeps the show timestamps per user in SharedPreferences. Timestamps are cached in a
 * concurrent map, filled lazily from storage or all at once by initializeFromSharedPreferences.
 * canShow prunes and counts them, and recordShow appends one and writes the list back. The storage
 * file follows the current user id, and a change of user empties the in-memory cache. Each
 * record's list is guarded by synchronizing on the record itself.
 */
package com.alibaba.android.poplayer.utils

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.android.poplayer.model.PopRequest
import com.calteno.open.base.service.IUserService
import com.calteno.open.foundation.Foundation
import com.calteno.open.service.hub.ServiceHub
import java.util.concurrent.ConcurrentHashMap

/**
 * 频控检查器
 * 
 * 职责：
 * - 验证弹层是否可以展示（根据频控配置）
 * - 记录弹层展示行为
 * - 管理频控记录的持久化
 * 
 * 使用示例：
 * ```
 * val frequencyChecker = FrequencyChecker()
 * 
 * // 验证是否可以展示
 * if (frequencyChecker.canShow(request)) {
 *     // 可以展示
 * }
 * 
 * // 记录展示
 * frequencyChecker.recordShow(request)
 * ```
 */
class FrequencyChecker {
    
    /**
     * 频控记录
     * 存储每个 PopRequest 的 uuid 对应的展示时间戳列表
     */
    private val frequencyRecords: MutableMap<String, FrequencyRecord> = ConcurrentHashMap()
    
    /**
     * 当前用户的 Preferences
     */
    @Volatile
    private var sharedPreferences: SharedPreferences? = null
    
    /**
     * The user id that the current sharedPreferences were opened for, compared on every access to
     * detect a user switch.
     */
    @Volatile
    private var cachedUserId: String? = null
    
    /**
     * 构建 SharedPreferences 名称
     * 格式：poplayer_frequency_{md5(userId)}
     */
    private fun buildPrefsName(userId: String): String {
        val hash = PopLayerUtils.md5Hash(userId)
        return "poplayer_frequency_${hash}"
    }
    
    /**
     * 获取用户对应的 SharedPreferences
     * 用户切换时自动切换到对应的存储
     */
    private fun getPreferences(): SharedPreferences {
        // A missing user service or a null identity falls back to the id "default", which gets its
        // own preferences file.
        val userId = ServiceHub.getService(IUserService::class.java)?.getUserIdentity() ?: "default"
        
        // 如果用户切换了，更新 SharedPreferences
        if (userId != cachedUserId || sharedPreferences == null) {
            // Double-checked: the second test under the lock stops two threads that both saw a
            // switch from each reopening the file and clearing the cache.
            synchronized(this) {
                if (userId != cachedUserId || sharedPreferences == null) {
                    cachedUserId = userId
                    val prefsName = buildPrefsName(userId)
                    sharedPreferences = Foundation.getApplication()
                        .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    // 清空内存缓存，重新从新的 SharedPreferences 加载
                    frequencyRecords.clear()
                }
            }
        }
        
        return sharedPreferences!!
    }
    
    /**
     * 从 SharedPreferences 加载单个配置的频控记录
     */
    private fun loadRecord(uuid: String): FrequencyRecord? {
        val key = "freq_${uuid}"
        val prefs = getPreferences()
        val recordStr = prefs.getString(key, null) ?: return null
        
        // 解析时间戳列表
        val timestamps = recordStr.split(",")
            .mapNotNull { it.toLongOrNull() }
            .toMutableList()
        
        // Values are stored as comma-joined milliseconds; entries that fail to parse are dropped,
        // and a string with none left counts as no record.
        if (timestamps.isEmpty()) return null
        
        val record = FrequencyRecord(timestamps)
        return record
    }
    
    /**
     * 保存频控记录到 SharedPreferences（用户隔离）
     */
    private fun saveRecord(uuid: String, record: FrequencyRecord) {
        // The list is joined under the record's lock so that a concurrent prune or add cannot
        // change it mid-join; apply() then writes asynchronously.
        val timestampStr = synchronized(record) {
            record.showTimestamps.joinToString(",")
        }
        
        getPreferences().edit().apply {
            putString("freq_${uuid}", timestampStr)
            apply()
        }
    }
    
    /**
     * 检查弹层是否可以展示
     * 
     * 验证逻辑：
     * 1. 频控开关是否开启
     * 2. 在时间窗口内的展示次数是否超过限制
     * 3. 频控未开启或没有展示记录时，总是返回 true
     * 
     * @param request 弹层请求
     * @param currentTime 当前时间（毫秒）
     * @return true 表示可以展示，false 表示受频控限制
     */
    fun canShow(request: PopRequest, currentTime: Long = PopLayerUtils.getLwpOrSystemTime()): Boolean {
        val config = request.config
        val freqConfig = config.freq
        
        // 检查频控开关是否开启
        if (!freqConfig.isEnabled()) {
            return true
        }
        
        val uuid = request.uuid
        
        // 懒加载：首次访问时从存储读取
        val record = frequencyRecords[uuid] ?: loadRecord(uuid)?.also {
            frequencyRecords[uuid] = it
        } ?: return true
        
        // Example: freqSecs 60 and currentTime 100000 give windowStartTime 40000. Stored [30000,
        // 50000, 90000] then leaves [50000, 90000], so freqMaxCount 3 gives true and 2 gives
        // false. The pruned list replaces the cached one but is not saved here.
        val windowStartTime = currentTime - freqConfig.freqSecs.toLong() * 1000
        
        synchronized(record) {
            // 过滤出在频控窗口内的记录
            val recentShows = record.showTimestamps.filter { it >= windowStartTime }.toMutableList()
            
            // 清理过期记录（用当前的新列表覆盖过期记录）
            record.showTimestamps.clear()
            record.showTimestamps.addAll(recentShows)
            
            // 检查是否超过展示次数限制
            val canShow = recentShows.size < freqConfig.freqMaxCount
            return canShow
        }
    }
    
    /**
     * 记录弹层展示
     * 
     * @param request 弹层请求
     * @param timestamp 展示时间（毫秒），默认为当前时间
     */
    fun recordShow(request: PopRequest, timestamp: Long = PopLayerUtils.getLwpOrSystemTime()) {
        val uuid = request.uuid
        // Appends without checking canShow. Pruning only happens in canShow, so the list grows
        // between checks.
        // 先确认当前用户的存储（用户切换时会清空内存缓存）
        getPreferences()
        // getPreferences runs first so that a user switch clears the cache before this lookup,
        // which could otherwise return the previous user's record.
        val record = frequencyRecords.getOrPut(uuid) { loadRecord(uuid) ?: FrequencyRecord() }
        
        synchronized(record) {
            record.showTimestamps.add(timestamp)
        }
        
        // 持久化到存储（用户隔离）
        saveRecord(request.uuid, record)
    }
    
    /**
     * 初始化频控管理器
     * 从 SharedPreferences 中加载所有频控记录到内存
     */
    fun initializeFromSharedPreferences() {
        // 清空内存缓存
        frequencyRecords.clear()
        
        // 从当前用户的 SharedPreferences 加载所有记录
        val prefs = getPreferences()
        val allEntries = prefs.all
        for ((key, value) in allEntries) {
            if (key.startsWith("freq_")) {
                // Unlike loadRecord, an entry whose values all fail to parse still becomes an
                // empty record here.
                val uuid = key.substring(5)  // 去掉 "freq_" 前缀
                val recordStr = value as? String ?: continue
                
                val timestamps = recordStr.split(",")
                    .mapNotNull { it.toLongOrNull() }
                    .toMutableList()
                
                frequencyRecords[uuid] = FrequencyRecord(timestamps)
            }
        }
    }
    
    /**
     * 频控记录
     */
    data class FrequencyRecord(
        val showTimestamps: MutableList<Long> = mutableListOf()
    )

    companion object
}
