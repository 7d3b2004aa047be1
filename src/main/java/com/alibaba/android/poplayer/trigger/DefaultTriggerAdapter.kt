package com.alibaba.android.poplayer.trigger

import android.app.Activity

/**
 * 默认触发适配器，使用标准的 Intent/Bundle 格式提取信息
 */
class DefaultTriggerAdapter : ITriggerAdapter {

    companion object {
        const val POPLAYER = "poplayer"
        const val URL = "url"
        const val PARAMS = "params"
    }

    /**
     * Resolution order: the "url" string inside the "poplayer" bundle extra, then pageName, then
     * the activity class name. The result is "" when activity is null and both are empty.
     */
    override fun generateUri(activity: Activity?, pageName: String?): String {
        // 首先尝试从 Intent extra 中获取 URL
        val intentUrl = activity?.intent?.getBundleExtra(POPLAYER)?.getString(URL)
        if (!intentUrl.isNullOrEmpty()) {
            return intentUrl
        }

        // 如果提供了 pageName，使用它作为 URI
        if (!pageName.isNullOrEmpty()) {
            return pageName
        }

        // 最后降级使用类名作为 URI
        return activity?.javaClass?.name ?: ""
    }

    override fun generateActivityInfo(activity: Activity?): String {
        // 从 Intent extra 中获取 params
        return activity?.intent?.getBundleExtra(POPLAYER)?.getString(PARAMS) ?: ""
    }
}
