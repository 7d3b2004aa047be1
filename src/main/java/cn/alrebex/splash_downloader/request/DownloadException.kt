/*
 * Wraps a DownloadError in an exception whose code and message default to that error's own, while
 * cause() chains a cause and returns the same instance.
 */
package cn.alrebex.splash_downloader.request

/**
 * 自定义 Exception
 */
data class DownloadException(
    var error: DownloadError,
    var errorCode: Int? = error.errorCode,
    var errorMsg: String = error.message
) : Exception() {
    fun cause(cause: Throwable?): DownloadException {
        initCause(cause)
        return this
    }
}
