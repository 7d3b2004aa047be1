/*
 * Holds the download library's shared constants, a main-thread Handler, and the default download
 * directory, which is built on first read from the base directory, File.separator and "download",
 * then cached in the backing field.
 */
package cn.alrebex.splash_downloader.constant

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.DownloadEnv
import cn.alrebex.splash_downloader.model.DEFAULT_DOWN_DIR

import java.io.File

/**
 * 闪屏下载库所需的要的常量
 *
 */

/**
 * 临时文件结尾
 */
internal const val TEMP_FILE_END = ".tmp"

/**
 * zip文件后缀
 */
internal const val ZIP_FORMAT = ".zip"

/**
 * UiHandler 属性
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal val uiHandler = Handler(Looper.getMainLooper())

/**
 * 默认输出路径
 */
internal fun defaultOutputPath() = DownloadEnv.getBaseDir() + File.separator + DEFAULT_DOWN_DIR

/**
 * 默认下载目录，为空时取默认输出路径并保存
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal var DEFAULT_DIR: String = ""
    get() {
        // Only an empty value triggers recomputation, so assigning "" makes the next read return
        // the default again.
        if (TextUtils.isEmpty(field)) {
            field = defaultOutputPath()
        }
        return field
    }
