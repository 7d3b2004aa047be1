/*
 * Wraps a caller's callback so that results run through uiHandler. On failure or success, it first
 * removes the request's task from DownloadTaskFactory on the current thread and then posts the
 * callback. Progress is posted too, but it only reaches callbacks that also implement
 * IDownloadProcessCallback.
 */
package cn.alrebex.splash_downloader.callback

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.constant.uiHandler
import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.DownloadResponse
import cn.alrebex.splash_downloader.request.DownloadException
import cn.alrebex.splash_downloader.task.DownloadTaskFactory

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DownloadUICallbackProxy(var callback: IDownloadCallback) : IDownloadProcessCallback {
    override fun onDownloadFail(source: DownloadRequest, error: DownloadException) {
        // The task is cleared before posting, so it is already gone by the time the posted
        // callback runs.
        DownloadTaskFactory.clearTask(source)
        uiHandler.post {
            callback.onDownloadFail(source, error)
        }
    }
    override fun onDownloadSuccess(source: DownloadRequest, response: DownloadResponse) {
        DownloadTaskFactory.clearTask(source)
        uiHandler.post {
            callback.onDownloadSuccess(source, response)
        }
    }

    override fun onProgress(task: DownloadRequest, process: Float, totalSize: Long) {
        uiHandler.post {
            (callback as? IDownloadProcessCallback)?.onProgress(task, process, totalSize)
        }
    }
}
