package com.calteno.open.base.service.upload

/**
 * Receives one upload's outcome: onSuccess with the response, or onFailed with the exception.
 */
interface IUploadCallback {

    /**
     * 上传成功
     */
    fun onSuccess(response: UploadResponse)

    /**
     * 上传失败
     */
    fun onFailed(exception: UploadException)

    /**
     * 上传进度
     *
     * @param totalSize    总大小
     * @param uploadSize   上传大小
     * @param progress     进度
     */
    fun onProgress(totalSize: Long, uploadSize: Long, progress: Int)
}
