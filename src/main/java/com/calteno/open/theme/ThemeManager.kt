/*
 * Keeps the app's current theme state in one singleton: a resource holder, loader strategies keyed
 * by their strategyType, widget builders, wrappers and an observer center. A theme change picks a
 * strategy and runs it in a ThemeLoadTask on AsyncTask's thread pool. The task saves the resulting
 * skin name and strategy type to ThemePreference, then notifies observers bound to the current
 * activity. initContext should run first, since it creates themeResource and sets the context that
 * the background load passes to the strategy. A lock and the loading flag make concurrent loads
 * run one after another.
 */
package com.calteno.open.theme

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.util.SparseArray
import com.calteno.open.theme.download.RemoteThemeDataManager
import com.calteno.open.theme.download.interfaces.IDownloader
import com.calteno.open.theme.download.interfaces.ILogger
import com.calteno.open.theme.download.interfaces.IMonitor
import com.calteno.open.theme.download.utils.FileTools
import com.calteno.open.theme.error.ThemeException
import com.calteno.open.theme.inflate.IThemeObserver
import com.calteno.open.theme.inflate.IThemeWidgetBuilder
import com.calteno.open.theme.inflate.ThemeActivityManager
import com.calteno.open.theme.inflate.ThemeWrapper
import com.calteno.open.theme.listener.ThemeLoadListener
import com.calteno.open.theme.loader.IThemeLoader
import com.calteno.open.theme.loader.ThemeApkLoader
import com.calteno.open.theme.loader.ThemeAssetsLoader
import com.calteno.open.theme.loader.ThemeBuildInLoader
import com.calteno.open.theme.loader.ThemeLoadResult
import com.calteno.open.theme.loader.ThemeSDCardLoader
import com.calteno.open.theme.resource.IThemeResource
import com.calteno.open.theme.utils.ThemePreference
import com.calteno.open.theme.utils.ThemeSDKLogger
import com.calteno.open.theme.utils.ThemeSDKMonitor

object ThemeManager {
    private var themeResource: IThemeResource?=null
    private var loading = false
    /**
     * Keyed by strategyType, so adding a strategy whose type is already present replaces the
     * earlier one.
     */
    private val strategies = SparseArray<IThemeLoader>()
    private val inflaters = ArrayList<IThemeWidgetBuilder>()
    private val wrappers = ArrayList<ThemeWrapper>()
    /**
     * Created on first use, which is either updateThemeConfig or a remote theme change.
     */
    private val remoteConfigManager by lazy {
        RemoteThemeDataManager()
    }
    private val observerCenter = ThemeObserverCenter()
    /**
     * Guards the loading flag and is used with wait and notifyAll to queue theme loads.
     */
    private val lock = Object()

    /**
     * These three loaders are registered on first access to the object, before any caller can add
     * its own.
     */
    init {
        addStrategy(ThemeBuildInLoader())
        addStrategy(ThemeSDCardLoader())
        addStrategy(ThemeAssetsLoader())
    }

    fun addStrategy(strategy: IThemeLoader) = apply {
        strategies.put(strategy.strategyType, strategy)
    }

    /**
     * An observer whose context is null is dropped without notice; removeThemeObserver does the
     * same.
     */
    fun addThemeObserver(observer: IThemeObserver) {
        observer.context?.let { observerCenter.addObserver(it, observer) }
    }

    fun addWidgetBuilder(inflater: IThemeWidgetBuilder) = apply {
        // A ThemeWrapper is stored in both lists, so it is returned by both getWrappers and
        // getInflaters.
        if (inflater is ThemeWrapper) wrappers.add(inflater)
        inflaters.add(inflater)
    }

    /**
     * Reapplies the persisted theme with no listener. An empty name or strategy 0 is what
     * resetTheme and a load that yields no skin write, so after either of those this does nothing.
     */
    fun changeTheme() {
        val skinName = ThemePreference.skinName
        val skinStrategy = ThemePreference.skinStrategy
        if (skinName.isNullOrEmpty() || skinStrategy == 0) return
        changeTheme(skinName, skinStrategy, null)
    }

    fun getInflaters(): List<IThemeWidgetBuilder> = inflaters

    fun getThemeResource(): IThemeResource? = themeResource

    fun getWrappers(): List<ThemeWrapper> = wrappers

    fun initContext(application: Application) = apply {
        ThemeGlobalConfig.context = application
        themeResource = ThemeResources(application)
        ThemeActivityManager.init()
    }

    fun initDownloader(downloader: IDownloader, compatibleAppVersion: Int) = apply {
        with(ThemeGlobalConfig) {
            this.downloader = downloader
            this.compatibleAppVersion = compatibleAppVersion
        }
    }

    fun isGlobalGrayTheme(): Boolean = ThemeGlobalConfig.isGlobalGrayTheme

    fun isThemeAllActivityEnable(): Boolean = ThemeGlobalConfig.isThemeAllActivityEnable

    fun isThemeWindowBackgroundEnable(): Boolean = ThemeGlobalConfig.isThemeWindowBackgroundEnable

    fun removeThemeObserver(observer: IThemeObserver) {
        observer.context?.let { observerCenter.removeObserver(it, observer) }
    }

    fun resetTheme() {
        themeResource?.clear()
        // Clears the saved choice so that a later changeTheme() call without arguments loads
        // nothing.
        ThemePreference.setSkinName("").setSkinStrategy(0).commitEditor()
        observerCenter.notify(ThemeActivityManager.currentActivity)
    }

    fun setGlobalGrayTheme(isGray: Boolean) {
        // Returning here avoids notifying observers when the value does not change.
        if (ThemeGlobalConfig.isGlobalGrayTheme == isGray) return
        ThemeGlobalConfig.isGlobalGrayTheme = isGray
        observerCenter.notify(ThemeActivityManager.currentActivity)
    }

    fun setLogger(logger: ILogger?) = apply {
        ThemeSDKLogger.get().setExternalLogger(logger)
    }

    fun setMonitor(monitor: IMonitor?) = apply {
        ThemeSDKMonitor.get().setExternalMonitor(monitor)
    }

    fun setThemeAllActivityEnable(enable: Boolean) = apply {
        ThemeGlobalConfig.isThemeAllActivityEnable = enable
    }

    fun setThemeResource(resource: IThemeResource) {
        themeResource = resource
    }

    fun setThemeWindowBackgroundEnable(enable: Boolean) = apply {
        ThemeGlobalConfig.isThemeWindowBackgroundEnable = enable
    }

    fun updateThemeConfig(json: String) {
        remoteConfigManager.updateThemeConfig(json)
    }

    fun changeTheme(themePath: String, listener: ThemeLoadListener?) {
        if (TextUtils.isEmpty(themePath)) return
        // Each call registers a new anonymous loader whose path ignores skinName and always
        // returns themePath; it replaces whatever was stored under its own strategyType. The load
        // below then uses the strategy stored under type 1.
        addStrategy(object : ThemeApkLoader() {
            override fun getSkinPath(context: Context, skinName: String): String = themePath
        })
        changeTheme(FileTools.getFileNameByPath(themePath), 1, listener)
    }

    fun changeTheme(themeName: String, strategyType: Int, listener: ThemeLoadListener?) {
        if (TextUtils.isEmpty(themeName)) return

        // Remote themes are loaded by the md5 of their remote meta info
        if (strategyType == 2) {
            val remoteThemeInfo = remoteConfigManager.getRemoteThemeInfo(themeName)
            val md5: String? = remoteThemeInfo?.md5
            // With no remote info or no md5, no task starts and the listener is never called; the
            // return keeps a remote name from reaching the name-based path.
            if (md5 != null) {
                strategies[strategyType]?.let {
                    ThemeLoadTask(listener, it).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, md5)
                }
            }
            return
        }

        // For an unregistered strategy type nothing runs and the listener gets no callback.
        strategies[strategyType]?.let {
            ThemeLoadTask(listener, it).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, themeName)
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on the pool
     * thread.
     */
    class ThemeLoadTask(
        private val listener: ThemeLoadListener?,
        private val strategy: IThemeLoader
    ) : AsyncTask<String, Void, ThemeLoadResult>() {

        override fun onPreExecute() {
            listener?.onStart()
        }

        override fun doInBackground(vararg params: String?): ThemeLoadResult {
            // Only one theme load runs at a time; wait for the running one to finish
            synchronized(lock) {
                // The loop re-checks the flag after every wake-up. An interrupt is only printed,
                // and the task keeps waiting.
                while (loading) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                loading = true
            }
            return try {
                // changeTheme always passes exactly one argument, so this branch only matters for
                // other callers.
                if (params.size != 1) {
                    themeResource?.reset(strategy.strategyType)
                    return ThemeLoadResult(false, null, ThemeException("param skinName is null"))
                }
                val skinName = strategy.loadSkinInBackground(ThemeGlobalConfig.context, params[0].orEmpty())
                // An empty name from the loader resets the resource and clears the saved choice,
                // but the result below still reports success, with that empty name.
                if (TextUtils.isEmpty(skinName)) {
                    themeResource?.reset(strategy.strategyType)
                    ThemePreference.setSkinName("").setSkinStrategy(0).commitEditor()
                } else {
                    ThemePreference.setSkinName(skinName).setSkinStrategy(strategy.strategyType).commitEditor()
                }
                ThemeLoadResult(true, skinName, null)
            } catch (e: Exception) {
                e.printStackTrace()
                themeResource?.reset(strategy.strategyType)
                ThemeLoadResult(false, null, e)
            }
        }

        override fun onPostExecute(result: ThemeLoadResult) {
            synchronized(lock) {
                if (result.isSuccess) {
                    observerCenter.notify(ThemeActivityManager.currentActivity)
                    listener?.onSuccess()
                } else {
                    ThemeSDKLogger.get().d("ThemeManager", result.error?.message, result.error)
                    listener?.onFailed(result.error?.message)
                }
                // Loading is cleared only here, after observers and the listener run, so a queued
                // task starts only once this theme has been applied.
                loading = false
                lock.notifyAll()
            }
        }
    }
}
