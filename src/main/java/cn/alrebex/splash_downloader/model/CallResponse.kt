package cn.alrebex.splash_downloader.model

import cn.alrebex.splash_downloader.request.DEFAULT_ERROR
import cn.alrebex.splash_downloader.request.DownloadException

/**
 * 直接下载的返回参数
 *
 * @property success Boolean 是否下载成功
 * @property resp DownloadResponse? 成功则返回存储的路径
 * @property exception DownloadException 失败则返回失败原因
 */
data class CallResponse(
        var success: Boolean,
        var resp: DownloadResponse? = null,
        var exception: DownloadException = DEFAULT_ERROR
) {

    /**
     * success alone is not enough: a successful response with a null or empty path counts as a
     * failure.
     */
    private fun hasValidResponse() = success && resp?.path?.isNotEmpty() == true

    /**
     * 处理回调
     *
     * @param onSuccess Function1<DownloadResponse, Unit>?
     * @param onFail Function1<DownloadException, Unit>?
     */
    fun result(
            onSuccess: ((DownloadResponse) -> Unit)? = null,
            onFail: ((DownloadException) -> Unit)? = null
    ) {
        // Exactly one callback runs. A success without a path reports exception, which stays
        // DEFAULT_ERROR unless it was set.
        if (hasValidResponse()) {
            resp?.apply {
                onSuccess?.invoke(this)
            }
        } else {
            onFail?.invoke(exception)
        }
    }
}
