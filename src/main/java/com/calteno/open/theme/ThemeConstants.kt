/*
 * Shared constant values used for theme deployment paths, ids and logging.
 */
package com.calteno.open.theme

object ThemeConstants {
    const val THEME_DEPLOY_PATH = "themes"

    const val INVALID_ID = 0
    const val SYSTEM_ID_PREFIX = "1"

    internal const val THEME_SDK_TAG = "ThemeSDK"
}
