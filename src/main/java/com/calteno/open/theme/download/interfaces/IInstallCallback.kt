package com.calteno.open.theme.download.interfaces

import com.calteno.open.theme.download.model.ThemeMeta

/**
 * themeMeta may be null, so handlers must check it before reading.
 */
interface IInstallCallback {
    /**
     * 主题安装后会回调该函数
     * @param themeMeta 当前主题信息
     * @param result 是否安装成功
     */
    fun onInstallResult(themeMeta: ThemeMeta?, result: Boolean)
}
