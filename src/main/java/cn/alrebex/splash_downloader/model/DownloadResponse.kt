/*
 * Result of a finished download: the saved file path plus flags for cache use and md5 checking,
 * both false by default.
 */
package cn.alrebex.splash_downloader.model

import android.text.TextUtils

/**
 * 下载后回调的结果实体
 *
 */
data class DownloadResponse(
        /**
         * 下载成功的文件路径地址
         */
        var path: String
) {

    /**
     * 是否标志为缓存
     */
    var isCache = false

    /**
     * 是否检测过Md5
     */
    var hasCheckMd5 = false

    fun isValid() = !TextUtils.isEmpty(path)
}
