/*
 * Exposes one shared unknown-failure DownloadException, built once, through DEFAULT_ERROR.
 */
@file:JvmName("DownloadErrorKt")

package cn.alrebex.splash_downloader.request

private val defaultError = DownloadException(DownloadError.UN_KNOWN_FAIL)
val DEFAULT_ERROR: DownloadException
    get() = defaultError
