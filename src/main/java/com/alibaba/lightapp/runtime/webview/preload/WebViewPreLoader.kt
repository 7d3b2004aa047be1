/*
 * Keeps one soft-referenced webview ready on the main thread so the next page can reuse it instead
 * of constructing one. init registers a memory-trim listener and an activity-destroyed listener,
 * then schedules the first pre-create. The scheduled runnable waits 2 seconds, then adds an idle
 * handler that builds the webview around a MutableContextWrapper of the application. obtain hands
 * that cached instance out once and marks it in use; later calls build fresh webviews until the
 * cached one is cleared. The trim level and the available memory decide whether scheduling creates
 * a webview or clears the cached one.
 */
package com.alibaba.lightapp.runtime.webview.preload

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.MutableContextWrapper
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.alibaba.lightapp.runtime.webview.RimetWebView
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.device.MemoryUtil
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback
import com.calteno.open.rlog.RLog
import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 预加载 webview
 */
object WebViewPreLoader {

    const val TAG = "webview_pre"

    private var initialized = false

    private var mWebViewHolder: SoftReference<RimetWebView>? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the last level passed to onTrimMemory and is never reset here. Once it reaches
     * TRIM_MEMORY_BACKGROUND or higher, every later schedulePreCreate clears instead of creating.
     */
    private var mCurrentAppMemState = 0

    /**
     * Set after obtain returns the cached webview. While it is set, callers get new instances
     * rather than sharing the one already handed out.
     */
    private val webViewInUse = AtomicBoolean(false)

    fun init() {
        // Repeated calls return early, so the callbacks are registered only once.
        if (initialized) {
            return
        }
        Foundation.getApplication().registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onTrimMemory(level: Int) {
                mCurrentAppMemState = level
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            override fun onLowMemory() {
            }
        })

        Foundation.getApplication().registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallback() {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                clearIfActivityMatches(activity)
            }
        })

        schedulePreCreate()
        initialized = true
    }

    fun obtain(context: Context): RimetWebView {
        if (!H5PrefSwitch.enablePreWebView()) {
            return createWebView(context)
        }
        if (webViewInUse.get()) {
            // If the soft reference was collected, the flag is reset. A later call then reaches
            // the null branch below, which schedules a replacement.
            if (mWebViewHolder?.get() == null) {
                webViewInUse.set(false)
            }
            RLog.i("h5_perf", TAG, "pre webview is using and create new")
            return createWebView(context)
        }
        val webView = mWebViewHolder?.get()
        (webView?.context as? MutableContextWrapper)?.setBaseContext(context)

        // If a cached webview exists, it is marked in use and returned. Otherwise one is created
        // for the caller and a new pre-create is scheduled.
        return (webView?.also { webViewInUse.set(true) }?.also {
            RLog.i("h5_perf", TAG, "use pre webview")
        } ?: createWebView(context).also {
            RLog.i("h5_perf", TAG, "pre webview is clear")
            schedulePreCreate()
        })
    }

    internal fun createWebView(context: Context): RimetWebView {
        return RimetWebView(context, false)
    }

    // Pre-creates a webview once the main thread is idle, or drops the cached one when memory is tight.
    private fun schedulePreCreate() {
        // For example, a trim level of 40 (TRIM_MEMORY_BACKGROUND), or available memory of 1024 or
        // less, drops the cache. Otherwise a post happens only when nothing is cached.
        if (mCurrentAppMemState >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND || !hasEnoughMemory()) {
            clearPreWebView()
        } else if (mWebViewHolder?.get() == null) {
            // Removing before posting keeps at most one pending create.
            mainHandler.removeCallbacks(mCreateRunnable)
            mainHandler.postDelayed(mCreateRunnable, 2000)
        }
    }

    private val mCreateRunnable: () -> Unit = {
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                if (mWebViewHolder?.get() == null) {
                    mWebViewHolder =
                        SoftReference(createWebView(MutableContextWrapper(Foundation.getApplication())))
                    RLog.i("h5_perf", TAG, "pre webview created")
                }
                // Returning false removes the idle handler after this single run.
                return false
            }
        })
    }

    private fun hasEnoughMemory(): Boolean {
        return MemoryUtil.getAvailableMemory() > 1024
    }

    private fun clearPreWebView() {
        mWebViewHolder?.clear()
        webViewInUse.set(false)
        mWebViewHolder = null
        RLog.i("h5_perf", TAG, "clear pre webview")
    }

    internal fun clearIfActivityMatches(activity: Activity) {
        val webView = mWebViewHolder?.get()
        // Only a cached webview tied to the destroyed activity is dropped, then rebuilt, so it
        // never outlives that screen.
        if (webView != null && webView.activity == activity) {
            clearPreWebView()
            schedulePreCreate()
        }
    }
}
