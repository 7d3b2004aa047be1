/*
 * Mutable upload input: a file path and business type, both empty by default.
 */
package com.calteno.open.base.service.upload

/**
 * 上传参数
 */
class UploadParams {
    var filePath = ""
    var bizType = ""

}
