/*
 * Process-wide mutable settings for the theme code; context is lateinit, so it must be assigned
 * before anything reads it, or the read throws.
 */
package com.calteno.open.theme

import android.app.Application
import com.calteno.open.theme.download.interfaces.IDownloader

object ThemeGlobalConfig {
    var isGlobalGrayTheme: Boolean = false
    lateinit var context: Application
    var compatibleAppVersion: Int = 0
    var downloader: IDownloader? = null
    var isThemeAllActivityEnable = true
    var isThemeWindowBackgroundEnable = true
}
