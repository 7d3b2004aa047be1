package cn.alrebex.splash_downloader.engine

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.callback.IDownloadCallback
import cn.alrebex.splash_downloader.model.DownloadRequest

/**
 * 闪屏下载器接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface ISplashDownloader {

    /**
     * 下载
     *
     * @param source DownloadRequest
     * @param callback IDownloadCallback
     */
    fun down(source: DownloadRequest, callback: IDownloadCallback)

    /**
     * 下载
     *
     * @param source DownloadRequest 需要下载的文件参数
     * @param callback IDownloadCallback 下载结果的回调
     */
    fun down(source: List<DownloadRequest>, callback: IDownloadCallback)

    /**
     * 取消某个下载
     *
     * @param source DownloadRequest
     */
    fun cancel(source: DownloadRequest)

    /**
     * 取消所有下载
     */
    fun cancelAll()

    /**
     * 根据组id，取消下载任务
     *
     * @param groupId String
     */
    fun cancelGroup(groupId: String)

    /**
     * 关闭线程池
     */
    fun shutDown()
}
