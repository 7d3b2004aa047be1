/*
 * Carries a numeric error code and a message for a failed upload.
 */
package com.calteno.open.base.service.upload

/**
 * 上传失败异常
 */
class UploadException : Exception() {
    var errorCode = 0
    var errorMsg = ""
}
