/*
 * Lays out theme storage: a themes directory under the external cache when storage is mounted and
 * that directory exists or can be made, else the internal cache. Beneath it, theme holds
 * resource_manager.json and file holds theme APKs. The root and config paths are fixed once, from
 * ThemeGlobalConfig.context, when the object is first used.
 */
package com.calteno.open.theme.utils

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.calteno.open.theme.ThemeGlobalConfig
import java.io.File

object ThemeFileManager {

    const val REMOTE_THEME_CONFIGS_FILENAME = "resource_manager.json"
    private val themeRootDir: String
    private val remoteThemeConfigFile: File

    init {
        themeRootDir = getSkinDir(ThemeGlobalConfig.context) + File.separator + "theme" + File.separator
        remoteThemeConfigFile = File(themeRootDir, REMOTE_THEME_CONFIGS_FILENAME)
    }

    private fun resolveCacheDir(context: Context): String {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null && (externalCacheDir.exists() || externalCacheDir.mkdirs())) {
                return externalCacheDir.absolutePath
            }
        }
        val cacheDir = context.cacheDir
        return cacheDir.absolutePath
    }

    fun getRemoteThemeApkDir(): String {
        // themeRootDir already ends with a separator, so this resolves to the root's file
        // subdirectory.
        val themeDir = File("$themeRootDir${"file"}${File.separator}")
        if (!themeDir.exists()) {
            themeDir.mkdirs()
        }
        return themeDir.absolutePath
    }

    /**
     * 远程主题配置文件
     */
    fun getRemoteThemeConfigFile(): File {
        return remoteThemeConfigFile
    }

    fun getRemoteThemeDir(): String {
        return themeRootDir
    }

    /**
     * 主题文件存放的主目录
     */
    fun getSkinDir(context: Context?): String {
        context ?: return ""
        val cacheDir = resolveCacheDir(context)
        val skinDir = File(cacheDir, "themes")
        if (!skinDir.exists()) {
            skinDir.mkdirs()
        }
        return skinDir.absolutePath
    }

    /**
     * 检查文件是否存在
     */
    fun isFileExists(path: String?): Boolean {
        // Null or empty paths return false before any File is built.
        return !TextUtils.isEmpty(path) && File(path).exists()
    }

}
