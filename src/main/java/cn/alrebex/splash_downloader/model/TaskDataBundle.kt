/*
 * Carries a task's outcome: a response on success or an exception on failure, both null until set.
 */
package cn.alrebex.splash_downloader.model

import cn.alrebex.splash_downloader.request.DownloadException

/**
 * 下载任务结果的数据包
 */
internal class TaskDataBundle {

    var response: DownloadResponse? = null
    var exception: DownloadException? = null
}
