/*
 * Contract for one download call: execute runs a DownloadRequest and returns its outcome as a
 * CallResponse, optionally reporting progress to the callback, and cancel aborts a running
 * execute.
 */
package cn.alrebex.splash_downloader.request

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.callback.IDownloadProcessCallback
import cn.alrebex.splash_downloader.model.CallResponse
import cn.alrebex.splash_downloader.model.DownloadRequest

@RestrictTo(RestrictTo.Scope.LIBRARY)
interface IDownloadCall {
    fun execute(
        task: DownloadRequest,
        callback: IDownloadProcessCallback? = null
    ): CallResponse

    fun cancel()
}
