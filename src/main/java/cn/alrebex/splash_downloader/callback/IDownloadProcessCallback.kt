/*
 * Adds progress updates, with a progress value and total size, to the result callback.
 */
package cn.alrebex.splash_downloader.callback

import cn.alrebex.splash_downloader.model.DownloadRequest

interface IDownloadProcessCallback : IDownloadCallback {

    fun onProgress(task: DownloadRequest, process: Float, totalSize: Long)
}
