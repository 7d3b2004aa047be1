/*
 * Registers once for activity lifecycle callbacks on the global context. It tracks the latest
 * created or resumed activity through a weak reference, so that activity is not kept alive. On
 * each created activity it installs the theme inflater factory when every activity is to be
 * themed, then sets a themed window background when that is enabled. Only activities created after
 * init get either of these.
 */
package com.calteno.open.theme.inflate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import com.calteno.open.theme.ThemeGlobalConfig
import com.calteno.open.theme.ThemeManager
import com.calteno.open.theme.utils.ThemeCommonUtils
import com.calteno.open.theme.utils.ThemeSDKLogger
import java.lang.ref.WeakReference

/**
 * Follows the app's activities: keeps the foreground one (theme changes refresh it first), puts
 * the theme inflater factory on activities that have none when all activities are themed, and
 * themes their window background when that is enabled.
 */
object ThemeActivityManager {

    private const val TAG = "ThemeActivityManager"

    /**
     * Volatile so that currentActivity read on any thread sees the latest reference the callbacks
     * wrote.
     */
    @Volatile
    private var currentRef: WeakReference<Activity>? = null
    private var initialized = false

    val currentActivity: Activity?
        get() = currentRef?.get()

    /**
     * Synchronized together with the flag, so concurrent calls register the callbacks once.
     */
    @Synchronized
    fun init() {
        if (initialized) return
        initialized = true
        ThemeGlobalConfig.context.registerActivityLifecycleCallbacks(callbacks)
    }

    private fun installFactory(activity: Activity) {
        if (!ThemeGlobalConfig.isThemeAllActivityEnable) return
        val inflater = LayoutInflater.from(activity)
        // An inflater takes one factory only; activities that set their own (AppCompat, or the
        // theme delegate) keep it.
        if (inflater.factory != null || inflater.factory2 != null) return
        try {
            LayoutInflaterCompat.setFactory2(inflater, ThemeLayoutInflaterFactory.create(activity))
        } catch (e: Exception) {
            ThemeSDKLogger.get().e(TAG, "install factory failed: " + activity.javaClass.name, e)
        }
    }

    private fun applyWindowBackground(activity: Activity) {
        if (!ThemeGlobalConfig.isThemeWindowBackgroundEnable) return
        val resource = ThemeManager.getThemeResource() ?: return
        // The window background id goes through checkResourceId. A 0, whether from no background
        // or from the check, leaves the window as it is.
        val resId = ThemeCommonUtils.checkResourceId(ThemeCommonUtils.getWindowBackgroundResId(activity))
        if (resId == 0) return
        try {
            // A null themed drawable keeps the window's own background. Failures are logged rather
            // than thrown, so activity creation goes on.
            val drawable = resource.getDrawable(activity, resId) ?: return
            activity.window?.setBackgroundDrawable(drawable)
        } catch (e: Exception) {
            ThemeSDKLogger.get().e(TAG, "window background failed: " + activity.javaClass.name, e)
        }
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentRef = WeakReference(activity)
            installFactory(activity)
            applyWindowBackground(activity)
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            currentRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The reference is cleared only when the tracked activity is destroyed. Destroying a
            // background activity leaves the reference to the foreground one in place.
            if (currentRef?.get() === activity) {
                currentRef = null
            }
        }
    }
}
