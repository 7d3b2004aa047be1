/*
 * Looks for skin packages in the remote theme APK directory and reports strategy type 2;
 * everything else comes from ThemeApkLoader.
 */
package com.calteno.open.theme.loader

import android.content.Context
import com.calteno.open.theme.utils.ThemeFileManager
import java.io.File

/**
 * SD Card皮肤包加载策略
 */
class ThemeSDCardLoader : ThemeApkLoader() {
    
    private val strategyType = 2

    override fun getSkinPath(context: Context, skinName: String): String {
        // The skin name is used as the file name in that directory, and the path is returned even
        // if no such file exists.
        return File(ThemeFileManager.getRemoteThemeApkDir(), skinName).absolutePath
    }

    override fun getStrategyType(): Int = strategyType
}
