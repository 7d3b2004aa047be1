package com.calteno.open.theme.download.interfaces

import com.calteno.open.theme.download.model.ThemeMeta

/**
 * callback may be null, so implementations must check it before reporting the install result.
 */
interface IUpdateListener {
    /**
     * 主题下载完成，该函数会被回调
     * @param themeMeta 已下载的主题信息
     * @param filePath 该主题zip包本地下载地址
     * @param callback 完成安装后会回调callback的onInstallResult
     */
    fun onThemeDownloaded(themeMeta: ThemeMeta, filePath: String, callback: IInstallCallback?)
}
