/*
 * Declares a sink for status events: SDK-wide events go to onSdkStatusLog and per-theme events go
 * to onThemeStatusLog. Each event carries an optional Bundle of details whose keys are the string
 * constants in ExtraKey.
 */
package com.calteno.open.theme.download.interfaces

import android.os.Bundle

import com.calteno.open.theme.download.model.ThemeMeta

interface IMonitor {
    /**
     * SDK-wide codes are split by prefix into MANAGER_ and UPDATER_ groups.
     */
    enum class SDKStatus {
        MANAGER_FAILED_MKDIR, MANAGER_READ_FAILED, MANAGER_READ_FAILED_WITH_EXCEPTION, MANAGER_SAVE_FAILED, MANAGER_SAVE_FAILED_WITH_EXCEPTION, MANAGER_PARSE_ERROR, MANAGER_UPDATE_PARSE_FAILED_WITH_EXCEPTION, UPDATER_UPDATE, UPDATER_REMOVE_ALL, UPDATER_CANCEL_ALL, UPDATER_READ_FAILED, UPDATER_READ_FAILED_WITH_EXCEPTION, UPDATER_SAVE_FAILED, UPDATER_SAVE_FAILED_WITH_EXCEPTION, UPDATER_PARSE_ERROR
    }

    /**
     * Theme codes are grouped by prefix into REMOTE_, DOWNLOAD_ and INSTALL_ stages.
     */
    enum class ThemeStatus {
        REMOTE_NEW, REMOTE_NEW_VERSION, REMOTE_REMOVE, DOWNLOAD_START, DOWNLOAD_ADDED, DOWNLOAD_FINISHED, DOWNLOAD_CANCEL, DOWNLOAD_ERROR, INSTALL_START, INSTALL_FINISHED, INSTALL_REPLACE, INSTALL_FILE_NOT_EXIST, INSTALL_RENAME_FAILED, INSTALL_VALIDATE_FAILED, INSTALL_EXCEPTION
    }

    fun onSdkStatusLog(sdkStatus: SDKStatus?, extra: Bundle?)
    /**
     * All three parameters are nullable, so implementations must accept null for each of them.
     */
    fun onThemeStatusLog(themeMeta: ThemeMeta?, themeStatus: ThemeStatus?, extra: Bundle?)

    /**
     * extra的key，参见常量
     */
    interface ExtraKey {
        // The constants live in a companion object, so callers read them as
        // IMonitor.ExtraKey.KEY_PATH and so on.
        companion object {
            const val KEY_SUCCESS = "success"
            const val KEY_MSG = "msg"
            const val KEY_PATH = "path"
            const val KEY_REPLACED = "replaced"
            const val KEY_IS_FILE = "isFile"
            const val KEY_EXIST = "exist"
            const val KEY_CAN_READ = "canRead"
            const val KEY_REMOVED = "removed"
            const val KEY_LENGTH = "length"
            const val KEY_COUNT = "count"
            const val KEY_CREATED = "created"
            const val KEY_CONTENT = "content"
            const val KEY_RESUMED = "resumed"
            const val KEY_OLD_VER = "oldVer"
            const val KEY_OLD_MD5 = "oldMd5"
        }
    }
}
