package com.calteno.open.theme.download.interfaces

import com.calteno.open.theme.download.model.ThemeMeta

/**
 * Extends the download listener, so an updater can be passed straight to IDownloader.setListener
 * to receive task callbacks.
 */
interface IUpdater:IDownloader.IDownloadListener{
    fun setListener(listener: IUpdateListener?)
    /**
     * 开始下载一个主题zip包
     * @param themeMeta 要下载的主题信息
     * @param storagePath 下载到的路径
     * @param fileName 保存的名称
     */
    fun download(themeMeta: ThemeMeta?, storagePath: String?, fileName: String?)

    /**
     * 获取所有正在下载中的主题
     */
    fun getDownloadingThemes(): List<ThemeMeta>?

    /**
     * 取消所有正在下载的主题
     */
    fun cancelAll()

    /**
     * 取消某一个主题的下载
     */
    fun cancelDownload(themeMeta: ThemeMeta?)
}
