/*
 * Receives the outcome of a download: a failure with a DownloadException or a success with a
 * DownloadResponse, both annotated as non-null.
 */
package cn.alrebex.splash_downloader.callback

import androidx.annotation.NonNull

import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.DownloadResponse
import cn.alrebex.splash_downloader.request.DownloadException

interface IDownloadCallback {

    fun onDownloadFail(source: DownloadRequest, @NonNull error: DownloadException)

    fun onDownloadSuccess(source: DownloadRequest, @NonNull response: DownloadResponse)

}
