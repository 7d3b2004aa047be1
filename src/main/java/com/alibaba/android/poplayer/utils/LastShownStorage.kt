package com.alibaba.android.poplayer.utils

import android.content.Context
import android.content.SharedPreferences
import com.calteno.open.base.service.IUserService
import com.calteno.open.foundation.Foundation
import com.calteno.open.service.hub.ServiceHub

/**
 * 管理 Pop 的最后展示状态存储
 * 每个用户 identity、每个 page, 有且只有一个最后展示的 Pop
 */
class LastShownStorage {

    @Volatile
    private var preferences: SharedPreferences? = null

    @Volatile
    private var lastUserIdentity: String? = null

    /**
     * 获取当前用户的 SharedPreferences
     * 按用户 identity 隔离存储，切换用户自动使用不同的 SharedPreferences
     */
    private fun getPreferences(): SharedPreferences {
        // With no user service or a null identity, every such case shares the one "default" store.
        val identity = ServiceHub.getService(IUserService::class.java)
            ?.getUserIdentity() ?: "default"

        if (identity != lastUserIdentity || preferences == null) {
            synchronized(this) {
                // Checked again under the lock so threads racing on the same identity open the
                // preferences file once; @Volatile lets the unlocked check see the latest values.
                if (identity != lastUserIdentity || preferences == null) {
                    lastUserIdentity = identity
                    // The hashed identity is part of the file name, so each identity reads and
                    // writes its own file.
                    val prefsName = "poplayer_last_shown_${PopLayerUtils.md5Hash(identity)}"
                    preferences = Foundation.getApplication()
                        .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                }
            }
        }
        return preferences!!
    }

    /**
     * 构建以 page 为维度的 key
     */
    private fun buildPageKey(pageUri: String): String {
        return "last_shown_page_${PopLayerUtils.md5Hash(pageUri)}"
    }

    /**
     * 获取某个 page 最后展示的 Pop uuid
     *
     * @param pageUri 页面 URI
     * @return 该 page 最后展示的 Pop uuid, 如果没有返回 null
     */
    fun getLastShownUuid(pageUri: String): String? {
        // An empty stored uuid counts as none, so callers only see null or a non-empty uuid.
        return getPreferences().getString(buildPageKey(pageUri), null)
            .takeIf { !it.isNullOrEmpty() }
    }

    /**
     * 判断某个 Pop 是否是该 page 最后展示的
     *
     * @param pageUri 页面 URI
     * @param uuid 要判断的 Pop 的 uuid
     * @return 如果该 Pop 是该 page 最后展示的返回 true, 否则返回 false
     */
    fun isLastShown(pageUri: String, uuid: String): Boolean {
        // False when the page has no record, because a non-null uuid never equals null.
        return getLastShownUuid(pageUri) == uuid
    }

    /**
     * 记录某个 Pop 是最后展示的
     * 会覆盖该 page 之前记录的 uuid
     *
     * @param pageUri 页面 URI
     * @param uuid 展示的 Pop 的 uuid
     */
    fun recordLastShown(pageUri: String, uuid: String) {
        // apply() writes to disk in the background; reads in this process see the new value at
        // once.
        getPreferences().edit()
            .putString(buildPageKey(pageUri), uuid)
            .apply()
    }

    companion object
}
