/*
 * Tracks how many times each pop, keyed by its uuid, has been shown to the current user and
 * decides whether the request's configured limit allows another showing. Counts are stored in a
 * per-user SharedPreferences file under "max_times_<uuid>" keys and mirrored in an in-memory map.
 * getPreferences changes to another file and empties the map when the user identity changes.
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
 * Pop展示次数检查器
 * 负责检查Pop是否超过最大展示次数
 * 使用 SharedPreferences 持久化存储，按 Pop uuid 维度存储和读取
 */
class MaxTimesChecker {

    @Volatile
    private var preferences: SharedPreferences? = null

    @Volatile
    private var currentUserId: String? = null

    @Volatile
    private var loaded = false;

    // 内存缓存，避免频繁读取 SharedPreferences
    private val showCounts: MutableMap<String, Int> = ConcurrentHashMap()

    /**
     * 构建以用户维度的 SharedPreferences 名称
     */
    private fun buildPrefsName(userId: String): String {
        return "poplayer_max_times${PopLayerUtils.md5Hash(userId)}"
    }

    /**
     * 获取当前用户的 SharedPreferences
     * 按用户 identity 隔离存储，切换用户自动使用不同的 SharedPreferences
     * 切换用户时提交旧的存储并清空内存缓存
     */
    private fun getPreferences(): SharedPreferences {
        val userId = ServiceHub.getService(IUserService::class.java)
            ?.getUserIdentity() ?: "default"

        // The outer check skips locking on the usual path. The inner check repeats it because
        // another thread may already have switched users. A missing user service falls back to the
        // "default" identity.
        if (userId != currentUserId || preferences == null) {
            synchronized(this) {
                if (userId != currentUserId || preferences == null) {
                    preferences?.edit()?.commit()
                    currentUserId = userId
                    preferences = Foundation.getApplication()
                        .getSharedPreferences(buildPrefsName(userId), Context.MODE_PRIVATE)
                    // The cached counts belong to the previous user, so without this clear the new
                    // user would inherit them.
                    showCounts.clear()
                    loaded = false
                }
            }
        }
        return preferences!!
    }

    /**
     * 检查Pop是否可以展示
     *
     * @param request Pop请求对象
     * @return 如果可以展示返回true，否则返回false
     */
    fun canShow(request: PopRequest): Boolean {
        val config = request.config
        // A limit of zero or less means unlimited. Otherwise, with times=3, a stored count of 2
        // allows showing (2<3) and a count of 3 blocks it.
        if (config.times <= 0) {
            return true
        }
        val shownTimes = getShowCount(request.uuid)
        return shownTimes < config.times
    }

    /**
     * 获取Pop的展示次数
     *
     * @param uuid Pop的唯一标识
     * @return 展示次数
     */
    fun getShowCount(uuid: String): Int {
        // On a cache miss the stored value, or 0 when absent, is read and kept in the map for
        // later calls.
        return showCounts[uuid] ?: getPreferences().getInt("max_times_$uuid", 0).also { showCounts[uuid] = it }
    }

    /**
     * 记录Pop已经展示
     * 增加计数并持久化到磁盘，供 canShow 判断
     *
     * @param request Pop请求对象
     */
    fun recordShow(request: PopRequest) {
        val uuid = request.uuid;
        // Locking on this, which getPreferences also takes reentrantly, keeps a user switch from
        // landing between reading and incrementing. Returning prefs sends the write to that same
        // user's file. For example, a stored 2 becomes 3, and 3 is persisted.
        val (prefs, newCount) = synchronized(this) {
            val prefs = getPreferences()
            prefs to synchronized(showCounts) {
                val count = (showCounts[uuid] ?: prefs.getInt("max_times_$uuid", 0)) + 1
                showCounts[uuid] = count
                count
            }
        }
        // 持久化到磁盘，key 由前缀拼接 uuid
        prefs.edit()
            .putInt("max_times_$uuid", newCount)
            .apply()
    }

    companion object
}
