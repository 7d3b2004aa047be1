/*
 * Process-wide holder for the downloader's context and config, which DownloaderManager.init fills
 * in.
 */
package cn.alrebex.splash_downloader

import android.content.Context

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.model.DownloadConfig

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object DownloadEnv {

    var context: Context? = null
    var config: DownloadConfig? = null

    /**
     * Only the context is checked; config plays no part.
     */
    fun hasInit(): Boolean = context != null

    /**
     * Returns an empty string when no context is set.
     */
    fun getBaseDir(): String = context?.filesDir?.path ?: ""

}
