/*
 * Describes one download: the URL plus optional directory, file name, md5, unzip, cache and group
 * settings. An empty directory or name is filled on first read and kept, so outputPath() returns
 * the same path on every call.
 */
package cn.alrebex.splash_downloader.model

import android.net.Uri

import cn.alrebex.splash_downloader.constant.DEFAULT_DIR

import com.calteno.open.foundation.utils.io.Md5Utils

import java.io.File

/**
 * 文件下载需要的参数
 *
 */
class DownloadRequest(
        /**
         * 下载的地址
         */
        var url: String
) {
    /**
     * 下载到本地的目标目录
     */
    var outputDir: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = DEFAULT_DIR
            }
            return field
        }

    /**
     * 下载到本地的目标文件名称
     */
    var outputName: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // Keeping the generated name matters for the timestamp fallback, which would
                // otherwise change on every read.
                field = generateOutputName()
            }
            return field
        }

    /**
     * 下载预期文件的的Md5,用于比对是缓存
     */
    var md5: String? = null

    /**
     * 是否下载后需要解压
     */
    var needUnZip: Boolean = false

    /**
     * 是否需要支持缓存
     */
    var useCache = false

    /**
     * 当使用缓存的时候，是否需要在检测Md5
     */
    var isCacheCheckMd5 = true

    /**
     * 下载的组id
     */
    var groupId: String? = null

    /**
     * 下载进度回调的间隔，默认100K
     */
    var processGap: Long = PROGRESS_GAP

    /**
     * 生成输出的名称
     *
     * @return String
     */
    private fun generateOutputName(): String {
        return if (url.isNotEmpty()) {
            val path = if (url.contains("?")) {
                val uri = Uri.parse(url)
                uri.path ?: url
            } else {
                url
            }

            val splits = path.split("/")
            if (splits.last().isNotEmpty()) {
                splits.last()
            } else {
                Md5Utils.getMD5(url)
            }
        } else {
            System.currentTimeMillis().toString()
        }
    }

    fun isValid(): Boolean {
        return !(outputDir.isNullOrEmpty() || url.isNullOrEmpty())
    }

    /**
     * 最终下载路径
     * @return String
     */
    fun outputPath(): String {
        // With defaults this is the base directory, "download" and the generated name joined by
        // File.separator.
        return "${outputDir}${File.separator}${outputName}"
    }

    companion object {
        /**
         * 创建下载参数
         *
         * @param url String
         * @return DownloadRequest
         */
        fun create(url: String): DownloadRequest {
            return DownloadRequest(url)
        }
    }
}
