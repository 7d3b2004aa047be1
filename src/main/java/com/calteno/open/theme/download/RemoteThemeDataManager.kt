/*
 * Keeps a registry of remotely delivered theme packages in a concurrent map that is saved as JSON
 * in the remote theme directory. A remote theme list arrives as JSON through updateThemeConfig and
 * is parsed on the work thread. It is then matched against the local registry: new or re-versioned
 * themes are downloaded, and themes no longer offered are cancelled and deleted. When a download
 * finishes, onThemeDownloaded installs it on the work thread by checking its MD5, moving the file
 * into the APK directory under its MD5 and recording it before saving. The file is loaded lazily
 * on the first read, and batches of removals end in a single queued save.
 */
package com.calteno.open.theme.download

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.fastjson.parser.Feature
import com.calteno.open.theme.ThemeGlobalConfig
import com.calteno.open.theme.download.interfaces.IInstallCallback
import com.calteno.open.theme.download.interfaces.IMonitor
import com.calteno.open.theme.download.interfaces.IResourceManager
import com.calteno.open.theme.download.interfaces.IUpdateListener
import com.calteno.open.theme.download.interfaces.IUpdater
import com.calteno.open.theme.download.model.ThemeInfo
import com.calteno.open.theme.download.model.ThemeMeta
import com.calteno.open.theme.download.thread.WorkThread
import com.calteno.open.theme.download.utils.BizTools
import com.calteno.open.theme.download.utils.DigestTools
import com.calteno.open.theme.download.utils.FileTools
import com.calteno.open.theme.utils.ThemeFileManager
import com.calteno.open.theme.utils.ThemePreference
import com.calteno.open.theme.utils.ThemeSDKLogger
import com.calteno.open.theme.utils.ThemeSDKMonitor
import java.io.File
import java.security.MessageDigest
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves both as the resource manager callers query and as the listener the updater reports to.
 * Construction wires this object into the updater and the updater into the downloader, so
 * ThemeGlobalConfig.downloader must already be set or the !! throws.
 */
internal class RemoteThemeDataManager : IResourceManager, IUpdateListener {
    private val themeClass = ThemeInfo::class.java
    /**
     * Keys are normally theme names, but a replaced theme that is still the active skin is
     * re-keyed by its MD5 so the new version can take the name key.
     */
    private val themeInfoMap: MutableMap<String?, ThemeInfo?> = ConcurrentHashMap()
    private val updater: IUpdater
    /**
     * Stays null if the remote theme directory is empty; File(null, name) then resolves the data
     * file against the process working directory.
     */
    private var dataDir: String? = null
    private val dataFileName = "resource_manager.json"

    /**
     * Set inside the synchronized load once the file is found; volatile so the unsynchronized
     * check in loadDataIfNeeded sees it. If the file is missing it stays false and each later read
     * retries the load.
     */
    @Volatile
    private var loaded = false
    /**
     * One shared instance, so saveDataAsync can drop a queued save before posting and a burst of
     * removals collapses into a single write.
     */
    private val saveRunnable = object : Runnable {
        override fun run() {
            saveDataSync()
        }
    }

    init {
        ThemeSDKLogger.get().d(TAG, "==AbstractDataManager, initializing...")
        ThemeSDKLogger.get().d(TAG, "==ResourceManager, initializing...")
        val resDataDir = ThemeFileManager.getRemoteThemeDir()
        val globalConfig = ThemeGlobalConfig
        setDataPath(resDataDir)
        val downloader = globalConfig.downloader
        // The updater is created before the listeners are set, and the downloader reports to the
        // updater, which in turn reports to this object.
        updater = ResourceUpdater(resDataDir, downloader!!)
        updater.setListener(this)
        downloader.setListener(updater)
    }

    /**
     * Deletion runs after whatever is already queued on the work thread, so the caller is not
     * blocked on disk I/O.
     */
    private fun deleteFilesAsync(fileOrDir: String) {
        ThemeSDKLogger.get().d(TAG, "==deleteFilesAsync, dir: $fileOrDir")
        WorkThread.get().post(object : Runnable {
            override fun run() {
                ThemeSDKLogger.get().d(TAG, "==deleting dir: $fileOrDir")
                FileTools.delete(fileOrDir)
            }
        })
    }

    /**
     * Cheap volatile check first; loadDataSync rechecks under its lock, so concurrent first reads
     * load the file once.
     */
    private fun loadDataIfNeeded() {
        if (!loaded) {
            loadDataSync()
        }
    }

    /**
     * Temporary download name only, e.g. "ocean" becomes "ocean.apk"; the installed file is later
     * renamed to the theme's MD5.
     */
    private fun toApkFileName(themeName: String): String {
        return themeName + ".apk"
    }

    /**
     * A null or empty expected hash counts as a mismatch, so a theme without an MD5 is never
     * installed. The file is read in 8 KB chunks and the digest rendered as two lowercase hex
     * digits per byte, compared ignoring case.
     */
    private fun md5Matches(file: File, expected: String?): Boolean {
        if (expected.isNullOrEmpty()) {
            return false
        }
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        val actual = digest.digest().joinToString("") { String.format("%02x", it) }
        return actual.equals(expected, ignoreCase = true)
    }

    /**
     * Returns a fresh copy, so syncRemoteThemes can remove matched entries from it without
     * changing the map.
     */
    private val themeInfoList: MutableList<ThemeInfo?>
        get() {
            ThemeSDKLogger.get().d(TAG, "==getBundleInfoListSync")
            loadDataIfNeeded()
            val list: MutableList<ThemeInfo?> = ArrayList()
            list.addAll(themeInfoMap.values)
            return list
        }

    /**
     * Returns true only when the file exists, its MD5 matches, it is moved into place and the
     * registry is written; each failure reports its own status and returns false.
     */
    private fun installSync(themeMeta: ThemeMeta, filePath: String): Boolean {
        ThemeSDKLogger.get().d(TAG, "==installSync, theme: " + themeMeta + " filePath: " + filePath)
        ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.INSTALL_START, null)
        loadDataIfNeeded()
        val file = File(filePath)
        if (!file.exists()) {
            ThemeSDKLogger.get().d(TAG, "apk file not exist!, filePath: $filePath")
            ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.INSTALL_FILE_NOT_EXIST, null)
            return false
        }
        DigestTools.checkFileMd5(file, themeMeta.md5, 5 * 1000)
        if (!md5Matches(file, themeMeta.md5)) {
            ThemeSDKLogger.get().e(TAG, "apk file md5 mismatch!, filePath: $filePath", null)
            // A file that fails the check is deleted so it cannot be picked up again.
            FileTools.delete(file)
            val bundle = Bundle()
            bundle.putString("success", false.toString())
            ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.INSTALL_FINISHED, bundle)
            return false
        }
        val oldTheme = themeInfoMap[themeMeta.name]
        if (oldTheme != null) {
            // If the theme being replaced is the skin in use, its files are kept: it is flagged
            // for deletion and moved under its MD5 key. updateValidity marks flagged entries
            // invalid, so the next load's removeInvalidThemes deletes them.
            val skinName = ThemePreference.getSkinName()
            if (TextUtils.equals(themeMeta.name, skinName)) {
                oldTheme.deleteOnNextStartup = true
                themeInfoMap.remove(themeMeta.name)
                themeInfoMap[oldTheme.md5] = oldTheme
            } else {
                // Otherwise the old version is removed at once and synchronously; passing its own
                // version means the version guard in removeTheme passes.
                removeTheme(oldTheme.name.orEmpty(), oldTheme.version, false)
            }
        }
        // Naming the installed file by MD5 gives each version of a theme a distinct file. If
        // renameTo fails, the download is discarded.
        val pkgFile = File(ThemeFileManager.getRemoteThemeApkDir(), themeMeta.md5 ?: "")
        if (!file.renameTo(pkgFile)) {
            ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.INSTALL_RENAME_FAILED, null)
            FileTools.delete(file)
            return false
        }
        val themeInfo = ThemeInfo(themeMeta)
        themeInfo.path = pkgFile.path
        themeInfo.valid = true
        themeInfo.installTime = System.currentTimeMillis()
        // Overwrites whatever entry held the name key.
        themeInfoMap[themeInfo.name] = themeInfo
        if (oldTheme != null) {
            val bundle = Bundle()
            bundle.putString("oldVer", oldTheme.version)
            bundle.putString("oldMd5", oldTheme.md5)
            ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.INSTALL_REPLACE, bundle)
        }
        val bundle = Bundle()
        bundle.putString("success", themeInfo.valid.toString())
        ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.INSTALL_FINISHED, bundle)
        // An install kept in memory but not written to disk still returns false.
        return saveDataSync()
    }

    /**
     * Locks the same instance as saveDataSync, so loading and writing the file never interleave.
     */
    @Synchronized
    private fun loadDataSync() {
        if (loaded) {
            return
        }
        val dataFile = File(dataDir, dataFileName)
        ThemeSDKLogger.get().d(TAG, "==loadDataSync, file: " + dataFile.absolutePath)
        if (dataFile.exists() && dataFile.isFile && dataFile.canRead()) {
            // Set before parsing, so a corrupt file is not reread on every access; the map keeps
            // its earlier contents in that case.
            loaded = true
            val data = FileTools.readBytes(dataFile)
            if (data != null) {
                val json = String(data)
                var bundles: Map<String, ThemeInfo?>? = null
                try {
                    // The TypeReference built with themeClass binds each map value to ThemeInfo,
                    // and OrderedField keeps field order while parsing.
                    bundles = JSON.parseObject(json, object : TypeReference<Map<String, ThemeInfo?>?>(themeClass) {}, Feature.OrderedField)
                } catch (e: Throwable) {
                    ThemeSDKLogger.get().e(TAG, "json parse error!", e)
                    val bundle = Bundle()
                    bundle.putString("length", json.length.toString())
                    bundle.putString("msg", e.message)
                    ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.MANAGER_READ_FAILED_WITH_EXCEPTION, bundle)
                }
                if (bundles != null && !bundles.isEmpty()) {
                    // When trimNullObject returns true, the raw JSON, its length and the entry
                    // count are reported as a parse error, but loading continues with the
                    // remaining entries.
                    if (BizTools.trimNullObject(bundles)) {
                        val bundle = Bundle()
                        bundle.putString("content", json)
                        bundle.putString("length", json.length.toString())
                        bundle.putString("count", bundles.size.toString())
                        ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.MANAGER_PARSE_ERROR, bundle)
                    }
                    themeInfoMap.clear()
                    themeInfoMap.putAll(bundles)
                    // Runs after the map is filled, so removeTheme can find each invalid entry
                    // under its key and delete its files; expired, flagged or wrong-app-version
                    // themes are dropped here.
                    removeInvalidThemes(bundles)
                }
                ThemeSDKLogger.get().d(TAG, "done loading data, count: " + themeInfoMap.size)
                return
            }
        }
        // Reached when the file is missing, not a regular file or unreadable, or when readBytes
        // returns null.
        ThemeSDKLogger.get().e(TAG, "load failed! file not exist / not readable")
        val bundle = Bundle()
        bundle.putString("exist", dataFile.exists().toString())
        bundle.putString("isFile", dataFile.isFile.toString())
        bundle.putString("canRead", dataFile.canRead().toString())
        ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.MANAGER_READ_FAILED, bundle)
    }

    private fun removeInvalidThemes(localBundles: Map<String, ThemeInfo?>?) {
        if (localBundles == null) {
            return
        }
        // updateValidity sets the valid flag on the same ThemeInfo objects the map holds.
        val localThemes = ArrayList(localBundles.values)
        updateValidity(localThemes)
        val invalidBundles: MutableList<ThemeInfo> = ArrayList()
        for (localTheme in localThemes) {
            if (!localTheme!!.valid) {
                invalidBundles.add(localTheme)
            }
        }
        removeThemes(invalidBundles)
    }

    /**
     * For each remote theme, the first local theme that matches by name, or else by MD5, is taken
     * out of the snapshot; whatever remains is no longer offered and is removed. Example: local {A
     * v1, B v1}, remote {A v2, C v1}: A matches with a new version and is downloaded, C is
     * unmatched and downloaded, B is left over and removed.
     */
    private fun syncRemoteThemes(remoteThemeList: List<ThemeInfo?>?) {
        val localThemes = themeInfoList
        // A null list also cancels all downloads and removes every local theme.
        if (remoteThemeList == null || remoteThemeList.isEmpty()) {
            ThemeSDKLogger.get()
                    .d(TAG,
                            "remote theme list size is 0, remove all local theme pkg! list: $remoteThemeList")
            val bundle = Bundle()
            ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.UPDATER_REMOVE_ALL, bundle)
            updater.cancelAll()
            removeThemes(localThemes)
            return
        }
        val bundle = Bundle()
        bundle.putString("count", remoteThemeList.size.toString())
        ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.UPDATER_UPDATE, bundle)
        val toBeDownloaded: MutableList<ThemeInfo?> = ArrayList()
        for (remoteTheme in remoteThemeList) {
            var match = false
            for (localTheme in localThemes) {
                //name match
                if (remoteTheme!!.name == localTheme!!.name) {
                    ThemeSDKLogger.get().d(TAG, "found matched theme: $remoteTheme")
                    // Same name and same version needs no action. With a different version the old
                    // install stays until installSync replaces it.
                    if (remoteTheme.version != localTheme.version) {
                        ThemeSDKLogger.get().d(TAG, "version is not equal, local version: " + localTheme.version)
                        val bundle2 = Bundle()
                        bundle2.putString("oldVer", localTheme.version)
                        bundle2.putString("oldMd5", localTheme.md5)
                        ThemeSDKMonitor.get().onThemeStatusLog(remoteTheme, IMonitor.ThemeStatus.REMOTE_NEW_VERSION, bundle2)
                        toBeDownloaded.add(remoteTheme)
                    }
                    match = true
                    localThemes.remove(localTheme)
                    break
                }

                //md5 match
                if (TextUtils.equals(remoteTheme.md5, localTheme.md5)) {
                    localThemes.remove(localTheme)
                    match = true
                    break
                }
            }
            if (!match) {
                ThemeSDKLogger.get().d(TAG, "found new theme: $remoteTheme")
                ThemeSDKMonitor.get().onThemeStatusLog(remoteTheme, IMonitor.ThemeStatus.REMOTE_NEW, null)
                toBeDownloaded.add(remoteTheme)
            }
        }
        // Themes for another app version or past their end time are skipped rather than
        // downloaded.
        updateValidity(toBeDownloaded)
        for (remoteTheme in toBeDownloaded) {
            if (!remoteTheme!!.valid) {
                continue
            }
            ThemeSDKLogger.get().d(TAG, "start downloading theme: $remoteTheme")
            updater.download(remoteTheme, dataDir, toApkFileName(remoteTheme.name.orEmpty()))
        }
        // Copied before iteration because removeThemes later walks the same items.
        val rubbishBundles = ArrayList(
                localThemes)
        for (localTheme in rubbishBundles) {
            ThemeSDKLogger.get().d(TAG, "remove recalled theme: $localTheme")
            updater.cancelDownload(localTheme)
            ThemeSDKMonitor.get().onThemeStatusLog(localTheme, IMonitor.ThemeStatus.REMOTE_REMOVE, null)
        }
        removeThemes(rubbishBundles)
    }

    /**
     * A non-null version must equal the stored one, so removing by a stale version leaves a newer
     * install alone; a null version removes unconditionally. The registry is not saved here;
     * callers save afterwards.
     */
    private fun removeTheme(key: String, version: String?, async: Boolean) {
        ThemeSDKLogger.get().d(TAG, "==removeTheme, name: $key")
        val theme = themeInfoMap[key]
        if (theme != null) {
            if (version != null && !TextUtils.equals(version, theme.version)) {
                //version is not the same, give up
                return
            }
            themeInfoMap.remove(key)
            if (async) {
                theme.path?.let { deleteFilesAsync(it) }
                if (!TextUtils.isEmpty(theme.mapping)) {
                    theme.mapping?.let { deleteFilesAsync(it) }
                }
            } else {
                FileTools.delete(theme.path)
                if (!TextUtils.isEmpty(theme.mapping)) {
                    FileTools.delete(theme.mapping)
                }
            }
        }
    }

    private fun removeThemes(themeInfos: List<ThemeInfo?>) {
        ThemeSDKLogger.get().d(TAG, "==removeThemes")
        for (themeInfo in themeInfos) {
            // Finds the real key by identity, so an entry re-keyed by MD5 is still removed; falls
            // back to the theme name when no entry holds this object.
            val key = themeInfoMap.entries.firstOrNull { it.value === themeInfo }?.key ?: themeInfo!!.name.orEmpty()
            removeTheme(key, themeInfo!!.version, true)
        }
        // One save per batch, queued even when the list was empty.
        saveDataAsync()
    }

    private fun saveDataAsync() {
        ThemeSDKLogger.get().d(TAG, "==saveData, post to work thread...")
        // Remove then post keeps at most one save pending on the work thread.
        WorkThread.get().remove(saveRunnable)
        WorkThread.get().post(saveRunnable)
    }

    @Synchronized
    private fun saveDataSync(): Boolean {
        try {
            // Serializes the whole map with its keys, including MD5-keyed entries, so loadDataSync
            // restores the same keys.
            val json = JSON.toJSONString(themeInfoMap)
            val success = FileTools.writeBytes(dataDir, dataFileName, json.toByteArray())
            ThemeSDKLogger.get().d(TAG, "==saveDataSync, success: $success json: $json")
            if (!success) {
                val bundle = Bundle()
                bundle.putString("length", json.length.toString())
                bundle.putString("path", dataDir)
                ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.MANAGER_SAVE_FAILED, bundle)
            }
            return success
        } catch (tr: Throwable) {
            ThemeSDKLogger.get().e(TAG, "error while saving data", tr)
            val bundle = Bundle()
            bundle.putString("msg", tr.message)
            bundle.putString("path", dataDir)
            ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.MANAGER_SAVE_FAILED_WITH_EXCEPTION, bundle)
            return false
        }
    }

    private fun setDataPath(dataPath: String?) {
        ThemeSDKLogger.get().d(TAG, "==setDataPath, dataPath: $dataPath")
        // An empty path leaves dataDir unset; a failed mkdirs is only reported to the monitor, not
        // thrown.
        if (TextUtils.isEmpty(dataPath)) {
            return
        }
        dataDir = dataPath
        val dir = File(dataDir)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                val bundle = Bundle()
                bundle.putString("path", dir.absolutePath)
                ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.MANAGER_FAILED_MKDIR, bundle)
            }
        }
    }

    /**
     * A parse failure returns before any local theme is touched, whereas a null or empty parsed
     * list reaches syncRemoteThemes and removes every local theme.
     */
    private fun updateDataSync(json: String) {
        ThemeSDKLogger.get().d(TAG, "==updateDataSync, json: $json")
        var bundles: List<ThemeInfo?>? = null
        try {
            bundles = JSON.parseArray(json, themeClass)
        } catch (e: Throwable) {
            ThemeSDKLogger.get().e(TAG, "json parse error!", e)
            val bundle = Bundle()
            bundle.putString("length", json.length.toString())
            bundle.putString("msg", e.message)
            ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.MANAGER_UPDATE_PARSE_FAILED_WITH_EXCEPTION, bundle)
            return
        }
        if (bundles != null) {
            BizTools.trimNullObject(bundles)
        }
        syncRemoteThemes(bundles)
    }

    /**
     * Times are compared in seconds. requiredAppVersion must equal the configured version exactly.
     * An endTime of zero or less never expires; with now = 1000, endTime 999 is invalid and 1000
     * is valid.
     */
    private fun updateValidity(themeInfoList: List<ThemeInfo?>) {
        val appVersion = ThemeGlobalConfig.compatibleAppVersion
        val now = Calendar.getInstance().timeInMillis / 1000
        for (themeInfo in themeInfoList) {
            if (themeInfo!!.deleteOnNextStartup) {
                themeInfo.valid = false
                continue
            }
            if (themeInfo.requiredAppVersion != appVersion) {
                themeInfo.valid = false
                continue
            }
            themeInfo.valid = themeInfo.endTime <= 0 || themeInfo.endTime >= now
        }
    }

    /**
     * May load the registry file on the calling thread if it has not been read yet.
     */
    fun getRemoteThemeInfo(themeName: String): ThemeInfo? {
        ThemeSDKLogger.get().d(TAG, "==getDataSync, key: $themeName")
        loadDataIfNeeded()
        return themeInfoMap[themeName]
    }

    /**
     * Install runs on the work thread; any exception is caught and reported, so the callback
     * always receives a result, false on failure.
     */
    override fun onThemeDownloaded(themeMeta: ThemeMeta,
                                   filePath: String, callback: IInstallCallback?) {
        WorkThread.get().post(object : Runnable {
            override fun run() {
                var success = false
                try {
                    success = installSync(themeMeta, filePath)
                } catch (tr: Throwable) {
                    ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.INSTALL_EXCEPTION, null)
                }
                callback?.onInstallResult(themeMeta, success)
            }
        })
    }

    /**
     * Returns at once; parsing and syncing happen in order with other work-thread tasks.
     */
    override fun updateThemeConfig(json: String) {
        ThemeSDKLogger.get().d(TAG, "==updateDataAsync, json: $json")
        WorkThread.get().post(object : Runnable {
            override fun run() {
                updateDataSync(json)
            }
        })
    }

    companion object {
        val TAG = RemoteThemeDataManager::class.java.simpleName
        const val DEBUG = true
    }
}
